/*
 * A plain serializable complaint record of four public strings, with no logic of its own.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * A complaint of TsjyList: id, date (rq), content (nr) and reply (wf).
 */
public class FeedFackInfo implements Serializable {
    public String id;
    public String rq;
    public String nr;
    public String wf;
}
