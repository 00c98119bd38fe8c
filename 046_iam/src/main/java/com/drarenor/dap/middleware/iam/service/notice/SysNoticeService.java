package com.drarenor.dap.middleware.iam.service.notice;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.notice.SysNoticeVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;
import java.util.Map;

public interface SysNoticeService {

    void noticeSys(MessageBody messageBody);

    /**
     * Sends a logged notice again from the request body stored in its log.
     */
    void retryNotice(long noticeLogSid);

    void createNotice4Athena(List<SysNoticeVO> body);

    void userJoined(Map<String, Object> data, String userToken);

    /**
     * strategyId is an Object, so callers may pass any form of the id.
     */
    void authUser(Tenant tenant, String appId, Object strategyId, AuthoredUser authoredUser);

    void syncDevAppInfo(Map<String, Object> data);

    void reAuthenticate(String userId, String userToken);
}
