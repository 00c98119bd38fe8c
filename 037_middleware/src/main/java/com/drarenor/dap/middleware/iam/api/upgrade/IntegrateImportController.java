/*
 * Exposes REST endpoints that import users, tenants, roles, user mappings and authorization scopes
 * pushed by outside systems into the IAM store. Each handler first resolves or creates the local
 * User through generateServiceCloudUser, generateUser or generateUserForHuaWei. It then creates or
 * looks up the Tenant, and only after that writes roles, mappings and tenant membership keyed by
 * the tenant and user sid values. Third-party platform imports go through importDingTalkTenant;
 * its result map feeds syncTenantAuthInfo, and its mapping branch relies on the private map
 * helper. Handlers marked transactional roll back every row written for a request when any
 * exception escapes.
 */
package com.drarenor.dap.middleware.iam.api.upgrade;

import cn.hutool.core.util.ObjectUtil;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.domain.ValidableList;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UpdatePasswordVO;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserBasicInfo;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserImportInfo;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserWithTenantVo;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataSyncVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkImportInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.SyncTenantAuthScope;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.SyncTenantAuthScopeRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.authentication.TenantCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.initialize.ImportDataService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.PurchaseService;
import com.drarenor.dap.middleware.iam.support.validate.OtherValidateService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * All routes sit under /api/iam/integrate/import. The class keeps no mutable state beyond the
 * injected services, so requests share only what those services and repositories share.
 */
@RestController
@RequestMapping("/api/iam/integrate/import")
public class IntegrateImportController {

    private static final Logger logger = LoggerFactory.getLogger(IntegrateImportController.class);

    /**
     * Only its country value is read, to decide whether imported tenants get a passed
     * certification.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private ImportDataService importDataService;


    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private UserBasicInfoUpdateService userBasicInfoUpdateService;

    @Autowired
    private TenantCertificationCrudService tenantCertificationCrudService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private PurchaseService purchaseService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private UserMappingService userMappingService;

    @Autowired
    private SyncTenantAuthScopeRepository syncTenantAuthScopeRepository;

    @Autowired
    private OtherValidateService otherValidateService;

    /**
     * Supplies the caller ids that may push password hashes through esCloudUserSync.
     */
    @Autowired
    private WhiteListService whiteListService;

    /**
     * Records before/after comparisons for tenant potential-customer changes and for password
     * syncs.
     */
    @Autowired
    private ChangeLogService changeLogService;

    /**
     * 服务云同步租户，帐号信息
     */
    @DapSign(force = false)
    @DapEncrypt(force = false)
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/escloud/tenant", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> importEscloudTenants(@RequestBody @Validated ValidableList<UserBasicInfo> body) {
        // A Redis flag gates this endpoint: only an explicit false rejects the call, while a
        // missing key (null) or true lets the sync run.
        Boolean allowed = RedisUtils.get("escloud_import_tenant_allowed", boolean.class);
        // 返回服务云和企业版用户映射关系
        List<HashMap<String, String>> usersMapList = new ArrayList<>();
        if (allowed != null && !allowed) {
            throw new BusinessException(I18nError.PLEASE_VISIT_DURING_SERVICE_HOURS);
        }
        // Entries are processed in turn inside one transaction, so a failure on a later entry also
        // rolls back the users and tenants written for earlier ones.
        for (UserBasicInfo userBasicInfo : body) {
            logger.info(String.format("0.服务云同步租户接口,同步租户信息，%s！", JsonUtils.objToJson(userBasicInfo)));
            UserImportInfo userInfo = userBasicInfo.getUser();
            // generateServiceCloudUser sets comeFrom on its argument, so it works on a copy and
            // the original userInfo reaches synDataFromDefaultTenant without that change.
            UserImportInfo newUserInfo = new UserImportInfo();
            BeanUtils.copyProperties(userInfo, newUserInfo);
            User user = generateServiceCloudUser(newUserInfo);
            // A matched account whose origin is not "ServiceCloud" is reported back as a pair of
            // the incoming id and the local id. Processing still continues, so this user's tenant,
            // roles and mappings are synced against the local account.
            if (!"ServiceCloud".equalsIgnoreCase(user.getComeFrom())) {
                HashMap<String, String> userMap = new HashMap<>();
                userMap.put("serviceCloudUserId", userInfo.getId());
                userMap.put("drarenorUserId", user.getId());
                usersMapList.add(userMap);
                logger.error(String.format("0-1.服务云同步租户接口,用户%s已在鼎捷云注册，不能被服务云用户%s更新",
                        user.getId(), userInfo.getId()));
            }
            // Returns the tenant for this user; its sid keys the certification, role and mapping
            // writes that follow.
            Tenant tenant = importDataService.synDataFromDefaultTenant(userInfo, user);
            //台湾
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
                TenantCertification certification = tenantCertificationCrudService.findByTenantSid(tenant.getSid());
                if (certification == null) {
                    certification = new TenantCertification();
                    certification.setPassed(true);
                    certification.setTenantSid(tenant.getSid());
                    tenantCertificationCrudService.create(certification);
                } else {
                    certification.setPassed(true);
                    tenantCertificationCrudService.update(certification);
                }
            }

            logger.info("3.开始同步租户下的角色信息，{}！", JsonUtils.objToJson(userBasicInfo.getRoleInfo()));
            importDataService.updateTenantRoles(tenant, userBasicInfo.getRoleInfo(), false, null);
            logger.info("4.开始同步租户下的归户信息，{}！", JsonUtils.objToJson(userBasicInfo.getMappingInfo()));

            // Mappings are keyed by the local user's sid and id, which differ from the incoming id
            // when the match was made by email, telephone or wechat.
            importDataService.updateUserMapping(tenant.getSid(), user.getSid(), user.getId(), userBasicInfo.getMappingInfo());
        }
        // The response lists only matches with a different origin; an empty list means no resolved
        // user carried one.
        return ResponseEntity.ok(usersMapList);
    }

    /**
     * 移动服务接口-服务云用户信息导入
     */
    @DapSign(force = false)
    @DapEncrypt(force = false)
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/escloud")
    public ResponseEntity<?> importEscloudData(@RequestBody @Valid ValidableList<UserBasicInfo> body) {
        // 返回服务云和企业版用户映射关系
        List<HashMap<String, String>> usersMapList = new ArrayList<>();
        // Any exception in the loop, including assertion failures from generateServiceCloudUser,
        // is wrapped in BusinessException and rethrown, so the transaction still rolls back.
        try {
            for (UserBasicInfo userBasicInfo : body) {
                logger.info("==============0.服务云同步用户接口,用户[{}]数据开始导入！================UserBasicInfo：{}", userBasicInfo.getUser().getId(), JsonUtils.writeValue(userBasicInfo));
                UserImportInfo userInfo = userBasicInfo.getUser();
                // 对userInfo进行备份处理
                UserImportInfo newUserInfo = new UserImportInfo();
                // Same reason as in importEscloudTenants: generateServiceCloudUser overwrites
                // comeFrom on the object it receives.
                BeanUtils.copyProperties(userInfo, newUserInfo);
                User user = generateServiceCloudUser(newUserInfo);
                if (!"ServiceCloud".equalsIgnoreCase(user.getComeFrom())) {
                    HashMap<String, String> userMap = new HashMap<>();
                    userMap.put("serviceCloudUserId", userInfo.getId());
                    userMap.put("drarenorUserId", user.getId());
                    usersMapList.add(userMap);
                    logger.error("0-1.服务云同步用户接口,用户{}已在鼎捷云注册，不能被服务云用户{}更新",
                            user.getId(), userInfo.getId());
                }
                logger.info("0-2.用户[{}]用户信息导入成功！", userBasicInfo.getUser().getId());

                // 1.创建或更新租户信息
                Tenant tenant = importDataService.updateTenant(userInfo.getTenantId(),
                        userInfo.getTenantName(), user);

                // 2.关联租户里的角色信息
                logger.info("1.用户[{}]绑定角色[{}]信息！", userBasicInfo.getUser().getId(), JsonUtils.objToJson(userBasicInfo.getRoleInfo()));
                // Unlike the tenant sync endpoint, roles here are bound to this user within the
                // tenant, and the tenant comes from updateTenant using the incoming tenant id and
                // name.
                importDataService.updateUserRoles(tenant, user, userBasicInfo.getRoleInfo());

                // 3.关联租户里的映射信息
                logger.info("2.用户[{}]绑定归户[{}]信息！", userBasicInfo.getUser().getId(), JsonUtils.objToJson(userBasicInfo.getMappingInfo()));
                importDataService.updateUserMapping(tenant.getSid(), user.getSid(), user.getId(), userBasicInfo.getMappingInfo());

                //4. 补齐用户所在默认组织
                importDataService.updateDrarenorDefaultOrg(tenant, user, "root");

                logger.info("=================用户[{}]数据导入结束！=======================", userBasicInfo.getUser().getId());
            }
        } catch (Exception e) {
            throw new BusinessException(e);
        }
        return ResponseEntity.ok(usersMapList);
    }


    /**
     * 移动服务接口-服务云用户信息导入（人员同步接口）
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/escloud/update")
    public ResponseEntity<?> updateEscloudUser(@RequestBody @Valid UserBasicInfo body) {
        // Renames an existing user: oldId identifies the current account and id is the new one,
        // which must not already exist.
        UserImportInfo userInfo = body.getUser();
        Assert.notNull(userInfo.getOldId(), "原用户Id不能为空！");
        // 1.用户存在性判断
        User user = userCrudService.findById(userInfo.getOldId());
        Assert.notNull(user, String.format("用户[%s]不存在无法修改！", userInfo.getOldId()));
        // Rejects the rename when the target id is taken. For example, oldId u1 to id u2 fails if
        // u2 exists, and equal values in both fields also fail because u1 exists.
        if (userCrudService.existsById(userInfo.getId())) {
            throw new BusinessException(I18nError.ERROR_9,
                    userInfo.getId(), userInfo.getOldId(), userInfo.getId());
        }
        // The local sid is copied onto the input so updateUser targets the existing row, and
        // comeFrom is pinned so the rename cannot change the origin.
        userInfo.setSid(user.getSid());
        // 不能修改来源
        userInfo.setComeFrom("ServiceCloud");
        // 2.修改用户基本信息
        userBasicInfoUpdateService.updateUser(userInfo);

        // 3.关联租户里的映射信息
        Tenant tenant = importDataService.updateTenant(userInfo.getTenantId(), userInfo.getTenantName(), user);
        // user is the entity loaded before updateUser ran; its sid stays the stable key for the
        // mapping and role writes.
        importDataService.updateUserMapping(tenant.getSid(), user.getSid(), user.getId(), body.getMappingInfo());

        //4.关联租户里的角色信息
        importDataService.updateUserRoles(tenant, user, body.getRoleInfo());

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 服务云信息导入，更新租户的潜在客户id
     */
    @PostMapping("/escloud/update/potential")
    public ResponseEntity<?> importEscloudPotentialData(@RequestBody ValidableList<UserImportInfo> body) {
        // Nothing is ever added to this list, so on success the endpoint answers with an empty
        // list.
        List<HashMap<String, String>> usersMapList = new ArrayList<>();
        try {
            // One query fetches all referenced tenants; entries whose tenant id is not found are
            // skipped in the loop below.
            List<String> tenantIds = body.stream().map(UserImportInfo::getTenantId).collect(Collectors.toList());
            List<Tenant> tenants = tenantRepository.findByIdIn(tenantIds);
            List<Tenant> changeTenants = new ArrayList<>();
            for (UserImportInfo userImportInfo : body) {
                Tenant tenant = tenants.stream().filter(t -> t.getId().equals(userImportInfo.getTenantId())).findFirst().orElse(null);
                // ObjectUtil.equal treats two nulls as equal, so only a real change produces a
                // write. Stored null with incoming null is skipped; stored null with incoming C1
                // is saved.
                if (tenant != null && !ObjectUtil.equal(userImportInfo.getPotentialCustomerId(), tenant.getPotentialCustomerId())) {
                    Tenant newTenant = new Tenant();
                    // Changes go onto a copy so the loaded tenants keep their old values for the
                    // change log comparison below.
                    BeanUtils.copyProperties(tenant, newTenant);
                    changeTenants.add(newTenant);
                    newTenant.setPotentialCustomerId(userImportInfo.getPotentialCustomerId());
                }
            }
            // Only the changed copies are saved; when nothing changed, an empty list is passed to
            // both the save and the change log.
            tenantCrudService.saveAll(changeTenants);
            // The log is built from the original tenants and the changed copies, comparing only
            // potentialCustomerId.
            changeLogService.batchSaveTenantChangeLog(tenants, changeTenants, ChangeTypeEnum.TENANT_POTENTIAL_CUSTOMER_ID_UPDATE.getName(),
                    Arrays.asList("potentialCustomerId"));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
        return ResponseEntity.ok(usersMapList);
    }


    /**
     * 服务云用户密码同步（人员同步接口）
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/escloud/update/password")
    public ResponseEntity<?> updateEscloudUserPassword(@RequestBody UpdatePasswordVO body) {
        // All three fields are required; Assert.notNull throws IllegalArgumentException on a null,
        // which rolls the transaction back.
        Assert.notNull(body.getId(), "用户Id不能为空！");
        Assert.notNull(body.getSalt(), "随机码不能为空！");
        Assert.notNull(body.getPasswordHash(), "密码不能为空！");

        // 1.用户存在性判断
        User user = userCrudService.findById(body.getId());
        // Unknown users and users of another origin are answered with 200 and left untouched, so
        // the status alone does not show whether anything changed.
        if (user == null) {
            // 找不到的用户不做处理
            return new ResponseEntity<>(HttpStatus.OK);
        }
        String serviceCloud = "ServiceCloud";
        if (user.getComeFrom() == null || !serviceCloud.equals(user.getComeFrom())) {
            // 非服务云用户，不做处理
            return new ResponseEntity<>(HttpStatus.OK);
        }

        // 2.用户密码更新
        user.setSalt(body.getSalt());
        user.setPassword(body.getPasswordHash());
        // changed is set to true with the new salt and hash; setModifyFields stamps the
        // modification fields before the save.
        user.setChanged(true);
        EntityUtils.setModifyFields(user);
        userRepository.save(user);

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 服务云用户密码同步，仅白名单用户可调用
     */
    @DapSign(force = false)
    @DapEncrypt(force = false)
    @PostMapping("/escloud/user/sync")
    public StdData esCloudUserSync(@RequestBody UpdatePasswordVO updatePasswordVO,
                                                            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // All three values must be non-empty, otherwise PARAM_MISS is thrown. When they are
        // present, the authenticated caller's user id must appear in the
        // SERVICE_CLOUD_SYNC_PASSWORD_USER white list.
        if(StringUtils.hasLength(updatePasswordVO.getId()) && StringUtils.hasLength(updatePasswordVO.getPasswordHash())
            && StringUtils.hasLength(updatePasswordVO.getSalt())){
            List<String> whiteList = whiteListService.getWhiteList("SERVICE_CLOUD_SYNC_PASSWORD_USER");
            if(!whiteList.contains(authoredUser.getUserId())){
                throw new BusinessException(I18nError.NO_PERMISSION_RESET_PASSWORD,authoredUser.getUserId());
            }
        }else{
            throw new BusinessException(I18nError.PARAM_MISS);
        }
        // Unlike updateEscloudUserPassword, a missing user or a user of another origin is an error
        // here rather than a silent success.
        User user = userCrudService.findById(updatePasswordVO.getId());
        if(Objects.isNull(user)){
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        if(!StringUtils.hasLength(user.getComeFrom()) || !"ServiceCloud".equals(user.getComeFrom())){
            throw new BusinessException("User come from not ServiceCloud");
        }
        // Snapshot taken before the setters run, so the change log can compare the old and new
        // salt, password and changed values.
        User oldUser = new User();
        BeanUtils.copyProperties(user, oldUser);
        // 2. 用户密码更新
        user.setSalt(updatePasswordVO.getSalt());
        user.setPassword(updatePasswordVO.getPasswordHash());
        user.setChanged(true);
        EntityUtils.setModifyFields(user);
        userRepository.save(user);
        // Entries are keyed by the password change type's primary key field and limited to the
        // three fields written above.
        changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_PASSWORD_UPDATE.getName(),  oldUser, user,
                Arrays.asList(ChangeTypeEnum.USER_PASSWORD_UPDATE.getPrimaryKey()),
                Arrays.asList("salt", "password", "changed")
        );
        return StdData.ok().build();
    }


    /**
     * FII租户信息导入
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/fii/tenant")
    public ResponseEntity<?> importFiiTenant(@RequestBody UserWithTenantVo body) {
        // The user is resolved or created before the tenant, because createTenant takes the user.
        User user = generateUser(body.getUserInfo(), "fii");
        TenantVO tenantVO = new TenantVO();
        tenantVO.setComeFrom("FII");
        // The same tenant payload is merged into both the tenant VO and its certification, so
        // certification fields travel in that one object.
        com.drarenor.dap.middleware.commons.util.BeanUtils.mergeDifferentTypeObject(body.getTenantInfo(), tenantVO);
        TenantCertification tenantCertification = new TenantCertification();
        com.drarenor.dap.middleware.commons.util.BeanUtils.mergeDifferentTypeObject(body.getTenantInfo(), tenantCertification);
        importDataService.createTenant(tenantVO, tenantCertification, user);

        // Reloaded by id after creation to get the sid that the mapping write needs.
        Tenant dbTenant = tenantCrudService.findById(tenantVO.getId());
        // Mapping info is optional; a null value skips the mapping step.
        if (body.getMappingInfo() != null) {
            importDataService.updateUserMapping(dbTenant.getSid(), user.getSid(), user.getId(), Arrays.asList(body.getMappingInfo()));
        }

        return new ResponseEntity<>(HttpStatus.OK);

    }


    /**
     * FII用户信息导入
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/fii/user")
    public ResponseEntity<?> importFiiUser(@RequestBody List<UserImportInfo> body) {

        // Each entry must name an existing tenant. A failed assertion aborts the batch and rolls
        // back the users already written.
        for (UserImportInfo userImportInfo : body) {
            Assert.notNull(userImportInfo.getTenantId(), String.format("用户[%s]的租户Id不能为空！", userImportInfo.getId()));
            Tenant dbTenant = tenantCrudService.findById(userImportInfo.getTenantId());
            Assert.notNull(dbTenant, String.format("租户[%s]不存在", userImportInfo.getTenantId()));

            User user = generateUser(userImportInfo, "fii");
            if (userImportInfo.getMappingInfo() != null) {
                importDataService.updateUserMapping(dbTenant.getSid(), user.getSid(), user.getId(), Arrays.asList(userImportInfo.getMappingInfo()));
            }
            // Membership is added only when the tenant/user pair is absent, so repeated imports
            // don't create duplicate rows.
            if (!userInTenantCrudService.existsByUnionKey(dbTenant.getSid(), user.getSid())) {
                UserInTenant userInTenant = new UserInTenant();
                userInTenant.setUserSid(user.getSid());
                userInTenant.setTenantSid(dbTenant.getSid());
                userInTenantCrudService.create(userInTenant);

            }
        }

        return new ResponseEntity<>(HttpStatus.OK);

    }

    /**
     * Imports a tenant and its admin user under the origin string set on tenantVO. When the tenant
     * id already exists, nothing is created: the user is joined to it with the superadmin role
     * only if not yet a member, and mapping info is not applied in that branch. Otherwise the
     * tenant is created and mappings are written as in importFiiTenant. Every path returns the
     * resolved user as UserInfo.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/huawei/tenant")
    public ResponseEntity<?> importHuaWeiTenant(@RequestBody UserWithTenantVo body) {
        User user = generateUserForHuaWei(body.getUserInfo(), "HuaWei");
        TenantVO tenantVO = new TenantVO();
        tenantVO.setComeFrom("HuaWei");
        com.drarenor.dap.middleware.commons.util.BeanUtils.mergeDifferentTypeObject(body.getTenantInfo(), tenantVO);
        TenantCertification tenantCertification = new TenantCertification();
        com.drarenor.dap.middleware.commons.util.BeanUtils.mergeDifferentTypeObject(body.getTenantInfo(), tenantCertification);
        if(tenantCrudService.existsById(tenantVO.getId())) {
            Tenant tenant = tenantCrudService.findById(tenantVO.getId());
            if(!userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())){
                UserInTenant userInTenant = new UserInTenant(user.getSid(), tenant.getSid());
                userInTenantCrudService.create(userInTenant);
                List<String> roles = new ArrayList<>();
                roles.add("superadmin");
                // The role list passed for this tenant and user holds only superadmin.
                userInRoleService.updateUserInRoleByUser(tenant.getSid(), user.getSid(), roles);
                return ResponseEntity.ok(new UserInfo(user));
            } else{
                return ResponseEntity.ok(new UserInfo(user));
            }
        }
        // Reached only for a new tenant id; the tenant is reloaded afterwards to get its sid.
        importDataService.createTenant(tenantVO, tenantCertification, user);

        Tenant dbTenant = tenantCrudService.findById(tenantVO.getId());
        if (body.getMappingInfo() != null) {
            importDataService.updateUserMapping(dbTenant.getSid(), user.getSid(), user.getId(), Arrays.asList(body.getMappingInfo()));
        }
        return ResponseEntity.ok(new UserInfo(user));
    }




    /**
     * Records which orgs, users, tryout type and strategy a platform app is authorized for in a
     * tenant. It first runs importDingTalkTenant, then reads tenantSid from its result map. That
     * key is only put there when action is 0; when it is absent, the scope is stored under sid 0
     * and an error is logged.
     */
    @PostMapping({"/sync/dingtalk","/sync/thirdplatform"})
    public ResponseEntity<?> syncTenantAuthInfo(@RequestBody DingTalkImportInfo dingTalkImportInfo) {
        try{
            StdData tenantInfo = importDingTalkTenant(dingTalkImportInfo);
            Map map = (Map) tenantInfo.getData();
            Long tenantSid;
            if(map.containsKey("tenantSid")){
                tenantSid = (Long) map.get("tenantSid");
            } else {
                tenantSid = 0L;
                logger.error("同步租户授权租户信息为空{}", JsonUtils.objToJson(dingTalkImportInfo));
            }
            // The scope is looked up by tenant sid, platform (comeFrom) and app id. auth must be
            // present, because its appId is read directly here.
            SyncTenantAuthScope syncTenantAuthScope = syncTenantAuthScopeRepository.findByTenantSidAndPlatformAndAuthApp(tenantSid, dingTalkImportInfo.getComeFrom(), dingTalkImportInfo.getAuth().getAppId());
            if(null == syncTenantAuthScope) {
                syncTenantAuthScope = new SyncTenantAuthScope();
                syncTenantAuthScope.setTenantSid(tenantSid);
                syncTenantAuthScope.setPlatform(dingTalkImportInfo.getComeFrom());
                syncTenantAuthScope.setAuthApp(dingTalkImportInfo.getAuth().getAppId());
                syncTenantAuthScope.setOrgs(JsonUtils.objToJson(dingTalkImportInfo.getOrgs()));
                syncTenantAuthScope.setUserIds(JsonUtils.objToJson(dingTalkImportInfo.getUserIds()));
                syncTenantAuthScope.setTryoutType(dingTalkImportInfo.getTryoutType());
                // On first creation every field comes from the request, including the strategy
                // code from auth when auth is set.
                syncTenantAuthScope.setStrategyCode(Optional.ofNullable(dingTalkImportInfo.getAuth()).map(AuthDataDO::getStrategyCode).orElse(null));
            } else {
                // Orgs and user ids are always overwritten with the latest lists, stored as JSON.
                syncTenantAuthScope.setOrgs(JsonUtils.objToJson(dingTalkImportInfo.getOrgs()));
                syncTenantAuthScope.setUserIds(JsonUtils.objToJson(dingTalkImportInfo.getUserIds()));
                // Tryout type changes only when the new value is non-blank, differs ignoring case,
                // and the stored value is not enterprise_tryout. Stored trial with incoming
                // enterprise_tryout is updated; a stored enterprise_tryout is never replaced.
                if(StringUtils.hasText(dingTalkImportInfo.getTryoutType()) && !dingTalkImportInfo.getTryoutType().equalsIgnoreCase(syncTenantAuthScope.getTryoutType())
                        && !"enterprise_tryout".equalsIgnoreCase(syncTenantAuthScope.getTryoutType())) {
                    syncTenantAuthScope.setTryoutType(dingTalkImportInfo.getTryoutType());
                }
                // 策略为空或要求更新租户授权时更新策略
                if(!StringUtils.hasText(syncTenantAuthScope.getStrategyCode()) || Boolean.TRUE.equals(Optional.ofNullable(dingTalkImportInfo.getAuth()).map(AuthDataDO::getUpdateTenantAuth).orElse(Boolean.FALSE))){
                    // Reached when the stored code is blank or auth.updateTenantAuth is true; a
                    // null auth writes null here.
                    syncTenantAuthScope.setStrategyCode(Optional.ofNullable(dingTalkImportInfo.getAuth()).map(AuthDataDO::getStrategyCode).orElse(null));
                }
            }
            syncTenantAuthScopeRepository.save(syncTenantAuthScope);
            return ResponseEntity.ok(HttpStatus.OK);
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * 新增/修改/关联 租户/用户信息
     */
    @PostMapping({"/dingtalk", "/thirdplatform"})
    public StdData<?> importDingTalkTenant(@RequestBody DingTalkImportInfo userImportInfo) throws JsonProcessingException {
        // action 0 registers the tenant, users and authorizations; any other action only maps the
        // listed users to an existing tenant, or to sid 0, for the app. Validation runs with the
        // flag false, while importDingTalkTenantWithApps passes true.
        logger.info("0.第三方{}集成，开始汇入用户信息,信息为： {}", userImportInfo.getComeFrom(), JsonUtils.createObjectMapper().writeValueAsString(userImportInfo));
        String mapResult;
        Map<String, Object> result = new HashMap<>();
        // 校验DingTalkImportInfo是否符合集成条件
        otherValidateService.checkOAuthImportUserInfo(userImportInfo, false);
        if (0 == userImportInfo.getAction()) {
            logger.info("1.第三方{}集成，开始注册用户租户", userImportInfo.getComeFrom());
            // 创建租户/用户
            DingTalkImportInfo registerResult = importDataService.importDingTalk(userImportInfo);
            logger.info("1.第三方{}集成，完成注册用户租户", userImportInfo.getComeFrom());
            Tenant tenant = registerResult.getTenant();
            String appId = userImportInfo.getAuth().getAppId();
            // User ids are collected only when authUser is set; with only authTenant, the purchase
            // gets an empty id list.
            List<String> userIds = new ArrayList<>();
            if (userImportInfo.getAuthUser()) {
                userIds = userImportInfo.getUsers().stream().map(UserInfo::getId).collect(Collectors.toList());
            }
            // 应用授权
            logger.info("2.第三方{}集成，开始注册租户下{}应用{}的授权，授权信息：{},授权用户:{}", userImportInfo.getComeFrom(), tenant.getId(), appId,
                    JsonUtils.writeValue(userImportInfo.getAuth()), JsonUtils.writeValue(userIds));
            // memo is set to the platform name first. Authorization failures are logged and
            // swallowed, so the tenant and users stay registered and the following success log
            // still prints.
            if (userImportInfo.getAuthTenant() || userImportInfo.getAuthUser()) {
                userImportInfo.getAuth().setMemo(userImportInfo.getComeFrom());
                try {
                    // 授权出现异常只打日志，不做处理
                    purchaseService.purchaseAuth(tenant, userImportInfo.getAuth(), userIds);
                } catch (Exception ex) {
                    logger.error("2.开通应用授权失败", ex);
                }
            }
            logger.info("2.第三方{}集成，授权成功", userImportInfo.getComeFrom());


            // 绑定部门信息
            importDataService.bindEmps(userImportInfo, tenant, registerResult.getEoc());
            // These two entries are what syncTenantAuthInfo reads back.
            result.put("tenantSid", tenant.getSid());
            result.put("tenantId", tenant.getId());
        } else {
            Long tenantSid;
            // A blank tenant id maps users under sid 0; a tenant id that does not resolve fails
            // with TENANT_NOT_EXISTED.
            if (StringUtils.hasLength(userImportInfo.getTenantId())) {
                Tenant tenant = tenantCrudService.findById(userImportInfo.getTenantId());
                if (tenant == null) {
                    throw new BusinessException(I18nError.TENANT_NOT_EXISTED, userImportInfo.getTenantId());
                }
                tenantSid = tenant.getSid();
            } else {
                tenantSid = 0L;
            }
            logger.info("1.第三方{}集成，开始绑定归户信息", userImportInfo.getComeFrom());
            mapResult = map(userImportInfo, tenantSid, userImportInfo.getAuth().getAppId());
            logger.info("1.第三方{}集成，完成绑定归户信息", userImportInfo.getComeFrom());
            // A non-empty message from map means some users failed to map. It is returned with
            // code 2000 instead of a plain success; the result map is empty in this branch.
            if (StringUtils.hasText(mapResult)) {
                return StdData.of(2000, mapResult);
            }
        }
        return StdData.ok(result);
    }

    /**
     * 移动服务接口-多应用用户信息导入
     */
    @PostMapping("/dingtalk/with/apps")
    public StdData<?> importDingTalkTenantWithApps(@RequestBody DingTalkImportInfo userImportInfo) throws JsonProcessingException {
        // Same flow as importDingTalkTenant, but the authorizations come from a list of app auths
        // instead of a single one.
        logger.info("0.开始批量汇入钉钉用户信息,信息为： {}", JsonUtils.createObjectMapper().writeValueAsString(userImportInfo));
        Map<String, Object> result = new HashMap<>();
        // 校验DingTalkImportInfo是否符合集成条件
        otherValidateService.checkOAuthImportUserInfo(userImportInfo, true);
        if (0 == userImportInfo.getAction()) {
            logger.info("1.第三方{}集成，开始批量注册用户租户", userImportInfo.getComeFrom());
            // 创建租户/用户
            DingTalkImportInfo registerResult = importDataService.importDingTalk(userImportInfo);
            logger.info("1.第三方{}集成，开始批量注册用户租户", userImportInfo.getComeFrom());
            List<String> userIds = new ArrayList<>();
            if (userImportInfo.getAuthUser()) {
                userIds = userImportInfo.getUsers().stream().map(UserInfo::getId).collect(Collectors.toList());
            }
            // 应用授权
            logger.info("2.第三方{}集成，开始批量注册租户下{}应用的授权，授权信息：{},授权用户:{}", userImportInfo.getComeFrom(),
                    registerResult.getTenant().getId(),
                    JsonUtils.writeValue(userImportInfo.getAuths()), JsonUtils.writeValue(userIds));
            if (userImportInfo.getAuthTenant() || userImportInfo.getAuthUser()) {
                userImportInfo.getAuths().forEach(a -> a.setMemo(userImportInfo.getComeFrom()));
                // Unlike the single-app path, batch purchase errors are not caught, so they reach
                // the caller.
                purchaseService.batchPurchaseAuth(registerResult.getTenant(), userImportInfo.getAuths(), userIds);
            }
            logger.info("2.第三方{}集成，批量授权成功", userImportInfo.getComeFrom());


            // 绑定部门信息
            importDataService.bindEmps(userImportInfo, registerResult.getTenant(), registerResult.getEoc());
            result.put("tenantSid", registerResult.getTenant().getSid());
            result.put("tenantId", registerResult.getTenant().getId());
        } else {
            Long tenantSid;
            if (StringUtils.hasLength(userImportInfo.getTenantId())) {
                Tenant tenant = tenantCrudService.findById(userImportInfo.getTenantId());
                if (tenant == null) {
                    throw new BusinessException(I18nError.TENANT_NOT_EXISTED, userImportInfo.getTenantId());
                }
                tenantSid = tenant.getSid();
            } else {
                tenantSid = 0L;
            }
            List<String> errorResult = new ArrayList<>();
            // Users are mapped once per app id. Each failing app adds its own message; the
            // messages are joined by commas and returned with code 20000.
            userImportInfo.getAuths().forEach(a -> {
                String mapResult = map(userImportInfo, tenantSid, a.getAppId());
                if (StringUtils.hasText(mapResult)) {
                    errorResult.add(mapResult);
                }
            });
            if (!errorResult.isEmpty()) {
                return StdData.of(20000, String.join(",", errorResult));
            }
        }
        return StdData.ok(result);
    }

    /**
     * 同步用户元数据信息
     */
    @PostMapping("metadata/sync")
    public StdData<?> syncUserMetadata(@RequestBody MetadataSyncVO vo) {
        // Only the sync type "line" is handled: mappings for the tenant and app with account
        // "line" are loaded and passed to the metadata sync. Any other type fails with
        // PARAM_ERROR.
        if ("line".equals(vo.getSyncType())) {
            List<UserMappingQueryResultVO> mappingList = userMappingService.getMappedByAppAndAccount(vo.getSyncTenantSid(), vo.getSyncAppId(), "line");
            importDataService.syncUserMetadataForLine(vo.getSyncAppId(), mappingList);
        } else {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        return StdData.ok().build();
    }


    /**
     * Maps each listed user to the platform identity for one app. Returns an empty string on full
     * success, or a message naming the users whose mapping failed; callers test it with hasText.
     */
    private String map(DingTalkImportInfo userImportInfo, Long tenantSid, String appId) {
        // 归户错误用户
        List<String> errorUsers = new ArrayList<>();
        // Lookup uses telephone first, then id, then email, and the telephone and email lookups
        // are limited to type 0. A user that cannot be found throws at once, which ends the
        // forEach and skips the remaining users.
        userImportInfo.getUsers().forEach(u -> {
            User user;
            String userId;
            // 查询归户的userId SID
            if (StringUtils.hasLength(u.getTelephone())) {
                user = userRepository.findFirstByTelephoneAndType(u.getTelephone(), 0);
                userId = u.getTelephone();
            } else if (StringUtils.hasLength(u.getId())) {
                user = userRepository.findById(u.getId());
                userId = u.getId();
            } else {
                user = userRepository.findFirstByEmailAndType(u.getEmail(), 0);
                userId = u.getEmail();
            }
            if (user == null) {
                throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
            }
            UserMappingVO userMappingVO = new UserMappingVO();
            userMappingVO.setUserId(user.getId());
            userMappingVO.setIdentityId(appId);
            // The platform's unionId becomes the verify user id, and comeFrom becomes the account
            // for this mapping.
            userMappingVO.setVerifyUserId(u.getUnionId());
            userMappingVO.setAccount(userImportInfo.getComeFrom());
            try {
                // Mapping errors are collected rather than thrown, so the remaining users are
                // still processed.
                userMappingService.map(tenantSid, userMappingVO, true);
            } catch (Exception ex) {
                logger.error(String.format("映射用户%s关系失败", u.getId()), ex);
                errorUsers.add(user.getId());
            }
        });
        if (errorUsers.isEmpty()) {
            return "";
        } else {
            // Failed ids are joined with no separator; for example, u1 and u2 under sid 5 produce
            // a message containing 5 and [u1u2].
            return String.format("租户下%s的用户[%s]归户失败", tenantSid, String.join("", errorUsers));
        }
    }

    /**
     * Resolves the local user for a ServiceCloud import: creates one when none matches, otherwise
     * updates the matched one.
     */
    private User generateServiceCloudUser(UserImportInfo userInfo) {
        Assert.notNull(userInfo.getId(), "用户Id不能为空");
        // Internal-type users are matched only by id and must belong to the import's tenant. Other
        // types are searched by id, email, telephone or wechat among type 0 users.
        boolean  enterprise = UserTypeEnum.INTERNAL.getCode().equals(userInfo.getType());
        String telephone = userInfo.getTelephone();
        List<User> users = new ArrayList<>();
        if(enterprise){
            // 企业用户的id应按照“租户id+$+人员id”的规则
            String[] idArr = userInfo.getId().split("\\$");
            boolean matchRule = idArr.length > 1 && Objects.equals(idArr[0], userInfo.getTenantId());
            Assert.isTrue(matchRule, "企业用户id不符合规范，格式为：租户id + $ + 用户id，如：tenant001$user001");
            User user = userRepository.findById(userInfo.getId());
            if (null != user) {
                users = Collections.singletonList(user);
            } else {
                // A new internal user needs an existing tenant; otherwise ERROR_21005 is thrown
                // before anything is created.
                if (!tenantCrudService.existsById(userInfo.getTenantId())) {
                    throw new BusinessException(I18nError.ERROR_21005, userInfo.getTenantId());
                }
            }
        }else{
            users = userCrudService.queryUserListByIdOrEmailOrTelephoneOrWechatAndType(userInfo.getId(), userInfo.getEmail(),
                    telephone, userInfo.getWechat(), 0);
        }
        User user;
        if (users.isEmpty()) {
            // 用户不存在，创建服务云用户
            logger.info("1.服务云同步租户用户接口,创建用户信息，{}", JsonUtils.objToJson(userInfo));
            // New users are tagged with the "ServiceCloud" origin, the value tested by the
            // callers' origin check and by both password sync endpoints.
            userInfo.setComeFrom("ServiceCloud");
            user = userBasicInfoUpdateService.create(userInfo,enterprise);
        } else {
            // The candidate matching the id, ignoring case, wins first. For non-internal users the
            // fallbacks are email (ignoring case), telephone (exact) and wechat (ignoring case),
            // in that order.
            user = users.stream().filter(u -> u.getId().equalsIgnoreCase(userInfo.getId())).findFirst().orElse(null);
            if(!enterprise){
                if (user == null && StringUtils.hasLength(userInfo.getEmail())) {
                    user = users.stream().filter(u -> userInfo.getEmail().equalsIgnoreCase(u.getEmail())).findFirst().orElse(null);
                }
                if (user == null && StringUtils.hasLength(telephone)) {
                    user = users.stream().filter(u -> telephone.equals(u.getTelephone())).findFirst().orElse(null);
                }
                if (user == null && StringUtils.hasLength(userInfo.getWechat())) {
                    user = users.stream().filter(u -> userInfo.getWechat().equalsIgnoreCase(u.getWechat())).findFirst().orElse(null);
                }
            }
            // If candidates came back but none passes the checks above, a new user is created just
            // as when the query found nothing.
            if (user == null) {
                // 未匹配到用户，创建服务云用户
                String userTypeName = UserTypeEnum.getName(userInfo.getType());
                if (enterprise){
                    logger.error("用户{}不存在,类型:{},手机{},邮箱{},微信{}",userInfo.getId() , userTypeName, userInfo.getTelephone(), userInfo.getEmail(), userInfo.getWechat());
                }else{
                    logger.error("用户{},类型:{},手机{},邮箱{},微信{}不存在", userInfo.getId(), userTypeName,
                            userInfo.getTelephone(), userInfo.getEmail(), userInfo.getWechat());
                }
                logger.info(String.format("1.同步租户信息，创建管理员用户，%s！", JsonUtils.objToJson(userInfo)));
                userInfo.setComeFrom("ServiceCloud");
                user = userBasicInfoUpdateService.create(userInfo,enterprise);
            } else {
                // 找到用户后，更新用户信息
                logger.info(String.format("1.同步租户信息，更新管理员用户，%s！", JsonUtils.objToJson(userInfo)));
                // The returned entity is what callers inspect for comeFrom and use for its sid and
                // id.
                user = userBasicInfoUpdateService.updateServiceCloudUser(userInfo, user);
            }
        }
        return user;
    }

    /**
     * Resolves the user for FII imports: the incoming id is matched against stored id, email and
     * telephone, with no type filter.
     */
    private User generateUser(UserInfo userInfo, String comeFrom) {
        Assert.notNull(userInfo.getId(), "用户Id不能为空！");
        // 不存在则创建，存在则更新
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(userInfo.getId(), userInfo.getId(), userInfo.getId(), null);
        if (user == null) {
            userInfo.setComeFrom(comeFrom);
            user = userBasicInfoUpdateService.create(userInfo,false);
        } else {
            if (!user.getId().equals(userInfo.getId())) {
                // Blank stored values become empty strings so the equals calls have a non-null
                // receiver; a null incoming value then never matches.
                String email = StringUtils.isEmpty(user.getEmail()) ? "" : user.getEmail();
                String telephone = StringUtils.isEmpty(user.getTelephone())  ? "" : user.getTelephone();
                if(email.equals(userInfo.getEmail())) {
                    throw new BusinessException(I18nError.ERROR_10, user.getEmail(), user.getId(), userInfo.getId());
                } else if(telephone.equals(userInfo.getTelephone())) {
                    throw new BusinessException(I18nError.ERROR_11, user.getTelephone(), user.getId(), userInfo.getId());
                } else {
                    userInfo.setComeFrom(comeFrom);
                    user = userBasicInfoUpdateService.create(userInfo, false);
                }
            } else {
                userBasicInfoUpdateService.updateUser(userInfo);
            }
        }
        return user;
    }

    /**
     * Variant used by importHuaWeiTenant that keeps email and telephone out of their own fields
     * before lookup.
     */
    private User generateUserForHuaWei(UserInfo userInfo, String comeFrom) {
        Assert.notNull(userInfo.getId(), "用户Id不能为空！");
        // 手机号和邮箱转存到address字段
        if(StringUtils.hasLength(userInfo.getEmail())) {
            userInfo.setAddress(userInfo.getEmail());
            userInfo.setEmail("");
        }
        if(StringUtils.hasLength(userInfo.getTelephone())) {
            userInfo.setAddress(userInfo.getAddress() + "/" + userInfo.getTelephone());
            userInfo.setTelephone("");
        }
        // 不存在则创建，存在则更新
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(userInfo.getId(), userInfo.getId(), userInfo.getId(), null);
        if (user == null) {
            userInfo.setComeFrom(comeFrom);
            user = userBasicInfoUpdateService.create(userInfo,false);
        } else {
            userBasicInfoUpdateService.updateUser(userInfo);
        }
        return user;
    }

}
