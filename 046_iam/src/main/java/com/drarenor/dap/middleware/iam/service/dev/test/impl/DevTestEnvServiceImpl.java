/*
 * Provisions a test copy of a developer's tenant and user so a developer can try an app, and
 * checks which requested apps a tenant already has. registerTestInfoInTestArea is the entry point:
 * it may create goods remotely, then calls initializeTenantInfos through the injected service bean
 * so that method's transaction applies. After that it records the order or authorization remotely
 * and sends a success or failure message. initializeTenantInfos reuses or creates the test tenant
 * and user, purchases the app and assigns roles or policies. createTenant and createUser are
 * helpers that only create missing records.
 */
package com.drarenor.dap.middleware.iam.service.dev.test.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestAppCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.dev.RegisterResultInfoVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.dev.test.DevTestEnvService;
import com.drarenor.dap.middleware.iam.service.policy.DefaultPolicyService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 开发平台申请测试环境
 */
@Service
public class DevTestEnvServiceImpl implements DevTestEnvService {

    private static Logger logger = LoggerFactory.getLogger(DevTestEnvServiceImpl.class);

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private TenantInitializeService tenantInitializeService;

    @Autowired
    private OmcService omcService;

    @Autowired
    private PurchaseApplicationService purchaseApplicationService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private CacService cacService;

    @Autowired
    private DefaultPolicyService defaultPolicyService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private DevTestEnvService devTestEnvService;

    @Override
    public DevTestCheckResultVO existedTenantAndApps(String tenantId, List<DevTestAppCheckResultVO> apps) {
        DevTestCheckResultVO devTestCheckResultVO = new DevTestCheckResultVO();
        Tenant tenant = tenantCrudService.findById(tenantId);
        devTestCheckResultVO.setTenantId(tenantId);
        if (null == tenant) {
            return devTestCheckResultVO;
        }
        devTestCheckResultVO.setExisted(true);

        List<Sys> existedApps = sysMapper.findByTenantSid(tenant.getSid());
        List<String> appIds = existedApps.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());

        apps.forEach(a -> {
            // Case-insensitive match, so a requested "AppX" counts as existing when the tenant
            // holds "appx".
            if (appIds.stream().anyMatch(i -> i.equalsIgnoreCase(a.getAppId()))) {
                a.setExisted(true);
            }
        });
        devTestCheckResultVO.setApps(apps);
        return devTestCheckResultVO;
    }

    @Override
    public Long registerTestInfoInTestArea(DevTestRegisterInfo registerInfo, String teamId) {
        logger.info("0.registerTestInfoInTestArea registerInfo :[{}]", registerInfo);
        // Both checks run before the try block, so a missing tenant or user throws at once without
        // sending a failure message.
        if (null == registerInfo.getTenant()) {
            throw new BusinessException(I18nError.SYS_REGISTER_ERROR_TENANT_NOT_NULL, registerInfo.getAppId());
        }
        if (null == registerInfo.getUser()) {
            throw new BusinessException(I18nError.SYS_REGISTER_ERROR_USER_NOT_NULL, registerInfo.getAppId());
        }
        Tenant tenant = registerInfo.getTenant();
        User user = registerInfo.getUser();
        String appId = registerInfo.getAppId();
        String gmcUri = registerInfo.getDeployGmcUrl();
        // Hashes tenant id, user id and a random UUID, strips '/' and '+', then keeps characters 1
        // to 20, giving a 20-character password. The stripped hash must still have at least 21
        // characters or substring throws.
        String tempPassword = DigestUtils.sha256(tenant.getId() + user.getId() + UUID.randomUUID()).replace("/", "").replace("+", "").substring(1, 21);

        try {
            logger.info("1.tenantid:[{}], teamId : [{}] ", registerInfo.getTenant().getId(), teamId);

            // Goods are auto-created only for these two team ids; a false result aborts the
            // registration before any tenant data is written.
            if ("1".equals(teamId) || "4".equals(teamId)) {
                logger.info("tenantid:[{}], autoCreateGoods appid:[{}] ", registerInfo.getTenant().getId(), appId);
                Boolean success = gmcService.autoCreateGoods(appId, registerInfo.getCloud(), false, gmcUri, registerInfo.getAppCloudUrl(), registerInfo.getPmEmails(), registerInfo.getSourceIamUri(), registerInfo.getTenant().getId(), registerInfo.getSourceCloud(), registerInfo.getSourceArea());
                logger.info("tenantid:[{}], autoCreateGoods appid:[{}], success:[{}] ", registerInfo.getTenant().getId(), appId, success);
                if (!success) {
                    throw new BusinessException(I18nError.SYS_CREATE_GOODS_FAILED, registerInfo.getAppId());
                }
            }

            // Runs in its own transaction, which has committed by the time it returns. The remote
            // order and authorization calls below therefore cannot roll back the tenant, user or
            // role records if they fail.
            RegisterResultInfoVO registerResultInfoVO = devTestEnvService.initializeTenantInfos(tenant, user, appId, registerInfo.getSysCategory(), teamId, tempPassword);

            Tenant testTenant = registerResultInfoVO.getTenant();
            String testTenantId = testTenant.getId();

            // When cloud is 1 the app is pre-ordered locally. Otherwise the OMC and CAC endpoints
            // come from gmcUri by replacing its first "gmc", e.g. a host named gmc-svc becomes
            // omc-svc or cac-svc. gmcUri must be non-null on this path.
            if (1 == envProperties.getCloud()) {
                purchaseApplicationService.purchaseAppForPreOrderInLanding(appId, testTenant, registerResultInfoVO.getUser().getId());
            } else {
                omcService.addPreOrder(gmcUri.replaceFirst("gmc", "omc"), appId, testTenant);
                //增加应用权限
                cacService.addAuthorization(gmcUri.replaceFirst("gmc", "cac"), testTenantId, appId, registerResultInfoVO.getUser().getId());
            }

            //如果有eoc服务，则初始化eoc服务
            if (testTenant.isEoc()) {
                // Only sid, id and name of the test tenant are passed to EOC initialization.
                TenantInfoVO tenantInfoVO = new TenantInfoVO();
                tenantInfoVO.setSid(testTenant.getSid());
                tenantInfoVO.setId(testTenantId);
                tenantInfoVO.setName(testTenant.getName());
                remoteEocService.initialize(tenantInfoVO);
            }
            //发送邮件
            registerInfo.setTestUserId(user.getId());
            registerInfo.setTestTenantId(testTenantId);
            registerInfo.setTestTenantName(registerResultInfoVO.getTenant().getName());
            registerInfo.setUserId(user.getId());
            // An existing test user keeps its old password, since createUser does not reset it, so
            // the message carries a placeholder telling the user to use their own password instead
            // of the unused tempPassword.
            registerInfo.setPassword(registerResultInfoVO.isUserExist() ? "密码请依个人设置或查阅历史邮件找回" : tempPassword);
            registerInfo.setCode("dev");
            // Falls back to the configured console test URI only when the request did not supply
            // one.
            if (StringUtils.isEmpty(registerInfo.getConsoleTestUri())) {
                registerInfo.setConsoleTestUri(envProperties.getConsoleTestUri());
            }
            registerInfo.setEmail(registerInfo.getUser().getEmail());
            logger.info("registerTestInfoInTestArea success");
            messageService.sendDevRegisterSuccessForTest(registerInfo);

            return registerResultInfoVO.getTenant().getSid();
        } catch (Exception ex) {
            // Fills in applicant and source-tenant details plus the current timestamp for the
            // failure message.
            registerInfo.setApplyUserId(user.getId());
            registerInfo.setApplyUserName(user.getName());
            registerInfo.setTenantId(tenant.getId());
            registerInfo.setTenantName(tenant.getName());
            registerInfo.setApplyDateTime(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
            registerInfo.setCode("dev");
            logger.info("registerTestInfoInTestArea error registerInfo :[{}]", registerInfo);
            messageService.sendDevRegisterFailForTest(registerInfo);

            throw new BusinessException(ex);
        }
    }

    @Transactional(rollbackOn = Exception.class)
    @Override
    public RegisterResultInfoVO initializeTenantInfos(Tenant tenant, User user, String appId, String sysCategory, String teamId, String tempPassword) {
        try {
            RegisterResultInfoVO registerResultInfoVO = new RegisterResultInfoVO();
            // Test tenant id is the source id prefixed with "test_", e.g. "acme" becomes
            // "test_acme", so repeated registrations for one tenant reuse the same test tenant.
            String testTenantId = String.format("test_%s", tenant.getId());
            Tenant testTenant = tenantCrudService.findById(testTenantId);
            if (null == testTenant) {
                testTenant = createTenant(tenant, testTenantId, sysCategory);
            } else {
                logger.warn(String.format("租户%s已经存在", testTenantId));
                // For an existing test tenant, eoc is only ever switched on for the two listed
                // categories, never off; update runs even when nothing changed.
                if( !testTenant.isEoc()) {
                    if(!StringUtils.isEmpty(sysCategory) && ("Athena".equals(sysCategory) || "1".equals(sysCategory))) {
                        testTenant.setEoc(true);
                    }
                }
                tenantCrudService.update(testTenant);
            }

            long tenantSid = testTenant.getSid();

            //创建用户
            User testUser = createUser(tenantSid, testTenantId, user, tempPassword, registerResultInfoVO);

            //应用申购
            logger.info("[{}]创建租户[{}]与应用[{}]关系", LocalDateTime.now(), testTenantId, appId);
            SysVO sysVO = new SysVO();
            sysVO.setId(appId);
            sysVO.setIdFirst(appId);
            // The app purchase is recorded with "devAdmin" as operator, and the false argument is
            // passed unchanged to purchaseApplication.
            purchaseApplicationService.purchaseApplication(testTenantId, "devAdmin", sysVO, false);

            logger.info("[{}]设置租户[{}]下用户[{}]的鼎捷云功能权限以及应用[{}]数据权限", LocalDateTime.now(), testTenantId, testUser.getId(), appId);

            //设置角色
            if ("1".equals(teamId) || "4".equals(teamId)) { //企业用户保留原有角色并设置为超级管理员角色
                // Existing role ids are kept and "superadmin" is appended, so
                // updateUserInRoleByUser receives the full set rather than replacing prior roles
                // with superadmin alone.
                List<String> roleIds = new ArrayList<>();
                List<QueryRoleResultVO> roleDBList = userInRoleMapper.queryUserInRoleByUser(tenantSid, testUser.getSid());
                if (!CollectionUtil.isEmpty(roleDBList)) {
                    List<String> oldRoleIds = roleDBList.stream().map(QueryRoleResultVO::getId).collect(Collectors.toList());
                    roleIds.addAll(oldRoleIds);
                }
                roleIds.add("superadmin");
                userInRoleService.updateUserInRoleByUser(tenantSid, testUser.getSid(), roleIds);
            } else {
                // Other teams get default policies set up for "devAdmin" on the tenant plus an app
                // data policy for the test user.
                defaultPolicyService.updateUserPolicy(tenantSid, "devAdmin");
                defaultPolicyService.updateUserDataPolicy(tenantSid, testUser.getSid(), appId);
            }

            registerResultInfoVO.setTenant(testTenant);
            registerResultInfoVO.setUser(testUser);

            return registerResultInfoVO;
        } catch (Exception exception) {
            throw new BusinessException(exception);
        }
    }

    /**
     * Builds the test tenant from a property copy of the source, then overrides identity, name,
     * type, approval and test flags. Requires the "devAdmin" user, which becomes owner and
     * creator.
     */
    private Tenant createTenant(Tenant tenant, String testTenantId, String sysCategory) {
        logger.info("{}创建测试租户[{}]", LocalDateTime.now(), testTenantId);
        Tenant testTenant = new Tenant();
        BeanUtils.copyProperties(tenant, testTenant);
        // Sid is reset to 0 before create so the copied source sid is not reused; the new sid
        // comes back from tenantCrudService.create.
        testTenant.setSid(0L);
        testTenant.setId(testTenantId);
        // Name follows the id pattern, e.g. source name "Acme" becomes "test_Acme".
        testTenant.setName(String.format("test_%s", tenant.getName()));
        testTenant.setEnterpriseType(TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue());
        testTenant.setOpen(true);
        testTenant.setConfirm(TenantConfirmEnum.APPROVED.getValue());
        testTenant.setEoc(false);
        testTenant.setTestTenant(true);

        //Athena应用开启eoc
        testTenant.setOpen(false);
        // eoc starts false and is turned on only when sysCategory is "Athena" or "1".
        if(!StringUtils.isEmpty(sysCategory) && ("Athena".equals(sysCategory) || "1".equals(sysCategory))) {
            testTenant.setEoc(true);
        }

        User user = userCrudService.findById("devAdmin");
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        long adminUserSid = user.getSid();
        testTenant.setOwnerUserSid(adminUserSid);
        EntityUtils.setCreateFields(testTenant);
        testTenant.setCreateBy(adminUserSid);
        testTenant.setCreateById(user.getName());
        long tenantSid = tenantCrudService.create(testTenant);

        // Links devAdmin to the new tenant only if no membership row exists yet, avoiding a
        // duplicate key.
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, adminUserSid);
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenantSid);
            userInTenant.setUserSid(adminUserSid);
            userInTenantCrudService.create(userInTenant);
        }
        // Default tenant data is initialized last, after the tenant and the devAdmin membership
        // exist.
        tenantInitializeService.initDefaultTenant(testTenantId, tenantSid, "devAdmin", adminUserSid);
        return testTenant;
    }

    /**
     * Test user id joins the test tenant id and source user id with "$", e.g. "test_acme$alice".
     * Sets userExist on the result when the user was already there.
     */
    private User createUser(Long tenantSid, String testTenantId, User user, String tempPassword, RegisterResultInfoVO registerResultInfoVO) {
        String testUserId = String.format("%s%s%s", testTenantId, "$", user.getId());

        logger.info("[{}]创建租户[{}]的企业用户[{}]", LocalDateTime.now(), testTenantId, testUserId);
        User testUser = userCrudService.findById(testUserId);
        long userSid;
        if (null == testUser) {
            testUser = new User();
            // A new test user copies the source user, then gets a fresh sid, the new id and the
            // SHA-256 hash of tempPassword. It is marked activated, not changed, internal type,
            // for test purpose, with due date 9999-12-31 23:59:59.
            BeanUtils.copyProperties(user, testUser);
            testUser.setSid(0L);
            testUser.setId(testUserId);
            testUser.setPassword(DigestUtils.sha256(tempPassword));
            testUser.setChanged(false);
            testUser.setActivated(true);
            testUser.setType(UserTypeEnum.INTERNAL.getCode());
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            testUser.setDueDate(LocalDateTime.parse("9999-12-31 23:59:59", dtf));
            testUser.setPurpose("test");
            userSid = userCrudService.create(testUser);
        } else {
            registerResultInfoVO.setUserExist(true);
            // An existing test user is reused as is; its password and other fields are not
            // touched.
            userSid = testUser.getSid();
        }

        // Membership is checked separately from user creation, so an existing user that lost its
        // tenant link is re-linked.
        if (!userInTenantCrudService.existsByUnionKey(tenantSid, userSid)) {
            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenantSid);
            userInTenant.setUserSid(userSid);
            userInTenantCrudService.create(userInTenant);
        }
        return testUser;
    }
}
