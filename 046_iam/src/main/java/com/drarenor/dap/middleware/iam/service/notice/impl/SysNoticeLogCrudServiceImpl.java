package com.drarenor.dap.middleware.iam.service.notice.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.iam.entity.SysNoticeLog;
import com.drarenor.dap.middleware.iam.repository.SysNoticeLogRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeLogCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import com.drarenor.dap.middleware.util.JsonUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysNoticeLogCrudServiceImpl extends BaseEntityManagerService<SysNoticeLog> implements SysNoticeLogCrudService {

    @Autowired
    private SysNoticeLogRepository sysNoticeLogRepository;

    @Override
    protected SysNoticeLogRepository getRepository() {
        return sysNoticeLogRepository;
    }

    @Override
    public long log(long noticeSid, String sourceId, String sysId, String typeId, String noticeUrl, MessageBody messageBody) {
        // Not sent, so no call was made. The status is 0 and the body's own message is stored as
        // the response.
        return log(noticeSid, sourceId, sysId, typeId, false, noticeUrl, 0, messageBody, messageBody.getMessage());
    }

    @Override
    public long log(long noticeSid, String sourceId, String sysId, String typeId, boolean success, String noticeUrl, int statusCode, MessageBody messageBody) {
        // An answered call; no response text is stored.
        return log(noticeSid, sourceId, sysId, typeId, success, noticeUrl, statusCode, messageBody, null);
    }

    @Override
    public long log(long noticeSid, String sourceId, String sysId, String typeId, String noticeUrl, MessageBody messageBody, String error) {
        // Failed before any answer. The status is 0 and the error text is stored as the response.
        return log(noticeSid, sourceId, sysId, typeId, false, noticeUrl, 0, messageBody, error);
    }

    @Override
    public long log(long noticeSid, String sourceId, String sysId, String typeId, boolean success, String noticeUrl, int statusCode, MessageBody messageBody, String response) {
        SysNoticeLog noticeLog = new SysNoticeLog();
        noticeLog.setNoticeSid(noticeSid);
        noticeLog.setSourceId(sourceId);
        noticeLog.setSysId(sysId);
        noticeLog.setTypeId(typeId);
        noticeLog.setSuccess(success);
        noticeLog.setNoticeUrl(noticeUrl);
        noticeLog.setStatusCode(statusCode);
        // The whole body is kept as JSON so the notice can be sent again from the log.
        noticeLog.setRequestBody(JsonUtils.writeValue(messageBody));
        noticeLog.setResponse(response);
        // Returns whatever create gives for the new row.
        return create(noticeLog);
    }
}
