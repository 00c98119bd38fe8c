/*
 * Serializable holder of one nullable sid; ok(long) boxes the given long into a new instance.
 */
package com.drarenor.dap.middle.ram.domain;

import java.io.Serializable;

public class BaseSid implements Serializable {

    public BaseSid() {
    }

    public static BaseSid ok(long sid) {
        BaseSid data = new BaseSid();
        data.setSid(sid);
        return data;
    }

    private Long sid;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

}
