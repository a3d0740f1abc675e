/*
 * Computes an MD5 digest of a string and returns it as lowercase hexadecimal, 32 characters for
 * the 16 digest bytes.
 */
package com.sylalor.smsverificationcode.util;

import java.security.MessageDigest;

public class Md5Util {
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
	private static String toHex(byte bytes[]) {
        StringBuffer retString = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            retString.append(byteToHex(bytes[i]));
        }
        return retString.toString();
    }
	
	/**
	 * Maps a signed byte to two hex digits. Negative bytes are shifted into the range 0 to 255;
	 * for example, -1 becomes 255, giving digits 15 and 15, so "ff".
	 */
	private static String byteToHex(byte b){    
        int n = b;    
        if (n < 0)
            n = 256 + n;    
        int d1 = n / 16;    
        int d2 = n % 16;    
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];    
    }
	
	public static String md5(String origin, String charset) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null or empty charset falls back to the platform default encoding for getBytes.
			if (null == charset || "".equals(charset)){
				resultString = toHex(md.digest(resultString.getBytes()));
			}else{
				resultString = toHex(md.digest(resultString.getBytes(charset)));
			}
		} catch (Exception ex) {
		}
		
		return resultString;
	}
	
}
