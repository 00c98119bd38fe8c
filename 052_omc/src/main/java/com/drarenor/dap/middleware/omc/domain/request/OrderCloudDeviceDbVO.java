/*
 * Carries the sid of a cloud device, two password strings and a mail flag. When Jackson reads
 * JSON, the two password fields pass through AESDeserializer.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.omc.support.serializer.AESDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import javax.validation.constraints.NotNull;

public class OrderCloudDeviceDbVO {

    /**
     * Enforced only where a Bean Validation validator runs on this object.
     */
    @NotNull
    private Long sid;
    /**
     * AESDeserializer applies only to Jackson deserialization; values passed straight to
     * setArcheryPwd or setDbAdminPwd bypass it.
     */
    @JsonDeserialize(using = AESDeserializer.class)
    private String archeryPwd;//客户db密码
    @JsonDeserialize(using = AESDeserializer.class)
    private String dbAdminPwd;//dba 密码
    /**
     * Primitive boolean, so it stays false when the JSON omits the field.
     */
    private boolean sendMail;//是否发送邮件:true/false

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getArcheryPwd() {
        return archeryPwd;
    }

    public void setArcheryPwd(String archeryPwd) {
        this.archeryPwd = archeryPwd;
    }

    public String getDbAdminPwd() {
        return dbAdminPwd;
    }

    public void setDbAdminPwd(String dbAdminPwd) {
        this.dbAdminPwd = dbAdminPwd;
    }

    public boolean isSendMail() {
        return sendMail;
    }

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }
}
