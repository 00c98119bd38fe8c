/*
 * Calls the remote IAM service over HTTP on behalf of the goods management code. It pushes app
 * data: default modules with their per-language variants, callback settings with platform
 * bindings, OAuth client keys, notice registrations and app deletion. It also reads users,
 * tenants, teams, developer apps, whitelists, row permissions and app details. Most calls send a
 * user token header taken from the current request through UserUtils or fetched through
 * DapHttpService for a tenant. The write methods turn any failure into an exception. The read
 * methods log the failure and return an empty collection, a blank object or null, so callers must
 * check for those.
 */
package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.CommonVO;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.remote.AppExpireNotifyUser;
import com.drarenor.dap.middleware.gmc.domain.remote.DevSys;
import com.drarenor.dap.middleware.gmc.domain.remote.SysFullInfoVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysNoticeVO;
import com.drarenor.dap.middleware.gmc.domain.remote.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.gmc.domain.remote.UserConditionVO;
import com.drarenor.dap.middleware.gmc.domain.remote.UserVO;
import com.drarenor.dap.middleware.gmc.entity.CommonParam;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Singleton Spring bean whose only state is the injected collaborators, so calls do not depend on
 * each other or on call order.
 */
@Service
public class IamServiceImpl implements IamService {

    private static final Logger logger = LoggerFactory.getLogger(IamServiceImpl.class);
    /**
     * Supplies the local IAM base URI, the manager tenant used when a token must be fetched, and
     * the app token sent by getDevSys.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Template bean named dapRetryRestTemplate, used by most of the lookup calls, while the writes
     * and a few reads go through the plain restTemplate above.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    /**
     * Fetches a user token for a tenant, and in getDevSysFullInfo for a given IAM host, whenever
     * the request carries none.
     */
    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Read only by updateBackUri, to list the platform codes bound to a goods code.
     */
    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;

    @Override
    public void addDefaultApp(GoodsAndLanguageVO goodsAndLanguageVO) {
        List<MultiLanguageResource> multiLanguageResources=new ArrayList<>();
        goodsAndLanguageVO.getMultiLanguageResource().stream().forEach(multiLanguageResource -> {
            multiLanguageResource.getData().stream().forEach(dataVO -> {
                // Calling equals on the literal means an item with a null field name is skipped
                // instead of throwing.
                if("modules".equals(dataVO.getFieldName())){
                    MultiLanguageResource entity =new MultiLanguageResource();
                    entity.setDataSid(multiLanguageResource.getDataSid());
                    entity.setFieldName(dataVO.getFieldName());
                    entity.setContent(dataVO.getContent());
                    entity.setLanguage(multiLanguageResource.getLanguage());
                    multiLanguageResources.add(entity);
                }
            });

        });
        GoodsVO goodsVO = new GoodsVO();
        goodsVO.setModules(goodsAndLanguageVO.getModules());
        addDefaultApp(goodsVO,multiLanguageResources,null);
    }

    @Override
    public void addDefaultApp(GoodsVO goodsVO,List<MultiLanguageResource> multiLanguageResources,String sourceIamUri) {
        try {
            ObjectMapper objectMapper = JsonUtils.createObjectMapper();

            String iamUri = envProperties.getIamUri();
            String url = iamUri + "/api/iam/v2/app/default/update/withlanguage";
            HttpHeaders headers = new HttpHeaders();
            headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
            // Uses the request token when it has non-blank text; otherwise fetches one for the
            // manager tenant. UserUtils.getToken is called twice, once for the check and once for
            // the value.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : dapHttpService.getUserToken(this.envProperties.getManagerTenant()));
            HashMap<String, Object> param = new HashMap<>();
            param.put("sysCascadeVO",goodsVO.getModules());

            /**
             * 封装多语言数据
             */
            List<HashMap<String,Object>> resources=new ArrayList<>();
            multiLanguageResources.forEach(it->{
                HashMap<String,Object> temp =new HashMap<>();
                temp.put("language",it.getLanguage());
                // This return leaves only the lambda for this element. A resource with empty
                // content is dropped, and its half-filled map is never added to the list.
                if(StringUtils.isEmpty(it.getContent())){return;}
                try {
                    temp.put("sysCascadeVO", objectMapper.readValue(it.getContent(), Object.class));
                } catch (IOException e) {
                    // Thrown from inside the lambda and caught by the outer catch below. The
                    // caller therefore receives OMC_REMOTE_IAM_ADD_DEFAULT_APP_ERROR carrying this
                    // exception's message.
                    throw new BusinessException(I18nError.ERROR_GENERAL,"IAM添加预设应用异常:"+e.getMessage());
                }
                resources.add(temp);
            });

            param.put("multiLanguageSysDetailVOS",resources);

            HttpEntity<Object> httpEntity = new HttpEntity<>(objectMapper.writeValueAsString(param), headers);

            // The response body is ignored; only an exception from the template marks the call as
            // failed.
            this.restTemplate.postForObject(url, httpEntity, HashMap.class);

        } catch (Exception e) {
            logger.error(" IAM添加预设应用异常",e);
            throw new BusinessException(I18nError.OMC_REMOTE_IAM_ADD_DEFAULT_APP_ERROR,e.getMessage());
        }
    }

    @Override
    public void updateBackUri(GoodsVO goodsVO) {
        try {
            String url = this.envProperties.getIamUri() + "/api/iam/v2/sys/platform/backuri";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : dapHttpService.getUserToken(this.envProperties.getManagerTenant()));
            Map<String, Object> content = new HashMap<>();
            content.put("id", goodsVO.getCode());
            content.put("backUri", goodsVO.getBackUri());
            content.put("platform", goodsVO.getPlatform());
            content.put("productCode", goodsVO.getProductCode());
            content.put("productName", goodsVO.getProductName());
            content.put("showEntry", goodsVO.getShowEntry());
            content.put("showConsolePolicy", goodsVO.getShowConsolePolicy());
            content.put("linked", goodsVO.getLinked());
            content.put("actionFilterUrl", goodsVO.getActionFilterUrl());
            content.put("enableFunctionControl", goodsVO.getEnableFunctionControl());
            content.put("authToCondition", goodsVO.getAuthToCondition());

            // The database query runs inside the try, so a query failure is reported with the same
            // IAM callback message.
            List<String> goodsOnPlatformVOS = goodsOnPlatformMapper.getPlatformCodeByGoodsCode(goodsVO.getCode());
            content.put("platformVOS", goodsOnPlatformVOS);

            HttpEntity<Map<String, Object>> entity = new HttpEntity<>(content, headers);
            restTemplate.postForObject(url, entity, String.class);
        } catch (Exception e) {
            throw new RuntimeException("IAM设置应用回调地址异常:" + e.getMessage());
        }
    }

    @Override
    public void updateCloudMappings(List<Goods2CloudMapping> cloudMappings) {
        String url=this.envProperties.getIamUri()+"/api/iam/v2/oauth2/sync";
        HttpHeaders headers=new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        // Only a null request token triggers the fallback here. An empty token is sent as it is,
        // unlike the hasText checks used elsewhere.
        String adminUserToken=UserUtils.getToken()!=null?UserUtils.getToken():this.dapHttpService.getUserToken(this.envProperties.getManagerTenant());
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,adminUserToken);

        // An empty input list still sends a request with an empty JSON array.
        List<Map> content=new ArrayList<>(cloudMappings.size());
        cloudMappings.forEach(cloudMapping -> {
            Map<String,Object> temp=new HashMap<>();
            temp.put("sysId",cloudMapping.getGoodsCode());
            temp.put("platform",cloudMapping.getPlatform());
            temp.put("name",cloudMapping.getGoodsName());

            cloudMapping.getDatas().forEach(cloudMappingData -> {
                if("clientKey".equals(cloudMappingData.getKey())){
                    temp.put("id",cloudMappingData.getValue());
                }
                if("clientSecret".equals(cloudMappingData.getKey())){
                    temp.put("secret",cloudMappingData.getValue());
                }
            });

            content.add(temp);
        });


        // The body is built outside the try. A null list, or a mapping with null datas, therefore
        // throws NullPointerException directly instead of the wrapped RuntimeException below.
        HttpEntity<List<Map>> entity=new HttpEntity<>(content,headers);
        try{
            restTemplate.postForObject(url,entity,String.class);
        }catch (Exception ex){
            // 请求体含有客户端密钥，不写入日志
            logger.error("IAM同步云平台集成数据异常:{}",ex.getMessage(),ex);
            throw new RuntimeException("IAM同步云平台集成数据异常:"+ex.getMessage());
        }
    }

    @Override
    public UserAndTenantSimpleInfo getUserAndTenantSimpleInfo(long userSid,long tenantSid){

        UserAndTenantSimpleInfo userAndTenantSimpleInfo=new UserAndTenantSimpleInfo();

        HttpHeaders headers=new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);

        // The fallback token is fetched for the tenant being queried, not the manager tenant. This
        // happens outside the try, so a failure while fetching the token propagates to the caller.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : dapHttpService.getUserToken(tenantSid));

        HttpEntity httpEntity=new HttpEntity(headers);

        try{

            String url=this.envProperties.getIamUri()+String.format("/api/iam/v2/user/%s/tenant/%s/simple",userSid,tenantSid);

            ResponseEntity<UserAndTenantSimpleInfo> result=this.restTemplate.exchange(url,HttpMethod.GET,httpEntity,UserAndTenantSimpleInfo.class);
            if (null==result || null==result.getBody()){
                return userAndTenantSimpleInfo;
            }
            return result.getBody();
        }catch (Exception e){
            logger.error("获取租户与用户简单信息失败",e);
            return userAndTenantSimpleInfo;
        }
    }


    @Override
    public List<CommonParam> getTeamInfo() {
        try {
            // 获取用户token
            String adminUserToken = UserUtils.getToken() != null ? UserUtils.getToken()
                    : this.dapHttpService.getUserToken(this.envProperties.getManagerTenant());
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            // This header name is written as a literal, while the other methods use
            // GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY.
            headers.add("digi-middleware-auth-user", adminUserToken);
            HttpEntity<HttpHeaders> httpEntity = new HttpEntity<>(headers);
            // 拼接接口路径
            String url = this.envProperties.getIamUri() + "/api/iam/v2/teams" + "?pageNum=1&pageSize=9999";
            // 调用IAM接口
            ResponseEntity<StdData<PageSerializable<CommonParam>>> responseEntity = this.restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    httpEntity,
                    new ParameterizedTypeReference<StdData<PageSerializable<CommonParam>>>() {
                    });
            // Each map step yields an empty Optional on null, so a missing body, a missing data
            // field or a missing list all end in an empty list.
            return Optional
                    .ofNullable(responseEntity.getBody())
                    .map(StdData::getData)
                    .map(PageSerializable::getList)
                    .orElse(Collections.emptyList());
        } catch (Exception e) {
            logger.error("获取公共参数团队信息失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public SysFullInfoVO getDevSysFullInfo(String sysId,String sourceIamUri) {
        SysFullInfoVO sysNoticeVOS = new SysFullInfoVO();
        try {
            HttpHeaders headers=new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<List<String>> httpEntity=new HttpEntity<>(headers);
            String iamUriTemp = envProperties.getIamUri();
            String userToken = null;
            if (StringUtils.hasText(sourceIamUri)){
                iamUriTemp = sourceIamUri;
                userToken = this.dapHttpService.getUserToken(this.envProperties.getManagerTenant(),iamUriTemp);
            }else {
                userToken = UserUtils.getToken();
                if (!StringUtils.hasText(userToken)) {
                    userToken = this.dapHttpService.getUserToken(this.envProperties.getManagerTenant(),iamUriTemp);
                }
            }

            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            String url=iamUriTemp+String.format("/api/iam/v2/dev/app/fullInfo/%s",sysId);
            logger.info("获取dev应用信息:{}",url);

            ResponseEntity<StdData<SysFullInfoVO>> response=this.retryRestTemplate
                    .exchange(
                            url,
                            HttpMethod.POST,
                            httpEntity,
                            new ParameterizedTypeReference<StdData<SysFullInfoVO>>() {
                            }
                    );
            // Replacing the pre-built empty object with null here means that "no data" and
            // "failure" reach callers as different values.
            sysNoticeVOS = Optional.ofNullable(response.getBody()).map(StdData::getData).orElse(null);
        } catch (Exception e) {
            logger.error("获取dev 应用详情信息失败",e);
        }
        return sysNoticeVOS;
    }

    @Override
    public Map<String,Map<String,String>> getDevSysLanguage(String sysId) {
        try{
            HttpHeaders headers=new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,UserUtils.getToken());
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("id",sysId);
            HttpEntity<Map<String, String>> httpEntity=new HttpEntity<>(tempMap,headers);
            String url=this.envProperties.getIamUri()+"/api/iam/v2/dev/app/info/language";
            return this.retryRestTemplate.postForObject(url,httpEntity,Map.class);
        }catch (Exception e){
            logger.error("获取商品多语言信息失败:{}", e.getMessage());
            return Collections.emptyMap();
        }
    }

    @Override
    public List<String> getSysIdSold(String devId) {
        try{
            HttpHeaders headers=new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,UserUtils.getToken());
            HttpEntity<Map<String, String>> httpEntity=new HttpEntity<>(Collections.singletonMap("devId",devId),headers);
            String url=this.envProperties.getIamUri()+"/api/iam/v2/dev/sys/id/sold";
            return this.retryRestTemplate.postForObject(url,httpEntity,List.class);
        }catch (Exception e){
            logger.error("获取应用ID失败:{}", e.getMessage());
            return Collections.emptyList();
        }
    }

    @Override
    public List<String> getWhiteList(String id) {
        try{
            HttpHeaders headers=new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,UserUtils.getToken());
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("id",id);
            HttpEntity<Map<String, String>> httpEntity=new HttpEntity<>(tempMap,headers);
            String url=this.envProperties.getIamUri()+"/api/iam/v2/white/list";
            return this.retryRestTemplate.postForObject(url,httpEntity,List.class);
        }catch (Exception e){
            logger.error("获取应用ID失败:{}", e.getMessage());
            return Collections.emptyList();
        }
    }

    @Override
    public List<DevSys> findDevSysByTenant() {
        try{
            HttpHeaders headers=new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,UserUtils.getToken());
            String url=this.envProperties.getIamUri()+"/api/iam/v2/dev/sys/devtenant";
            ResponseEntity<List<DevSys>>  responseEntity = this.restTemplate.exchange(url, HttpMethod.GET,new HttpEntity<>(headers),
                    new ParameterizedTypeReference<List<DevSys>>() {
                    });
            return responseEntity.getBody();
        }catch (Exception e){
            logger.error("查询开发商应用失败",e);
            return Collections.emptyList();
        }


    }

    @Override
    public List<CommonVO> getTenantSimples(List<String> tenantIds) {
        try{
            if(CollectionUtils.isEmpty(tenantIds)){
                return Collections.emptyList();
            }
            HttpHeaders headers=new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String userToken=UserUtils.getToken()!=null?UserUtils.getToken():this.dapHttpService.getUserToken(tenantIds.get(0));
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,userToken);
            HttpEntity<Collection<String>> httpEntity=new HttpEntity<>(tenantIds,headers);
            String url=this.envProperties.getIamUri()+"/api/iam/v2/tenant/simples";
            ResponseEntity<List<CommonVO>> response=this.retryRestTemplate.exchange(url,HttpMethod.POST,httpEntity,new ParameterizedTypeReference<List<CommonVO>>() {
            });
            return response.getBody();
        }catch (Exception e){
            logger.error("【IAM调用】获取租户简单信息错误",e);
        }
        return Collections.emptyList();
    }

    @Override
    public void deleteSysInfo(String goodsCode) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            Map<String, String> params = new HashMap<>();
            params.put("id", goodsCode);
            HttpEntity<Object> requestEntity = new HttpEntity<>(params, headers);
            String url = this.envProperties.getIamUri() + "/api/iam/v2/app/del";
            this.restTemplate.postForEntity(url, requestEntity, StdData.class);
        } catch (Exception e) {
            throw new RuntimeException(String.format("删除应用[%s]信息失败",goodsCode),e);
        }
    }

    @Override
    public void addNotice(List<String> noticeTypes, String id) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            List<SysNoticeVO> sysNoticeVOS = noticeTypes.stream().map(noticeType -> new SysNoticeVO(id,noticeType)).collect(Collectors.toList());
            HttpEntity<Object> requestEntity = new HttpEntity<>(sysNoticeVOS, headers);
            String url = this.envProperties.getIamUri() + "/api/iam/v1/sys/notice/add/auto";
            this.restTemplate.postForEntity(url, requestEntity, StdData.class);

        } catch (Exception e) {
            logger.error("addNotice",e);
            throw new BusinessException(I18nError.ERROR_GENERAL, "新增回调失败");
        }
    }

    @Override
    public Map getRowPermission(String userToken, String userId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            // The initial capacity of 4 matches the four keys put below.
            Map<String, String> requestContent = new HashMap<>(4);
            requestContent.put("sysId", "boss");
            requestContent.put("moduleId", "boss-goods");
            requestContent.put("actionId", "boss-goods-management");
            requestContent.put("userId", userId);
            HttpEntity<Map<String, String>> httpEntity = new HttpEntity<>(requestContent, headers);
            String url = envProperties.getIamUri() + "/api/iam/v2/permission/data/row";
            ResponseEntity<Map> responseEntity = retryRestTemplate.postForEntity(url, httpEntity, Map.class);
            return responseEntity.getBody();
        } catch (Exception e) {
            logger.error("获取数据权限接口异常", e);
        }
        return null;
    }

    @Override
    public List<SysNoticeVO> getSysNotice(String appId) {
        try {
            if (ObjectUtils.isEmpty(appId)) {
                return Collections.emptyList();
            }
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HashMap<String, Object> tempMap = new HashMap<>();
            tempMap.put("id", appId);
            HttpEntity<HashMap<String, Object>> httpEntity = new HttpEntity<>(tempMap, headers);
            String url = envProperties.getIamUri() + "/api/iam/v1/sys/notice/find";
            ResponseEntity<StdData<List<SysNoticeVO>>> response = retryRestTemplate
                    .exchange(
                            url,
                            HttpMethod.POST,
                            httpEntity,
                            new ParameterizedTypeReference<StdData<List<SysNoticeVO>>>() {
                            });
            return Optional.ofNullable(response)
                    .map(HttpEntity::getBody)
                    .map(StdData::getData)
                    .orElse(new ArrayList<>());
        } catch (Exception e) {
            logger.error("【IAM调用】获取应用通知类型错误", e);
        }
        return Collections.emptyList();
    }

    @Override
    public void addNotice(SysNoticeVO sysNoticeVO) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<Object> requestEntity = new HttpEntity<>(sysNoticeVO, headers);
            String url = this.envProperties.getIamUri() + "/api/iam/v1/sys/notice/add";
            this.restTemplate.postForEntity(url, requestEntity, StdData.class);

        } catch (Exception e) {
            logger.error("addNotice",e);
            throw new BusinessException(I18nError.ERROR_GENERAL, "新增回调失败");
        }
    }

    @Override
    public void deleteNotice(SysNoticeVO sysNoticeVO) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<Object> requestEntity = new HttpEntity<>(sysNoticeVO, headers);
            String url = this.envProperties.getIamUri() + "/api/iam/v1/sys/notice/del";
            this.restTemplate.postForEntity(url, requestEntity, StdData.class);

        } catch (Exception e) {
            logger.error("deleteNotice",e);
            throw new BusinessException(I18nError.ERROR_GENERAL, "新增回调失败");
        }
    }

    @Override
    public List<String> getDevSys(String tenantId) {
        if (ObjectUtils.isEmpty(tenantId)) {
            return new ArrayList<>();
        }
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, envProperties.getAppToken());
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, ObjectUtils.isEmpty(UserUtils.getToken()) ? dapHttpService.getUserToken(tenantId) : UserUtils.getToken());
            HttpEntity<List<String>> requestEntity = new HttpEntity<>(headers);
            String url = envProperties.getIamUri() + "/api/iam/v2/dev/app/tenant/id" + "?tenantId=" + tenantId;
            ResponseEntity<StdData<List<String>>> responseEntity = this.retryRestTemplate
                    .exchange(
                            url, HttpMethod.GET,
                            requestEntity,
                            new ParameterizedTypeReference<StdData<List<String>>>() {
                            }
                    );
            // Optional.of is used because exchange returns a response entity. Only the body and
            // its data can be null, and either case gives an empty list.
            return Optional.of(responseEntity)
                    .map(HttpEntity::getBody)
                    .map(StdData::getData)
                    .orElse(new ArrayList<>());
        } catch (Exception e) {
            logger.error("查询iam开发商应用失败", e);
        }
        return new ArrayList<>();
    }

    @Override
    public UserVO getCurrentUser(AuthoredUser authoredUser) {
        HttpHeaders headers=new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,authoredUser.getToken());
        HttpEntity<Map<String,Object>> httpEntity=new HttpEntity<>(Collections.singletonMap("sid",authoredUser.getSid()),headers);
        try{
            String url=this.envProperties.getIamUri()+"/api/iam/v2/user";
            return this.retryRestTemplate.postForObject(url,httpEntity,UserVO.class);
        }catch (Exception e){
            logger.error("【查询当前用户信息】失败",e);
        }
        return null;
    }

    @Override
    public List<AppExpireNotifyUser> getExpireNotifyList(List<String> tenantIds) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : this.dapHttpService.getUserToken(this.envProperties.getManagerTenant()));
            HttpEntity<Collection<String>> httpEntity = new HttpEntity<>(tenantIds, headers);
            String url = this.envProperties.getIamUri() + "/api/iam/v2/app/expire/notify/tenants";
            ResponseEntity<StdData<List<AppExpireNotifyUser>>> response = retryRestTemplate.exchange(url, HttpMethod.POST, httpEntity, new ParameterizedTypeReference<StdData<List<AppExpireNotifyUser>>>() {
            });
            if(!Objects.isNull(response.getBody())) {
                return response.getBody().getData();
            }
        } catch (Exception e) {
            logger.error("【IAM调用】获取商品到期通知用户列表错误", e);
        }
        return Collections.emptyList();
    }

    /**
     * 查询简单用户信息
     */
    @Override
    public List<UserVO> getUserSimples(boolean byId, List<String> userIds) {
        // The byId flag decides which key carries the id list. For example, byId=false with
        // ["1","2"] posts {"byId":false,"userSids":["1","2"]}. hasLength means a whitespace-only
        // request token is still sent. The fallback token uses a fixed tenant id, and an empty id
        // list returns before any request is made.
        try {
            String authUserToken = UserUtils.getToken();
            if (CollectionUtils.isEmpty(userIds)) {
                return Collections.emptyList();
            }
            String url = this.envProperties.getIamUri() + "/api/iam/v2/user/email/sid";

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasLength(authUserToken) ? authUserToken : this.dapHttpService.getUserToken("99990000"));

            HashMap<String, Object> body = new HashMap<>();
            body.put("byId", byId);
            if (byId) {
                body.put("userIds", userIds);
            } else {
                body.put("userSids", userIds);
            }

            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(body, headers);

            ResponseEntity<List<UserVO>> response =
                    this.restTemplate.exchange(
                            url, HttpMethod.POST, httpEntity, new ParameterizedTypeReference<List<UserVO>>() {
                            });
            return response.getBody();
        } catch (Exception e) {
            logger.error("【IAM调用】查询简单用户信息失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<UserVO> getUsersByCondition(UserConditionVO condition) {
        try {
            HttpHeaders headers=new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : this.dapHttpService.getUserToken(this.envProperties.getManagerTenant()));
            HttpEntity<UserConditionVO> httpEntity = new HttpEntity<>(condition,headers);
            String url = this.envProperties.getIamUri() + "/api/iam/v2/user/condition";
            ResponseEntity<StdData<List<UserVO>>> response = retryRestTemplate.exchange(url, HttpMethod.POST, httpEntity, new ParameterizedTypeReference<StdData<List<UserVO>>>() {
            });
            if(!Objects.isNull(response.getBody())) {
                return response.getBody().getData();
            }
        } catch (Exception e) {
            logger.error("【IAM调用】根据条件获取用户信息调用失败", e);
        }
        return Collections.emptyList();
    }
}
