/*
 * A plain serializable record of an exclusive project in ten string fields, including separate
 * receive, send and overall prices, a key and a card id. No field is checked or converted.
 */
package com.sylalor.smsverificationcode.model;

import java.io.Serializable;

/**
 * 专属项目: one record of PKGetXMStr / PKFindKEYStr, each text with its display label.
 */
public class ExclusiveBusiness implements Serializable {
    public String id;
    public String number;
    public String name;
    public String type;
    public String receivePrice;
    public String sendPrice;
    public String price;
    public String businessType;
    public String key;
    public String cardId;
}
