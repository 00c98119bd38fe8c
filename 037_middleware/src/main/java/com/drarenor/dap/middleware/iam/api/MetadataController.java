/*
 * REST endpoints for reading, writing and removing per-user additional attributes (metadata), each
 * grouped by a catalog id and a key. Most handlers first resolve the target user from a sid or an
 * id, then let the call through only if the caller is that user or passes a Sys-level permission
 * check for the endpoint's own path. After that they hand the work to the metadata query, update
 * or CRUD services. The update path also checks WeCom and DingTalk values through the remote EMC
 * service, adds a derived open_wecom entry, and writes the DingTalk union id into per-app user
 * mappings. Caller identity comes from either the AuthoredUser request attribute or the static
 * UserUtils accessors. Handlers that return StdData and contain a try block turn any exception
 * into code 500 with its message, while the ResponseEntity handlers let exceptions propagate.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadaVO;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataBatchQueryVO;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataColumnVO;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataInfoVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchQueryUserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryParameterInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserWithMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryRequestVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnUpdateService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ThirdUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.emc.AppConfigVO;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.UserUtils;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/usermetadata")
public class MetadataController {

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private MetadataCrudService metadataCrudService;

    @Autowired
    private MetadataQueryService metadataQueryService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;

    @Autowired
    private MetadataColumnUpdateService metadataColumnUpdateService;

    /**
     * Every permission check in this controller passes TargetType.Sys, the method "POST", the
     * handler's own request path and UserUtils.getSysId().
     */
    @Autowired
    private AuthValidateService authValidateService;

    /**
     * Checks WeCom and DingTalk accounts against the tenant and lists the tenant's dingTalk app
     * configs.
     */
    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private UserMappingService userMappingService;

    @Autowired
    private UserMappingCrudService userMappingCrudService;

    @Autowired
    private MetadataService metadataService;

    /**
     * Returns the target user's basic fields together with their metadata for the caller's tenant.
     * The target is given by sid, or by id when sid is 0. Example: a body with sid 0 and id "u1"
     * has its sid looked up; a lookup result of 0 fails the assert with "用户[u1]不存在！".
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("")
    public ResponseEntity<?> getUserMetadataByTenant(@RequestBody RequestParameterVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A tenant sid of 0 means the login carries no tenant, so a tenant-scoped query is
        // impossible.
        if(authoredUser.getTenantSid() == 0){
            throw new IllegalArgumentException("当前登录用户没有租户信息！");
        }

        if(body.getSid() == 0 && Strings.isEmpty(body.getId())){
            throw new IllegalArgumentException("用户Id和Sid不能同时为空！");
        }else if(body.getSid() == 0){
            // getSidById returns 0 for an unknown id, and the assert on the next line turns that
            // into an IllegalArgumentException.
            body.setSid(userCrudService.getSidById(body.getId()));
            Assert.isTrue(body.getSid() != 0, String.format("用户[%s]不存在！", body.getId()));
        }

        User user = userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("用户[%s]不存在！", body.getSid()));

        // 查询非本人的附加属性时，需具备平台权限
        if (!user.getId().equalsIgnoreCase(authoredUser.getUserId()) &&
                !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                        "/api/iam/v2/usermetadata", UserUtils.getSysId())) {
            // Reached only when the target's id differs from the caller's id (ignoring case) and
            // the Sys check fails; callers reading their own metadata never trigger the check.
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }

        // The tenant filter is the caller's tenant, not a value from the request body, so a
        // platform user reading another user still sees only entries in their own login tenant.
        List<UserMetadataVO> userMetadataVOList = metadataQueryService.queryUserMetadataByTenantSidAndUserSid(authoredUser.getTenantSid(), user.getSid());
        UserWithMetadataVO userWithMetadataVO = new UserWithMetadataVO(user.getSid(), user.getId(), user.getName(), user.getHash(), userMetadataVOList);
        return new ResponseEntity<>(userWithMetadataVO, HttpStatus.OK);
    }

    /**
     * Looks the caller up by their own user id, so no permission check is needed. The query takes
     * only the user sid and no tenant sid.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/current")
    public ResponseEntity<?> getCurrentUserMetadata(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        User user = userCrudService.findById(authoredUser.getUserId());
        Assert.notNull(user, "用户[%s]不存在！");

        List<UserMetadataVO> userMetadataVOList = metadataQueryService.queryUserMetadataByUserSid(user.getSid());
        UserWithMetadataVO userWithMetadataVO = new UserWithMetadataVO(user.getSid(), user.getId(), user.getName(), user.getHash(), userMetadataVOList);
        return new ResponseEntity<>(userWithMetadataVO, HttpStatus.OK);
    }

    /**
     * Reads all metadata of the user named by id. Non-platform callers get only the entries that
     * belong to their current tenant.
     */
    @PostMapping("/all")
    public ResponseEntity<?> getUserMetadata(@RequestBody RequestParameterVO body) {
        // ObjectUtils.isEmpty rejects both a null id and an empty string.
        if (ObjectUtils.isEmpty(body.getId())){
            throw new IllegalArgumentException("user id is null");
        }
        User user = userCrudService.findById(body.getId());
        Assert.notNull(user, "用户[%s]不存在！");

        List<UserMetadataVO> userMetadataVOList = metadataQueryService.queryUserMetadataByUserSid(user.getSid());

        List<UserMetadataVO> matchUserMetaDataList = new ArrayList<>();


        // 当前用户不是平台管理员，添加tenantSid的判断
        if (!authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", "/api/iam/v2/usermetadata/all", UserUtils.getSysId())) {
            // Entries whose tenantSid is 0 are dropped for non-platform callers. Example: with
            // caller tenant 5 and entries in tenants 0, 5 and 7, only the tenant-5 entry is
            // returned.
            userMetadataVOList.forEach(u -> {
                if (0 != u.getTenantSid() && UserUtils.getTenantSid() == u.getTenantSid() ){
                    matchUserMetaDataList.add(u);
                }
            });
        } else {
            // Callers that pass the Sys check for "/all" get every entry unfiltered.
            matchUserMetaDataList.addAll(userMetadataVOList);
        }

        UserWithMetadataVO userWithMetadataVO = new UserWithMetadataVO(user.getSid(), user.getId(), user.getName(), user.getHash(), matchUserMetaDataList);
        return new ResponseEntity<>(userWithMetadataVO, HttpStatus.OK);
    }

    /**
     * Saves a batch of metadata entries for the target user under the caller's tenant. Some
     * entries cause extra work: a contact/wechat entry is checked remotely and may add an
     * open_wecom entry; integrationUserId entries for FEISHU go to metadataService; a DingTalk
     * entry is checked and its union id is written into the user mappings after the save. Any
     * exception rolls back the database work of this transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/update")
    public ResponseEntity<?> updateUserMetadata(@RequestBody UserWithMetadataVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.isTrue(authoredUser.getTenantSid() != 0, "当前登录用户没有租户信息！");

        if(body.getSid() == 0 && Strings.isEmpty(body.getId())){
            throw new IllegalArgumentException("用户Sid和用户Id不能同时为空");
        }else if(body.getSid() == 0){
            // The looked-up sid is not asserted here; an unknown id is caught by the notNull
            // assert after findBySid.
            body.setSid(userCrudService.getSidById(body.getId()));
        }

        User user = userCrudService.findBySid(body.getSid());
        Assert.notNull(user, String.format("该用户[%s]不存在！", body.getSid()));
        // 更新非本人的附加属性时，需具备平台权限
        if (!user.getId().equalsIgnoreCase(authoredUser.getUserId()) &&
                !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                        "/api/iam/v2/usermetadata/update", UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }
        // Only null is rejected; an empty list passes, and no per-entry validation or side effect
        // runs.
        Assert.notNull(body.getMetadata(), "附加属性不能为空！");

        // 用户更新企业微信信息的时候逻辑 开始
        UserMetadataVO openWeComMetadata = null;

        // Holds the union id from the DingTalk entry checked in the loop; if several DingTalk
        // entries are sent, the last one wins.
        String dingdingUnionId = null;

        // Lookup of third-party platform ids that get special handling; it now holds only FEISHU.
        // The merge function keeps the first enum on a duplicate id instead of throwing.
        Map<String, ComeFromEnum> thirdMetaMap =  Stream.of(ComeFromEnum.FEISHU).collect(Collectors.toMap(ComeFromEnum::getId, Function.identity(), (k1, k2) -> k1));

        // Validation runs entry by entry, so an invalid later entry can fail after remote checks
        // or Feishu updates for earlier entries have already run.
        for (UserMetadataVO metadataVO : body.getMetadata()) {
            Assert.hasText(metadataVO.getKey(), "附加属性key不能为空！");
            Assert.hasText(metadataVO.getValue(), "附加属性value不能为空！");
            Assert.hasText(metadataVO.getCatalogId(), "附加属性catalogId不能为空！");

            // 修改企业微信信息
            if("contact".equals(metadataVO.getCatalogId()) && "wechat".equals(metadataVO.getKey())) {
                if (StringUtils.hasText(metadataVO.getValue())) {
                    // 校验企业微信用户是否存在
                    WeComUserVO weComUserVO = remoteEMCService.checkWechatExistReturnOpenUserId(null, authoredUser.getTenantId(), metadataVO.getValue(), body.getId());
                    if (Objects.isNull(weComUserVO)) {
                        throw new BusinessException(I18nError.USER_WECHAT_EXIST_ERROR);
                    }
                    if (StringUtils.hasText(weComUserVO.getOpen_userid())) {
                        // Only one derived open_wecom entry is kept; with several wechat entries
                        // the last one with a non-empty open_userid wins. It is stored under the
                        // caller's tenant and the target user's sid.
                        openWeComMetadata = new UserMetadataVO("contact", "open_wecom", weComUserVO.getOpen_userid(), authoredUser.getTenantSid(), body.getSid());
                    }
                } else {
                    // 将open_wecom值置空
                    openWeComMetadata = new UserMetadataVO("contact", "open_wecom", "", authoredUser.getTenantSid(), body.getSid());
                }
            }

            // A Feishu integrationUserId entry also updates the third-party user record through
            // metadataService, using the caller's tenant and the resolved target user.
            if ("integrationUserId".equals(metadataVO.getCatalogId()) && thirdMetaMap.containsKey(metadataVO.getKey())) {
                ComeFromEnum comeFrom = thirdMetaMap.get(metadataVO.getKey());
                metadataService.updateThirdPlatformUser(authoredUser.getTenantSid(), authoredUser.getTenantId(), comeFrom, metadataVO, user);
            }

            // 钉钉的更新赋值处理
            if("integrationUserId".equals(metadataVO.getCatalogId()) && ComeFromEnum.DINGDING.getId().equals(metadataVO.getKey()) && StringUtils.hasText(metadataVO.getValue())) {
                // Checks the DingTalk account before anything is saved; the union id it returns is
                // applied to the mappings only after the metadata update succeeds.
                ThirdUserVO dingdingUserVO = remoteEMCService.checkDingdingExist(null, authoredUser.getTenantId(), metadataVO.getValue(), body.getId());
                if (Objects.isNull(dingdingUserVO)) {
                    throw new BusinessException(I18nError.USER_DINGDING_EXIST_ERROR);
                }
                dingdingUnionId = dingdingUserVO.getUnionId();
            }

        }

        if (Objects.nonNull(openWeComMetadata)) {
            // Added after the loop because adding to the list while the enhanced for loop walks it
            // would make a standard list iterator throw ConcurrentModificationException.
            body.getMetadata().add(openWeComMetadata);
        }
        // 用户更新企业微信信息的时候逻辑 结束


        // 更新用户metadata
        metadataUpdateService.updateMetadataByTenant(authoredUser.getTenantSid(), user.getId(), body.getMetadata());


        // 处理钉钉unionId
        if (StringUtils.hasText(dingdingUnionId)) {
            // 所有的钉钉应用id
            List<AppConfigVO> appConfigList = remoteEMCService.findAppConfig(authoredUser.getTenantId(), "dingTalk", "");
            // Nothing is written when the tenant has no dingTalk app config, even though the union
            // id was found.
            if (!CollectionUtils.isEmpty(appConfigList)) {
                // 更新应用的unionId
                String dingUnionId = dingdingUnionId;
                // App sysIds that still need a new mapping; blank ids are filtered out and ids
                // that already have a mapping are removed below.
                List<String> sysIdList = appConfigList.stream().map(AppConfigVO::getSysId).filter(StringUtils::hasLength).collect(Collectors.toList());
                // Existing DingTalk mappings of this user in the caller's tenant, across all apps.
                List<UserMapping> userMappings = userMappingCrudService.findByTenantSidAndUserSidAndAccount(authoredUser.getTenantSid(), user.getSid(), ComeFromEnum.DINGDING.getId());
                if (!CollectionUtils.isEmpty(userMappings)) {
                    // Each existing mapping gets the new union id, and its app is removed from the
                    // to-create list so no duplicate mapping is made. Example: apps [A, B, C] with
                    // existing mappings for A and D update both A and D, then create new mappings
                    // for B and C.
                    userMappings.forEach(e -> {
                        e.setVerifyUserId(dingUnionId);
                        sysIdList.remove(e.getAppId());
                    });
                    userMappingCrudService.saveAll(userMappings);
                }

                // New mappings carry the tenant, the user, the DingTalk account id, the app sysId
                // and the union id.
                List<UserMapping> userMappingList = sysIdList.stream().map(e -> {
                            UserMapping userMapping = new UserMapping();
                            userMapping.setTenantSid(authoredUser.getTenantSid());
                            userMapping.setUserSid(user.getSid());
                            userMapping.setAccount(ComeFromEnum.DINGDING.getId());
                            userMapping.setAppId(e);
                            userMapping.setVerifyUserId(dingUnionId);
                            return userMapping;
                        }
                ).collect(Collectors.toList());

                // Runs even when every app already had a mapping, in which case the list is empty.
                userMappingCrudService.saveAll(userMappingList);
            }
        }

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Deletes one catalogId/key entry of the user given by userId, in the tenant named by
     * tenantId. An unknown or missing tenantId leaves the tenant sid at 0 and both corp flags
     * false, so the delete runs with tenant sid 0 and no account mapping is removed.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/remove")
    public ResponseEntity<?> removeUserMetadata(@RequestBody MetadataInfoVO body) {
        Assert.hasText(body.getKey(), "附加属性key不能为空！");
        Assert.hasText(body.getCatalogId(), "附加属性catalogId不能为空！");

        // Stays 0 unless the request names an existing tenant.
        long tenantSid = 0;
        boolean isCorpDingTalk = false;
        boolean isCorpFeiShu = false;
        if(StringUtils.hasText(body.getTenantId())){
            Tenant tenant = tenantCrudService.findById(body.getTenantId());
            if (tenant != null) {
                tenantSid = tenant.getSid();
                isCorpDingTalk = tenant.isCorpDingTalk();
                isCorpFeiShu = tenant.isCorpFeiShu();
            }
        }

        Assert.hasText(body.getUserId(), "用户Id不能为空！");
        // A result of 0 means the user id is unknown.
        long userSid = userCrudService.getSidById(body.getUserId());
        Assert.isTrue(userSid != 0, String.format("该用户[%s]不存在！", body.getUserId()));
        // 删除非本人的附加属性时，需具备平台权限
        if (!body.getUserId().equalsIgnoreCase(UserUtils.getUserId()) &&
                !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                        "/api/iam/v2/usermetadata/remove", UserUtils.getSysId())) {
            // The caller comes from UserUtils here, not from a request attribute; the user ids are
            // compared ignoring case.
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }

        metadataCrudService.removeMetadata(tenantSid, userSid, body.getCatalogId(), body.getKey());
        // 删除企业微信信息时，同时删除open_wecom
        if ("contact".equals(body.getCatalogId()) && "wechat".equals(body.getKey())) {
            // Removing the wechat contact also removes the derived open_wecom entry that
            // updateUserMetadata creates with it.
            metadataCrudService.removeMetadata(tenantSid, userSid, "contact", "open_wecom");
        }

        if ("integrationUserId".equals(body.getCatalogId()) && ComeFromEnum.DINGDING.getId().equals(body.getKey())) {
            if(isCorpDingTalk){
                // DingTalk account mappings are removed only for tenants flagged as corporate
                // DingTalk.
                userMappingService.deleteAccountMapping(tenantSid, body.getUserId(), Collections.singletonList(ComeFromEnum.DINGDING.getId()));
            }
        }

        if ("integrationUserId".equals(body.getCatalogId()) && ComeFromEnum.FEISHU.getId().equals(body.getKey())) {
            if(isCorpFeiShu){
                // Feishu account mappings are removed only for tenants flagged as corporate
                // Feishu.
                userMappingService.deleteAccountMapping(tenantSid, body.getUserId(), Collections.singletonList(ComeFromEnum.FEISHU.getId()));
            }
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Same as removeUserMetadata, but the tenant is always the caller's current tenant, whatever
     * tenantId the body carries. There is no catch, so failures propagate instead of returning
     * StdData.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/current/tenant/remove")
    public StdData removeUserMetadataCurrentTenant(@RequestBody MetadataInfoVO body) {
        body.setTenantId(UserUtils.getTenantId());
        // This is a direct call on the same instance, so it runs inside this method's transaction
        // rather than starting its own through the proxy.
        removeUserMetadata(body);
        return StdData.ok().build();
    }

    /**
     * Lists metadata column definitions: "catalog" returns the columns of the catalog given by the
     * query parameter's id, "all" returns every column, and a null or any other type raises
     * IllegalArgumentException.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/column")
    public ResponseEntity<?> getUserMetadataColumn(@RequestBody QueryParameterInfoVO body) {
        List<MetadataColumnVO> metadataColumnVOList;

        if(body.getQueryParameter().getType() == null){
            throw new IllegalArgumentException("查询类型不能为空！");
        }else{
            switch(body.getQueryParameter().getType()){
                case "catalog":
                    metadataColumnVOList = metadataColumnCrudService.getMetadataColumnByCatalogId(body.getQueryParameter().getId());
                    break;
                case "all":
                    metadataColumnVOList = metadataColumnCrudService.getAllMetadataColumn();
                    break;
                default:
                    throw new IllegalArgumentException("查询类型不规范！");
            }
        }

        return new ResponseEntity<>(metadataColumnVOList, HttpStatus.OK);
    }

    /**
     * Saves a column definition after checking that its fields are present. The tenant sid is
     * always overwritten with the caller's tenant, so a client-supplied tenant sid has no effect.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/column/update")
    public ResponseEntity<?> updateMetadataColumn(@RequestBody MetadataColumnVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.isTrue(authoredUser.getTenantSid() != 0, "当前登录用户没有租户信息！");
        Assert.hasText(body.getKey(), "附加属性key不能为空！");
        Assert.hasText(body.getName(), "附加属性name不能为空！");
        Assert.hasText(body.getCatalogId(), "附加属性CatalogId不能为空！");
        Assert.hasText(body.getType(), "附加属性Type不能为空！");
        Assert.notNull(body.getTypeParameter(), "附加属性TypeParameter不能为空！");

        body.setTenantSid(authoredUser.getTenantSid());

        metadataColumnUpdateService.updateMetadataColumn(body);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/updateMedataInfo")
    public ResponseEntity<?> updateMedataInfo(@RequestBody MetadaVO metadaVO) {
        // The three fields must contain non-whitespace text; the update service reads the user,
        // the tenant and the parameter from the VO.
        Assert.hasText(metadaVO.getUserId(), "userId不能为空！");
        Assert.hasText(metadaVO.getTenantId(), "tenantId不能为空！");
        Assert.hasText(metadaVO.getParameter(), "parameter不能为空！");

        metadataUpdateService.updateMetadata(metadaVO);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 更新用户的国际化元数据信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/user/language")
    public StdData updateMetadata(@RequestBody UserMetadataVO userMetadataVO) {

        // Every exception, including validation and permission failures, becomes StdData code 500
        // with the message. Because the exception is caught inside the method, the transaction is
        // not rolled back on that path.
        try {
            //校验参数
            if (userMetadataVO == null || StringUtils.isEmpty(userMetadataVO.getKey()) || StringUtils.isEmpty(userMetadataVO.getCatalogId()) || StringUtils.isEmpty(userMetadataVO.getUserSid())) {
                // Key, catalogId and userSid must all be present; StringUtils.isEmpty treats a
                // null userSid as missing.
                throw new BusinessException(I18nError.PARAM_ERROR);
            }

            //只有dapAcceptLanguage字段进行限制，不然其他特殊字段的存储要进行扩展
            String key = userMetadataVO.getKey();
            //校验是哪种语言
            if ("dapAcceptLanguage".equals(key) && !StringUtil.checkMetaLanguage(userMetadataVO.getValue())) {
                // Only the dapAcceptLanguage key has its value checked by
                // StringUtil.checkMetaLanguage; values for every other key are stored without a
                // format check.
                throw new BusinessException(I18nError.PARAM_ERROR);
            }

            //判断此次请求是否有权限，当前只有sysUser平台支持修改其他人的
            if (userMetadataVO.getUserSid() != UserUtils.getUserSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                    "/api/iam/v2/usermetadata/user/language", UserUtils.getSysId())) {
                // Changing another user's entry requires the Sys check for this path; changing
                // your own does not.
                throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
            }

            //更新用户国际化信息
            metadataUpdateService.updateMetadataValue(userMetadataVO);
        } catch (Exception ex) {
            return StdData.of(500, ex.getMessage());
        }

        return StdData.ok().build();
    }

    /**
     * 根据元数据信息查询用户列表
     */
    @PostMapping("/value/user/list")
    public StdData<?> getMetadataByValue(@RequestBody UserMetadataVO metadataVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Finds entries in the caller's tenant that match the given value, catalog and key; the
        // service receives the body fields as they are, with no checks.
        return StdData.ok(metadataQueryService.queryUserMetadataByValue(authoredUser.getTenantSid(), metadataVO.getValue(), metadataVO.getCatalogId(), metadataVO.getKey()));
    }

    /**
     * 获取用户acceptContacts信息
     */
    @PostMapping("/user/acceptcontacts/get")
    public StdData getMetadataAcceptContacts(@RequestBody UserMetadataVO metadataVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        try {
            // The catalog and key are always forced to contact/acceptContacts, overriding the
            // request; the user and the tenant still come from the body and are checked in
            // getMetaDataValue.
            metadataVO.setCatalogId("contact");
            metadataVO.setKey("acceptContacts");
            UserMetadataVO userMetadataVO = getMetaDataValue(metadataVO);
            return StdData.ok(userMetadataVO);
        } catch (Exception ex) {
            return StdData.of(500, ex.getMessage());
        }

    }

    /**
     * 获取用户的附加属性信息
     */
    @PostMapping("/user/get")
    @RateLimiter(name = "/api/iam/v2/usermetadata/user/get")
    public StdData getMetadataValue(@RequestBody UserMetadataVO metadataVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        try {
            // Catalog and key are both required; either one missing gives PARAM_MISS, which the
            // catch turns into a code-500 StdData.
            if (StringUtils.isEmpty(metadataVO.getCatalogId())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            }

            if (StringUtils.isEmpty(metadataVO.getKey())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            }

            // The shared helper resolves the user sid and applies the cross-tenant permission
            // check.
            UserMetadataVO userMetadataVO = getMetaDataValue(metadataVO);
            return StdData.ok(userMetadataVO);
        } catch (Exception ex) {
            return StdData.of(500, ex.getMessage());
        }
    }

    /**
     * 批量获取附加属性
     */
    @PostMapping("/user/get/batch")
    @RateLimiter(name = "/api/iam/v2/usermetadata/user/get")
    public StdData batchGetMetadataValue(@RequestBody BatchQueryUserMetadataVO metadataVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Shares its rate limiter name with the single "/user/get" endpoint, so both draw on the
        // same limit.
        try {
            if (!StringUtils.hasLength(metadataVO.getCatalogId())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            }

            if (!StringUtils.hasLength(metadataVO.getKey())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            }

            // At least one of the two user lists must be non-empty; both may be sent together.
            if (CollectionUtils.isEmpty(metadataVO.getUserSidList()) && CollectionUtils.isEmpty(metadataVO.getUserIdList())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            }

            // Each list may hold at most 500 entries. Example: 501 sids give PARAM_ERROR, while
            // 500 sids plus 500 ids pass.
            if (!CollectionUtils.isEmpty(metadataVO.getUserSidList()) && metadataVO.getUserSidList().size() > 500) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }

            if (!CollectionUtils.isEmpty(metadataVO.getUserIdList()) && metadataVO.getUserIdList().size() > 500) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }

            // A tenant sid of 0 or the caller's own tenant skips the Sys check; only a different,
            // non-zero tenant needs it.
            if (metadataVO.getTenantSid() != 0 && metadataVO.getTenantSid() != authoredUser.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                    "/api/iam/v2/usermetadata/user/get/batch", UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
            }

            List<UserMetadataVO> userMetadataVOList = metadataQueryService.batchGetUserMetadataValue(metadataVO.getTenantSid(), metadataVO.getUserSidList(), metadataVO.getUserIdList(), metadataVO.getCatalogId(), metadataVO.getKey());
            return StdData.ok(userMetadataVOList);
        } catch (Exception ex) {
            return StdData.of(500, ex.getMessage());
        }
    }

    /**
     * Shared lookup for the single-value endpoints. It fills in a missing userSid from userId and
     * changes the given VO in place. Unlike the batch endpoint, it compares the tenant against
     * UserUtils.getTenantSid() instead of the AuthoredUser attribute.
     */
    private UserMetadataVO getMetaDataValue(UserMetadataVO metadataVO) {
        Assert.isTrue(metadataVO.getUserSid() != null || !StringUtils.isEmpty(metadataVO.getUserId()), "userSid、userId不能全为空！");

        // A given userSid takes precedence; userId is looked up only when userSid is null.
        if (metadataVO.getUserSid() == null && !StringUtils.isEmpty(metadataVO.getUserId())) {
            User user = userCrudService.findById(metadataVO.getUserId());
            if (user == null) {
                throw new BusinessException(I18nError.USER_NOT_EXIST, metadataVO.getUserId());
            }
            metadataVO.setUserSid(user.getSid());
        }

        // Null is rejected, but 0 is allowed and passes to the query service as it is.
        Assert.notNull(metadataVO.getTenantSid(), "tenantSid不能为空！");

        if (metadataVO.getTenantSid() != 0 && metadataVO.getTenantSid() != UserUtils.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                "/api/iam/v2/usermetadata/user/get", UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
        }

        return metadataQueryService.getUserMetadataValue(metadataVO.getTenantSid(), metadataVO.getUserSid(), metadataVO.getCatalogId(), metadataVO.getKey());
    }

    /**
     * 更新用户acceptcontacts字段的信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/user/acceptcontacts")
    public StdData updateMetadataAcceptContacts(@RequestBody UserMetadataVO userMetadataVO) {
        // Writes the given catalogId/key entry; the catalog and key are not forced to
        // acceptContacts here. Like the language update, failures become a code-500 StdData and do
        // not roll back the transaction.
        try {
            //校验参数
            if (userMetadataVO == null || StringUtils.isEmpty(userMetadataVO.getKey()) || StringUtils.isEmpty(userMetadataVO.getCatalogId()) || (userMetadataVO.getUserSid() == null && StringUtils.isEmpty(userMetadataVO.getUserId()))) {
                // Key and catalogId are required, plus either userSid or userId.
                throw new BusinessException(I18nError.PARAM_MISS);
            }

            //根据用户Id得到UserSid
            if (userMetadataVO.getUserSid() == null && !StringUtils.isEmpty(userMetadataVO.getUserId())) {
                User user = userCrudService.findById(userMetadataVO.getUserId());
                if (user == null) {
                    throw new BusinessException(I18nError.USER_NOT_EXIST, userMetadataVO.getUserId());
                }
                // Stores the resolved sid back into the VO, so the permission check and the update
                // both use it.
                userMetadataVO.setUserSid(user.getSid());
            }

            //判断此次请求是否有权限，当前只有sysUser平台支持修改其他人的
            if (!Objects.equals(userMetadataVO.getUserSid(), UserUtils.getUserSid()) && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST",
                    "/api/iam/v2/usermetadata/user/acceptcontacts", UserUtils.getSysId())) {
                // Objects.equals compares the values, so the caller's own sid passes without the
                // Sys check.
                throw new BusinessException(I18nError.IAM_USER_PERMISSION_ERROR);
            }

            //更新用户附加属性信息
            metadataUpdateService.updateMetadataValue(userMetadataVO);

        } catch (Exception ex) {
            return StdData.of(500, ex.getMessage());
        }

        return StdData.ok().build();
    }

    /**
     * 指定来源查询关联的用户信息
     */
    @PostMapping("/user/integration/id")
    public StdData<?> getMetadataAcceptContacts(@RequestBody IntegrationQueryRequestVO vo) {
        // Overloads the acceptContacts getter's method name with a different parameter type; the
        // VO goes straight to the query service.
        return StdData.ok(metadataQueryService.getIntegrationUserId(vo));
    }

    @PostMapping("/user/list")
    public StdData<?> batchQueryUserMetadata(@RequestBody MetadataBatchQueryVO vo, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // Tenant sid 0 is passed when the request does not ask for tenant separation; otherwise
        // the caller's tenant is used.
        long tenantSid = 0;
        if(vo.isDistinguishTenant()){
            tenantSid = authoredUser.getTenantSid();
        }
        return StdData.ok(metadataQueryService.queryUserMetadata(tenantSid,vo.getUserIds(),vo.getCatalogId(),vo.getKey()));
    }
}
