package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.omc.constant.enums.MailTypeEnum;

/**
 * Only MailTypeEnum values fit here; neither field is checked for null.
 */
public class ResendMailVO {

    private Long sid;
    private MailTypeEnum mailTypeEnum;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public MailTypeEnum getMailTypeEnum() {
        return mailTypeEnum;
    }

    public void setMailTypeEnum(MailTypeEnum mailTypeEnum) {
        this.mailTypeEnum = mailTypeEnum;
    }
}
