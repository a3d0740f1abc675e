/*
 * Holds a generic interface for turning one value into another type.
 */
package com.sylalor.smsverificationcode.util;

public class Converters {
	
	/** 负责类型转换的接口 */
	public static interface Converter<Src, Dst> {
		public Dst convert(Src src);
	}
}
