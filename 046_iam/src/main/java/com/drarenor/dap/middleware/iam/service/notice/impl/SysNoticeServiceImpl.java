/*
 * Delivers system notices carried by a MessageBody to configured HTTP callback endpoints and
 * records every outcome through the notice log service. The public noticeSys entry picks which
 * SysNotice records apply from the op type. For each one it chooses a callback base (tenant-origin
 * override, then the notice, then the owning system) and posts the message data as JSON. It then
 * runs an internal follow-up that may post an APP_CALLBACK body to the message's notice URI and
 * may initialize ASSC permissions. retryNotice replays a logged request through the same path; the
 * remaining methods only build MessageBody instances and hand them to the producer service.
 */
package com.drarenor.dap.middleware.iam.service.notice.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.MessageType;
import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.InternalSysNoticeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.notice.SysNoticeVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.iam.entity.SysNoticeDomain;
import com.drarenor.dap.middleware.iam.entity.SysNoticeLog;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeDomainCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeLogCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.initialize.AsscInitializeService;
import com.drarenor.dap.middleware.iam.util.TempUtils;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

@Service
public class SysNoticeServiceImpl implements SysNoticeService {

    private static final Logger logger = LoggerFactory.getLogger(SysNoticeServiceImpl.class);
    /**
     * ZERO doubles as the "no stored notice" marker: a noticeSid of ZERO selects lookup by op
     * type, and it is the sid logged when no notice record applies.
     */
    private static final long ZERO = 0;
    /**
     * Op types in this list are looked up by type id alone, across all systems, instead of by
     * system and type.
     */
    public static final List<String> TYPE_ID_LIST = Arrays.asList(
            SysNoticeEnum.APP_USER_JOINED.name(),
            SysNoticeEnum.EMP_DISABLE.name(),
            SysNoticeEnum.DELETE_CORP.name());

    /**
     * This qualified bean performs every outbound notice post made in doNoticeSys.
     */
    @Qualifier("noticeRestTemplate")
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private ProducerService producerService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private SysNoticeCrudService sysNoticeCrudService;

    @Autowired
    private AsscInitializeService asscInitializeService;

    @Autowired
    private SysNoticeLogCrudService sysNoticeLogCrudService;

    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;

    @Autowired
    private SysNoticeDomainCrudService sysNoticeDomainCrudService;

    @Override
    public void noticeSys(MessageBody messageBody) {
        // Passing ZERO makes the private overload choose notices from the message's op type
        // instead of loading one by sid.
        noticeSys(messageBody, ZERO);
    }

    private void noticeSys(MessageBody messageBody, long noticeSid) {
        final String sourceId = messageBody.getSourceId();
        final String sysId = messageBody.getSysId();
        final String typeId = messageBody.getOpType();
        List<SysNotice> notices = new ArrayList<>();
        // A positive sid (from retryNotice) loads only that notice; if it no longer exists the
        // list stays empty and the "deleted" message below is logged.
        if (noticeSid > ZERO) {
            SysNotice sysNotice = sysNoticeCrudService.findBySid(noticeSid);
            if (sysNotice != null) {
                notices.add(sysNotice);
            }
        } else {
            if (SysNoticeEnum.APP_CALLBACK.name().equals(typeId)) {
                // APP_CALLBACK skips notice lookup and the internal follow-up: it posts straight
                // to the message's back URI, with the app name as source and ZERO as the logged
                // sid.
                doNoticeSys(ZERO, envProperties.getAppName(), sysId, messageBody.getBackUri(), messageBody);
                return;
            } else if (SysNoticeEnum.SERVICE_NEW.name().equals(typeId)) {
                // SERVICE_NEW builds an enabled notice from the message itself without persisting
                // it, so its back URI comes from the message.
                SysNotice serviceNotice = new SysNotice();
                serviceNotice.setSysId(sysId);
                serviceNotice.setTypeId(typeId);
                serviceNotice.setPath(SysNoticeEnum.SERVICE_NEW.path());
                serviceNotice.setEnable(true);
                serviceNotice.setBackUri(messageBody.getBackUri());
                notices.add(serviceNotice);
            } else if (TYPE_ID_LIST.contains(typeId)) {
                notices.addAll(sysNoticeCrudService.findByTypeId(typeId));
            } else {
                // Every other type matches only notices configured for the message's own system.
                notices.addAll(sysNoticeCrudService.findBySysIdAndTypeId(sysId, typeId));
            }
        }

        // With nothing to notify, the reason is stored on the message and logged with sid ZERO and
        // a null URL. The internal follow-up still runs, with no domain and needMsg false.
        if (notices.isEmpty()) {
            String msg = noticeSid > ZERO
                    ? "该记录对应的事件(" + noticeSid + ")已经被删除"
                    : "未配置该通知事件：请到【OM->商品维护->设置】去配置该事件";
            messageBody.setMessage(msg);
            // save log and call uri for internal
            sysNoticeLogCrudService.log(ZERO, sourceId, sysId, typeId, null, messageBody);
            noticeInternal(sysId, null, messageBody, false);
            return;
        }

        for (SysNotice notice : notices) {
            String backUri = getBackUri(messageBody.getTenantId(), notice);
            final String domain = TempUtils.getDomain(backUri);
            // A null domain is treated as an unusable address: the notice is logged as failed and
            // skipped, but the internal follow-up still runs with needMsg true.
            if (domain == null) {
                messageBody.setMessage("请求地址无效：" + notice.combineUrl(backUri));
                // save log
                sysNoticeLogCrudService.log(notice.getSid(), sourceId, notice.getSysId(), notice.getTypeId(), null, messageBody);
                noticeInternal(notice.getSysId(), null, messageBody, true);
                continue;
            }

            // do notice everyone...
            noticeSys(sourceId, notice.combineUrl(domain), notice, messageBody);
            // then for internal
            noticeInternal(notice.getSysId(), domain, messageBody, true);
        }
    }

    /**
     * Picks the callback base in priority order: a domain override registered for this notice and
     * the tenant's comeFrom value, then the notice's own back URI, then the owning Sys record's
     * back URI. It returns null if none has text. Example: the tenant is found but its override is
     * blank and the notice's back URI is empty, so the Sys back URI is used.
     */
    private String getBackUri(String tenantId, SysNotice sysNotice) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant != null) {
            SysNoticeDomain noticeDomain = sysNoticeDomainCrudService.findByNoticeSid(sysNotice.getSid(), tenant.getComeFrom());
            if (noticeDomain != null && StringUtils.hasText(noticeDomain.getBackUri())) {
                return noticeDomain.getBackUri();
            }
        }
        if (StringUtils.hasText(sysNotice.getBackUri())) {
            return sysNotice.getBackUri();
        }
        Sys sys = sysCrudService.findById(sysNotice.getSysId());
        return sys == null ? null : sys.getBackUri();
    }

    private void noticeSys(String sourceId, String noticeUrl, SysNotice notice, MessageBody messageBody) {
        // A disabled notice is not posted; only a log entry with the enable instruction and the
        // target URL is written.
        if (notice.isEnable()) {
            // send notice to third-party app
            doNoticeSys(notice.getSid(), sourceId, notice.getSysId(), noticeUrl, messageBody);
        } else {
            messageBody.setMessage("未启用该通知事件：请到【OM->商品维护->设置->编辑->是否启用】启用该事件");
            sysNoticeLogCrudService.log(notice.getSid(), sourceId, notice.getSysId(), notice.getTypeId(), noticeUrl, messageBody);
        }
    }

    /**
     * Posts only messageBody.getData(), serialized as JSON, with the user token header and an
     * appId header set to sysId. The outcome is written back into the shared messageBody, as the
     * success flag or message, and logged, and no exception escapes.
     */
    private void doNoticeSys(long noticeSid, String sourceId, String sysId, String uri, MessageBody messageBody) {
        try {
            String json;
            json = JsonUtils.writeValue(messageBody.getData());
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set(DapHttpHeaders.USER_TOKEN.getHeader(), messageBody.getUserToken());
            headers.set("appId", sysId);
            HttpEntity<?> request = new HttpEntity<>(json, headers);
            ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);
            // Success is true only for a 2xx status; later reads of isSuccess on this message see
            // this value.
            messageBody.setSuccess(response.getStatusCode().is2xxSuccessful());

            // save log of the third-party call
            sysNoticeLogCrudService.log(noticeSid, sourceId, sysId, messageBody.getOpType(),
                    messageBody.isSuccess(), uri, response.getStatusCode().value(), messageBody);
        } catch (HttpStatusCodeException e) {
            // For an error status the response body text becomes the message and is logged with
            // the status code.
            messageBody.setMessage(e.getResponseBodyAsString());
            sysNoticeLogCrudService.log(noticeSid, sourceId, sysId, messageBody.getOpType(), false, uri, e.getStatusCode().value(), messageBody, e.getResponseBodyAsString());
        } catch (Exception e) {
            // Any other exception, for example from JSON serialization or the connection, is
            // logged with its message but without a status code.
            messageBody.setMessage(e.getMessage());
            sysNoticeLogCrudService.log(noticeSid, sourceId, sysId, messageBody.getOpType(), uri, messageBody, e.getMessage());
        }
    }

    /**
     * Runs after each notice attempt, and also when none applies. uri is the resolved domain, or
     * null when no notice matched or the address was invalid.
     */
    private void noticeInternal(final String sysId, final String uri, MessageBody messageBody, boolean needMsg) {
        final String noticeUri = messageBody.getNoticeUri();
        final String opType = messageBody.getOpType();

        // Only these four app lifecycle ops with a non-blank notice URI trigger the callback: an
        // inner body with the op type, notice data, success flag, needMsg and message is wrapped
        // in an APP_CALLBACK body and posted to that URI under sid ZERO.
        if (StringUtils.hasText(noticeUri)
                && (SysNoticeEnum.APP_NEW.name().equals(opType)
                || SysNoticeEnum.APP_RENEW.name().equals(opType)
                || SysNoticeEnum.APP_EXPIRED.name().equals(opType)
                || SysNoticeEnum.APP_ADD_PURCHASE.name().equals(opType))) {
            MessageBody data = MessageBody.of(opType, messageBody.getNoticeData());
            data.setSuccess(messageBody.isSuccess());
            data.setNeedMsg(needMsg);
            data.setMessage(messageBody.getMessage());
            MessageBody noticeBody = MessageBody.of(SysNoticeEnum.APP_CALLBACK.name(), data);
            noticeBody.setSourceId(envProperties.getAppName());
            noticeBody.setMsgType(MessageType.SYS);
            noticeBody.setSysId(sysId);
            this.doNoticeSys(ZERO, noticeBody.getSourceId(), sysId, noticeUri, noticeBody);
        }

        // isSuccess holds whatever the last post of this message set, or its incoming value if no
        // post happened in this flow.
        if (SysNoticeEnum.APP_NEW.name().equals(opType) && messageBody.isSuccess()) {
            noticeASSC(messageBody.getTenantSid(), sysId, uri);
        }
    }

    private void noticeASSC(long tenantSid, String sysId, String uri) {
        // only support ASSC
        if (sysId.contains("ASSC")) {
            try {
                asscInitializeService.initializeAsscPermission(tenantSid, sysId, uri, Collections.emptyList());
            } catch (Exception e) {
                logger.error("初始化售后云角色及功能权限失败", e);
            }
        }
    }

    @Override
    public void retryNotice(final long noticeLogSid) {
        // An unknown log sid does nothing.
        SysNoticeLog noticeLog = sysNoticeLogCrudService.findBySid(noticeLogSid);
        if (noticeLog != null) {
            // The stored request body is read back as a whole MessageBody, then re-run with the
            // logged notice sid, so a positive sid targets only that notice.
            MessageBody messageBody = JsonUtils.readValue(noticeLog.getRequestBody(), MessageBody.class);
            messageBody.setSourceId(envProperties.getAppName());
            // The logged URL is read again only on paths that use the message's back URI, such as
            // APP_CALLBACK and SERVICE_NEW; loaded notices resolve their own address.
            messageBody.setBackUri(noticeLog.getNoticeUrl());
            this.noticeSys(messageBody, noticeLog.getNoticeSid());
        }
    }

    @Override
    public void createNotice4Athena(List<SysNoticeVO> body) {
        for (SysNoticeVO sysNoticeVO : body) {
            SysNoticeType noticeType = sysNoticeTypeCrudService.findById(sysNoticeVO.getTypeId());
            Optional.ofNullable(noticeType).ifPresent(it -> {
                List<SysNotice> notices = sysNoticeCrudService.findBySysId(sysNoticeVO.getSysId());
                Optional<SysNotice> notice = notices.stream().filter(
                        p -> p.getTypeId().equals(sysNoticeVO.getTypeId())).findFirst();
                if (!notice.isPresent()) {
                    SysNotice sysNotice = sysNoticeVO.doForward();
                    sysNotice.setPath(it.getPath());
                    sysNotice.setDescription(it.getDescription());
                    sysNoticeCrudService.create(sysNotice);
                } else {
                    // Only the first existing match is touched, and only its enable flag changes;
                    // other VO fields are not applied.
                    notice.get().setEnable(true);
                    sysNoticeCrudService.update(notice.get());
                }
            });
        }

    }

    @Override
    public void userJoined(Map<String, Object> data, String userToken) {
        // No sysId is set; APP_USER_JOINED is in TYPE_ID_LIST, so noticeSys matches notices by
        // type across all systems.
        MessageBody messageBody = MessageBody.of(SysNoticeEnum.APP_USER_JOINED.name(), data);
        messageBody.setUserToken(userToken);
        producerService.sys(messageBody);
    }

    @Override
    public void authUser(Tenant tenant, String appId, Object strategyId, AuthoredUser authoredUser) {
        Map<String, Object> noticeData = new HashMap<>();
        noticeData.put("tenantSid", tenant.getSid());
        noticeData.put("tenantId", tenant.getId());
        noticeData.put("tenantName", tenant.getName());
        noticeData.put("appId", appId);
        noticeData.put("strategyId", strategyId);
        Map<String, Object> user = new HashMap<>();
        user.put("sid", authoredUser.getSid());
        user.put("id", authoredUser.getUserId());
        user.put("name", authoredUser.getUserName());
        noticeData.put("user", user);
        MessageBody messageBody = MessageBody.of(SysNoticeEnum.AUTH_USER.name(), noticeData);
        messageBody.setUserToken(authoredUser.getToken());
        messageBody.setSysId(appId);
        messageBody.setTenantId(tenant.getId());
        messageBody.setTenantSid(tenant.getSid());
        producerService.sys(messageBody);
    }

    @Override
    public void syncDevAppInfo(final Map<String, Object> data) {
        // The message is published under the fixed system id INTERNAL_IAM, with a single-space
        // user token instead of a real token.
        MessageBody messageData = MessageBody.of(InternalSysNoticeTypeEnum.SYS_SYNC.name(), data);
        messageData.setUserToken(" ");
        messageData.setSysId("INTERNAL_IAM");
        producerService.sys(messageData);
    }

    @Override
    public void reAuthenticate(final String userId, final String userToken) {
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Carries only the user id as data, published under INTERNAL_IAM with the caller's token.
        MessageBody messageData = MessageBody.of(InternalSysNoticeTypeEnum.USER_RE_AUTHENTICATE.name(), params);
        messageData.setUserToken(userToken);
        messageData.setSysId("INTERNAL_IAM");
        producerService.sys(messageData);
    }
}
