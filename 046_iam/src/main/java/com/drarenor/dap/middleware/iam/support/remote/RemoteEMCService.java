/*
 * Declares the messaging-side calls the service makes remotely. They cover phone verification
 * codes, sending messages and template emails, app configuration lookup, message template
 * creation, and resolving third-party users from login codes or tickets. Results come back as
 * plain maps, booleans or view objects. The declarations fix no required call order.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterMessageTemplateDTO;
import com.drarenor.dap.middleware.iam.domain.user.EmailMessage;
import com.drarenor.dap.middleware.iam.support.remote.domain.ThirdUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.emc.AppConfigVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.Message;

import java.util.List;
import java.util.Map;

public interface RemoteEMCService {

    Map<String, String> getVerificationCode(String tenantId, String phoneNo);

    /**
     * The three-argument form omits the verificationmodule argument that the next overload takes.
     */
    boolean checkVerificationCode(String tenantId, String phoneNo, String verificationCode);

    boolean checkVerificationCode(String tenantId, String phoneNo, String verificationCode, String verificationmodule);

    /**
     * sendMessage is overloaded on the message class, and both forms take the int type separately.
     */
    void sendMessage(EmailMessage emailMessage, int type);

    void sendMessage(Message message, int type);

    void updateCorpids(String token, String corpid);

    /**
     * 获取微信用户
     * @deprecated
     */
    @Deprecated
    List<String> getWechatUsers(String token, String corpid);

    List<Map<String, Object>> findAppConfigByTenantId(String tenantId);
    /**
     * 根据模板code-实际是eventId 查找模板邮件内容，发邮件
     *
     * @param code
     * @param body
     */
    void sendEmailByEventId(String code, MessageBody body);

    /**
     * The tenant id is a boxed Long, so null can be passed, but the user id is a primitive long
     * and cannot be null.
     */
    void doAfterUserExitTenant(Long tenantId, long userId);

    String getWeComUserId(String code, String corpId, String enterpriseId);

    WeComUserVO getWeComUserInfo(String ticket, String corpId, String enterpriseId, boolean needWeComId);

    /**
     * The overload below adds a bind argument to the same inputs.
     */
    WeComUserVO checkWechatExistReturnOpenUserId(String tenantId, String code, String appId, String realm);

    WeComUserVO checkWechatExistReturnOpenUserId(String tenantId, String code, String appId, String realm, String bind);

    /**
     * Shares its first four parameters with getThirdUserInfo, which adds a token.
     */
    ThirdUserVO checkDingdingExist(String authCode, String ciId, String tenantId, String stateType);

    List<AppConfigVO> findAppConfig(String tenantToken, String tenantId, String type);

    void createMessageTemplate(List<RegisterMessageTemplateDTO> requestBody);

    ThirdUserVO getThirdUserInfo(String authCode, String ciId, String tenantId, String stateType, String token);

    /**
     * Takes the same inputs as getThirdUserInfo plus an extra parameter map.
     */
    ThirdUserVO getThirdUserInfoByAuthCode(String authCode, String ciId, String tenantId, String stateType, String token, Map<String, Object> extraParam);
}
