/*
 * Holds one public flag, enabled, which starts as false.
 */
package com.ixvanex.mes.request.http;

public class RequestOptions {

    public boolean enabled;
    public RequestOptions() {
        this.enabled = false;
    }
}
