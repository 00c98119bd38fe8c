/*
 * Builds audit records (change logs, compare logs, and login and logout events) and hands them to
 * the LMC logging service. There are two transports: RestTemplate posts JSON bodies to paths under
 * the configured LMC base URI, and the injected LMC client sends typed requests. Most sends are
 * queued on dapLogExecutor or run through @Async, so callers return before delivery and failures
 * are only logged. updateDevSysLog is the exception and posts on the calling thread. Several
 * builders read the current servlet request or UserUtils, so they must run on a request thread
 * before any hand-off. Redis suppresses repeated login events.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import cn.hutool.extra.servlet.ServletUtil;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.changelog.ChangeLogDO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.internal.model.entity.ChangeInfo;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.NetUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class RemoteLMCServiceImpl implements RemoteLMCService {

    private static final Logger logger = LoggerFactory.getLogger(RemoteLMCServiceImpl.class);

    /**
     * Fixed tenant id. saveChangeLog uses it to fetch a fallback token from RemoteIamService when
     * the current thread has no user token.
     */
    private static final String DRARENOR_TENANT_ID = "99990000";

    /**
     * Relative paths appended to envProperties.getLmcUri(). The first serves
     * saveChangeLogCore(ChangeLogDO), the second saveNewChangeLog and insertDevSysLog, the third
     * batchSaveChangeLog, and the fourth updateDevSysLog.
     */
    private static final String CHANGE_LOGS_RESULT = "/api/lmc/v1/buckets/digiwincloud/changelogs/result";
    private static final String CHANGE_LOGS_NEW_RESULT = "/api/lmc/v1/oplog";
    private static final String BATCH_CHANGE_LOGS_NEW_RESULT = "/api/lmc/v1/oplog/batch";
    private static final String LMC_OPLOG_COMPARE_DIRECT = "/api/lmc/v1/oplog/compare/direct";

    /**
     * Typed client used for SaveOpLog, SaveEventLog and SaveCompareOpLog requests; the ChangeLogDO
     * paths use restTemplate instead.
     */
    @Autowired
    private LMC lmcClient;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private RemoteIamService remoteIamService;

    @Qualifier("dapLogExecutor")
    @Autowired
    private ThreadPoolTaskExecutor dapLogExecutor;

    @Override
    public void saveChangeLogCore(ChangeLogDO changeLogDO) {
        // Delegates to the generic poster with the first endpoint; the same ChangeLogDO can go to
        // the new endpoint through saveNewChangeLog.
        saveChangeLog(changeLogDO, CHANGE_LOGS_RESULT);
    }

    @Override
    public void saveNewChangeLog(ChangeLogDO changeLogDO) {
        saveChangeLog(changeLogDO, CHANGE_LOGS_NEW_RESULT);
    }

    @Override
    public void batchSaveChangeLog(List<ChangeLogDO> changeLogDOS) {
        // The whole list is sent as one JSON array body in a single request, not one request per
        // entry.
        saveChangeLog(changeLogDOS, BATCH_CHANGE_LOGS_NEW_RESULT);
    }

    @Override
    public void saveAgreeAgreementChangeLog(AuthoredSys sys, AuthoredUser userInfo, Boolean agreeAgreement) {
        // 如果没有同意用户合约，不做处理
        if (!Boolean.TRUE.equals(agreeAgreement)) {
            return;
        }
        String actionId = "user.agreement";
        // Records a single insert-style change entry saying the user accepted the agreement; the
        // primary key and the editor are both the user.
        SaveOpLog saveOpLog = new SaveOpLog();
        // A null sys, or an id equal to "DrarenorCloud" in any case, gives "digiwincloud". Any
        // other id is kept exactly as given.
        String appId = Optional.ofNullable(sys).map(AuthoredSys::getId).map(x -> {
            // The match ignores case, but the stored id is the lower-cased form of the given id,
            // so "DRARENORCLOUD" and "DrarenorCloud" give the same appId.
            if ("DrarenorCloud".equalsIgnoreCase(x)) {
                return x.toLowerCase();
            }
            return x;
        }).orElse("DrarenorCloud".toLowerCase());
        saveOpLog.setAppId(appId);
        saveOpLog.setModuleId("default");
        saveOpLog.setActId("default");
        saveOpLog.setOperationType("insert");
        saveOpLog.setSource("iam");
        saveOpLog.setActionId(actionId);
        saveOpLog.setPrimaryKey(userInfo.getUserId());
        saveOpLog.setPrimaryName(userInfo.getUserName());
        saveOpLog.setEditUserId(userInfo.getUserId());
        saveOpLog.setEditUserName(userInfo.getUserName());
        // Only exact, case-sensitive matches count: "dev" gives "devConsole", "ISV" gives "isv",
        // and anything else, including "Dev" or the lower-cased default, gives "console".
        String editPlace = "dev".equals(appId) ? "devConsole" : "ISV".equals(appId) ? "ISV".toLowerCase() : "console";
        saveOpLog.setEditPlace(editPlace);
        saveOpLog.setRemark("");
        saveOpLog.setOperationObject(String.format("%s(%s)", userInfo.getUserName(), userInfo.getUserId()));
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.setKey("agreeAgreement");
        changeInfo.setDisplayName("用户合约同意");
        changeInfo.setModifyValue(Boolean.TRUE.toString());
        changeInfo.setOriginValue("");
        // getInsertInfo reads the current request, so it must run here on the caller's thread
        // before saveChangeLogCore hands the log to the executor.
        changeInfo.setInsertInfo(getInsertInfo());
        saveOpLog.setChangeInfoList(Collections.singletonList(changeInfo));
        // Uses the token carried by userInfo rather than the thread's UserUtils token.
        saveChangeLogCore(saveOpLog, userInfo.getToken());
    }

    @Override
    public void saveAgreeCertificationAgreementChangeLog(Tenant tenant, AuthoredUser userInfo, String appId, Boolean agreeCertificationAgreement) {
        // 如果没有同意认证合约，不做处理
        if (!Boolean.TRUE.equals(agreeCertificationAgreement)) {
            return;
        }
        String actionId = "tenant.privacy";
        SaveOpLog saveOpLog = new SaveOpLog();
        // Unlike the user-agreement variant, appId is taken as given, so it alone decides
        // editPlace below.
        saveOpLog.setAppId(appId);
        saveOpLog.setModuleId("default");
        saveOpLog.setActId("default");
        saveOpLog.setOperationType("insert");
        saveOpLog.setSource("iam");
        saveOpLog.setActionId(actionId);
        saveOpLog.setPrimaryKey(tenant.getId());
        saveOpLog.setPrimaryName(tenant.getName());
        saveOpLog.setEditUserId(userInfo.getUserId());
        saveOpLog.setEditUserName(userInfo.getUserName());
        String editPlace = "dev".equals(appId) ? "devConsole" : "ISV".equals(appId) ? "ISV".toLowerCase() : "console";
        saveOpLog.setEditPlace(editPlace);
        saveOpLog.setRemark("");
        saveOpLog.setOperationObject(String.format("%s(%s)", tenant.getName(), tenant.getId()));
        // Tenant id and name are set only in this variant; the record is keyed on the tenant,
        // while the editor is the user.
        saveOpLog.setTenantId(tenant.getId());
        saveOpLog.setTenantName(tenant.getName());
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.setKey("agreeCertificationAgreement");
        changeInfo.setDisplayName("隐私权同意");
        changeInfo.setModifyValue(Boolean.TRUE.toString());
        changeInfo.setOriginValue("");
        changeInfo.setInsertInfo(getInsertInfo());
        saveOpLog.setChangeInfoList(Collections.singletonList(changeInfo));
        saveChangeLogCore(saveOpLog, userInfo.getToken());
    }

    /**
     * Generic JSON poster for the ChangeLogDO endpoints; the body may be a single object or a
     * list.
     */
    private void saveChangeLog(Object changeLogDO, String uri) {
        // With no base URI configured, nothing is sent and no token is fetched; only an error is
        // logged.
        if (StringUtils.isEmpty(envProperties.getLmcUri())) {
            logger.error("【LMC】 连接地址为空");
            return;
        }
        // Example: if the request thread carries no token, the IAM service is asked for a token
        // for the fixed tenant, and that token goes in the header.
        String userToken = StringUtils.isEmpty(UserUtils.getToken()) ? remoteIamService.getUserToken(DRARENOR_TENANT_ID) : UserUtils.getToken();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8");
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        // Headers and body are fixed here on the caller's thread, so the queued task never reads
        // thread-bound user state.
        HttpEntity<Object> logRequest = new HttpEntity<>(changeLogDO, headers);
        String url = envProperties.getLmcUri() + uri;
        // The caller returns as soon as the task is queued; the response is ignored.
        dapLogExecutor.execute(() -> restTemplate.postForEntity(url, logRequest, Object.class));
    }

    @Override
    public void saveChangeLogCore(SaveOpLog changeLogDO, String userToken) {
        // Exceptions from the client are caught inside the task and logged, so the caller never
        // sees a failed send.
        dapLogExecutor.execute(() -> {
            try {
                lmcClient.saveOpLog(changeLogDO, userToken);
            } catch (Exception e) {
                logger.error("【LMC调用】保存变更历程失败", e);
            }
        });
    }

    /**
     * Runs on dapLogExecutor through Spring's proxy, so the caller does not wait; any failure,
     * including a null authoredUser, is caught and logged.
     */
    @Async("dapLogExecutor")
    @Override
    public void addLogoutLog(AuthoredUser authoredUser, String appId, String ip, boolean clearAll) {
        try {
            SaveEventLog eventLog = new SaveEventLog();
            // An empty appId gives the plain logout message; otherwise the app id is named in the
            // event text.
            if (StringUtils.isEmpty(appId)) {
                eventLog.setEventName(String.format("用户[%s(%s)]，登出成功！", authoredUser.getUserName(), authoredUser.getUserId()));
            } else {
                eventLog.setEventName(String.format("用户[%s(%s)]，登出应用[%s]成功！", authoredUser.getUserName(), authoredUser.getUserId(), appId));
            }
            eventLog.setEventType(BusinessTypeEnum.LOGOUT.getValue());
            eventLog.setTenantId(authoredUser.getTenantId());
            eventLog.setTenantName(authoredUser.getTenantName());
            eventLog.setSysId(appId);
            eventLog.setUserId(authoredUser.getUserId());
            eventLog.setUserName(authoredUser.getUserName());
            eventLog.setIp("0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip);
            Map<String, Object> content = new HashMap<>();
            // The token and the clearAll flag go into the free-form content map, not into typed
            // fields.
            content.put("userToken", authoredUser.getToken());
            content.put("clearAll", clearAll);
            eventLog.setContent(content);
            lmcClient.saveEventLog(eventLog);
        } catch (Exception e) {
            logger.error("lmc记录登出日志失败", e);
        }
    }

    @Override
    @Async("dapLogExecutor")
    public void addLoginLog(LoginUser loginUser, String ip, String userToken, String agentUserId) {
        // A missing login user or user object ends the method before any Redis key is written.
        if (loginUser == null) {
            return;
        }
        User user = loginUser.getUser();
        if (user == null) {
            return;
        }

        String userId = user.getId();
        String userName = user.getName();

        Tenant tenant = loginUser.getTenant();
        // Absent tenant or app leave empty strings, so the dedup key and event fields never
        // contain "null" for them.
        String tenantId = "";
        String tenantName = "";
        if (tenant != null) {
            tenantId = tenant.getId();
            tenantName = tenant.getName();
        }
        Sys sys = loginUser.getApp();
        String appId = "";
        if (sys != null) {
            appId = sys.getId();
        }
        // Example: tenant "T1", user "u1" and no app give "iam:user:login:history:T1:u1::"
        // followed by the LOGIN description.
        String key = String.format("iam:user:login:history:%s:%s:%s:%s", tenantId, userId, appId, BusinessTypeEnum.LOGIN.getDescribe());
        // A second login for the same tenant, user and app within 30 seconds finds the key already
        // present and writes no event. The key is set before the send, so a failed send also
        // blocks a retry for that window.
        boolean isSet = RedisUtils.setIfAbsent(key, 1, Duration.ofSeconds(30));
        if (!isSet) {
            return;
        }

        try {
            SaveEventLog eventLog = new SaveEventLog();
            if (StringUtils.isEmpty(appId)) {
                eventLog.setEventName(String.format("用户[%s(%s)]，登入成功！", userName, userId));
            } else {
                eventLog.setEventName(String.format("用户[%s(%s)]，登入应用[%s]成功！", userName, userId, appId));
            }
            eventLog.setEventType(BusinessTypeEnum.LOGIN.getValue());
            eventLog.setTenantId(tenantId);
            eventLog.setTenantName(tenantName);
            eventLog.setSysId(appId);
            eventLog.setUserId(userId);
            eventLog.setUserName(userName);
            eventLog.setIp("0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip);
            Map<String, Object> content = new HashMap<>();
            content.put("identityType", loginUser.getIdentityType());
            content.put("serviceName", loginUser.getServiceName());
            content.put("userToken", userToken);
            content.put("Gclid", loginUser.getGclid());
            // Device details are copied only when a device object is present; deviceType is stored
            // by enum name.
            if (Objects.nonNull(loginUser.getDevice())) {
                content.put("deviceKey", loginUser.getDevice().getDeviceKey());
                content.put("sourceType", loginUser.getDevice().getSourceType());
                content.put("deviceId", loginUser.getDevice().getDeviceId());
                content.put("deviceTypeDetail", loginUser.getDevice().getDeviceTypeDetail());
            }
            if (Objects.nonNull(loginUser.getDeviceType())) {
                content.put("deviceType", loginUser.getDeviceType().name());
            }
            // agentUserId is added only when non-empty, so the key is absent rather than blank
            // otherwise.
            if (!StringUtils.isEmpty(agentUserId)) {
                content.put("agentUserId", agentUserId);
            }
            eventLog.setContent(content);

            lmcClient.saveEventLog(eventLog);
        } catch (Exception e) {
            logger.error("lmc记录登入日志失败", e);
        }
    }

    /**
     * Copies every request header into a new map and adds the client IP under "ip", replacing any
     * header of that name. requireNonNull throws when no request is bound to the thread.
     */
    private Map<String, Object> getInsertInfo() {
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes()))
                .getRequest();
        Map<String, String> headerMap = ServletUtil.getHeaderMap(request);
        Map<String, Object> insertInfo = new HashMap<>(headerMap);
        // The IP comes from the first usable header in NetUtils.HEADERS, with the remote address
        // used when none applies.
        insertInfo.put("ip", ServletUtil.getClientIPByHeader(request, NetUtils.HEADERS));
        return insertInfo;
    }

    /**
     * Sends synchronously with restTemplate on the caller's thread. Any failure, including a
     * missing request or null arguments, is logged and swallowed.
     */
    @Override
    public void updateDevSysLog(DevSys before, DevSys after) {
        try {
            SaveCompareOpLog dto = new SaveCompareOpLog();
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            dto.setActId("MMC");
            dto.setSource("MMC");
            dto.setActionId(BusinessTypeEnum.UPDATE.getDescribe());
            dto.setTableName("goods");
            dto.setModuleId(request.getServletPath());
            dto.setEditUserId(UserUtils.getUserId());
            dto.setEditUserName(UserUtils.getUserName());
            dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());
            List<Map<String, String>> logFieldList = new ArrayList<>();
            dto.setLogFieldList(logFieldList);
            // getDeclaredFields lists the runtime class's own fields, private and static included,
            // but not inherited ones; each field's name serves as its own display name.
            Field[] fields = after.getClass().getDeclaredFields();
            for (Field field : fields) {
                logFieldList.add(getDisplayMap(field.getName(), field.getName()));
            }
            List<Map<String, String>> primaryKeyList = new ArrayList<>();
            // The compare key is always the single field "id" at the root path, matching the
            // primary key taken from before.getId().
            HashMap<String, String> map = new HashMap<>();
            map.put("path", "");
            map.put("keyName", "id");
            primaryKeyList.add(map);
            dto.setPrimaryKeyList(primaryKeyList);
            dto.setAppId("MMC");
            dto.setPrimaryKey(before.getId());
            dto.setPrimaryName("应用id");
            // Both snapshots are copied into fresh HashMaps of the objects' properties; the
            // service diffs modifyJson against originJson.
            dto.setModifyJson(new HashMap<>(JsonUtils.objToMap(after)));
            dto.setOriginJson(new HashMap<>(JsonUtils.objToMap(before)));

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8");
            // Uses only the thread's token, with no fallback token, unlike saveChangeLog.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<Object> logRequest = new HttpEntity<>(dto, headers);

            String url = envProperties.getLmcUri() + LMC_OPLOG_COMPARE_DIRECT;
            restTemplate.postForEntity(url, logRequest, Object.class);
        } catch (Exception e) {
            logger.error("【LMC调用】 保存变更历程失败", e);
        }
    }

    /**
     * Records a new dev app as one insert log whose change list holds every non-null bean
     * property. The log is then queued through saveNewChangeLog.
     */
    @Override
    public void insertDevSysLog(DevSys devSys) {
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            changeLogDO.setSource("MMC");
            changeLogDO.setActionId(ChangeTypeEnum.DEV_APP_ADD.getName());
            changeLogDO.setOperationType("insert");
            changeLogDO.setPrimaryKey(devSys.getId());
            changeLogDO.setPrimaryName(devSys.getNameCN());
            changeLogDO.setEditUserId(StringUtils.isEmpty(UserUtils.getUserId()) ? "" : UserUtils.getUserId());
            changeLogDO.setEditPlace("devConsole");
            changeLogDO.setEditTime(LocalDateTime.now());
            changeLogDO.setTenantId(UserUtils.getTenantId());
            changeLogDO.setTenantName(UserUtils.getTenantName());
            changeLogDO.setEditUserId(UserUtils.getUserId());
            changeLogDO.setEditUserName(StringUtils.isEmpty(UserUtils.getUserName()) ? "" : UserUtils.getUserName());
            changeLogDO.setModuleId("MMC");
            changeLogDO.setActId(ChangeTypeEnum.DEV_APP_ADD.getName());
            changeLogDO.setAppId("MMC");
            List<Map<String,Object>> changeInfoList = new ArrayList<>();
            changeLogDO.setChangeInfoList(changeInfoList);
            // Introspection includes the "class" property inherited from Object, and its value is
            // never null, so it always appears in the change list.
            BeanInfo beanInfo = Introspector.getBeanInfo(devSys.getClass());
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();

            for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                String name = propertyDescriptor.getName();

                // 获取属性值
                Method readMethod = propertyDescriptor.getReadMethod();
                // Properties whose value is null are skipped, so the list shows only values that
                // were set.
                Object value = readMethod.invoke(devSys);
                if (value!=null){
                    changeInfoList.add(getChangeInfo(name,value));
                }
            }

            saveNewChangeLog(changeLogDO);
        } catch (Exception e) {
            logger.error("【LMC调用】 保存变更历程失败", e);
        }
    }

    /**
     * Builds one log-field descriptor; callers here pass the field name for both keys.
     */
    private Map<String,String> getDisplayMap(String key,String value){
        Map<String,String> map = new HashMap<>();
        map.put("fieldName",key);
        map.put("displayName",value);
        return map;
    }

    /**
     * Change entry for an insert, so it carries only a display name and the new value, with no
     * origin value.
     */
    private Map<String,Object> getChangeInfo(String name,Object modifyValue){
        Map<String,Object> map = new HashMap<>();
        map.put("displayName", name);
        map.put("modifyValue", modifyValue);
        return map;
    }

    /**
     * Builds a compare log for an IAM update and queues it through saveCompareOpLogDirect, so only
     * the building runs on the caller's thread. Any failure while building is logged and nothing
     * is sent.
     */
    @Override
    public void updateCompareChangeLog(String actionId, Object before, Object after, String primaryKey,List<String> primaryKeyFields,List<Map<String, String>> logFieldList, Map<String,Object> otherInfo) {
        try {
            SaveCompareOpLog dto = new SaveCompareOpLog();
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            dto.setActId(actionId);
            dto.setAppId("IAM");
            dto.setSource("IAM");
            dto.setActionId(actionId);
            dto.setModuleId(request.getServletPath());
            dto.setEditUserId(UserUtils.getUserId());
            dto.setEditUserName(UserUtils.getUserName());
            dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());
            dto.setContent(otherInfo);
            dto.setPrimaryKey(primaryKey);
            // When the caller gives no field list, one is built from after's declared fields. A
            // caller's empty non-null list is filled in place, so the caller's list changes.
            if (CollectionUtils.isEmpty(logFieldList)){
                if (logFieldList == null) {
                    logFieldList = new ArrayList<>();
                }
                Field[] fields = after.getClass().getDeclaredFields();
                for (Field field : fields) {
                    logFieldList.add(getDisplayMap(field.getName(), field.getName()));
                }
            }
            dto.setLogFieldList(logFieldList);
            List<Map<String, String>> primaryKeyList = new ArrayList<>();
            // primaryKeyFields must be non-null; each name becomes a root-path key entry, in the
            // given order.
            primaryKeyFields.forEach(f->{
                HashMap<String, String> map = new HashMap<>();
                map.put("path", "");
                map.put("keyName", f);
                primaryKeyList.add(map);
            });
            dto.setPrimaryKeyList(primaryKeyList);
            // The JSON round trip turns each object into a plain Map of its serialized fields, so
            // the diff sees JSON names and values.
            dto.setModifyJson(JsonUtils.jsonToObj(JsonUtils.objToJson(after), Map.class));
            dto.setOriginJson(JsonUtils.jsonToObj(JsonUtils.objToJson(before), Map.class));
            saveCompareOpLogDirect(dto, UserUtils.getToken());
        } catch (Exception e) {
            logger.error("【LMC调用】 保存变更历程失败", e);
        }
    }

    @Override
    public void updateCompareChangeLog(String actionId, Object before, Object after, String primaryKey,List<String> primaryKeyFields,List<Map<String, String>> logFieldList) {
        // Convenience overload that sends an empty content map.
        this.updateCompareChangeLog(actionId, before, after, primaryKey, primaryKeyFields, logFieldList, new HashMap<>());
    }

    /**
     * Logs creation of an arbitrary object as one insert entry whose insert info is the object
     * converted to a Map. Source and edit place come from the current sys id.
     */
    @Override
    public void createChangeLog(String actionId, Object data, String primaryKey, String primaryKeyValue) {
        SaveOpLog saveOpLog = new SaveOpLog();
        saveOpLog.setAppId("IAM");
        saveOpLog.setModuleId("IAM");
        saveOpLog.setActId(actionId);
        saveOpLog.setOperationType("insert");
        saveOpLog.setSource(UserUtils.getSysId());
        saveOpLog.setActionId(actionId);
        saveOpLog.setPrimaryKey(UserUtils.getUserId());
        saveOpLog.setPrimaryName(UserUtils.getUserName());
        saveOpLog.setEditUserId(UserUtils.getUserId());
        saveOpLog.setEditUserName(UserUtils.getUserName());
        saveOpLog.setEditPlace(UserUtils.getSysId());
        // These later assignments win: the primary key becomes primaryKeyValue and the primary
        // name becomes the primaryKey argument, replacing the user values set above.
        saveOpLog.setPrimaryKey(primaryKeyValue);
        saveOpLog.setPrimaryName(primaryKey);
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.setInsertInfo(JsonUtils.jsonToObj(JsonUtils.objToJson(data), Map.class));
        saveOpLog.setChangeInfoList(Collections.singletonList(changeInfo));
        saveOpLog(saveOpLog, UserUtils.getToken());
    }

    @Override
    public void saveCompareOpLogDirect(SaveCompareOpLog changeLogDO, String userToken) {
        // Same queue-and-log pattern as saveChangeLogCore, for compare logs; the caller gets no
        // result or error.
        dapLogExecutor.execute(() -> {
            try {
                lmcClient.saveCompareOpLogDirect(changeLogDO, userToken);
            } catch (Exception e) {
                logger.error("【LMC调用】保存变更历程失败", e);
            }
        });
    }

    /**
     * Private twin of saveChangeLogCore(SaveOpLog, String), used by createChangeLog.
     */
    private void saveOpLog(SaveOpLog changeLogDO, String userToken) {
        dapLogExecutor.execute(() -> {
            try {
                lmcClient.saveOpLog(changeLogDO, userToken);
            } catch (Exception e) {
                logger.error("【LMC调用】保存变更历程失败", e);
            }
        });
    }
}
