package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One push of a notice to an app, kept so it can be resent.
 */
@Getter
@Setter
@Entity
@Table(name = "sys_notice_log")
public class SysNoticeLog extends BaseEntity {

    /**
     * Sid of the SysNotice subscription this push was made for.
     */
    @Column(name = "notice_sid")
    private long noticeSid;

    @Column(name = "notice_url", length = 500)
    private String noticeUrl;

    /**
     * The body exactly as sent, so a resend can repeat it unchanged.
     */
    @Column(name = "request_body", columnDefinition = "LONGTEXT")
    private String requestBody;

    @Column(name = "source_id", length = 100)
    private String sourceId;

    @Column(name = "sys_id", length = 100)
    private String sysId;

    @Column(name = "type_id", length = 100)
    private String typeId;

    private boolean success;

    @Column(name = "status_code")
    private int statusCode;

    @Column(columnDefinition = "TEXT")
    private String response;
}
