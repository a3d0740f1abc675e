/*
 * A carrier option for a QueryField picker. The name is the label, and the numeric id, turned into
 * its decimal string, is the value.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * 运营商: the id is sent as "lx".
 */
public class Carrieroperator implements QueryField, Serializable {
    public int id;
    public String name;

    public Carrieroperator(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String text() {
        return name;
    }

    @Override
    public String value() {
        return String.valueOf(id);
    }
}
