/*
 * Holds one alert: its subject, a second text field e, the log payload and the environment name.
 * Each new instance is stamped with a random alert number when it is constructed.
 */
package com.drarenor.dap.middleware.lmc.domain;

import cn.hutool.core.lang.UUID;

public class AlertVo {

    /**
     * 主题
     */
    String msg;

    String e;

    /**
     * 具体的日志信息
     */
    String payload;

    /**
     * 当前环境
     */
    String profileEnv;

    /**
     * 故障编号
     */
    String alertNo;

    public AlertVo(String msg, String e, String payload, String profileEnv) {
        this.msg = msg;
        this.e = e;
        this.payload = payload;
        this.profileEnv = profileEnv;
        // Each constructor call draws a fresh UUID string, so two alerts built from identical
        // arguments still get distinct numbers; setAlertNo can replace it later.
        this.alertNo = UUID.fastUUID().toString();
    }

    public String getAlertNo() {
        return alertNo;
    }

    public void setAlertNo(String alertNo) {
        this.alertNo = alertNo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getProfileEnv() {
        return profileEnv;
    }

    public void setProfileEnv(String profileEnv) {
        this.profileEnv = profileEnv;
    }
}
