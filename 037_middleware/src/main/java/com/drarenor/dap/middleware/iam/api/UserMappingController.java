/*
 * Exposes the user-mapping REST endpoints under one base path, validating input and resolving
 * which tenant, user and application a request concerns, then handing the work to
 * UserMappingService or the Excel service. The tenant comes from the AuthoredUser request
 * attribute or from UserUtils' current context, and most queries refuse callers whose tenant sid
 * is 0. The map, modify, force and delete endpoints run in a transaction that rolls back on any
 * exception. The /find endpoint takes its ids encrypted instead, and the paged tenant query checks
 * the caller-supplied sort clause against a pattern before paging.
 */
package com.drarenor.dap.middleware.iam.api;

import cn.hutool.json.JSONUtil;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.request.BatchQueryMappedAppUserRequest;
import com.drarenor.dap.middleware.iam.domain.usermapping.BatchMappingQueryRequest;
import com.drarenor.dap.middleware.iam.domain.usermapping.EncryptUserMappingVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.QuerySingleMappingRequest;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.regex.Pattern;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Api for UserMapping
 * </p>
 */
@RestController
@RequestMapping("/api/iam/v2/mapping")
@Validated
public class UserMappingController {
    /**
     * Used only by findUserMapping, to log a failed decryption together with the request as JSON.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(UserMappingController.class);

    /**
     * Sort clauses accepted by the paged query: a comma-separated list of names that start with a
     * letter or underscore and may contain letters, digits, underscores and dots, each optionally
     * followed by asc or desc in any case. For example "name asc, t.created DESC" matches, while
     * "name; x" fails because ';' is not allowed. The clause is handed to PageHelper as the
     * ordering, so only column-like text gets through.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?)*\\s*$");

    @Autowired
    private UserMappingService userMappingService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private IExcelService excelService;
    @Autowired
    private AuthValidateService authValidateService;
    /**
     * mapping UserSid to tenant
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> mapUser(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                     @RequestBody @Valid UserMappingVO userMappingVO) {

        // Mapping is scoped to the caller's own tenant. The third argument is false here and true
        // in forceMapUser, which is the only difference between the two calls.
        userMappingService.map(authoredUser.getTenantSid(), userMappingVO,false);
        // Answers 201 with an empty body; the created mapping is not returned.
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    /**
     * Unlike mapUser, this calls the four-argument overload with a trailing true, which switches
     * the service into its modify behaviour.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/mod",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> modMapUser(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                        @RequestBody @Valid UserMappingVO userMappingVO) {

        //需要校验是否存在，若存在则修改account字段
        userMappingService.map(authoredUser.getTenantSid(), userMappingVO, false, true);
        // Returns 201 like mapUser, even when the call only updates an existing mapping.
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    /**
     * force mapping UserSid to tenant
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/force",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> forceMapUser(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                          @RequestBody @Valid UserMappingVO userMappingVO) {

        //不需要校验是否存在
        userMappingService.map(authoredUser.getTenantSid(), userMappingVO,true);
        // Returns 201 with no body, the same as mapUser.
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }

    /**
     * Removes the mapping described by the body, always within the caller's own tenant.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/delete",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> deleteMap(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                       @RequestBody @Valid UserMappingVO userMappingVO) {
        // The whole body is passed to the service, so which of its fields select the mapping to
        // delete is decided there.
        userMappingService.deleteMap(authoredUser.getTenantSid(), userMappingVO);
        // Answers 200 with an empty body.
        return ResponseEntity.status(HttpStatus.OK).build();
    }


    /**
     * 根据application用户查询 【当前租户对应的目标(用户)租户如对应】，支持自动关联人员
     */
    @PostMapping(value = "/query/appuser",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> queryMappedAppUser(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                @RequestBody UserMappingVO userMappingVO) {
        // Spring's Assert throws IllegalArgumentException for null, empty or whitespace-only text.
        // The identity id and verifyUserId are required here, while the account may be left null.
        Assert.hasText(userMappingVO.getIdentityId(), "必须指定应用id(IdentityId)方可查询");
        Assert.hasText(userMappingVO.getVerifyUserId(), "必须指定verifyUserId方可查询");
        // A tenant sid of 0 means the caller is not logged in under a tenant, and the lookup below
        // needs one.
        if (authoredUser.getTenantSid() == 0) {
            throw new BusinessException(I18nError.USE_TENANT_LOGIN);
        }
        // The account is passed on as given, and it may be null.
        UserMappingQueryResultVO identityInfo = userMappingService.getUserByMapping(authoredUser.getTenantSid(), userMappingVO.getIdentityId(), userMappingVO.getAccount(), userMappingVO.getVerifyUserId());
        return ResponseEntity.ok(identityInfo);
    }

    /**
     * 批量查询 根据用户在应用端的verifyUserId 查询映射关系。
     *
     * @param authoredUser 认证信息
     * @param request      请求体
     */
    @PostMapping("/query/appuser/batch")
    public StdData<List<UserMappingQueryResultVO>> batchQueryMappedAppUser(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                                           @RequestBody BatchQueryMappedAppUserRequest request) {
        // The request object validates itself before the tenant check runs.
        request.valid();
        if (authoredUser.getTenantSid() == 0) {
            throw new BusinessException(I18nError.USE_TENANT_LOGIN);
        }
        // All verifyUserIds are resolved in one service call, and the result is wrapped in StdData
        // instead of a bare ResponseEntity.
        List<UserMappingQueryResultVO> result = userMappingService.batchGetUserByMapping(
                authoredUser.getTenantSid(), request.getIdentityId(), request.getAccount(),
                request.getVerifyUserIdList());
        return StdData.ok(result);
    }

    /**
     * query by external id (eg U401001)
     */
    @PostMapping(value = "/query/app",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> queryMappedUserByApp(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                  @RequestBody UserMappingVO userMappingVO) {
        Assert.hasText(userMappingVO.getIdentityId(), "必须指定应用id(IdentityId)方可查询");
        if (authoredUser.getTenantSid() == 0) {
            throw new BusinessException(I18nError.USE_TENANT_LOGIN);
        }
        // Returns every mapping of the application in the caller's tenant, optionally narrowed by
        // account, as a list.
        List<UserMappingQueryResultVO> identityInfo = userMappingService.getMappedByApp(authoredUser.getTenantSid(), userMappingVO.getIdentityId(), userMappingVO.getAccount());
        return ResponseEntity.ok(identityInfo);
    }

    /**
     * 用于平台间用户关联。
     *
     * 查询映射不存在返回null
     */
    @PostMapping(value = "/query",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> queryMappedUserByUserAndTenant(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                            @RequestBody UserMappingVO userMappingVO) {
        // The tenant is chosen in this order: a non-null, non-zero tenantSid in the body;
        // otherwise a lookup by tenantId; otherwise the caller's own tenant. For example, a body
        // with tenantSid null and tenantId "t1" triggers findById("t1") and takes that tenant's
        // sid.
        if (null == userMappingVO.getTenantSid() || 0 == userMappingVO.getTenantSid()) {
            if (StringUtils.isEmpty(userMappingVO.getTenantId())) {
                if (authoredUser.getTenantSid() == 0) {
                    throw new BusinessException(I18nError.USE_TENANT_LOGIN);
                }
                userMappingVO.setTenantSid(authoredUser.getTenantSid());
            } else {
                Tenant tenant = tenantCrudService.findById(userMappingVO.getTenantId());
                if (tenant == null) {
                    throw new BusinessException(String.format("租户%s不存在", userMappingVO.getTenantId()));
                }
                userMappingVO.setTenantSid(tenant.getSid());
            }
        }
        // check if have tenantSid permission
        if (userMappingVO.getTenantSid() != authoredUser.getTenantSid()) {
            // check api's permission and role's permission
            if (!authValidateService.checkAccessPermission(TargetType.Sys.toString(),
                    HttpMethod.POST.toString(),
                    AppAuthContextHolder.getContext().getRequestInfo().getPath(),
                    UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        // The user is resolved the same way as the tenant: an explicit non-zero userSid, then a
        // lookup by userId, and finally the caller's own sid.
        if (null == userMappingVO.getUserSid() || 0 == userMappingVO.getUserSid()) {
            if (StringUtils.isEmpty(userMappingVO.getUserId())) {
                if (authoredUser.getSid() == 0) {
                    throw new BusinessException(I18nError.USER_NOT_EXIST);
                }
                userMappingVO.setUserSid(authoredUser.getSid());
            } else {
                User user = userCrudService.findById(userMappingVO.getUserId());
                if (user == null) {
                    throw new BusinessException(I18nError.USER_NOT_EXIST, userMappingVO.getUserId());
                }
                userMappingVO.setUserSid(user.getSid());
            }
        }
        // If no identity is given, it defaults to the calling system's id.
        if (StringUtils.isEmpty(userMappingVO.getIdentityId())) {
            userMappingVO.setIdentityId(UserUtils.getSysId());
        }
        // This second check is reached only when the body had no identity and UserUtils gave no
        // system id either.
        if (StringUtils.isEmpty(userMappingVO.getIdentityId())) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }

        List<UserMappingQueryResultVO> identityInfo = userMappingService.getMappedByUserAndApp(userMappingVO.getTenantSid(), userMappingVO.getUserSid(), userMappingVO.getIdentityId());
        // Employee data is added only when queryEmpId is exactly TRUE, so null counts as false.
        // The userId of the first result is used to populate the whole list.
        if (Boolean.TRUE.equals(userMappingVO.getQueryEmpId()) && !CollectionUtils.isEmpty(identityInfo)) {
            String userId = identityInfo.get(0).getUserId();
            userMappingService.populateEmp(userMappingVO.getTenantSid(), userId, identityInfo);
        }

        return ResponseEntity.ok(identityInfo);
    }

    /**
     * query by condition
     */
    @PostMapping(value = "/query/tenant",
            produces = "application/json; charset=utf-8")
    public ResponseEntity<?> queryMappedUserByCondition(@RequestBody UserMappingVO userMappingVO) {
        // Takes the tenant from UserUtils' context, not from a request attribute.
        if (UserUtils.getTenantSid() == 0) {
            throw new BusinessException(I18nError.USE_TENANT_LOGIN);
        }
        // An absent or zero tenantSid falls back to the caller's tenant. Any other value must
        // equal it, so only the caller's own tenant can be queried.
        if (ObjectUtils.isEmpty(userMappingVO.getTenantSid()) || 0 == userMappingVO.getTenantSid()) {
            userMappingVO.setTenantSid(UserUtils.getTenantSid());
        }
        if (UserUtils.getTenantSid() != userMappingVO.getTenantSid()) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The sort clause must be checked before startPage, because PageHelper applies it to the
        // query that runs inside the lambda.
        checkOrderBy(userMappingVO.getOrderBy());
        // startPage stores the paging settings for the current thread, and they apply to the first
        // query run in the lambda. PageSerializable carries the page rows along with the total
        // count.
        PageSerializable<UserMappingQueryResultVO> page = PageHelper.startPage(userMappingVO.getPageNum(), userMappingVO.getPageSize(), userMappingVO.getOrderBy())
                .doSelectPageSerializable(() -> userMappingService.getMappedByCondition(userMappingVO.getTenantSid(), userMappingVO));
        return ResponseEntity.ok(page);
    }

    /**
     * A null or blank clause passes, meaning no explicit ordering. Anything else must fully match
     * ORDER_BY_PATTERN, or a PARAM_ERROR is thrown.
     */
    private static void checkOrderBy(String orderBy) {
        if (StringUtils.isNotBlank(orderBy) && !ORDER_BY_PATTERN.matcher(orderBy).matches()) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
    }

    /**
     * 用户映射 导出excel
     *
     * @param userMappingVO 查询条件
     * @return 记录fileId
     */
    @PostMapping("/export")
    public ResponseEntity<?> export(@RequestBody UserMappingVO userMappingVO) {
        // Exports the caller's tenant and returns only the id of the generated file, not its
        // content.
        String id = excelService.exportUserMapping(UserUtils.getTenantSid(), userMappingVO);
        return ResponseEntity.ok(id);
    }

    /**
     * 用户映射 导入excel
     *
     * @param fileId 文件id
     * @return 导入结果
     */
    @PostMapping("/import/{fileId}")
    public ResponseEntity<?> importUserMapping(@PathVariable String fileId) {
        // The file is referred to by the id in the path, and whatever the import returns is sent
        // back as-is.
        return ResponseEntity.ok(excelService.importUserMapping(fileId));
    }

    /**
     * 清理用sid的映射关系
     */
    @PostMapping("/clear")
    public ResponseEntity<?> clearUserMapping() {
        // Takes no tenant or filter argument, so what gets cleared is decided entirely by the
        // service.
        return ResponseEntity.ok(userMappingService.clearUserMapping());
    }

    /**
     * 查询在请求应用的account
     *
     * @param encryptUserMappingVO 加密的查询参数
     * @return StdData<?>
     */
    @PostMapping("/find")
    public StdData<?> findUserMapping(@RequestBody @Valid EncryptUserMappingVO encryptUserMappingVO) {
        // All three ids arrive as hex ciphertext and are decrypted with the CAS key.
        long userSid;
        long tenantSid;
        String sysId;
        try {
            userSid = Long.parseLong(AES.decryptHex(encryptUserMappingVO.getUserSid(), KeyConstant.CAS));
            tenantSid = Long.parseLong(AES.decryptHex(encryptUserMappingVO.getTenantSid(), KeyConstant.CAS));
            sysId = AES.decryptHex(encryptUserMappingVO.getAppId(), KeyConstant.CAS);
        } catch (Exception e) {
            LOGGER.error("decrypt encryptUserMappingVO failed, encryptUserMappingVO:{}", JSONUtil.toJsonStr(encryptUserMappingVO), e);
            return StdData.of(500, "加密参数错误");
        }

        // The lookup uses only the decrypted tenant, user and application.
        List<UserMappingQueryResultVO> identityInfo = userMappingService.getMappedByUserAndApp(tenantSid, userSid, sysId);

        return StdData.ok(identityInfo);
    }
    /**
     * Shares its name with the paged /query/tenant method but is a separate overload. It resolves
     * every request in the list against the caller's tenant.
     */
    @PostMapping("/query/batch")
    public StdData<?> queryMappedUserByCondition(@RequestBody @Valid List<BatchMappingQueryRequest> input) {
        return StdData.ok(userMappingService.batchQueryMapping(UserUtils.getTenantSid(), input));
    }

    /**
     * 查询单个用户映射信息
     * @param request 查询参数
     * @return 用户映射信息
     */
    @PostMapping("/query/global/single")
    public StdData<?> queryGlobalSingle(@RequestBody QuerySingleMappingRequest request){
        // The lookup is global, by verifyUserId, appId and account, and is not limited to the
        // caller's tenant.
        request.valid();
        List<UserMappingQueryResultVO> userMappingList = userMappingService.getByVerifyUserIdAndAppIdAndAccount(request.getVerifyUserId(), request.getAppId(), request.getAccount());
        // No match is not an error: it returns an empty successful StdData.
        if(CollectionUtils.isEmpty(userMappingList)){
            return StdData.ok().build();
        }
        // More than one match means the verifyUserId is ambiguous, and it is reported in the
        // error.
        if(userMappingList.size() > 1){
            throw new BusinessException(I18nError.VERIFY_USER_MAPPING_MULTI_USER_ERROR, request.getVerifyUserId());
        }
        // Exactly one match is returned as a single object, not as a list.
        return StdData.ok(userMappingList.get(0));
    }
}
