/*
 * A city option whose single name is both the label and the value. The empty constructor leaves
 * name null, so text() and value() then both return null.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * 城市: the name is both shown and sent.
 */
public class City implements QueryField, Serializable {
    public String name;

    public City() {
    }

    public City(String name) {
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
