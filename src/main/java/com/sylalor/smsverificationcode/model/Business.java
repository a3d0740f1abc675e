/*
 * Holds one business record as three public strings. It is Serializable, so it can be put into an
 * Intent or a Bundle.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * A business record of GetWsStr: number (hm), price (jg) and content (nr).
 */
public class Business implements Serializable {
    public String hm;
    public String jg;
    public String nr;
}
