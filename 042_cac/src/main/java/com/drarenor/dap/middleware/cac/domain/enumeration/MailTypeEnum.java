/*
 * Mail notification kinds: expired app authorization, batch module activation, and expiry date
 * change.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum MailTypeEnum {

    //应用授权过期邮件提醒
    CAC_RESOURCE_APP_AUTH_EXPIRED,
    //批量开通模组通知
    CAC_AUTHORIZATION_MODULE,
    //授权到期日变更通知
    CAC_AUTHORIZATION_EXPIRED_TIME
}
