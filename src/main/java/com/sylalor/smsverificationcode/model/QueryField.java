/*
 * Implemented by Carrieroperator, City, FeedbackType and Province, several of which return the
 * same string from both methods.
 */
package com.sylalor.smsverificationcode.model;

/**
 * An entry of a QueryFieldPopupWindow list: text() is shown, value() is compared and sent.
 */
public interface QueryField {
    String text();

    String value();
}
