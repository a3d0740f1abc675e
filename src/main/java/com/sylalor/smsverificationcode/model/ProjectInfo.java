/*
 * A plain serializable project record holding id, name and type as strings.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * A project found by PKFindXMStr.
 */
public class ProjectInfo implements Serializable {
    public String id;
    public String name;
    public String type;
}
