/*
 * Sends IAM tenant, user and employee changes to the EOC service over HTTP, and reads employee,
 * department and company data back from it. Each method builds its URL from
 * envProperties.getEocUri() plus a fixed path, sets a JSON content type and, in most methods, a
 * user token header, then posts through one of two RestTemplate beans: restTemplate for
 * notifications and checkEmpIdExists, dapRetryRestTemplate for the typed lookups. The token comes
 * from the caller, the AppAuthContextHolder request context, UserUtils, or a fetch through
 * RemoteIamService or DapHttpService. Failure handling differs by method: some log and carry on,
 * some rethrow as BusinessException, and read methods fall back to null or an empty list.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCompanyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCopyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.UserDeptInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdTenantInfoDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.eoc.AutoEOCVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserBO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MultiValueMap;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Registered as a Spring service bean. Its only instance state is the injected collaborators, the
 * logger and the path constants, and no method reassigns any of them.
 */
@Service
public class RemoteEocServiceImpl implements RemoteEocService {
    private Logger logger = LoggerFactory.getLogger(RemoteEocServiceImpl.class);
    /**
     * Supplies the EOC base URI that prefixes every request path, and the configurable path used
     * by initialize. Several methods treat an empty base URI as no EOC configured and skip the
     * call.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Used for the write-style notifications (tenant init, delete and copy, binding, status
     * changes, ad sync) and for checkEmpIdExists.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Injected by bean name rather than type, so a bean called dapRetryRestTemplate must exist. It
     * serves the read calls that deserialize into generic StdData payloads.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    /**
     * Relative EOC paths, each appended directly to the base URI with no separator added, so each
     * must start with '/'.
     */
    private static final String URL_GET_EMP_BY_TENANT = "/api/eoc/v2/emp/tenant/user/id/info";
    private static final String URL_POST_EMP_INFO = "/api/eoc/v2/emp/info";
    private static final String URL_DEL_EMP_USER = "/api/eoc/v2/emp/user/id/del";
    private static final String URL_CHANGE_EMP_STATUS = "/api/eoc/v2/emp/force/status/change";
    private static final String URL_BATCH_CHANGE_EMP_STATUS = "/api/eoc/v2/emp/force/status/change/batch";
    /**
     * The two ad sync paths are public, unlike the private paths above, so other classes can
     * reference them.
     */
    public static final String TENANT_AD_USER_SYNC = "/api/eoc/v2/tenant/ad/user/sync";
    public static final String TENANT_AD_OU_SYNC = "/api/eoc/v2/tenant/ad/ou/sync";

    /**
     * Fallback token source. checkEmpIdExists always asks it for a token for the tenant id;
     * batchBindingUser asks only when the current request carries no token.
     */
    @Autowired
    private RemoteIamService remoteIamService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    /**
     * Supplies the fallback token in refreshUserName when the caller passes none.
     */
    @Autowired
    private DapHttpService dapHttpService;

    /**
     * IAM -> EOC
     * IAM  新增租户时通知EOC
     *
     * @param tenantInfoVO
     */
    @Override
    public void initialize(TenantInfoVO tenantInfoVO) {
        // Everything inside this try, including the response check below, ends in the catch at the
        // bottom. Whatever EOC replies, this method returns normally to its caller.
        try {
            if (!StringUtils.isEmpty(envProperties.getEocUri())) {
                // Unlike the fixed paths elsewhere, the initialize path comes from configuration.
                // '%s%s' concatenates the base and the path, so the configured path must begin
                // with '/'.
                String uri = String.format("%s%s", envProperties.getEocUri(), envProperties.getEocInitializeUrl());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                // Reads the token of the user authenticated on the current request. This only
                // works where AppAuthContextHolder holds an authored user; otherwise the failure
                // is caught and logged below.
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

                HttpEntity<TenantInfoVO> request = new HttpEntity<>(tenantInfoVO, headers);
                ResponseEntity<Map> responseEntity = restTemplate.postForEntity(uri, request, Map.class);

                // EOC answers with a JSON map whose 'success' entry is unboxed to boolean. A false
                // value raises BusinessException carrying the tenant id. A null body skips the
                // check and counts as success.
                if (null != responseEntity.getBody() && !(boolean) responseEntity.getBody().get("success")) {
                    throw new BusinessException(I18nError.TENANT_INIT_ENTERPRISE_OPERATIONS_FAILED, new Object[]{tenantInfoVO.getId()});
                }
            } else {
                // With no EOC URI configured, no request is made and the skip is only logged at
                // info level.
                logger.info("eoc连接地址为空！");
            }
        } catch (Exception e) {
            // Logs the message and stack trace of any failure above and returns without
            // rethrowing.
            logger.error(e.getMessage(), e);
        }
    }

    /**
    * IAM -> EOC
    * IAM  用户名称变更时通知EOC
    * @param user
    */
    @Override
    public void refreshUserName(User user, String userToken) {
        // Same shape as initialize: the URI check and the request sit inside one try, and every
        // failure is only logged.
        try {
            if (!StringUtils.isEmpty(envProperties.getEocUri())) {
                String uri = String.format("%s/api/eoc/v2/emp/user/update/name", envProperties.getEocUri());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                // When the caller passes a null or empty token, the token is fetched through
                // dapHttpService.getUserToken with the fixed argument shown. This method therefore
                // does not read the request context.
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, ObjectUtils.isEmpty(userToken) ? dapHttpService.getUserToken("99990000") : userToken);

                // The whole User entity is serialized as the JSON body.
                HttpEntity<User> request = new HttpEntity<>(user, headers);
                ResponseEntity<Map> responseEntity = restTemplate.postForEntity(uri, request, Map.class);

                // A reply whose 'success' is false is logged with the user id and nothing is
                // thrown. Transport errors also end in the catch below and are only logged.
                if (null != responseEntity.getBody() && !(boolean) responseEntity.getBody().get("success")) {
                    logger.error("更新员工{}绑定用户名称失败", user.getId());
                }
            } else {
                logger.info("eoc连接地址为空！");
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * IAM  -> EOC
     * IAM  删除租户时通知EOC
     *
     * @param tenantSid
     */
    @Override
    public void deleteByTenant(Long tenantSid) {
        // Here the URI check sits outside the try. Any exception inside it is rethrown as
        // BusinessException with the tenant sid, so a failed EOC call does reach the caller.
        if (!StringUtils.isEmpty(envProperties.getEocUri())) {
            try {
                String uri = String.format("%s/api/eoc/v2/tenant/remove", envProperties.getEocUri());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

                Map<String, Object> requestBody = new HashMap<>();
                // EOC identifies the tenant to remove only by its numeric sid, sent under the key
                // 'sid'.
                requestBody.put("sid", tenantSid);

                HttpEntity httpEntity = new HttpEntity(requestBody, headers);
                ResponseEntity<Object> responseEntity = restTemplate.postForEntity(uri, httpEntity, Object.class);

                // Only a non-200 status with a non-null body is logged. A 200 reply, or any status
                // with an empty body, passes silently.
                if (null != responseEntity.getBody() && responseEntity.getStatusCode() != HttpStatus.OK) {
                    logger.error(String.format("删除租户%s所有企业运营信息失败", tenantSid));
                }
            } catch (Exception e) {
                throw new BusinessException(I18nError.DELETE_TENANT_ENTERPRISE_OPERATIONS_FAILED, new Object[]{tenantSid});
            }
        } else {
            logger.info("eoc连接地址为空！");
        }
    }

    /**
     * IAM  -> EOC
     * IAM  复制租户时通知EOC
     *
     * @param sourceTenant
     * @param tenant
     */
    @Override
    public void copyAllInfo(Tenant sourceTenant, Tenant tenant) {
        // Follows the deleteByTenant pattern: it is skipped when no URI is configured, and errors
        // are rethrown as BusinessException.
        if (!StringUtils.isEmpty(envProperties.getEocUri())) {
            try {
                String uri = String.format("%s/api/eoc/v2/tenant/copy/all", envProperties.getEocUri());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

                // The body pairs the target tenant's sid, id and name with the source tenant's sid
                // and id. For example, copying from tenant A into tenant B sends B's sid, id and
                // name plus A's sid and id as sourceTenantSid and sourceTenantId.
                Map<String, Object> requestBody = new HashMap<>();
                requestBody.put("sid", tenant.getSid());
                requestBody.put("id", tenant.getId());
                requestBody.put("name", tenant.getName());
                requestBody.put("sourceTenantSid", sourceTenant.getSid());
                requestBody.put("sourceTenantId", sourceTenant.getId());

                HttpEntity httpEntity = new HttpEntity(requestBody, headers);
                ResponseEntity<Object> responseEntity = restTemplate.postForEntity(uri, httpEntity, Object.class);

                if (null != responseEntity.getBody() && responseEntity.getStatusCode() != HttpStatus.OK) {
                    logger.error(String.format("租户%s复制来源租户%s的所有企业运营信息失败", tenant.getId(), sourceTenant.getId()));
                }
            } catch (Exception e) {
                // The error arguments are the target tenant id first, then the source tenant id,
                // matching the order of the logged message above.
                throw new BusinessException(I18nError.COPY_TENANT_ENTERPRISE_OPERATIONS_FAILED, new Object[]{tenant.getId(), sourceTenant.getId()});
            }
        } else {
            logger.info("eoc连接地址为空！");
        }
    }

    /**
     * 组织架构/部门职位/岗位菜单的多公司多币别 在复制前先进行校验存在新增 更新 无变化三者的数量信息，前端提示，勾选时实际重刷并覆盖
     *
     * @param vo
     * @return
     */
    @Override
    public Map<String, Integer> copyAndCompare(TenantCopyVO vo) {
        try {
            // This method builds the URL without first checking whether the EOC URI is set.
            String uri = String.format("%s/api/eoc/v2/tenant/copy/compare", envProperties.getEocUri());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantSid", vo.getTenantSid());
            requestBody.put("tenantId", vo.getTenantId());
            requestBody.put("sourceTenantSid", vo.getSourceTenantSid());
            requestBody.put("sourceTenantId", vo.getSourceTenantId());
            // eocType and copyCorps are passed through unchanged from the VO; this method does not
            // interpret them.
            requestBody.put("eocType", vo.getEocType());
            requestBody.put("copyCorps", vo.getCopyCorps());

            HttpEntity httpEntity = new HttpEntity(requestBody, headers);
            ResponseEntity<StdData> responseEntity = restTemplate.postForEntity(uri, httpEntity, StdData.class);

            if (null != responseEntity.getBody() && responseEntity.getStatusCode() != HttpStatus.OK) {
                logger.error(String.format("租户%s复制来源租户%s的所有企业运营信息失败", vo.getTenantId(), vo.getSourceTenantId()));
            }
            // The StdData payload is cast unchecked to a map of counts. A null body throws
            // NullPointerException here, and the catch turns it into the copy-failure
            // BusinessException.
            return (Map<String, Integer>) responseEntity.getBody().getData();

        } catch (Exception e) {
            // Reuses the same error code as copyAllInfo, with target and then source tenant id, so
            // a failed compare and a failed copy look alike to callers.
            throw new BusinessException(I18nError.COPY_TENANT_ENTERPRISE_OPERATIONS_FAILED, new Object[]{vo.getTenantId(), vo.getSourceTenantId()});
        }
    }

    /**
     * 导出所有企业运营信息
     *
     * @param tenantSid
     * @param token
     * @return
     */
    @Override
    public String exportAllInfo(Long tenantSid, String token) {
        try {
            String uri = String.format("%s/api/eoc/v2/tenant/export/all", envProperties.getEocUri());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            // The token comes from the parameter, not the request context, so export does not
            // depend on an authored user being present.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("sid", tenantSid);

            HttpEntity httpEntity = new HttpEntity(requestBody, headers);
            ResponseEntity<Map> responseEntity = restTemplate.postForEntity(uri, httpEntity, Map.class);

            // Three cases return an empty string rather than an error: no body, a non-200 status,
            // or no 'data' entry. Only the status case is logged.
            if (null == responseEntity.getBody()) {
                return "";
            }

            if (responseEntity.getStatusCode() != HttpStatus.OK) {
                logger.error(String.format("导出租户%s的所有企业运营信息失败", tenantSid));
                return "";
            }

            if (null == responseEntity.getBody().get("data")) {
                return "";
            }

            // The 'data' entry is cast to String. A value of any other JSON type throws
            // ClassCastException, which becomes the export BusinessException below.
            return (String) responseEntity.getBody().get("data");
        } catch (Exception e) {
            // Every failure, including transport errors, becomes the generic export error, which
            // carries no tenant sid.
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }


    /**
     * 绑定用户
     *
     * @param empUser
     */
    @Override
    public void bindingUser(EmpUserVO empUser) {
        // Skipped when no EOC URI is configured. Otherwise posts the EmpUserVO as is, using the
        // current request's token.
        if (!StringUtils.isEmpty(envProperties.getEocUri())) {
            try {
                String uri = String.format("%s/api/eoc/v2/emp/binding/user", envProperties.getEocUri());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

                HttpEntity httpEntity = new HttpEntity(empUser, headers);
                ResponseEntity<Object> responseEntity = restTemplate.postForEntity(uri, httpEntity, Object.class);

                // A non-200 reply with a body and any exception produce the same log line with
                // tenant sid, user name and employee id. Nothing is thrown, so the caller cannot
                // tell whether the binding happened.
                if (null != responseEntity.getBody() && responseEntity.getStatusCode() != HttpStatus.OK) {
                    logger.error(String.format("租户%s 下用户%s 关联员工%s 失败", empUser.getTenantSid(), empUser.getUserName(), empUser.getEmpId()));
                }
            } catch (Exception e) {
                logger.error(String.format("租户%s 下用户%s 关联员工%s 失败", empUser.getTenantSid(), empUser.getUserName(), empUser.getEmpId()));
            }
        } else {
            logger.info("eoc连接地址为空！");
        }
    }

    /**
     * Asks EOC whether an employee id exists, with a token fetched for tenantId through
     * remoteIamService. For a 2xx reply it returns the Boolean payload, otherwise null, so callers
     * must handle true, false and null. Exceptions from the token fetch or the request are not
     * caught here.
     */
    @Override
    public Boolean checkEmpIdExists(String empId, String tenantId) {

        Boolean exist = null;
        // The employee id is formatted directly into the path of a GET request; no body is sent.
        String url = envProperties.getEocUri() + String.format("/api/eoc/v2/emp/exists/%s", empId);
        String userToken = remoteIamService.getUserToken(tenantId);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

        HttpEntity<HttpHeaders> request = new HttpEntity<>(headers);
        ResponseEntity<StdData> resultEntity = restTemplate.exchange(url, HttpMethod.GET, request, StdData.class);
        if (resultEntity.getStatusCode().is2xxSuccessful()) {
            exist = (Boolean) resultEntity.getBody().getData();
        }
        return exist;
    }

    /**
     * 通过租户和员工ID获取员工信息
     *
     * @param tenantSid
     * @param empId
     * @return
     */
    @Override
    public EmpInfoVO getEmpByTenant(Long tenantSid, String empId) {
        // There is no try block, so exceptions from dapRetryRestTemplate propagate to the caller.
        String url = envProperties.getEocUri() + URL_GET_EMP_BY_TENANT;

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tenantSid", tenantSid);
        requestBody.put("id", empId);

        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);
        // The anonymous ParameterizedTypeReference subclass keeps the generic type
        // StdData<EmpInfoVO> at runtime, so the message converter builds an EmpInfoVO instead of a
        // plain map.
        ResponseEntity<StdData<EmpInfoVO>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<EmpInfoVO>>() {
        });
        // Returns null both when the body is missing and when its data is null.
        return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(null);
    }

    /**
     * 通过用户ID查询员工信息
     *
     * @param userId
     * @param showException
     * @return
     */
    @Override
    public EmpInfoVO getEmpByUserId(String userId, Boolean showException) {
        // Same flow as getEmpByTenant, including uncaught exceptions, but looks the employee up by
        // user id alone.
        String url = envProperties.getEocUri() + URL_POST_EMP_INFO;

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("userId", userId);
        // showException is forwarded to EOC as given. This method does not branch on it.
        requestBody.put("showException", showException);

        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);
        ResponseEntity<StdData<EmpInfoVO>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<EmpInfoVO>>() {
        });
        return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(null);
    }

    /**
     * 批量获取用户与员工绑定信息
     *
     * @param userIds
     * @return
     */
    @Override
    public List<EmpInfoVO> getEmpByUserIds(List<String> userIds) {
        try {
            String url = envProperties.getEocUri() + "/api/eoc/v2/emp/infos";

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("userIds", userIds);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);
            ResponseEntity<StdData<List<EmpInfoVO>>> responseEntity =
                    dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<List<EmpInfoVO>>>() {
                    });
            // Optional.map turns both a null body and null data into the fallback, a new mutable
            // empty list. Any exception instead yields the immutable Collections.emptyList()
            // below, so callers should not add to the result.
            return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(new ArrayList<>());
        } catch (Exception e) {
            // SLF4J fills the placeholder with userIds and, because the exception is the last
            // argument, logs it as a stack trace.
            logger.error("获取当前租户下的用户{}绑定员工失败", userIds, e);
        }
        return Collections.emptyList();
    }

    /**
     * 通过租户ID和用户ID获取员工信息
     *
     * @param tenantSid
     * @param userId
     * @return
     */
    @Override
    public EmpInfoVO getEmpByTenantAndUserId(Long tenantSid, String userId) {
        try {
            String url = String.format("%s/api/eoc/v2/emp/user/info", envProperties.getEocUri());

            HttpHeaders headers = new HttpHeaders();
            // Only the content type is set and no token header is sent. The user and tenant are
            // identified solely by the body.
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("userId", userId);
            requestBody.put("tenantSid", tenantSid);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);
            ResponseEntity<StdData<EmpInfoVO>> responseEntity =
                    dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<EmpInfoVO>>() {
                    });
            return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(null);
        } catch (Exception ex) {
            // Errors are logged with tenant sid, user id and stack trace. Null is then returned,
            // the same value as for an empty reply.
            logger.error("获取租户{}下的用户{}绑定员工失败", tenantSid, userId, ex);
        }
        return null;
    }

    /**
     * 批量绑定用户
     *
     * @param deptId    主部门ID
     * @param empUsers
     */
    @Override
    public void batchBindingUser(TenantInfoVO tenantInfoVO, String deptId, List<EmpUserVO> empUsers) {
        // The early return needs both conditions. Empty users with getEoc() false makes no call at
        // all. Empty users with getEoc() true still posts, so EOC receives the tenant with an
        // empty users list.
        if (empUsers.isEmpty() && (!tenantInfoVO.getEoc())) {
            //如果是开通eoc，则需要初始化数据
            return;
        }
        // The body carries the tenant's sid, id and name, the main department id under 'deptId',
        // and the EmpUserVO list under 'users'.
        Map<String, Object> request = new HashMap<>();
        request.put("sid", tenantInfoVO.getSid());
        request.put("id", tenantInfoVO.getId());
        request.put("name", tenantInfoVO.getName());
        request.put("deptId", deptId);
        request.put("users", empUsers);

        String url = envProperties.getEocUri() + "/api/eoc/v2/emp/binding/user/batch";

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        // Prefers the current request's token from UserUtils. When that is empty, it fetches a
        // token for the tenant id through remoteIamService, so batch binding also runs without a
        // logged-in request.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.isEmpty(UserUtils.getToken()) ?
                remoteIamService.getUserToken(tenantInfoVO.getId()) :
                UserUtils.getToken());

        HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(request, headers);
        try {
            // The reply is ignored. Only exceptions are logged, so any non-throwing reply counts
            // as done.
            restTemplate.exchange(url, HttpMethod.POST, requestEntity, Map.class);
        } catch (Exception ex) {
            logger.error("绑定员工信息失败", ex);
        }
    }

    /**
     * 删除用户
     *
     * @param userId
     */
    @Override
    public void deleteUserEmp(Long tenantSid, String userId) {
        // Unlike the tenant methods, a missing EOC URI is logged at error level here before
        // returning.
        if (StringUtils.isEmpty(envProperties.getEocUri())) {
            logger.error("eoc连接地址为空！");
            return;
        }
        // No token header is added. The body's tenantSid and userId select the employee binding to
        // remove.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tenantSid", tenantSid);
        paramsMap.put("userId", userId);

        HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(paramsMap, headers);
        String uri = envProperties.getEocUri() + URL_DEL_EMP_USER;
        try {
            ResponseEntity<StdData> responseEntity = restTemplate.postForEntity(uri, httpEntity, StdData.class);
            // A non-2xx reply is logged with the user id. Transport failures go to the catch and
            // are only logged, never rethrown.
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                logger.error("删除EOC中用户绑定的员工关系 失败，userId={}", userId);
            }
        } catch (Exception e) {
            logger.error("删除EOC中用户绑定的员工关系 失败", e);
        }
    }

    /**
     * 停用用户
     *
     * @param id
     * @param status
     */
    @Override
    public void changeEmpStatus(long tenantSid, String id, boolean status, String userToken) {
        // The same missing-URI guard as deleteUserEmp.
        if (StringUtils.isEmpty(envProperties.getEocUri())) {
            logger.error("eoc连接地址为空！");
            return;
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        // The token is taken only from the caller, with no fallback to the request context.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tenantSid", tenantSid);
        paramsMap.put("userId", id);
        // The boolean is forwarded unchanged under 'status'.
        paramsMap.put("status", status);

        HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(paramsMap, headers);
        String uri = envProperties.getEocUri() + URL_CHANGE_EMP_STATUS;
        try {
            ResponseEntity<StdData> responseEntity = restTemplate.postForEntity(uri, httpEntity, StdData.class);
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                logger.error("停用EOC中用户 失败，userId={}", id);
            }
        } catch (Exception e) {
            logger.error("停用EOC中用户 失败", e);
        }
    }

    /**
     * 停用用户（批量）
     *
     * @param userIds
     * @param b
     */
    @Override
    public void batchChangeEmpStatus(long tenantSid, List<String> userIds, boolean b) {
        // No EOC URI guard here. The token comes from the current request through UserUtils.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tenantSid", tenantSid);
        paramsMap.put("userIds", userIds);

        HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(paramsMap, headers);
        String uri = envProperties.getEocUri() + URL_BATCH_CHANGE_EMP_STATUS;
        try {
            ResponseEntity<StdData> responseEntity = restTemplate.postForEntity(uri, httpEntity, StdData.class);
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                // On a non-2xx reply the whole id list is logged. Exceptions are logged without
                // rethrowing.
                logger.error("停用EOC中用户 失败，userId={}", userIds);
            }
        } catch (Exception e) {
            logger.error("停用EOC中用户 失败", e);
        }
    }

    /**
     * 获取用户直属部门列表
     *
     * @param userId
     * @param level
     * @return
     */
    @Override
    public List<String> getDirectDepts(String userId, Integer level) {
        // The empty list is created first so that every exit path returns a non-null list,
        // including the unconfigured URI, a bad reply and an exception.
        List<String> deptIds = new ArrayList<>();
        if (StringUtils.isEmpty(envProperties.getEocUri())) {
            logger.error("eoc连接地址为空！");
            return deptIds;
        }
        String uri = String.format("%s/api/eoc/v2/emp/direct/dept/all", envProperties.getEocUri());

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("userId", userId);
        requestBody.put("level", level);

        try {
            ResponseEntity<StdData<List<UserDeptInfoVO>>> responseEntity = dapRetryRestTemplate
                    .exchange(uri, HttpMethod.POST, new HttpEntity<>(requestBody, headers), new ParameterizedTypeReference<StdData<List<UserDeptInfoVO>>>() {
                    });
            // A non-2xx status or a null body returns the empty list. The log line uses the tenant
            // and user of the current request from UserUtils, not the userId argument.
            if (!responseEntity.getStatusCode().is2xxSuccessful() || null == responseEntity.getBody()) {
                logger.error("获取租户下{}用户{}的所属部门失败", UserUtils.getTenantId(), UserUtils.getUserId());
                return deptIds;
            }

            if (!CollectionUtils.isEmpty(responseEntity.getBody().getData())) {
                // Keeps only the deptId of each UserDeptInfoVO, in reply order. For example,
                // entries for departments D1 and D2 give [D1, D2], and repeated department ids are
                // kept as repeats.
                deptIds = responseEntity.getBody().getData().stream().map(u -> u.getDeptId()).collect(Collectors.toList());
            }
        } catch (Exception e) {
            // Errors, including deserialization failures, are logged and the list built so far is
            // returned. That list is still empty unless the mapping above had completed.
            logger.error("获取租户下{}用户{}的所属部门失败", UserUtils.getTenantId(), UserUtils.getUserId(), e);
        }
        return deptIds;
    }

    /**
     * 获取用户直属下级信息列表
     *
     * @param userId
     * @return
     */
    @Override
    public List<EmpUserVO> getSubordinateEmpInfos(String userId, Integer level) {
        // Mirrors getDirectDepts but returns full EmpUserVO entries instead of mapping them to
        // ids.
        List<EmpUserVO> empUserVOS = new ArrayList<>();
        if (StringUtils.isEmpty(envProperties.getEocUri())) {
            logger.error("eoc连接地址为空！");
            return empUserVOS;
        }
        String uri = String.format("%s/api/eoc/v2/emp/subordinate", envProperties.getEocUri());

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("userId", userId);
        requestBody.put("level", level);
        try {
            ResponseEntity<StdData<List<EmpUserVO>>> responseEntity = dapRetryRestTemplate
                    .exchange(uri, HttpMethod.POST, new HttpEntity<>(requestBody, headers), new ParameterizedTypeReference<StdData<List<EmpUserVO>>>() {
                    });
            if (!responseEntity.getStatusCode().is2xxSuccessful() || null == responseEntity.getBody()) {
                logger.error("获取租户下{}用户{}的直属下属失败", UserUtils.getTenantId(), UserUtils.getUserId());
                return empUserVOS;
            }

            if (!CollectionUtils.isEmpty(responseEntity.getBody().getData())) {
                // The reply's list replaces the empty default only when it has entries, so a null
                // payload still yields the non-null empty list.
                empUserVOS = responseEntity.getBody().getData();
            }
        } catch (Exception e) {
            logger.error("获取租户下{}用户{}的直属下属失败", UserUtils.getTenantId(), UserUtils.getUserId(), e);
        }
        return empUserVOS;
    }

    @Override
    public List<TenantCompanyVO> findTenantsCompany(List<Long> tenantSids) {
        String url = envProperties.getEocUri() + "/api/eoc/v2/corp/company/tenants";

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

        // The sid list itself is the whole JSON body, sent as an array rather than wrapped in an
        // object.
        HttpEntity<List<Long>> requestEntity = new HttpEntity<>(tenantSids, headers);
        try {
            ResponseEntity<StdData<List<TenantCompanyVO>>> responseEntity = dapRetryRestTemplate
                    .exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<List<TenantCompanyVO>>>() {
                    });
            // A null body makes this line throw, and the catch turns that into an empty list like
            // any other error. A null payload, however, is returned as null.
            return responseEntity.getBody().getData();
        } catch (Exception ex) {
            logger.error("批量获取租户公司信息", ex);
        }
        return Collections.emptyList();
    }

    /**
     * 获取当前绑定员工
     *
     * @param userToken
     * @return
     */
    @Override
    public EmpInfoVO getEmpByCurrent(String userToken) {
        // Identifies the employee by the token passed in rather than by any id.
        String url = String.format("%s/api/eoc/v2/emp/info/current/user", envProperties.getEocUri());

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

        // Headers only, with no body, so the token is the only input EOC receives.
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);
        try {
            ResponseEntity<StdData<EmpInfoVO>> responseEntity = this.dapRetryRestTemplate
                    .exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<EmpInfoVO>>() {
                    });
            return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(null);
        } catch (Exception ex) {
            logger.error("获取当前绑定员工失败", ex);
            // Failures are logged and reported as null, the same as an empty reply.
            return null;
        }
    }


    /**
     * 通知Eoc EOChelper初始化
     *
     * @param vo
     */
    @Override
    public void autoEocInit(AutoEOCVO vo) {
        try {
            // No EOC URI guard. The AutoEOCVO is posted as is, with the current request's token.
            String uri = String.format("%s/api/eoc/v2/tenant/auto/init", envProperties.getEocUri());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

            HttpEntity<AutoEOCVO> request = new HttpEntity<>(vo, headers);
            ResponseEntity<Map> responseEntity = restTemplate.postForEntity(uri, request, Map.class);

            // A false 'success' is logged and not thrown. Exceptions, including a missing
            // 'success' entry failing the boolean unboxing, are also only logged.
            if (null != responseEntity.getBody() && !(boolean) responseEntity.getBody().get("success")) {
                logger.error("调用AutoEoc失败");
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 通知eoc userinfo绑定的员工信息更新并修改ACL（userId，empId，tenantSid）
     *
     * @param empUser
     */
    @Override
    public void bindingUserConsole(EmpUserVO empUser) {
        // Same flow as bindingUser but against the console path and without the EOC URI guard.
        try {
            String uri = String.format("%s/api/eoc/v2/emp/binding/user/console", envProperties.getEocUri());

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, AppAuthContextHolder.getContext().getAuthoredUser().getToken());

            HttpEntity httpEntity = new HttpEntity(empUser, headers);
            ResponseEntity<Object> responseEntity = restTemplate.postForEntity(uri, httpEntity, Object.class);

            // A non-200 status with a body and any exception both log tenant sid, user name and
            // employee id and return normally.
            if (null != responseEntity.getBody() && responseEntity.getStatusCode() != HttpStatus.OK) {
                logger.error(String.format("租户%s 下用户%s 关联员工%s 失败", empUser.getTenantSid(), empUser.getUserName(), empUser.getEmpId()));
            }
        } catch (Exception e) {
            logger.error(String.format("租户%s 下用户%s 关联员工%s 失败", empUser.getTenantSid(), empUser.getUserName(), empUser.getEmpId()));
        }
    }

    /**
     * 【批量】通知eoc userinfo绑定的员工信息更新并修改ACL
     *
     * @param bo
     * @param userToken
     */
    @Override
    public void bindingUserConsoleBatch(EmpUserBO bo, String userToken) {
            // The token comes only from the caller.
            String uri = envProperties.getEocUri() + "/api/eoc/v2/emp/binding/user/console/batch";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            // The BO is serialized as is. The reply is discarded, and on failure the log includes
            // bo.getEmpUserVOList() with the stack trace.
            HttpEntity<?> httpEntity = new HttpEntity<>(bo, headers);
            try {
                restTemplate.postForEntity(uri, httpEntity, Object.class);
            } catch (Exception e) {
                logger.error("批量关联用户员工失败， empUserVOList={}", bo.getEmpUserVOList(), e);
            }
    }

    /**
     * 将ad用户同步至dap中
     * @param dto
     * @param userToken
     */
    @Override
    public void syncAdUser(AdTenantInfoDTO dto, String userToken) {
        // No EOC URI guard. The token comes only from the caller, and the DTO is posted unchanged.
        String url = this.envProperties.getEocUri() + TENANT_AD_USER_SYNC;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<Object> httpEntity = new HttpEntity<>(dto, headers);
        try {
            ResponseEntity<StdData> responseEntity = this.restTemplate.postForEntity(url, httpEntity, StdData.class);
            // A non-2xx reply logs the response body. Neither that nor an exception reaches the
            // caller.
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                logger.error("调用【EOC】同步AD用户信息失败，body = {}", responseEntity.getBody());
            }
        } catch (Exception e) {
            logger.error("调用【EOC】同步AD用户信息失败", e);
        }
    }

    /**
     * 将ad组织同步至dap中
     * @param dto
     * @param userToken
     */
    @Override
    public void syncAdOu(AdTenantInfoDTO dto, String userToken) {
        // Same flow as syncAdUser. Only the path TENANT_AD_OU_SYNC and the log text differ.
        String url = this.envProperties.getEocUri() + TENANT_AD_OU_SYNC;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<Object> httpEntity = new HttpEntity<>(dto, headers);
        try {
            ResponseEntity<StdData> responseEntity = this.restTemplate.postForEntity(url, httpEntity, StdData.class);
            // As in syncAdUser, a non-2xx reply logs its body and returns normally.
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                logger.error("调用【EOC】同步AD组织信息失败，body = {}", responseEntity.getBody());
            }
        } catch (Exception e) {
            logger.error("调用【EOC】同步AD组织信息失败", e);
        }
    }

}
