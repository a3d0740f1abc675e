/*
 * A complaint-type option for a QueryField picker. The single name is both the label and the
 * value, and it must be given when the object is built.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * 投诉类型: the name is both shown and sent.
 */
public class FeedbackType implements QueryField, Serializable {
    public String name;

    public FeedbackType(String name) {
        this.name = name;
    }

    @Override
    public String text() {
        return name;
    }

    @Override
    public String value() {
        return name;
    }
}
