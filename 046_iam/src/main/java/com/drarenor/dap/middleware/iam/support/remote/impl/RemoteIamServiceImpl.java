/*
 * Reaches a remote IAM service over HTTP for tokens, users, roles, organisations, apps, policies,
 * dev apps and tenants, and also issues an integration-account token through a local login. The
 * IAM base URI comes from EnvUtils.getUri for the IAM code and a deploy area, from the configured
 * test URI, from the caller, or, for cross-region login, from a dictionary entry. Calls carry a
 * user token header where one is used, go through one of three injected RestTemplate beans, and
 * unwrap either a StdData envelope or a plain body. Some methods first fetch a manager-tenant
 * token through dapHttpService for the same IAM they then call. Failures mostly become
 * BusinessException; tenant-auth lookup instead logs and returns an empty list.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import cn.hutool.core.text.CharSequenceUtil;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.org.OrgAspectVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.rolebean.RoleBean;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserAllInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoResultVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.EnvUtils;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Spring service bean whose state is only injected collaborators, constants and the static area
 * map, so calls share nothing mutable between them.
 */
@Service
public class RemoteIamServiceImpl implements RemoteIamService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteIamServiceImpl.class);

    /**
     * Supplies the IAM test URI, the manager tenant, the encrypted integration password and the
     * app secret used for signing.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Plain template, used by registerTestTenant and getUserInfo.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Bean named dapRetryRestTemplate; carries the dev-app, tenant-auth, cross-region, application
     * list, action, policy-condition, dev-system and tenant-exists calls.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    /**
     * Bean qualified as noticeRestTemplate; carries the user-info paging, role, org aspect, app
     * detail and org cascade calls.
     */
    @Qualifier("noticeRestTemplate")
    @Autowired
    private RestTemplate sysNoticeRestTemplate;

    /**
     * Used only by getUserToken(String) to load the integration user record.
     */
    @Autowired
    private UserCrudService userCrudService;

    /**
     * Performs the local token login in getUserToken(String).
     */
    @Autowired
    private IdentityService defaultIdentityService;

    /**
     * Obtains manager-tenant tokens against a given IAM base URI for getUserToken(String,
     * DeployAreaEnum) and getDevSysOrByCustomer.
     */
    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Consulted by crossRegionLogin only when cloud and area match no DeployAreaEnum.
     */
    @Autowired
    private DictDataService dictDataService;

    /**
     * Used as id, email and telephone in one user lookup, and again as the login user id.
     */
    private static final String INTEGRATION_USERNAME = "integration";

    /**
     * Two slots: the IAM base URI first, then the app id, e.g. base "B" and id "A1" give
     * "B/api/iam/v2/dev/app/id/A1/existed".
     */
    private static final String DEV_APP_ID_EXISTED = "%s/api/iam/v2/dev/app/id/%s/existed";

    /**
     * Path only; getTenantAuthInfos prefixes the IAM base URI of the requested area.
     */
    private static final String TENANT_AUTH = "/api/iam/v2/tenant/auth";

    /**
     * Posts registration info to the IAM test environment and returns the data part of its StdData
     * reply. An empty test URI fails at once with PARAM_MISS, before any request is built.
     */
    @Override
    public Object registerTestTenant(DevTestRegisterInfo devTestRegisterInfo){

        if(!StringUtils.isEmpty(this.envProperties.getIamTestUri())) {

            String uri = String.format("%s/api/iam/v2/dev/test/env/register/tenant", this.envProperties.getIamTestUri());
            HttpEntity<DevTestRegisterInfo> httpEntity = new HttpEntity<>(devTestRegisterInfo);

            try {
                // A reply counts as success only when its code equals 200; a null reply or a null
                // code fails the check, since Integer.equals(null) is false.
                StdData data = this.restTemplate.postForObject(uri, httpEntity, StdData.class);
                if(null == data  || !Integer.valueOf(200).equals(data.getCode())){
                    throw new BusinessException(I18nError.CREATE_TEST_TENANT_FAILED,
                            new Object[] {
                            uri,
                            JsonUtils.createObjectMapper().writeValueAsString(devTestRegisterInfo),
                            data != null ? data.getMessage() : null
                    });
                }

                // Reached only with a non-null reply whose code is 200; its data may still be
                // null.
                return data.getData();
            }
            catch (Exception exception){
                // The reported details are the URI and the app id of the registration.
                throw new BusinessException(I18nError.CREATE_TEST_TENANT_FAILED, new Object[] {uri, devTestRegisterInfo.getAppId()});
            }
        }
        else{
            throw new BusinessException(I18nError.PARAM_MISS);
        }
    }

    /**
     * Asks the IAM test environment whether the given test apps exist for a tenant and returns the
     * StdData data. As in registerTestTenant, an empty test URI gives PARAM_MISS and errors use
     * CREATE_TEST_TENANT_FAILED.
     */
    @Override
    public Object existTestApps(String tenantId, DevTestCheckResultVO checkRequest) {

        if(!StringUtils.isEmpty(this.envProperties.getIamTestUri())) {

            String uri = String.format("%s/api/iam/v2/dev/test/env/exists/tenant/apps/test", this.envProperties.getIamTestUri());

            //装配参数
            checkRequest.setTenantId(tenantId);
            // The tenant id has just been written into the caller's checkRequest object, so the
            // caller sees it set whether the call succeeds or fails.
            HttpEntity<DevTestCheckResultVO> httpEntity = new HttpEntity<>(checkRequest);

            try {
                StdData data = this.dapRetryRestTemplate.postForObject(uri, httpEntity, StdData.class);
                // Same success rule as registerTestTenant: a non-null reply with code 200.
                if(null == data  || !Integer.valueOf(200).equals(data.getCode())){
                    throw new BusinessException(I18nError.CREATE_TEST_TENANT_FAILED,
                            new Object[] {
                                    uri,
                                    JsonUtils.createObjectMapper().writeValueAsString(checkRequest),
                                    data != null ? data.getMessage() : null
                            });
                }

                return data.getData();
            }
            catch (Exception exception){
                // Error details carry the URI, the requested apps and the underlying exception
                // message.
                throw new BusinessException(I18nError.CREATE_TEST_TENANT_FAILED, new Object[] {uri, checkRequest.getApps(), exception.getMessage()});
            }
        }
        else{
            throw new BusinessException(I18nError.PARAM_MISS);
        }
    }

    /**
     * Checks by GET whether a dev app id exists in the IAM of the given area, authenticating as
     * that area's manager tenant.
     */
    @Override
    public boolean existsDevAppById(String id, DeployAreaEnum deployAreaEnum){

        HttpHeaders headers = new HttpHeaders();
        // The token comes from the same area's IAM as the URL built below, through
        // getUserToken(String, DeployAreaEnum).
        String userToken = this.getUserToken(this.envProperties.getManagerTenant(), deployAreaEnum);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);

        String url = String.format(DEV_APP_ID_EXISTED, EnvUtils.getUri(CommonCode.IAM, deployAreaEnum), id);
        try {
            ResponseEntity<StdData<Boolean>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<StdData<Boolean>>(){});

            // A null body and a null data field both give false rather than null.
            return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).orElse(Boolean.FALSE);
        } catch (Exception e) {

            // Logs the URL, the request body (null here, as the entity holds only headers) and the
            // exception, then fails with CHECK_DEV_SYS_FAILED without attaching the cause.
            LOGGER.error(ExceptionUtils.logError("【IAM调用】 检查dev应用是否存在失败", url, request.getBody(), e), e);
            throw new BusinessException(I18nError.CHECK_DEV_SYS_FAILED);
        }
    }

    /**
     * Delegates to dapHttpService with the IAM base URI resolved for the area; the tenant id is
     * passed through unchanged.
     */
    @Override
    public String getUserToken(String tenantId, DeployAreaEnum deployAreaEnum) {

        return this.dapHttpService.getUserToken(tenantId, EnvUtils.getUri(CommonCode.IAM, deployAreaEnum));

    }

    /**
     * Resolves a user token into its AuthoredUser by posting it as a header to the area's
     * token-analyze endpoint.
     */
    @Override
    public AuthoredUser getUserInfo(String userToken, DeployAreaEnum deployAreaEnum) {

        String uri = EnvUtils.getUri(CommonCode.IAM, deployAreaEnum) + "/api/iam/v2/identity/token/analyze";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

        HttpEntity<Object> request = new HttpEntity<>(headers);
        try {
            ResponseEntity<LoginInfo> response = this.restTemplate.postForEntity(uri, request, LoginInfo.class);
            // The caller's token is set on the LoginInfo before its authored user is read; a null
            // body returns null rather than throwing.
            return Optional.ofNullable(response.getBody()).map(loginInfo -> {
                loginInfo.setToken(userToken);
                return loginInfo.getAuthoredUser();
            }).orElse(null);
        }
        catch (Exception e){
            // Any exception from the call is reported as USER_TOKEN_INVALID with the URI and the
            // cause.
            throw new ThirdCallException(CommonErrorCode.USER_TOKEN_INVALID, uri, e);
        }

    }

    /**
     * Issues a token without HTTP: builds a token-type LoginUser for the integration account in
     * the given tenant, logs in through the identity service and returns null when login yields no
     * user.
     */
    @Override
    public String getUserToken(String tenantId) {

        // The integration account is looked up with type 0, then handed to the token login below with
        // the password of IAM's setting.
        User user = this.userCrudService.queryUserByIdOrEmailOrTelephoneAndType(INTEGRATION_USERNAME, INTEGRATION_USERNAME, INTEGRATION_USERNAME, 0);
        LoginUser loginUser = new LoginUser();
        loginUser.setTenantId(tenantId);
        loginUser.setUserId(INTEGRATION_USERNAME);
        // The configured password is hex AES ciphertext, decrypted with the LOGIN key constant
        // before login.
        loginUser.setPassword(AES.decryptHex(envProperties.getIntegrationPasswordHash(), KeyConstant.LOGIN));
        loginUser.setIdentityType(IdentityType.token);
        loginUser.setUser(user);
        IamAuthoredUser login = defaultIdentityService.login(loginUser);
        if(login != null) {
            return login.getToken();
        }
        return null;
    }

    /**
     * Posts the query to the area's tenant-auth endpoint and unwraps the StdData list.
     */
    @Override
    public List<TenantAuthVO> getTenantAuthInfos(TenantAuthDTO tenantAuthDTO, DeployAreaEnum deployAreaEnum) {
        HttpHeaders headers = new HttpHeaders();
        // The headers are empty, so no user token goes with this request.
        HttpEntity<TenantAuthDTO> request = new HttpEntity<>(tenantAuthDTO, headers);
        String url = String.format("%s%s", EnvUtils.getUri(CommonCode.IAM, deployAreaEnum),TENANT_AUTH);
        try {
            // 调用远程接口
            ResponseEntity<StdData<List<TenantAuthVO>>> result = this.dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<List<TenantAuthVO>>>(){});
            // A null body and null data both give an empty list.
            return Optional.ofNullable(result.getBody()).map(StdData::getData).orElseGet(Collections::emptyList);
        } catch (Exception ex) {
            // The only method here that swallows a failure: it logs and returns an empty list, so
            // callers see the same result as having no authorisations.
            LOGGER.error("获取{}的租户授权失败", deployAreaEnum, ex);
            return Collections.emptyList();
        }
    }

    /**
     * Asks the IAM of the target cloud and area to issue an authored user for tenantId, sysId and
     * customerId, and returns it.
     */
    @Override
    public IamAuthoredUser crossRegionLogin(String cloud, String area, String tenantId, String sysId,
            String customerId) {
        // A null result means the pair is no known enum area, so the base URI must come from the
        // dictionary instead.
        DeployAreaEnum deployAreaEnum = DeployAreaEnum.get(cloud, area);
        String iamUrl;
        if(Objects.isNull(deployAreaEnum)){
            // 动态部署地区
            DictDataDTO dictDataDTO = new DictDataDTO();
            dictDataDTO.setDictId("DeployArea");
            // Joins cloud and area with an underscore, e.g. cloud "c1" and area "a1" look up key
            // "c1_a1" in dictionary DeployArea; the entry's value is used directly as the IAM base
            // URI.
            dictDataDTO.setDictKey(cloud+"_"+area);
            DictData dictData = dictDataService.selectDictData(dictDataDTO);
            if(Objects.isNull(dictData)){
                throw new BusinessException(I18nError.IAM_DEPLOY_AREA_NOT_CONFIG);
            }
            iamUrl = dictData.getDictValue();
        }else{
            // Areas listed in IamDeployAreaMapping are redirected before the URI lookup, e.g.
            // HuaweiProd resolves the AliyunProd IAM URI; other areas resolve their own.
            if(IamDeployAreaMapping.containsKey(deployAreaEnum)){
                deployAreaEnum = IamDeployAreaMapping.get(deployAreaEnum);
            }
            iamUrl = EnvUtils.getUri(CommonCode.IAM, deployAreaEnum);
        }
        String crossRegionLoginUri = iamUrl + "/api/iam/v2/identity/cross/region/login/inner";
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("tenantId", tenantId);
        requestMap.put("sysId", sysId);
        requestMap.put("customerId", customerId);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The signature is computed from the app secret and the same map then sent as the body,
        // which already holds all three entries at this point.
        headers.set("digi-middleware-sign-arg", EncryptUtils.sign(envProperties.getAppSecret(),
                null, requestMap));
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestMap, headers);
        try {
            ResponseEntity<StdData<IamAuthoredUser>> responseEntity =
                    dapRetryRestTemplate.exchange(crossRegionLoginUri, HttpMethod.POST, request,
                            new ParameterizedTypeReference<StdData<IamAuthoredUser>>() {});
            StdData<IamAuthoredUser> authoredUserStdData = responseEntity.getBody();
            // A null body gets the generic cross-region error; an unsuccessful envelope instead
            // throws with the remote message.
            if (null == authoredUserStdData) {
                LOGGER.error("跨区获取IAM集成账号Token失败, iamUri:{}", crossRegionLoginUri);
                throw new BusinessException(I18nError.IAM_ACCESS_CROSS_REGION_ERROR);
            }
            if (!authoredUserStdData.getSuccess()) {
                LOGGER.error("跨区获取IAM集成账号Token失败, iamUri:{}, resp:{}",
                        crossRegionLoginUri, JsonUtils.objToJson(authoredUserStdData));
                throw new BusinessException(authoredUserStdData.getMessage());
            }
            return authoredUserStdData.getData();
        }catch (BusinessException e){
            throw e;
        } catch (Exception e) {
            // Other failures, such as transport or body mapping errors, become
            // IAM_ACCESS_CROSS_REGION_ERROR; the cause is logged but not attached.
            LOGGER.error("跨区获取IAM集成账号Token失败, iamUri:{}", crossRegionLoginUri, e);
            throw new BusinessException(I18nError.IAM_ACCESS_CROSS_REGION_ERROR);
        }
    }

	/**
	 * Pages through full user info in the area's IAM with the caller's token; the body is returned
	 * without an envelope and may be null.
	 */
	@Override
    public UserBasicInfoResultVO queryUserAllInformationWithPage(QueryUserAllInfoVO body, String userToken, DeployAreaEnum deployAreaEnum) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<QueryUserAllInfoVO> request = new HttpEntity<>(body, headers);

        String url = EnvUtils.getUri(CommonCode.IAM, deployAreaEnum) + "/api/iam/v2/query/user/allinfo";

        try {
            ResponseEntity<UserBasicInfoResultVO> responseEntity = sysNoticeRestTemplate.postForEntity(url, request, UserBasicInfoResultVO.class);
            return responseEntity.getBody();
        }catch (Exception ex){
            // The cause is attached, and the message names the call arguments.
            throw new BusinessException(CharSequenceUtil.format("【查询当前租户下的用户基本信息[分页]】失败, userToken={}, deployAreaEnum={}", userToken, deployAreaEnum), ex);
        }
    }

	/**
	 * Queries roles with the caller's token and returns the plain list body, which may be null,
	 * without a StdData envelope.
	 */
	@Override
    public List<RoleQueryResultVO> getRoleInCatalog(RoleBean roleBean, String userToken, DeployAreaEnum deployAreaEnum) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<RoleBean> request = new HttpEntity<>(roleBean, headers);

        String url = EnvUtils.getUri(CommonCode.IAM, deployAreaEnum) + "/api/iam/v2/role/query";

        try {
            ResponseEntity<List<RoleQueryResultVO>> result = sysNoticeRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<List<RoleQueryResultVO>>() {});
            return result.getBody();
        }catch (Exception ex){
            throw new BusinessException(CharSequenceUtil.format("【根据是否禁用取得租户下的角色】失败, userToken={}, deployAreaEnum={}", userToken, deployAreaEnum), ex);
        }
    }

	/**
	 * Same pattern as getRoleInCatalog, posting to the org aspect endpoint and returning the raw
	 * list.
	 */
	@Override
    public List<OrgResultVO> getOrgAspect(OrgAspectVO orgAspectVO, String userToken, DeployAreaEnum deployAreaEnum) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<OrgAspectVO> request = new HttpEntity<>(orgAspectVO, headers);

        String url = EnvUtils.getUri(CommonCode.IAM, deployAreaEnum) + "/api/iam/v2/org/aspect";

        try {
            ResponseEntity<List<OrgResultVO>> responseEntity = sysNoticeRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<List<OrgResultVO>>() {});
            return responseEntity.getBody();
        }catch (Exception ex){
            throw new BusinessException(CharSequenceUtil.format("【取得组织树状结构】失败, userToken={}, deployAreaEnum={}", userToken, deployAreaEnum), ex);
        }
    }

    /**
     * Takes the IAM base URI from the caller instead of a deploy area, and GETs the token user's
     * applications in its tenant.
     */
    @Override
    public List<TenantApplication> getUserApplicationByTenant(String iamUri, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<?> request = new HttpEntity<Object>(headers);

        // showConsoleManagement is sent as true on every call.
        String url = new StringBuilder().append(iamUri)
                .append("/api/iam/v2/user/tenant/application")
                .append("?showConsoleManagement=true")
                .toString();
        try {
            ResponseEntity<List<TenantApplication>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<List<TenantApplication>>() {});
            return responseEntity.getBody();
        } catch (Exception ex) {
            throw new BusinessException(CharSequenceUtil.format("【查询租户下的应用清单】失败, userToken={}, iamUrl={}", userToken, iamUri), ex);
        }
    }

    /**
     * Posts the parameters to the app endpoint of the given IAM and returns the SysCascade body as
     * received.
     */
    @Override
    public SysCascade getApp(RequestParameterVO requestParameterVO, String iamUri, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<?> request = new HttpEntity<Object>(requestParameterVO, headers);

        String url = iamUri + "/api/iam/v2/app";
        try {
            ResponseEntity<SysCascade> responseEntity = sysNoticeRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<SysCascade>() {});
            return responseEntity.getBody();
        } catch (Exception ex) {
            throw new BusinessException(CharSequenceUtil.format("【获取指定app的详细信息，包括应用、模组、行为和条件等信息】失败, userToken={}, iamUrl={}", userToken, iamUri), ex);
        }
    }

    /**
     * Reads the target's actual action settings from the given IAM; returns the StdData map, or an
     * empty map when the body or its data is null.
     */
    @Override
    public Map<Long, String> getAction(TargetPolicy input, String iamUri, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<?> request = new HttpEntity<Object>(input, headers);

        String url = iamUri + "/api/iam/v2/policy/action/actual";
        try {
            ResponseEntity<StdData<Map<Long, String>>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<Map<Long, String>>>() {});
            return Optional.ofNullable(responseEntity.getBody())
                    .map(StdData::getData).orElseGet(Collections::emptyMap);
        } catch (Exception ex) {
            throw new BusinessException(CharSequenceUtil.format("【获取目标实际设定的权限，不是合并结果】失败, userToken={}, iamUrl={}", userToken, iamUri), ex);
        }
    }

    /**
     * GETs the tenant's org cascade from the given IAM; the map comes straight from the body and
     * may be null.
     */
    @Override
    public Map<String, List<OrgRoleTreeNode>> getOrgCascadeInTenant(String iamUri, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<?> request = new HttpEntity<Object>(headers);

        String url = iamUri + "/api/iam/v2/org/cascade";
        try {
            ResponseEntity<Map<String, List<OrgRoleTreeNode>>> responseEntity = sysNoticeRestTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<Map<String, List<OrgRoleTreeNode>>>() {});
            return responseEntity.getBody();
        } catch (Exception ex) {
            throw new BusinessException(CharSequenceUtil.format("【获取当前租户下全部组织和子组织】失败, userToken={}, iamUrl={}", userToken, iamUri), ex);
        }
    }

    /**
     * Posts the target policy to the given IAM's condition query and returns the TargetPolicy body
     * as received.
     */
    @Override
    public TargetPolicy getPolicyActionCondition(TargetPolicy remoteConditionInput, String iamUri, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<?> request = new HttpEntity<Object>(remoteConditionInput, headers);

        String url = iamUri + "/api/iam/v2/policy/query/action/condition";
        try {
            ResponseEntity<TargetPolicy> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.POST, request,  new ParameterizedTypeReference<TargetPolicy>() {});
            return responseEntity.getBody();
        } catch (Exception ex) {
            throw new BusinessException(CharSequenceUtil.format("【查询目标行为状态】失败, userToken={}, iamUrl={}", userToken, iamUri), ex);
        }
    }

    /**
     * Lists dev systems for a customer in an area's IAM, authenticating as that area's manager
     * tenant.
     */
    @Override
    public List<DevelopSys> getDevSysOrByCustomer(String customerId, DeployAreaEnum area) {
        String iamUri = EnvUtils.getUri(CommonCode.IAM, area);
        // customerId goes straight into the query string, e.g. "C9" gives
        // "…/api/iam/v2/dev/app/tenant/customer?customerId=C9".
        String url = String.format("%s%s?customerId=%s", iamUri, "/api/iam/v2/dev/app/tenant/customer", customerId);
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, this.dapHttpService.getUserToken(envProperties.getManagerTenant(), iamUri));
        HttpEntity<?> entity = new HttpEntity<Object>(headers);
        try {
            ResponseEntity<StdData<List<DevelopSys>>> result = this.dapRetryRestTemplate.exchange(url, HttpMethod.GET, entity,  new ParameterizedTypeReference<StdData<List<DevelopSys>>>() {});
            // Returns the StdData data, which may itself be null; the empty list comes back only
            // when the response or its body is null.
            if (null != result && null != result.getBody()) {
                return result.getBody().getData();
            }
        } catch (Exception ex) {
            throw ex;
        }
        return Collections.emptyList();
    }

    /**
     * Posts {"id": tenantId} to the given IAM's tenant-exists endpoint and reads the boolean
     * stored under key isExistId.
     */
    @Override
    public boolean existsTenantById(String iamUri, String tenantId) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, null);
        HttpEntity<?> request = new HttpEntity<Object>(Collections.singletonMap("id", tenantId), headers);
        String url = iamUri + "/api/iam/v2/tenant/exists";
        try {
            ResponseEntity<Map<String, Boolean>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.POST, request,  new ParameterizedTypeReference<Map<String, Boolean>>() {});
            return Optional.ofNullable(responseEntity.getBody())
                    .map(x -> x.get("isExistId")).orElse(false);
        } catch (Exception ex) {
            // The thrown exception keeps the cause and names the IAM URI.
            throw new BusinessException(String.format("【判断租户是否存在】失败, iamUrl=%s", iamUri), ex);
        }
    }

    /**
     * Maps two enum areas onto the areas whose IAM they use; read only by crossRegionLogin and
     * filled only in the static block below.
     */
    private static final Map<DeployAreaEnum, DeployAreaEnum> IamDeployAreaMapping = new HashMap<>();

    static {
        // The static block runs at class initialisation, before any instance method, so its place
        // after the methods does not matter.
        IamDeployAreaMapping.put(DeployAreaEnum.HuaweiTest, DeployAreaEnum.AliyunTest);
        IamDeployAreaMapping.put(DeployAreaEnum.HuaweiProd, DeployAreaEnum.AliyunProd);
    }


}
