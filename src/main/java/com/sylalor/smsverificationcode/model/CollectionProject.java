/*
 * A plain serializable record of a project's id, name, price and type, all held as strings.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * 项目: one record of GetXMStr / GetXMmcStr.
 */
public class CollectionProject implements Serializable {
    public String id;
    public String name;
    public String price;
    public String type;
}
