package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum MailTypeEnum {

    //应用授权过期邮件提醒
    CAC_RESOURCE_APP_AUTH_EXPIRED
}
