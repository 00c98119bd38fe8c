package com.drarenor.dap.middleware.iam.service.notice;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.iam.entity.SysNoticeLog;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Log of the notices sent to the apps' back ends; the request body is kept so a notice can be sent again.
 */
public interface SysNoticeLogCrudService extends EntityManagerService<SysNoticeLog> {

    /**
     * A notice that was not sent (not configured, not enabled or no address); the reason is the body's message.
     */
    long log(long noticeSid, String sourceId, String sysId, String typeId, String noticeUrl, MessageBody messageBody);

    /**
     * A call that got an answer; no response text is kept.
     */
    long log(long noticeSid, String sourceId, String sysId, String typeId, boolean success, String noticeUrl, int statusCode, MessageBody messageBody);

    /**
     * The full form that the other overloads call. Each overload returns what it gives for the new
     * log row.
     */
    long log(long noticeSid, String sourceId, String sysId, String typeId, boolean success, String noticeUrl, int statusCode, MessageBody messageBody, String response);

    /**
     * A notice whose call failed before any answer.
     */
    long log(long noticeSid, String sourceId, String sysId, String typeId, String noticeUrl, MessageBody messageBody, String error);
}
