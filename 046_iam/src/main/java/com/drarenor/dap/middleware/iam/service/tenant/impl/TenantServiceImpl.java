/*
 * Implements tenant operations for the IAM service. It confirms, deletes and renames tenants,
 * clones a tenant into a new test tenant, merges chosen data into an existing tenant, grants or
 * stops app authorizations through the remote CAC, OMC, GMC and Misws services, and removes or
 * disables users. The copy paths build maps from source sids to target entities in a fixed order:
 * users first, then orgs, then roles. Every later step (memberships, roles, policies, data
 * policies) resolves its references through those maps, so that order must be kept. Local IAM
 * copying runs in a programmatic transaction before the remote calls that depend on its results.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.entity.BaseEntityWithIdAndTenant;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.domain.CacRecordSourceEnum;
import com.drarenor.dap.middleware.iam.domain.CommonVO;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.CopyDataPolicyCascadeVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.domain.org.OrgCatalogCascadeVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryWechatTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantApplicationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthQueryVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantBatchAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCopyCountVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCopyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantDoubleCheckVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantIdDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMiswsDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserStatusResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInTenantsWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.UserVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.mapper.DataPolicyMapper;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.AssociationRepository;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnOrgRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnRoleRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnUserRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyRepository;
import com.drarenor.dap.middleware.iam.repository.DataStatementRepository;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.repository.RoleCatalogRepository;
import com.drarenor.dap.middleware.iam.repository.SysInTenantRepository;
import com.drarenor.dap.middleware.iam.repository.TenantCertificationRepository;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataColumnRepository;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserInOrgRepository;
import com.drarenor.dap.middleware.iam.repository.UserMappingRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.auth.AppAuthCheckService;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCopyService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserWholeService;
import com.drarenor.dap.middleware.iam.support.clean.PolicyCascadeDeleteService;
import com.drarenor.dap.middleware.iam.support.initialize.ImportDataService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.MiswsService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantShippingVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.CountResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;
import com.drarenor.dap.middleware.iam.util.LanguageUtil;
import com.drarenor.dap.middleware.iam.util.SecretKeyUtil;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

import static com.drarenor.dap.middleware.iam.constant.I18nError.*;

/**
 * Singleton Spring service whose only state is its injected collaborators and two constants, so
 * its methods share no mutable data between calls.
 */
@Service
public class TenantServiceImpl implements TenantService {
    private static final Logger log = LoggerFactory.getLogger(TenantServiceImpl.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(TenantServiceImpl.class);
    /**
     * 默认租户的sid
     */
    private static final long TENANT_SID = 3;

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private RemoteEocService remoteEocService;
    @Autowired
    private CacService cacService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private RoleQueryService roleQueryService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private OrgMapper orgMapper;
    @Autowired
    private OrgRepository orgRepository;
    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgCatalogQueryService orgCatalogQueryService;
    @Autowired
    private OrgAspectCrudService orgAspectCrudService;
    @Autowired
    private OrgTypeCrudService orgTypeCrudService;
    @Autowired
    private UserInOrgRepository userInOrgRepository;
    @Autowired
    private UserInOrgMapper userInOrgMapper;
    @Autowired
    private LanguageCrudService languageCrudService;
    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;
    @Autowired
    private RoleCatalogRepository roleCatalogRepository;
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private AssociationRepository associationRepository;
    @Autowired
    private UserInRoleMapper userInRoleMapper;
    @Autowired
    private SysInTenantRepository sysInTenantRepository;
    @Autowired
    private SysMapper sysMapper;
    @Autowired
    private DataPolicyMapper dataPolicyMapper;
    @Autowired
    private DataPolicyOnRoleRepository dataPolicyOnRoleRepository;
    @Autowired
    private DataPolicyOnOrgRepository dataPolicyOnOrgRepository;
    @Autowired
    private DataPolicyOnUserRepository dataPolicyOnUserRepository;
    @Autowired
    private DataPolicyRepository dataPolicyRepository;
    @Autowired
    private DataStatementRepository dataStatementRepository;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private TenantCertificationRepository tenantCertificationRepository;
    @Autowired
    private UserWholeService userWholeService;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private PurchaseApplicationService purchaseApplicationService;
    @Autowired
    private OmcService omcService;
    @Autowired
    private EnvSupport envSupport;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private RemoteIamService remoteIamService;
    @Autowired
    private MiswsService miswsService;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private CertificationRepository certificationRepository;
    @Autowired
    private MetadataUpdateService metadataUpdateService;
    @Autowired
    private ImportDataService importDataService;
    @Autowired
    private PolicyCopyService policyCopyService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private AppAuthCheckService appAuthCheckService;
    @Autowired
    private UserInRoleQueryService userInRoleQueryService;
    @Autowired
    private CascadeDeleteEntityService cascadeDeleteEntityService;
    @Autowired
    private ServiceAuthorizationRecordService serviceAuthorizationRecordService;
    @Autowired
    private PolicyCascadeDeleteService policyCascadeDeleteService;
    @Autowired
    private InvitedUserHistoryCrudService invitedUserHistoryCrudService;
    @Autowired
    private AuthoredUserService authoredUserService;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private TenantMetadataColumnRepository tenantMetadataColumnRepository;
    @Autowired
    private TenantMetadataRepository tenantMetadataRepository;
    @Autowired
    private UserMappingRepository userMappingRepository;
    @Autowired
    private TenantQueryService tenantQueryService;
    @Autowired
    private TransactionTemplate transactionTemplate;

    /**
     * Marks the tenant as approved and flags its owner as an enterprise user, updating the owner
     * before the tenant. A missing tenant raises TENANT_INVITED_USER_TENANT_EXISTED with the
     * looked-up sid, and a missing owner raises USER_NOT_EXIST with the owner sid.
     */
    @Override
    public void confirm(long tenantSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, tenantSid);
        }

        User user = userCrudService.findBySid(tenant.getOwnerUserSid());
        if (user == null) {
            throw new BusinessException(USER_NOT_EXIST, tenant.getOwnerUserSid());
        }

        user.setEnterprise(true);
        userCrudService.update(user);

        tenant.setConfirm(TenantConfirmEnum.APPROVED.getValue());
        tenantCrudService.update(tenant);
    }

    /**
     * Removes a tenant across systems in a fixed order: CAC data by tenant id, OMC orders by sid,
     * enterprise users, the IAM tenant data, and then EOC staff data only when the tenant has EOC
     * enabled. An EOC failure marks the surrounding transaction rollback-only and rethrows as
     * TENANT_DELETE_EXCEPTION with the tenant sid, so the local IAM deletions made in this
     * transaction are undone.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(Tenant tenant) {
        LOGGER.info("删除指定租户[{}]，tenant = {}", tenant.getId(), JsonUtils.writeValue(tenant));
        // 1. 调用CAC，清理租户数据
        cacService.deleteByTenant(tenant.getId());
        // 2. 调用OMC，清理订购订单
        omcService.deleteOrdersByTenant(tenant.getSid());
        // 3. 删除企业用户
        userMapper.deleteEnterpriseUserByTenantSid(tenant.getSid());
        // 4. 清理IAM中当前租户下所有数据
        tenantCrudService.deleteById(tenant.getSid());
        // 5. 清理EOC中人力数据
        if (tenant.isEoc()) {
            try {
                remoteEocService.deleteByTenant(tenant.getSid());
            } catch (Exception e) {
                // 手动事务回滚
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                throw new BusinessException(TENANT_DELETE_EXCEPTION, tenant.getSid());
            }
        }
    }

    /**
     * 复制租户（开发测试租户）
     */
    @Override
    public Long copy(Tenant sourceTenant, Tenant tenant) {
        // createTenantCore sets the sid to 0 and creates the tenant with the sid that create
        // returns, so the tenant's own sid is returned to the caller.
        Long tenantSid = SnowFlake.getInstance().newId();
        // Clones a source tenant into a new test tenant. The IAM rows are created first inside
        // transactionTemplate. CAC then copies the source tenant's authorizations to the new
        // tenant id, and the new tenant's authorizations for the copied app ids are read back and
        // sent to OMC to initialize those apps. Finally EOC org and staff data are copied when the
        // tenant has EOC enabled. The remote steps only start after the transaction template has
        // returned the app ids.
        tenant.setSid(tenantSid);
        // 复制租户相关数据
        List<String> appIds = transactionTemplate.execute(status -> createTenantCore(sourceTenant, tenant));

        // 调用CAC的复制租户授权功能
        cacService.copyTenantAuth(sourceTenant.getId(), tenant.getId(), tenant.getName());

        // 获取新租户授权信息，用于初始化应用
        List<CacAuth> cacAuths = cacService.getTenantsAndApps(Arrays.asList(tenant.getId().split(",")), appIds);

        // The OMC request records where the apps come from: type 0, the CopyTestTenant source id,
        // and the source tenant id as both source tenant and source code.
        CopyAppAuthVO copyAppAuthVO = new CopyAppAuthVO(tenant);
        copyAppAuthVO.setSourceTenantId(sourceTenant.getId());
        copyAppAuthVO.setType(0);
        copyAppAuthVO.setSourceId(CacRecordSourceEnum.CopyTestTenant.getId());
        copyAppAuthVO.setSourceCode(sourceTenant.getId());
        copyAppAuthVO.setAppIds(appIds);
        // When CAC returns nothing, OMC initialization is skipped and only an error is logged; the
        // EOC copy below still runs.
        if (cacAuths.isEmpty()) {
            log.error("租户{}授权信息为空", tenant.getId());
        } else {
            appIds.forEach(a -> {
                // Only the first CacAuth entry is consulted, matching the single tenant requested.
                // An app id with no authorization there is left out of the OMC request instead of
                // failing the copy.
                AuthDataDO authDataDO = cacAuths.get(0).getApps().stream().filter(c -> c.getAppId().equals(a)).findFirst().orElse(null);
                if (authDataDO != null) {
                    TenantApplicationVO authorizationVO = new TenantApplicationVO();
                    authorizationVO.setTenantId(tenant.getId());
                    authorizationVO.setTenantSid(tenant.getSid());
                    authorizationVO.setTenantName(tenant.getName());
                    authorizationVO.setCustomerServiceCode(tenant.getCustomerId());
                    authorizationVO.setPotentialCustomerId(tenant.getPotentialCustomerId());
                    authorizationVO.setExpiredTime(authDataDO.getExpiredDateTime());
                    authorizationVO.setEffectiveTime(authDataDO.getEffectiveDateTime());
                    authorizationVO.setId(authDataDO.getAppId());
                    authorizationVO.setName(authDataDO.getAppName());
                    copyAppAuthVO.getAuthorizations().add(authorizationVO);
                }
            });
            omcService.batchInitializeApps(copyAppAuthVO);
        }
        // 复制EOC中组织、人员信息、组织人员对应关系
        if (tenant.isEoc()) {
            remoteEocService.copyAllInfo(sourceTenant, tenant);
        }
        return tenant.getSid();
    }

    /**
     * 复制租户
     */
    @Transactional(rollbackFor = Exception.class)
    public List<String> createTenantCore(Tenant sourceTenant, Tenant tenant) {
        // Creates the test tenant and copies IAM data in dependency order. Users come first,
        // because orgs, roles and policies remap user sids through userMap. Orgs come next,
        // because roles attach to copied orgs, and roles come before the policy and data-policy
        // copies, which resolve all three maps. The new tenant gets sourceTenantSid 0, the test
        // flag and the source tenant's owner. Returns the app ids linked by copySys.
        long sourceTenantSid = sourceTenant.getSid();
        // 1.iam 生成新租户
        tenant.setSid(0L);
        tenant.setSourceTenantSid(0L);
        tenant.setTestTenant(true);
        tenant.setOwnerUserSid(sourceTenant.getOwnerUserSid());
        // create returns the sid the new tenant is stored under, and every copy below uses that
        // value rather than the sid held on the entity before the call.
        long tenantSid = tenantCrudService.create(tenant);

        // 2.iam 创建用户、组织、角色、应用信息
        Map<Long, User> userMap = createUser(sourceTenantSid, sourceTenant.getId(), tenantSid, tenant.getId());
        Map<Long, Org> orgMap = copyOrg(sourceTenantSid, tenantSid, userMap);
        Map<Long, Role> roleMap = copyRole(sourceTenantSid, tenantSid, orgMap, userMap, null, true, true);
        copyDevCertification(sourceTenantSid, tenantSid);
        // Only in the TW country setting is the source's tenant certification cloned, with a fresh
        // snowflake sid and create fields. A source without a certification is skipped silently.
        if ("TW".equals(envProperties.getCountry())) {
            TenantCertification sourceTenantCertification = tenantCertificationRepository.findByTenantSid(sourceTenantSid);
            if (null != sourceTenantCertification) {
                TenantCertification tenantCertification = new TenantCertification();
                BeanUtils.copyProperties(sourceTenantCertification, tenantCertification);
                tenantCertification.setTenantSid(tenant.getSid());
                tenantCertification.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(tenantCertification);
                tenantCertificationRepository.save(tenantCertification);
            }
        }

        // App ids come from the source tenant's linked systems and are returned to copy, which
        // uses them to scope the CAC read-back and the OMC initialization.
        List<String> appIds = copySys(sourceTenantSid, tenantSid, tenant.getId());

        // 3.复制租户策略
        policyCopyService.copyPolicy(sourceTenantSid, tenantSid, orgMap, roleMap, userMap);
        // 4.复制租户数控策略
        copyDataPolicy(sourceTenantSid, tenantSid, orgMap, roleMap, userMap);
        return appIds;
    }

    /**
     * Creates the target's developer certification with sid 0 and copies only the self-upload
     * image and pre-test fields. The source tenant must have a certification, since its fields are
     * read without a null check.
     */
    private void copyDevCertification(long sourceTenantSid, long tenantSid) {
        DevCertificationDO source = certificationRepository.findByTenantSid(sourceTenantSid);
        DevCertificationDO target = new DevCertificationDO();
        target.setSid(0L);
        target.setTenantSid(tenantSid);
        target.setSelfUploadImage(source.getSelfUploadImage());
        target.setPreTest(source.getPreTest());
        certificationRepository.save(target);
    }

    /**
     * Grants an app to a user who must already belong to the tenant. The user is the first entry
     * returned for the email or telephone in the condition, so that lookup must return at least
     * one entry. A missing tenant raises TENANT_INVITED_USER_TENANT_EXISTED, and a non-member
     * raises TENANT_USER_NOT_EXIST. With tenantAuth true, CAC adds the authorization directly.
     * Otherwise the app is bought through OMC for that user and then linked to the tenant by
     * purchaseApplication, because purchaseAuth returns true after its call.
     */
    @Override
    public void authApp(UserConditionVO userConditionVO) {
        List<UserInTenantsWithSysAuthInfo> userInTenants = userWholeService.getUsersByEmailOrTel(userConditionVO);
        UserInTenantsWithSysAuthInfo userInfo = userInTenants.get(0);

        Tenant tenant = tenantCrudService.findById(userConditionVO.getTenantId());
        if (null == tenant) {
            throw new BusinessException(TENANT_INVITED_USER_TENANT_EXISTED, userConditionVO.getTenantId());
        }
        if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), userInfo.getUserSid())) {
            throw new BusinessException(TENANT_USER_NOT_EXIST, userConditionVO.getTenantId(), userInfo.getUserId());
        }

        if (null != userConditionVO.getTenantAuth() && userConditionVO.getTenantAuth()) {
            cacService.addAuthorization(envProperties.getCacUri(), tenant.getId(), userConditionVO.getAppId(), userInfo.getUserId());
        } else if (purchaseAuth(tenant, userConditionVO.getAppId(), userConditionVO.getStrategyCode(), false, userInfo.getUserId(), 0, null, null, null)) {
            SysVO sysVO = new SysVO();
            sysVO.setId(userConditionVO.getAppId());
            sysVO.setIdFirst(userConditionVO.getAppId());
            purchaseApplicationService.purchaseApplication(tenant, userInfo.getUserId(), sysVO, true);
        }
    }

    /**
     * Sends one purchase line (action 0) to OMC for a single app under the given strategy code.
     * updateTenantAuth, the user count, the effective and expiry times and the authorizing user id
     * are passed through unchanged. The source id comes from CacRecordSourceEnum.get(comeFrom).
     * The memo is a fixed default text when comeFrom is empty and the enum's name otherwise.
     * Because the OMC return value is not read, a failure can only surface as an exception.
     */
    private boolean purchaseAuth(Tenant tenant, String appId, String strategyCode, Boolean updateTenantAuth, String authUserId,
                                 Integer userNumber, LocalDateTime effectiveTime, LocalDateTime expiredTime, String comeFrom) {
        GoodsAuthDO goodsAuthDO = new GoodsAuthDO(tenant);
        goodsAuthDO.setAction(0);
        goodsAuthDO.setUpdateTenantAuth(updateTenantAuth);
        goodsAuthDO.setAppId(appId);
        goodsAuthDO.setStrategyCode(strategyCode);
        goodsAuthDO.setEffectiveDateTime(effectiveTime);
        goodsAuthDO.setExpiredDateTime(expiredTime);
        goodsAuthDO.setUserNumber(userNumber);
        goodsAuthDO.setUserId(authUserId);
        goodsAuthDO.setSourceId(CacRecordSourceEnum.get(comeFrom).getId());
        goodsAuthDO.setMemo(StringUtils.isEmpty(comeFrom) ? "给指定的个人租户添加授权" : CacRecordSourceEnum.get(comeFrom).getName());
        omcService.purchaseApp(tenant.getId(), Collections.singletonList(goodsAuthDO));
        return true;
    }

    /**
     * 复制租户基本信息
     */
    @Override
    public TenantCopyCountVO copyTenantBasicData(TenantCopyVO vo) {
        // Copies selected data from one existing tenant into another and reports how many items
        // were added and how many already existed. Both tenants must exist, otherwise
        // SOURCE_TENANT_NOT_EXIST or TARGET_TENANT_NOT_EXIST is raised. IAM data is copied first
        // in its own transaction, and EOC data follows. The counters are AtomicIntegers because
        // lambdas and helper methods update them in place.
        Tenant sourceTenant = tenantCrudService.findBySid(vo.getSourceTenantSid());
        if (sourceTenant == null) {
            throw new BusinessException(SOURCE_TENANT_NOT_EXIST, vo.getSourceTenantSid());
        }
        Tenant tenant = tenantCrudService.findBySid(vo.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(TARGET_TENANT_NOT_EXIST, vo.getTenantSid());
        }
        AtomicInteger addCount = new AtomicInteger();
        AtomicInteger existCount = new AtomicInteger();

        // 复制IAM中基本数据
        transactionTemplate.executeWithoutResult(status -> copyBasicData(vo, addCount, existCount, sourceTenant, tenant));

        // 复制EOC数据
        Boolean copyEoc = ObjectUtils.nullSafeEquals(vo.getContentType(), 3) || vo.getCopyTypes().contains(5);
        if (copyEoc) {
            // This check runs only after the IAM copy has finished, so a target without EOC keeps
            // the IAM data copied above and still raises the error. Only eocType 1 or 2 triggers
            // the EOC copy; other values add nothing.
            if (Boolean.FALSE.equals(tenant.isEoc())) {
                throw new BusinessException("目标租户未开启企业运营，如要复制EOC数据请先开启租户的企业运营");
            }
            if (vo.getEocType() == 1 || vo.getEocType() == 2) {
                // The EOC result map must hold addCount and existCount entries, and their values
                // are added to the IAM totals.
                Map<String, Integer> cmap = remoteEocService.copyAndCompare(vo);
                addCount.addAndGet(cmap.get("addCount"));
                existCount.addAndGet(cmap.get("existCount"));
            }
        }
        return new TenantCopyCountVO(addCount.get(), existCount.get());
    }

    /**
     * 复制基本数据，包括用户、组织、角色及映射信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void copyBasicData(TenantCopyVO vo, AtomicInteger addCount, AtomicInteger existCount, Tenant sourceTenant, Tenant tenant) {
        // Decides what to copy from contentType and copyTypes. contentType 1 copies users, while 2
        // or 3 copy users, orgs and roles. copyTypes 0, 1, 2, 3 and 4 select users, orgs, roles,
        // the corpId tenant mappings and the user mappings. Example: contentType 1 with copyTypes
        // [1] copies users and orgs but not roles. Users run first so orgs and roles can remap
        // user sids through userMap, and orgs run before roles so role-org links resolve through
        // orgMap.
        Boolean copyUser = ObjectUtils.nullSafeEquals(vo.getContentType(), 1) || ObjectUtils.nullSafeEquals(vo.getContentType(), 2) || ObjectUtils.nullSafeEquals(vo.getContentType(), 3) || vo.getCopyTypes().contains(0);
        Boolean copyOrg = ObjectUtils.nullSafeEquals(vo.getContentType(), 2) || ObjectUtils.nullSafeEquals(vo.getContentType(), 3) || vo.getCopyTypes().contains(1);
        Boolean copyRole = ObjectUtils.nullSafeEquals(vo.getContentType(), 2) || ObjectUtils.nullSafeEquals(vo.getContentType(), 3) || vo.getCopyTypes().contains(2);

        Boolean copyTenantMapping = vo.getCopyTypes().contains(3);
        Boolean copyUserMapping = vo.getCopyTypes().contains(4);

        Map<Long, User> userMap = new HashMap<>();
        if (copyUser) {
            userMap = addUser(sourceTenant.getSid(), sourceTenant.getId(), tenant.getSid(), tenant.getId(), addCount, existCount);
        }
        Map<Long, Org> orgMap = new HashMap<>();
        if (copyOrg) {
            orgMap = addOrg(sourceTenant.getSid(), tenant.getSid(), copyUser, userMap, addCount, existCount);
        }
        if (copyRole) {
            addRole(sourceTenant.getSid(), tenant.getSid(), orgMap, copyUser, userMap, addCount, existCount);
        }

        if (copyTenantMapping) {
            migrationTenantMapping(sourceTenant.getSid(), tenant.getSid());
        }
        if (copyUserMapping) {
            copyUserMapping(sourceTenant.getSid(), tenant.getSid());
        }
    }

    /**
     * Moves tenant metadata of the columns in catalog corpId from the source to the target,
     * skipping any column the target already has a value for. With no columns in that catalog
     * nothing happens. Each moved row is the source entity itself with its tenantSid changed and
     * modify fields set, so it keeps its original sid when saved.
     */
    private void migrationTenantMapping(Long sourceTenantSid, Long targetTenantSid) {
        List<TenantMetadataColumn> columns = tenantMetadataColumnRepository.findByCatalogId("corpId");
        if (CollectionUtils.isEmpty(columns)) {
            return;
        }
        List<TenantMetadata> sourceMetadataList = tenantMetadataRepository.findByTenantSidAndColumnSidIn(sourceTenantSid, columns.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
        List<TenantMetadata> existedMetadataList = tenantMetadataRepository.findByTenantSidAndColumnSidIn(targetTenantSid, columns.stream().map(BaseEntity::getSid).collect(Collectors.toList()));
        sourceMetadataList.forEach(m -> {
            if (existedMetadataList.stream().anyMatch(e -> ObjectUtils.nullSafeEquals(m.getColumnSid(), e.getColumnSid()))) {
                LOGGER.warn("目标租户{}已经存在column{}的信息，不再迁移", targetTenantSid, m.getColumnSid());
            } else {
                m.setTenantSid(targetTenantSid);
                EntityUtils.setModifyFields(m);
                tenantMetadataRepository.save(m);
            }
        });
    }

    /**
     * Copies user mappings whose (userSid, appId, account) triple is not already in the target.
     * Each copy gets a new snowflake sid and the target tenant but keeps the source userSid
     * unchanged. Example: a source mapping (u1, appA, acc1) is skipped if the target has (u1,
     * appA, acc1) and copied if the target only has (u1, appA, acc2). Matches are logged as
     * warnings, and all new rows are saved in one batch.
     */
    private void copyUserMapping(Long sourceTenantSid, Long targetTenantSid) {
        List<UserMapping> sourceUserMappingList = userMappingRepository.findByTenantSid(sourceTenantSid);
        // 目标租户存在的数据不复制，只复制目标租户不存在的映射关系
        List<UserMapping> existedUserMappingList = userMappingRepository.findByTenantSid(targetTenantSid);
        List<UserMapping> addUserMappingList = new ArrayList<>();
        sourceUserMappingList.forEach(u -> {
            UserMapping existed = existedUserMappingList.stream().filter(e -> ObjectUtils.nullSafeEquals(e.getUserSid(), u.getUserSid()) && ObjectUtils.nullSafeEquals(e.getAppId(), u.getAppId()) && ObjectUtils.nullSafeEquals(e.getAccount(), u.getAccount())).findFirst().orElse(null);
            if (null == existed) {
                UserMapping userMapping = new UserMapping();
                BeanUtils.copyProperties(u, userMapping);
                userMapping.setSid(SnowFlake.getInstance().newId());
                userMapping.setTenantSid(targetTenantSid);
                EntityUtils.setCreateFields(userMapping);
                addUserMappingList.add(userMapping);
            } else {
                LOGGER.warn("目标租户{}下映射数据已经存在{}", targetTenantSid, JsonUtils.objToJson(existed));
            }
        });
        userMappingRepository.saveAll(addUserMappingList);
    }

    /**
     * 复制用户
     */
    private Map<Long, User> addUser(Long sourceTenantSid, String sourceTenantId, Long tenantSid, String tenantId, AtomicInteger addCount, AtomicInteger existCount) {
        // Copies the source's visible users into the target and returns a map from source user sid
        // to target user. Type 0 users are only linked to the target tenant under their own sid
        // and are not put in the map. Other users are cloned with the tenant id prefix in their id
        // rewritten. When a user with that rewritten id already exists in the target, the map
        // entry takes the existing user's sid instead of creating one. Only newly created users
        // get the default language metadata.
        Map<Long, User> userMap = new HashMap<>();
        List<UserVO> allSourceUsers = userMapper.getAllVisUserInTenant(sourceTenantSid);
        List<UserVO> allUsers = userMapper.getAllUserInTenant(tenantSid);
        List<String> userIds = allUsers.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());
        List<User> realAddUsers = new ArrayList<>();
        List<UserInTenant> userInTenants = new ArrayList<>();

        List<UserMetadataVO> userMetadataVOList = new ArrayList<>();
        allSourceUsers.forEach(su -> {
            // A type 0 user already present in the target by id is neither linked again nor
            // counted as added.
            if (su.getType() == 0) {
                if (!userIds.contains(su.getId())) {
                    UserInTenant userInTenant = new UserInTenant(tenantSid, su);
                    EntityUtils.setCreateFields(userInTenant);
                    userInTenants.add(userInTenant);
                    addCount.getAndIncrement();
                }

            } else {
                User user = new User();
                BeanUtils.copyProperties(su, user);
                // Example: with source id T1 and target id T2, the id T1$emp01 becomes T2$emp01.
                // Every occurrence of T1$ is replaced, and an id without it stays unchanged.
                user.setId(user.getId().replace(String.format("%s$", sourceTenantId), String.format("%s$", tenantId)));
                userMap.put(su.getSid(), user);
                String userIdOfDestTenant = su.getId().replace(String.format("%s$", sourceTenantId), String.format("%s$", tenantId));
                if (!userIds.contains(userIdOfDestTenant)) {
                    user.setSid(SnowFlake.getInstance().newId());
                    EntityUtils.setCreateFields(user);
                    realAddUsers.add(user);
                    UserInTenant userInTenant = new UserInTenant(tenantSid, su);
                    userInTenant.setUserSid(user.getSid());
                    EntityUtils.setCreateFields(userInTenant);
                    userInTenants.add(userInTenant);
                    addCount.getAndIncrement();

                    UserMetadataVO userMetadataVO = new UserMetadataVO("basic", "dapAcceptLanguage", LanguageUtil.getDefaultLanguage(envProperties.getCountry()), 0L, user.getSid());
                    userMetadataVOList.add(userMetadataVO);
                } else {
                    // The map entry still points at a new User object, but it carries the existing
                    // target user's sid, so memberships copied later attach to that user.
                    allUsers.stream().filter(a -> a.getId().equals(userIdOfDestTenant))
                            .findFirst()
                            .ifPresent(b -> user.setSid(b.getSid()));
                }
            }
        });
        userRepository.saveAll(realAddUsers);
        userInTenantCrudService.saveAll(userInTenants);

        metadataUpdateService.batchAddMetadata("basic", "dapAcceptLanguage", true, userMetadataVOList);

        // existCount is set rather than added to, because addUser is the first counter update in
        // copyBasicData. Example: 10 visible source users with 4 added gives existCount 6.
        existCount.set(allSourceUsers.size() - addCount.get());
        return userMap;
    }


    /**
     * 复制组织
     */
    private Map<Long, Org> addOrg(Long sourceTenantSid, Long tenantSid, Boolean copyUser, Map<Long, User> userMap, AtomicInteger addCount, AtomicInteger existCount) {
        // Merges the source's org structure into the target without touching orgs the target
        // already has. Only the first org catalog of each tenant, and that catalog's first aspect,
        // are used, so both tenants need at least one catalog with one aspect. Root orgs missing
        // by id are copied together with all their descendants. The returned map links source org
        // sids to target orgs, covering both new copies and existing orgs matched by uri.
        List<OrgCatalogCascadeVO> sourceOrgVO = orgCatalogQueryService.getOrgCatalogCascades(sourceTenantSid);
        OrgCatalogCascadeVO sourceCatalog = sourceOrgVO.get(0);
        OrgAspect sourceAspect = sourceCatalog.getOrgAspects().get(0);
        List<OrgType> sourceOrgTypes = sourceCatalog.getOrgTypes();

        List<OrgCatalogCascadeVO> orgCatalogs = orgCatalogQueryService.getOrgCatalogCascades(tenantSid);
        OrgCatalogCascadeVO catalog = orgCatalogs.get(0);
        OrgAspect aspect = catalog.getOrgAspects().get(0);
        List<OrgType> orgTypes = catalog.getOrgTypes();

        List<String> typeIds = orgTypes.stream().map(OrgType::getId).collect(Collectors.toList());
        Map<Long, OrgType> orgTypeMap = new HashMap<>();

        List<LanguageResource> languageResourceList = new ArrayList<>();
        List<Long> dataSids = sourceOrgTypes.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        List<LanguageResource> orgTypeLanguageResources = languageCrudService.findByDataSids(dataSids);
        sourceOrgTypes.forEach(t -> {
            // Org types are matched by id. Each new type gets a fresh sid, the target tenant and
            // the target's first catalog, and its language resources are copied with sid 0 and the
            // new type's sid as data sid.
            if (!typeIds.contains(t.getId())) {
                OrgType orgType = new OrgType();
                BeanUtils.copyProperties(t, orgType);
                orgType.setSid(SnowFlake.getInstance().newId());
                orgType.setTenantSid(tenantSid);
                orgType.setOrgCatalogSid(catalog.getSid());
                orgTypeMap.put(t.getSid(), orgType);

                orgTypeLanguageResources.stream().filter(m -> t.getSid() == m.getDataSid()).collect(Collectors.toList()).forEach(m -> {
                    LanguageResource languageResource = new LanguageResource();
                    BeanUtils.copyProperties(m, languageResource);
                    languageResource.setDataSid(orgType.getSid());
                    languageResource.setSid(0L);
                    EntityUtils.setCreateFields(languageResource);
                    languageResourceList.add(languageResource);
                });
            }
        });
        orgTypeCrudService.saveAll(orgTypeMap.values());
        languageCrudService.saveAll(languageResourceList);

        List<Org> srootOrgs = orgRepository.findRootOrgsInTenant(sourceTenantSid);
        List<Org> rootOrgs = orgRepository.findRootOrgsInTenant(tenantSid);

        List<String> rootOrgIds = rootOrgs.stream().map(BaseEntityWithIdAndTenant::getId).collect(Collectors.toList());

        List<Org> addOrgs = new ArrayList<>();
        List<Long> childOrgSids = new ArrayList<>();
        srootOrgs.forEach(o -> {
            // A root org whose id already exists in the target is skipped together with its whole
            // subtree, even if some of its children are absent from the target.
            if (!rootOrgIds.contains(o.getId())) {
                // 取该顶级组织下的子集组织
                List<OrgResultVO> childOrgs = orgMapper.findChildOrgsById(sourceCatalog.getSid(), sourceAspect.getSid(), sourceTenantSid, o.getId());
                addOrgs.add(o);
                if (!childOrgs.isEmpty()) {
                    childOrgSids.addAll(childOrgs.stream().map(OrgResultVO::getSid).collect(Collectors.toList()));
                }
            }
        });
        // Descendants of all copied roots are loaded by sid in a single query once every root has
        // been checked.
        if (!childOrgSids.isEmpty()) {
            List<Org> childAddOrgs = orgRepository.findBySidIn(childOrgSids);
            addOrgs.addAll(childAddOrgs);
        }

        Map<Long, Org> orgMap = new HashMap<>();

        // addOrgs is visited parents first, so each child finds its parent's copy in orgMap; a
        // parent missing from orgMap throws COPY_ORG_PARENT_NOT_EXIST.
        sortParentsFirst(addOrgs).forEach(o -> {
            Org org1 = new Org();
            BeanUtils.copyProperties(o, org1);
            org1.setSid(SnowFlake.getInstance().newId());
            org1.setTenantSid(tenantSid);
            // 组织标签处理
            if (orgTypeMap.keySet().contains(org1.getOrgTypeSid())) {
                org1.setOrgTypeSid(orgTypeMap.get(org1.getOrgTypeSid()).getSid());
            } else if (0 != org1.getOrgTypeSid()) {
                OrgType type = sourceOrgTypes.stream()
                        .filter(t -> t.getSid() == org1.getOrgTypeSid())
                        .findFirst()
                        .orElse(null);
                // A source type that is neither newly copied nor present in the target by id leaves
                // the copied org without a type.
                OrgType sameType = type == null ? null : orgTypes.stream()
                        .filter(t -> t.getId().equals(type.getId()))
                        .findFirst()
                        .orElse(null);
                org1.setOrgTypeSid(sameType == null ? 0L : sameType.getSid());
            }

            // 组织树处理
            org1.setOrgAspectSid(aspect.getSid());
            // 父级组织处理
            if (o.getParentSid() != 0L) {
                // Root orgs keep parentSid 0. Any other org needs its parent already copied in
                // this pass, which the parents-first order provides because each copied subtree
                // starts at a copied root.
                Org parentOrg = orgMap.get(o.getParentSid());
                if (parentOrg == null) {
                    throw new BusinessException(COPY_ORG_PARENT_NOT_EXIST, org1.getId(), o.getParentSid());
                }
                org1.setParentSid(parentOrg.getSid());
            }
            EntityUtils.setCreateFields(org1);
            orgMap.put(o.getSid(), org1);
        });
        // 组织信息直接复制
        orgCrudService.saveAll(orgMap.values());

        // Counts compare all source orgs with the ones copied. Example: 12 source orgs with 5
        // copied add 5 to addCount and 7 to existCount.
        List<Org> sallOrgs = orgRepository.findByTenantSid(sourceTenantSid);
        addCount.addAndGet(addOrgs.size());
        existCount.addAndGet(sallOrgs.size() - addOrgs.size());

        // Source orgs that were not copied are mapped to target orgs with the same uri, so roles
        // and memberships on them still resolve; an org with no uri match stays unmapped.
        List<Org> destOrgs = orgRepository.findByTenantSid(tenantSid);
        for (Org sourceOrg : sallOrgs) {
            if (!orgMap.containsKey(sourceOrg.getSid())) {
                destOrgs.stream().filter(a -> a.getUri().equals(sourceOrg.getUri()))
                        .findFirst()
                        .ifPresent(destOrg -> {
                            Org org1 = orgMap.put(sourceOrg.getSid(), destOrg);
                        });
            }
        }
        // Memberships are copied only when users were copied too, but the map is still returned so
        // that roles can use it.
        if (ObjectUtils.nullSafeEquals(Boolean.FALSE, copyUser)) {
            LOGGER.warn("勾选了用户群组，但未勾选用户，用户群组信息默认不会复制");
            return orgMap;
        }

        // 人员组织分配，直接复制
        List<QueryUserInOrgResultVO> userInOrgs = userInOrgMapper.findUserOrgs(sourceTenantSid);
        List<QueryUserInOrgResultVO> destUserInOrgs = userInOrgMapper.findUserOrgs(tenantSid);
        List<UserInOrg> userInOrgList = new ArrayList<>();

        // A membership is copied only when its org is mapped and no target membership matches it
        // by org label, user type and user. Users absent from userMap, such as type 0 users, keep
        // their source sid.
        userInOrgs.forEach(sourceUr -> {
            if (orgMap.containsKey(sourceUr.getOrgSid())) {
                Org destOrg = orgMap.get(sourceUr.getOrgSid());
                if (destUserInOrgs.stream().noneMatch(aDest -> orgRelationExist(sourceUr, aDest))) {
                    UserInOrg userInOrg = new UserInOrg();
                    BeanUtils.copyProperties(sourceUr, userInOrg);
                    userInOrg.setSid(0);
                    EntityUtils.setCreateFields(userInOrg);
                    userInOrg.setOrgSid(destOrg.getSid());
                    User user = userMap.get(sourceUr.getUserSid());
                    if (null != user) {
                        userInOrg.setUserSid(user.getSid());
                    }
                    userInOrgList.add(userInOrg);
                }
            }

        });

        userInOrgRepository.saveAll(userInOrgList);
        return orgMap;
    }

    /**
     * Orders orgs so each comes after any parent that is in the same list. Each pass takes the
     * orgs whose parentSid matches no sid still pending, appends them, and repeats with the rest.
     * Example: [C(parent B), B(parent A), A(parent 0)] gives A, then B, then C over three passes.
     * If a pass finds no such org, as with a parent cycle, the remaining orgs are appended in
     * their current order and the loop ends; callers then throw on the unmapped parent. Cost is
     * quadratic in list size.
     */
    private static List<Org> sortParentsFirst(List<Org> orgs) {
        List<Org> sorted = new ArrayList<>(orgs.size());
        List<Org> pending = orgs;
        while (!pending.isEmpty()) {
            List<Org> current = pending;
            Map<Boolean, List<Org>> parts = current.stream().collect(Collectors.partitioningBy(
                    o -> current.stream().noneMatch(p -> Objects.equals(p.getSid(), o.getParentSid()))));
            if (parts.get(true).isEmpty()) {
                sorted.addAll(current);
                break;
            }
            sorted.addAll(parts.get(true));
            pending = parts.get(false);
        }
        return sorted;
    }

    /**
     * Decides whether a target membership duplicates a source one. The org label and user type
     * must match. Then type 1 users compare the values User.getIdOfEnterpriseUser gives for both
     * user ids, and other users compare user sids. The org is compared by label rather than sid
     * because source and target orgs have different sids.
     */
    private static boolean orgRelationExist(QueryUserInOrgResultVO source, QueryUserInOrgResultVO aDest) {
        if (!source.getOrgLabel().equals(aDest.getOrgLabel())) {
            return false;
        }
        if (!source.getUserType().equals(aDest.getUserType())) {
            return false;
        }
        if (source.getUserType().equals(1)) {
            // 企业用户与员工通过拼接id判断是否相同
            return User.getIdOfEnterpriseUser(source.getUserId()).equals(User.getIdOfEnterpriseUser(aDest.getUserId()));
        } else {
            return aDest.getUserSid() == source.getUserSid();
        }
    }

    /**
     * 复制角色
     */
    private Map<Long, Role> addRole(Long sourceTenantSid, Long tenantSid, Map<Long, Org> orgMap, Boolean copyUser, Map<Long, User> userMap, AtomicInteger addCount, AtomicInteger existCount) {
        // Merges the source's role catalogs, roles and user-role links into the target, skipping
        // catalogs and roles whose id already exists there and counting each source role as added
        // or existing. A new role takes a catalog just copied with the same id, otherwise the
        // target's existing catalog with that id. Org links go through checkOrgExist, which throws
        // when a role's org is not mapped. The returned map holds only newly created roles.
        List<RoleCatalog> sourceCatalog = roleCatalogCrudService.findByTenantSid(sourceTenantSid);
        List<RoleCatalog> catalog = roleCatalogCrudService.findByTenantSid(tenantSid);

        List<String> logIds = catalog.stream().map(RoleCatalog::getId).collect(Collectors.toList());
        List<RoleCatalog> roleCatalogList = new ArrayList<>();

        sourceCatalog.forEach(r -> {
            if (!logIds.contains(r.getId())) {
                RoleCatalog roleCatalog = new RoleCatalog();
                BeanUtils.copyProperties(r, roleCatalog);
                roleCatalog.setTenantSid(tenantSid);
                roleCatalog.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(roleCatalog);
                roleCatalogList.add(roleCatalog);
            }
        });
        roleCatalogRepository.saveAll(roleCatalogList);

        List<RoleQueryResultVO> sourceRoles = roleQueryService.getRoleQueryResultVosByTenant(sourceTenantSid);
        List<Long> sourceRoleSids = sourceRoles.stream().map(RoleQueryResultVO::getSid).collect(Collectors.toList());
        List<RoleQueryResultVO> roles = roleQueryService.getRoleQueryResultVosByTenant(tenantSid);
        List<String> roleIds = roles.stream().map(RoleQueryResultVO::getId).collect(Collectors.toList());

        Map<Long, Role> roleMap = new HashMap<>();

        List<LanguageResource> roleLanguageResources;
        if (sourceRoleSids.isEmpty()) {
            roleLanguageResources = new ArrayList<>();
        } else {
            roleLanguageResources = languageCrudService.findByDataSids(sourceRoleSids);
        }

        List<LanguageResource> languageResourceList = new ArrayList<>();

        // 未复制组织但角色关联了组织时，按uri匹配目标租户中已有的组织
        if (orgMap.isEmpty() && sourceRoles.stream().anyMatch(r -> null != r.getOrg())) {
            List<Org> sourceOrgs = orgRepository.findByTenantSid(sourceTenantSid);
            List<Org> existedOrgs = orgRepository.findByTenantSid(tenantSid);
            sourceOrgs.forEach(s -> {
                Org existedOrg = existedOrgs.stream().filter(e -> ObjectUtils.nullSafeEquals(s.getUri(), e.getUri())).findFirst().orElse(null);

                if (null == existedOrg) {
                    LOGGER.error("复制角色时，角色上关联了组织信息，但是没有勾选复制组织，导致角色匹配组织失败，未匹配到组织信息{}", JsonUtils.objToJson(s));
                } else {
                    orgMap.put(s.getSid(), existedOrg);
                }
            });
        }

        sourceRoles.forEach(r -> {
            if (!roleIds.contains(r.getId())) {
                Role role = new Role();
                BeanUtils.copyProperties(r, role);
                role.setTenantSid(tenantSid);
                role.setSid(SnowFlake.getInstance().newId());
                checkOrgExist(orgMap, r, role);

                RoleCatalog roleCatalog = roleCatalogList.stream().filter(rc -> r.getCatalogId().equals(rc.getId())).findFirst().orElse(null);
                if (null != roleCatalog) {
                    role.setRoleCatalogSid(roleCatalog.getSid());
                } else {
                    RoleCatalog ncl = catalog.stream()
                            .filter(o -> r.getCatalogId().equals(o.getId()))
                            .findFirst()
                            .orElse(null);
                    role.setRoleCatalogSid(ncl.getSid());
                }
                roleMap.put(r.getSid(), role);
                addCount.getAndIncrement();

                roleLanguageResources.stream().filter(m -> r.getSid() == m.getDataSid()).collect(Collectors.toList()).forEach(m -> {
                    LanguageResource languageResource = new LanguageResource();
                    BeanUtils.copyProperties(m, languageResource);
                    languageResource.setDataSid(role.getSid());
                    languageResource.setSid(0L);
                    EntityUtils.setCreateFields(languageResource);
                    languageResourceList.add(languageResource);
                });
            } else {
                existCount.getAndIncrement();
            }
        });
        roleCrudService.saveAll(roleMap.values());
        languageCrudService.saveAll(languageResourceList);

        // User-role links are copied only together with users; the role map is still returned.
        if (ObjectUtils.nullSafeEquals(Boolean.FALSE, copyUser)) {
            LOGGER.warn("【复制租户基本信息】勾选了角色，但未勾选用户，用户角色信息默认不会复制");
            return roleMap;
        }

        List<QueryRoleResultVO> userInRoles = userInRoleMapper.findUserRoles(sourceTenantSid);
        List<QueryRoleResultVO> destUserInRoles = userInRoleMapper.findUserRoles(tenantSid);

        List<Association> associations = new ArrayList<>();
        // A user-role row is skipped when the target already has the same role id, user type and
        // user. Otherwise its role is the new copy or, for a role that already existed, the target
        // role with the same id. Its user comes from userMap or keeps the source sid. A row whose
        // role sid is not among the source roles is logged and dropped.
        userInRoles.forEach(ur -> {
            if (destUserInRoles.stream().noneMatch(aDest -> roleRelationExist(ur, aDest))) {
                Association association = new Association();
                BeanUtils.copyProperties(ur, association);
                association.setSid(0L);
                association.setTenantSid(tenantSid);
                EntityUtils.setCreateFields(association);

                Role role = roleMap.get(ur.getSid());
                if (null != role) {
                    association.setRoleSid(role.getSid());
                } else {
                    RoleQueryResultVO srole = sourceRoles.stream()
                            .filter(o -> ur.getSid() == o.getSid())
                            .findFirst()
                            .orElse(null);
                    if (null == srole) {
                        LOGGER.error("【复制租户基本信息】复制的角色信息不存在：{}", JsonUtils.objToJson(ur));
                        return;
                    } else {

                        RoleQueryResultVO trole = roles.stream()
                                .filter(o -> srole.getId().equals(o.getId()))
                                .findFirst()
                                .orElse(null);
                        association.setRoleSid(trole.getSid());
                    }
                }
                User user = userMap.get(ur.getUserSid());
                if (null != user) {
                    association.setUserSid(user.getSid());
                }
                associations.add(association);
            }
        });
        associationRepository.saveAll(associations);

        return roleMap;
    }

    /**
     * Duplicate rule for user-role rows. The role id and user type must match; then type 1 users
     * compare the enterprise-user ids from both user ids, and other users compare user sids with
     * equals.
     */
    private static boolean roleRelationExist(QueryRoleResultVO source, QueryRoleResultVO aDest) {
        if (!aDest.getId().equals(source.getId())) {
            return false;
        }
        if (!source.getType().equals(aDest.getType())) {
            return false;
        }
        if (source.getType().equals(1)) {
            // 企业用户与员工，通过拼接后的id判断相同
            return User.getIdOfEnterpriseUser(source.getUserId()).equals(User.getIdOfEnterpriseUser(aDest.getUserId()));
        } else {
            return aDest.getUserSid().equals(source.getUserSid());
        }
    }

    /**
     * 复制源租户的用户到新租户，企业用户会重新生成
     */
    private Map<Long, User> createUser(Long sourceTenantSid, String sourceTenantId, Long tenantSid, String tenantId) {
        // Populates the new test tenant's members. Each type 1 user is cloned with the tenant id
        // prefix rewritten, a new sid, disabled and visible set to true, and the default language
        // metadata. Type 0 users are linked under their existing sid. Only cloned users appear in
        // the returned map.
        Map<Long, User> userMap = new HashMap<>();
        List<UserVO> allUsers = userMapper.getAllUserInTenant(sourceTenantSid);
        List<UserInTenant> userInTenants = new ArrayList<>(allUsers.size());
        List<User> enterPriseUsers = new ArrayList<>();

        List<UserMetadataVO> userMetadataVOList = new ArrayList<>();
        allUsers.stream().filter(u -> 1 == u.getType()).collect(Collectors.toList()).forEach(u -> {
            User user = new User();
            BeanUtils.copyProperties(u, user);
            String userId = user.getId().replace(String.format("%s$", sourceTenantId), String.format("%s$", tenantId));
            user.setId(userId);
            user.setSid(SnowFlake.getInstance().newId());
            user.setDisabled(true);
            user.setVisible(true);
            EntityUtils.setCreateFields(user);
            enterPriseUsers.add(user);
            userMap.put(u.getSid(), user);

            UserInTenant userInTenant = new UserInTenant(tenantSid, u);
            userInTenant.setUserSid(user.getSid());
            EntityUtils.setCreateFields(userInTenant);
            userInTenants.add(userInTenant);

            // 只为企业用户添加语言
            UserMetadataVO userMetadataVO = new UserMetadataVO("basic", "dapAcceptLanguage", LanguageUtil.getDefaultLanguage(envProperties.getCountry()), 0L, user.getSid());
            userMetadataVOList.add(userMetadataVO);
        });
        userRepository.saveAll(enterPriseUsers);

        allUsers.stream().filter(u -> 0 == u.getType()).collect(Collectors.toList()).forEach(u -> {
            UserInTenant userInTenant = new UserInTenant(tenantSid, u);
            EntityUtils.setCreateFields(userInTenant);
            userInTenants.add(userInTenant);
        });

        // The calling user is linked as well when at least one member was copied and that user is
        // not among them; a source tenant with no members at all adds nobody.
        List<Long> userSids = userInTenants.stream().map(UserInTenant::getUserSid).collect(Collectors.toList());
        // 当前用户不在新租户中时，将其加入
        if (!CollectionUtils.isEmpty(userSids) && !userSids.contains(UserUtils.getUserSid())) {
            UserInTenant createUser = new UserInTenant();
            createUser.setTenantSid(tenantSid);
            createUser.setUserSid(UserUtils.getUserSid());
            EntityUtils.setCreateFields(createUser);
            userInTenants.add(createUser);
        }

        userInTenantCrudService.saveAll(userInTenants);

        metadataUpdateService.batchAddMetadata("basic", "dapAcceptLanguage", true, userMetadataVOList);

        return userMap;
    }

    /**
     * 复制组织相关信息，组织分类，组织标签、组织
     */
    private Map<Long, Org> copyOrg(Long sourceTenantSid, Long tenantSid, Map<Long, User> userMap) {
        //复制组织分类、组织树
        List<OrgCatalogCascadeVO> orgCatalogs = orgCatalogQueryService.getOrgCatalogCascades(sourceTenantSid);
        // Copies every org catalog, aspect and type of the source, with new sids, into the new
        // tenant, then all orgs and memberships, keeping maps from source sid to copy. Any missing
        // reference throws: a type whose parent type was not copied earlier, an org whose type,
        // aspect or parent is unmapped, or a membership whose org is unmapped. Unlike addOrg,
        // nothing is compared with data already in the target.
        Map<Long, OrgCatalog> orgCatalogMap = new HashMap<>();
        Map<Long, OrgAspect> orgAspectMap = new HashMap<>();
        Map<Long, OrgType> orgTypeMap = new HashMap<>();

        List<LanguageResource> languageResourceList = new ArrayList<>();
        orgCatalogs.forEach(o -> {
            OrgCatalog orgCatalog = new OrgCatalog();
            BeanUtils.copyProperties(o, orgCatalog);
            orgCatalog.setTenantSid(tenantSid);
            orgCatalog.setSid(SnowFlake.getInstance().newId());
            orgCatalogMap.put(o.getSid(), orgCatalog);

            o.getOrgAspects().forEach(a -> {
                OrgAspect orgAspect = new OrgAspect();
                BeanUtils.copyProperties(a, orgAspect);
                orgAspect.setSid(SnowFlake.getInstance().newId());
                orgAspect.setTenantSid(tenantSid);
                orgAspect.setOrgCatalogSid(orgCatalog.getSid());
                orgAspectMap.put(a.getSid(), orgAspect);
            });

            List<Long> dataSids = o.getOrgTypes().stream().map(BaseEntity::getSid).collect(Collectors.toList());
            List<LanguageResource> orgTypeLanguageResources;
            if (!dataSids.isEmpty()) {
                orgTypeLanguageResources = languageCrudService.findByDataSids(dataSids);
            } else {
                orgTypeLanguageResources = new ArrayList<>();
            }

            o.getOrgTypes().forEach(t -> {
                OrgType orgType = new OrgType();
                BeanUtils.copyProperties(t, orgType);
                orgType.setSid(SnowFlake.getInstance().newId());
                orgType.setTenantSid(tenantSid);
                orgType.setOrgCatalogSid(orgCatalog.getSid());

                // A parent type must come before its children in the catalog's type list, since
                // only types already processed are in orgTypeMap. That map is shared by all
                // catalogs.
                if (0 != t.getParentSid()) {
                    OrgType parentOrgType = orgTypeMap.get(t.getParentSid());
                    if (null == parentOrgType) {
                        throw new BusinessException(COPY_ORG_PARENT_TAG_NOT_EXIST, orgType.getId(), t.getParentSid());
                    }
                    orgType.setParentSid(parentOrgType.getSid());
                }
                orgTypeMap.put(t.getSid(), orgType);

                orgTypeLanguageResources.stream().filter(m -> t.getSid() == m.getDataSid()).collect(Collectors.toList()).forEach(m -> {
                    LanguageResource languageResource = new LanguageResource();
                    BeanUtils.copyProperties(m, languageResource);
                    languageResource.setDataSid(orgType.getSid());
                    languageResource.setSid(0L);
                    EntityUtils.setCreateFields(languageResource);
                    languageResourceList.add(languageResource);
                });
            });
        });
        orgCatalogCrudService.saveAll(orgCatalogMap.values());
        orgAspectCrudService.saveAll(orgAspectMap.values());
        orgTypeCrudService.saveAll(orgTypeMap.values());
        languageCrudService.saveAll(languageResourceList);

        List<Org> orgs = orgRepository.findByTenantSid(sourceTenantSid);

        //排序
        List<Org> sortOrgs = new ArrayList<>(orgs.size());
        // Roots are moved to the front first, and sortParentsFirst then orders the rest so that
        // deeper orgs follow their parents.
        List<Org> parentOrgs = orgs.stream()
                .filter(o -> 0 == o.getParentSid())
                .collect(Collectors.toList());
        sortOrgs.addAll(parentOrgs);
        orgs.removeAll(sortOrgs);
        sortOrgs.addAll(orgs);

        Map<Long, Org> orgMap = new HashMap<>();

        sortParentsFirst(sortOrgs).forEach(o -> {
            Org org1 = new Org();
            BeanUtils.copyProperties(o, org1);
            org1.setSid(SnowFlake.getInstance().newId());
            org1.setTenantSid(tenantSid);

            if (0 != o.getOrgTypeSid()) {
                OrgType orgType = orgTypeMap.get(org1.getOrgTypeSid());

                if (null == orgType) {
                    throw new BusinessException(COPY_ORG_TAG_NOT_EXIST, org1.getOrgTypeSid());
                }
                org1.setOrgTypeSid(orgType.getSid());
            }

            if (0 != o.getOrgAspectSid()) {
                OrgAspect orgAspect = orgAspectMap.get(o.getOrgAspectSid());
                if (null == orgAspect) {
                    throw new BusinessException(COPY_ORG_ORG_TREE_NOT_EXIST, org1.getOrgAspectSid());
                }
                org1.setOrgAspectSid(orgAspect.getSid());
            }

            if (0 != o.getParentSid()) {
                Org parentOrg = orgMap.get(o.getParentSid());
                if (null == parentOrg) {
                    throw new BusinessException(COPY_ORG_PARENT_ORG_NOT_EXIST, org1.getId(), o.getParentSid());
                }
                org1.setParentSid(parentOrg.getSid());
            }

            orgMap.put(o.getSid(), org1);
        });
        orgCrudService.saveAll(orgMap.values());

        List<QueryUserInOrgResultVO> userInOrgs = userInOrgMapper.findUserOrgs(sourceTenantSid);
        List<UserInOrg> userInOrgList = new ArrayList<>();

        // Users not in userMap, which are the type 0 users createUser links without cloning, keep
        // their source sid on the copied membership.
        userInOrgs.forEach(ur -> {
            UserInOrg userInOrg = new UserInOrg();
            BeanUtils.copyProperties(ur, userInOrg);
            userInOrg.setSid(0);
            EntityUtils.setCreateFields(userInOrg);
            Org org1 = orgMap.get(ur.getOrgSid());
            if (null != org1) {
                userInOrg.setOrgSid(org1.getSid());

                User user = userMap.get(ur.getUserSid());
                if (null != user) {
                    userInOrg.setUserSid(user.getSid());
                }
                userInOrgList.add(userInOrg);
            } else {
                throw new BusinessException(COPY_ORG_PARENT_ORG_NOT_EXIST, ur.getUserId(), ur.getOrgLabel());
            }
        });

        userInOrgRepository.saveAll(userInOrgList);
        return orgMap;
    }

    /**
     * 复制角色
     */
    @Override
    public Map<Long, Role> copyRole(Long sourceTenantSid, Long tenantSid, Map<Long, Org> orgMap, Map<Long, User> userMap, List<String> roleIdFilter, boolean checkOrgExist, boolean copyUserInRole) {
        //复制角色分类
        List<RoleCatalog> roleCatalogList = copyRoleCatalog(sourceTenantSid, tenantSid);
        // Copies roles from the source to the target; createTenantCore calls it with roleIdFilter
        // null. Catalogs are merged first, and copyRoleCatalog returns both new and already
        // existing catalogs. Roles are then narrowed to roleIdFilter when it is non-empty and to
        // ids the target lacks. A role with a catalogId set must find that catalog, or
        // COPY_ROLE_ROLE_CATEGORY_NOT_EXIST is thrown. With checkOrgExist true, its org must be in
        // orgMap.
        List<RoleQueryResultVO> roles = roleQueryService.getRoleQueryResultVosByTenant(sourceTenantSid);
        List<RoleQueryResultVO> existRoles = roleQueryService.getRoleQueryResultVosByTenant(tenantSid);
        List<Long> roleSids = roles.stream().map(RoleQueryResultVO::getSid).collect(Collectors.toList());

        Map<Long, Role> roleMap = new HashMap<>();

        List<LanguageResource> roleLanguageResources;
        if (roleSids.isEmpty()) {
            roleLanguageResources = new ArrayList<>();
        } else {
            // Language resources are loaded for all source roles before filtering, but only those
            // of roles actually copied are duplicated.
            roleLanguageResources = languageCrudService.findByDataSids(roleSids);
        }
        List<LanguageResource> languageResourceList = new ArrayList<>();

        //配置了需要复制的角色id
        if (!CollectionUtils.isEmpty(roleIdFilter)) {
            roles = roles.stream()
                    .filter(a -> roleIdFilter.contains(a.getId()))
                    .collect(Collectors.toList());
        }
        //过滤掉目标租户已存在的角色
        if (!CollectionUtils.isEmpty(existRoles)) {
            roles = roles.stream().filter(a -> existRoles.stream().noneMatch(b -> a.getId().equals(b.getId()))).collect(Collectors.toList());
        }

        roles.forEach(r -> {
            Role role = new Role();
            BeanUtils.copyProperties(r, role);
            role.setTenantSid(tenantSid);
            role.setSid(SnowFlake.getInstance().newId());

            if (checkOrgExist) {
                checkOrgExist(orgMap, r, role);
            }

            if (!StringUtils.isEmpty(r.getCatalogId())) {
                RoleCatalog roleCatalog = roleCatalogList.stream().filter(rc -> r.getCatalogId().equals(rc.getId())).findFirst().orElse(null);
                if (null == roleCatalog) {
                    throw new BusinessException(COPY_ROLE_ROLE_CATEGORY_NOT_EXIST, r.getId(), r.getCatalogId());
                }
                role.setRoleCatalogSid(roleCatalog.getSid());
            }

            roleMap.put(r.getSid(), role);
            roleLanguageResources.stream().filter(m -> r.getSid() == m.getDataSid()).collect(Collectors.toList()).forEach(m -> {
                LanguageResource languageResource = new LanguageResource();
                BeanUtils.copyProperties(m, languageResource);
                languageResource.setDataSid(role.getSid());
                languageResource.setSid(0L);
                EntityUtils.setCreateFields(languageResource);
                languageResourceList.add(languageResource);
            });
        });
        roleCrudService.saveAll(roleMap.values());
        languageCrudService.saveAll(languageResourceList);

        //复制用户角色
        if (copyUserInRole) {
            copyUserInRole(sourceTenantSid, tenantSid, userMap, roleMap);
        }
        return roleMap;
    }

    /**
     * Attaches a role to the copy of its org when the role has an org with a sid above 0, and
     * rebuilds the role's uri as the org uri, a colon and the role id. Example: org uri root:sales
     * and role id manager give root:sales:manager. An org missing from orgMap throws
     * COPY_ROLE_ORG_NOT_EXIST.
     */
    private static void checkOrgExist(Map<Long, Org> orgMap, RoleQueryResultVO r, Role role) {
        if (null != r.getOrg() && r.getOrg().getSid() > 0) {
            Org org = orgMap.get(r.getOrg().getSid());
            if (null == org) {
                throw new BusinessException(COPY_ROLE_ORG_NOT_EXIST, r.getId(), r.getOrg().getSid());
            }
            role.setOrgSid(org.getSid());
            role.setUri(org.getUri() + ":" + role.getId());
        }
    }

    /**
     * Copies every source user-role row onto the copied roles. Each row must reference a role
     * copied in this call or COPY_ROLE_USER_NOT_EXIST is thrown, so members of roles that were
     * filtered out or already present in the target make this fail. A superadmin role, with its id
     * compared ignoring case, must be among the copied roles, otherwise SUPER_ADMIN_NOT_EXIST is
     * thrown.
     */
    private void copyUserInRole(Long sourceTenantSid, Long tenantSid, Map<Long, User> userMap, Map<Long, Role> roleMap) {
        List<QueryRoleResultVO> userInRoles = userInRoleMapper.findUserRoles(sourceTenantSid);
        List<Association> associations = new ArrayList<>();
        userInRoles.forEach(ur -> {
            Association association1 = new Association();
            BeanUtils.copyProperties(ur, association1);
            association1.setTenantSid(tenantSid);
            association1.setSid(0);
            EntityUtils.setCreateFields(association1);

            Role role = roleMap.get(ur.getSid());
            if (null != role) {
                association1.setRoleSid(role.getSid());

                User user = userMap.get(ur.getUserSid());
                if (null != user) {
                    association1.setUserSid(user.getSid());
                }
                associations.add(association1);
            } else {
                throw new BusinessException(COPY_ROLE_USER_NOT_EXIST, ur.getUserSid(), ur.getId());
            }
        });

        Role superAdminRole = roleMap.values().stream().filter(r -> "superadmin".equalsIgnoreCase(r.getId())).findFirst().orElse(null);
        if (null == superAdminRole) {
            throw new BusinessException(SUPER_ADMIN_NOT_EXIST);
        }
        // The calling user's superadmin row is searched only among the rows just copied; when none
        // is found, a new active row for that user is appended before the batch save.
        Association association = associations.stream().filter(u -> UserUtils.getUserSid() == u.getUserSid() && superAdminRole.getSid() == u.getRoleSid()).findFirst().orElse(null);
        if (null == association) {
            association = new Association();
            association.setTenantSid(tenantSid);
            association.setUserSid(UserUtils.getUserSid());
            association.setRoleSid(superAdminRole.getSid());
            association.setStatus(Boolean.TRUE);
            EntityUtils.setCreateFields(association);
            associations.add(association);
        }
        associationRepository.saveAll(associations);
    }

    /**
     * Returns one catalog per source catalog: the target's catalog with the same id when it
     * exists, otherwise a new copy with a fresh sid. Existing catalogs are passed to saveAll again
     * with the new ones, and copyRole searches the returned list by catalog id.
     */
    private List<RoleCatalog> copyRoleCatalog(Long sourceTenantSid, Long tenantSid) {
        //复制角色分类
        List<RoleCatalog> roleCatalogs = roleCatalogCrudService.findByTenantSid(sourceTenantSid);
        List<RoleCatalog> existCatalogs = roleCatalogCrudService.findByTenantSid(tenantSid);

        List<RoleCatalog> roleCatalogList = new ArrayList<>();
        roleCatalogs.forEach(r -> {
            RoleCatalog existedRoleCatalog = null;
            if (!CollectionUtils.isEmpty(existCatalogs)) {
                existedRoleCatalog = existCatalogs.stream().filter(a -> r.getId().equals(a.getId())).findFirst().orElse(null);
            }
            if (null == existedRoleCatalog) {
                RoleCatalog roleCatalog = new RoleCatalog();
                BeanUtils.copyProperties(r, roleCatalog);
                roleCatalog.setTenantSid(tenantSid);
                roleCatalog.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(roleCatalog);
                roleCatalogList.add(roleCatalog);
            } else {
                roleCatalogList.add(existedRoleCatalog);
            }
        });
        roleCatalogRepository.saveAll(roleCatalogList);
        return roleCatalogList;
    }

    /**
     * 复制租户应用授权
     */
    private List<String> copySys(Long sourceTenantSid, Long tenantSid, String tenantId) {
        // Links every system of the source tenant to the new tenant with a new sid and returns
        // their app ids. A secret key is generated from the new tenant id, the app id and the
        // value virtual only when the source link has a non-empty key; otherwise the new link has
        // none.
        List<SysQueryResultVO> sysList = sysMapper.findSysVOByTenantSid(sourceTenantSid);
        List<SysInTenant> sysInTenants = new ArrayList<>();
        sysList.forEach(s -> {
            SysInTenant sysInTenant = new SysInTenant();
            sysInTenant.setTenantSid(tenantSid);
            sysInTenant.setSysSid(s.getSid());
            sysInTenant.setSid(SnowFlake.getInstance().newId());
            EntityUtils.setCreateFields(sysInTenant);

            // 源租户应用有SecretKey时，为新租户生成SecretKey
            if (!StringUtils.isEmpty(s.getSecretKey())) {
                String secretKey = SecretKeyUtil.getSecretKey(tenantId, s.getId(), "virtual");
                sysInTenant.setSecretKey(secretKey);
            }
            sysInTenants.add(sysInTenant);
        });
        sysInTenantRepository.saveAll(sysInTenants);
        return sysList.stream().map(SysQueryResultVO::getId).collect(Collectors.toList());
    }

    /**
     * 复制数控策略
     */
    private void copyDataPolicy(Long sourceTenantSid, Long tenantSid, Map<Long, Org> orgMap, Map<Long, Role> roleMap, Map<Long, User> userMap) {
        // Copies data-control policies with their statements and their org, role and user bindings
        // into the new tenant. Statements are the objects returned by the cascade query, reset to
        // sid 0 and pointed at the new policy sid. An org or role binding not found in orgMap or
        // roleMap throws. A user binding falls back to the source user sid when the user is not in
        // userMap. Policies are saved before statements and bindings.
        List<CopyDataPolicyCascadeVO> dataPolicyCascadeVOS = dataPolicyMapper.getDataPolicyCascadeInfo(sourceTenantSid);
        List<DataPolicy> dataPolicyList = new ArrayList<>();
        List<DataStatement> dataStatements = new ArrayList<>();
        List<DataPolicyOnOrg> dataPolicyOnOrgs = new ArrayList<>();
        List<DataPolicyOnRole> dataPolicyOnRoles = new ArrayList<>();
        List<DataPolicyOnUser> dataPolicyOnUsers = new ArrayList<>();

        dataPolicyCascadeVOS.forEach(p -> {
            DataPolicy dataPolicy = new DataPolicy();
            BeanUtils.copyProperties(p, dataPolicy);
            dataPolicy.setTenantSid(tenantSid);
            dataPolicy.setSid(SnowFlake.getInstance().newId());
            dataPolicyList.add(dataPolicy);

            p.getDataStatements().forEach(s -> {
                s.setPolicySid(dataPolicy.getSid());
                s.setSid(0L);
                EntityUtils.setCreateFields(s);
                dataStatements.add(s);
            });

            p.getOrgs().forEach(o -> {
                DataPolicyOnOrg policyOnOrg = new DataPolicyOnOrg();
                policyOnOrg.setPolicySid(dataPolicy.getSid());
                Org org = orgMap.get(o.getSid());
                if (null != org) {
                    policyOnOrg.setOrgSid(org.getSid());
                    EntityUtils.setCreateFields(policyOnOrg);
                    dataPolicyOnOrgs.add(policyOnOrg);
                } else {
                    throw new BusinessException(COPY_DATA_POLICY_ORG_NOT_EXIST, o.getId());
                }
            });

            p.getRoles().forEach(r -> {
                DataPolicyOnRole policyOnRole = new DataPolicyOnRole();
                policyOnRole.setPolicySid(dataPolicy.getSid());
                Role role = roleMap.get(r.getSid());
                if (null != role) {
                    policyOnRole.setRoleSid(role.getSid());
                    EntityUtils.setCreateFields(policyOnRole);
                    dataPolicyOnRoles.add(policyOnRole);
                } else {
                    throw new BusinessException(COPY_ROLE_DATA_POLICY_ROLE_NOT_EXIST, r.getId());
                }
            });

            p.getUsers().forEach(u -> {
                DataPolicyOnUser policyOnUser = new DataPolicyOnUser();
                policyOnUser.setUserSid(u.getSid());
                policyOnUser.setPolicySid(dataPolicy.getSid());
                User user = userMap.get(u.getSid());
                if (null != user) {
                    policyOnUser.setUserSid(user.getSid());
                }
                EntityUtils.setCreateFields(policyOnUser);
                dataPolicyOnUsers.add(policyOnUser);
            });
        });
        dataPolicyRepository.saveAll(dataPolicyList);
        dataStatementRepository.saveAll(dataStatements);
        dataPolicyOnOrgRepository.saveAll(dataPolicyOnOrgs);
        dataPolicyOnRoleRepository.saveAll(dataPolicyOnRoles);
        dataPolicyOnUserRepository.saveAll(dataPolicyOnUsers);
    }

    /**
     * 查询授权开通成功的租户信息
     */
    @Override
    public List<TenantAuthVO> getTenantAuthsInDate(TenantAuthDTO tenantAuthDTO) {
        // Collects authorizations in the requested time range from the local CAC and, outside
        // Azure deployments, from a paired remote IAM. The deploy area decides the pairing:
        // AliyunTest reads AzureTest, AliyunProd (case ignored) reads AzureProd, and any other
        // non-Azure area reads DevelopDev. An Azure area skips the remote call and labels local
        // results Azure instead of Aliyun. The remote call needs the caller's token, otherwise
        // USER_TOKEN_INVALID is thrown.
        List<TenantAuthVO> authResultList = new ArrayList<>();

        DeployAreaEnum azureArea = null;
        String area = "Aliyun";
        if (DeployAreaEnum.AliyunTest.toString().equals(envProperties.getDeployArea())) {
            azureArea = DeployAreaEnum.AzureTest;
        } else if (DeployAreaEnum.AliyunProd.toString().equalsIgnoreCase(envProperties.getDeployArea())) {
            azureArea = DeployAreaEnum.AzureProd;
        } else if (DeployAreaEnum.isAzure(envProperties.getDeployArea())) {
            area = "Azure";
        } else {
            azureArea = DeployAreaEnum.DevelopDev;
        }

        // Remote results are added as returned, ahead of the local ones, and are not passed
        // through addAuthResultList.
        if (null != azureArea) {
            // 远程调用，需要UserUtils.getToken()获取的token
            if (ObjectUtils.isEmpty(UserUtils.getToken())) {
                throw new BusinessException(CommonErrorCode.USER_TOKEN_INVALID);
            }
            List<TenantAuthVO> tenantAuthsInDate4Azure = remoteIamService.getTenantAuthInfos(tenantAuthDTO, azureArea);
            if (!CollectionUtils.isEmpty(tenantAuthsInDate4Azure)) {
                authResultList.addAll(tenantAuthsInDate4Azure);
            }
        }

        List<AuthorizationVO> tenantAuthsInDate4Ali = cacService.getTenantAuthsInDate(tenantAuthDTO.getBeginTime(), tenantAuthDTO.getEndTime(), envProperties.getCacUri());
        addAuthResultList(authResultList, tenantAuthsInDate4Ali, area, null);

        // Systems are fetched once for all distinct goods codes; an authorization without a system
        // of the same id keeps no product code or name.
        List<Sys> sys = sysCrudService.findByIdIn(authResultList.stream().map(TenantAuthVO::getGoodsCode).distinct().collect(Collectors.toList()));
        for (TenantAuthVO authVO : authResultList) {
            Optional<Sys> first = sys.stream().filter(a -> a.getId().equals(authVO.getGoodsCode())).findFirst();
            if (first.isPresent()) {
                authVO.setProductCode(first.get().getProductCode());
                authVO.setProductName(first.get().getProductName());
            }
        }
        return authResultList;
    }

    /**
     * 将授权信息按租户组装后加入结果列表
     */
    public void addAuthResultList(List<TenantAuthVO> authResultList, List<AuthorizationVO> tenantAuthsInDate, String area, List<TenantVO> tenants) {
        // Builds one TenantAuthVO per authorization whose customerId equals a tenant id. When no
        // tenants are passed, they are loaded by the customer ids of the authorizations, and an
        // authorization with no matching tenant is dropped. Example: authorizations for t1, t1 and
        // t9 with only t1 known give two results, both for t1.
        if (CollectionUtils.isEmpty(tenants) && !CollectionUtils.isEmpty(tenantAuthsInDate)) {
            List<String> tenantIds = tenantAuthsInDate.stream().map(AuthorizationVO::getCustomerId).collect(Collectors.toList());
            tenants = tenantMapper.getTenantByTenantIds(tenantIds, false);
        }

        if (CollectionUtils.isEmpty(tenants)) {
            return;
        }
        Map<String, List<AuthorizationVO>> tenantAuthsInDateMap = tenantAuthsInDate.stream().collect(Collectors.groupingBy(AuthorizationVO::getCustomerId));
        tenants.forEach(o -> {
            List<AuthorizationVO> authorizationVOs = tenantAuthsInDateMap.get(o.getId());
            if (!CollectionUtils.isEmpty(authorizationVOs)) {
                authorizationVOs.forEach(a -> {
                    TenantAuthVO tenantAuthVO = new TenantAuthVO(a, o, area);
                    authResultList.add(tenantAuthVO);
                });
            }
        });
    }

    /**
     * 查询给定邮箱的授权信息
     */
    @Override
    public List<TenantMiswsDTO> getTenantMiswsInfoList(TenantMiswsDTO tenantMiswsDTO) {
        // Looks up tenant authorization data in Misws by email. A null response returns an empty
        // list, and status -1 logs the message and returns an empty list. Otherwise the
        // authorisation list is kept and narrowed to the given customerId when one is set. Each
        // entry gets the sid of the local tenant with the same tenant id as sourceTenantSid, and
        // entries with no local tenant keep the value Misws returned.
        List<TenantMiswsDTO> tenantMiswsDTOS = new ArrayList<>();
        //查询misws数据
        TenantShippingVO tenantShippingVO = miswsService.getTenantInfo(tenantMiswsDTO.getUserEmail());

        if (null != tenantShippingVO) {
            if ("-1".equals(tenantShippingVO.getStatus())) {
                log.error("【Misws调用】 查询租户资料失败 {}", tenantShippingVO.getMessage());
                return tenantMiswsDTOS;
            }
            //只返回给定客户相关信息
            if (null != tenantShippingVO.getData() && !CollectionUtils.isEmpty(tenantShippingVO.getData().getAuthorisation())) {
                tenantMiswsDTOS = tenantShippingVO.getData().getAuthorisation();
                if (!StringUtils.isEmpty(tenantMiswsDTO.getCustomerId())) {
                    tenantMiswsDTOS = tenantShippingVO.getData().getAuthorisation().stream().filter(o -> tenantMiswsDTO.getCustomerId().equals(o.getCustomerId())).collect(Collectors.toList());
                }
            }

            //获取tenantMiswsDTOS的sid属性
            List<String> tenantIds = tenantMiswsDTOS.stream().map(TenantMiswsDTO::getTenantId).collect(Collectors.toList());
            List<Tenant> tenants = tenantRepository.findByIdIn(tenantIds);
            tenantMiswsDTOS.stream().forEach(o -> tenants.stream().forEach(t -> {
                if (o.getTenantId().equals(t.getId())) {
                    o.setSourceTenantSid(t.getSid());
                }
            }));
        }
        return tenantMiswsDTOS;
    }

    /**
     * 从源应用复制授权到目标应用
     */
    @Override
    public void copyAuthFromSourceApp(CopyAppAuthVO copyAppAuthVO) {
        //验证复制目标应用是否存在
        Sys sys = sysMapper.findById(copyAppAuthVO.getAppId());
        // Copies authorizations of a source app to a target app, which must exist. Type 1 takes
        // every tenant of the source app; other types use the condition query on source app,
        // target app and tenant id. With tenants found and a known selling strategy, one
        // TenantApplicationVO is sent to CAC with the tenant ids. It is built from the strategy's
        // goods, its enabled modules and the requested times. Local links are written afterwards
        // whichever CAC branch ran.
        if (sys == null) {
            throw new BusinessException(SYS_NOT_EXISTED, copyAppAuthVO.getAppId());
        }

        List<TenantAppVO> tenants;
        if (1 == copyAppAuthVO.getType()) {
            //根据源应用id查询租户
            tenants = sysMapper.queryTenantsByAppId(copyAppAuthVO.getSourceAppId());
        } else {
            //按源应用、目标应用和租户id条件查询租户
            tenants = sysMapper.queryTenantsByCondition(copyAppAuthVO.getSourceAppId(), copyAppAuthVO.getAppId(), copyAppAuthVO.getTenantId());
        }

        if (!tenants.isEmpty()) {
            copyAppAuthVO.setTenantIds(tenants.stream().map(TenantAppVO::getTenantId).collect(Collectors.toList()));

            SellingStrategyVO sellingStrategyVO = gmcService.getGoodsSellingStrategy(copyAppAuthVO.getStrategyCode());
            if (null != sellingStrategyVO) {
                TenantApplicationVO tenantApplicationVO = new TenantApplicationVO();
                tenantApplicationVO.setProductSid(sellingStrategyVO.getGoods().getId().toString());
                tenantApplicationVO.setId(copyAppAuthVO.getAppId());
                tenantApplicationVO.setName(sellingStrategyVO.getGoods().getDisplayName());
                tenantApplicationVO.setStrategyCode(sellingStrategyVO.getId().toString());
                tenantApplicationVO.setStrategySid(sellingStrategyVO.getId());
                tenantApplicationVO.setPaymentType(sellingStrategyVO.getGoods().getPaymentType());
                tenantApplicationVO.setCustomUnit(sellingStrategyVO.getGoods().getCustomUnit());
                tenantApplicationVO.setPaymentTypeName(sellingStrategyVO.getGoods().getPaymentTypeName());
                tenantApplicationVO.setEffectiveTime(copyAppAuthVO.getEffectiveDateTime());
                tenantApplicationVO.setExpiredTime(copyAppAuthVO.getExpiredDateTime());
                tenantApplicationVO.setModules(sellingStrategyVO.getEnabledModules());
                copyAppAuthVO.getAuthorizations().add(tenantApplicationVO);
                cacService.copyAuthFromSourceApp(copyAppAuthVO);
            } else {
                log.warn(String.format("应用%s的销售方案%s不存在", copyAppAuthVO.getAppId(), copyAppAuthVO.getStrategyCode()));
            }
        } else {
            log.warn(String.format("租户%s无需复制%s应用的授权到应用%s", copyAppAuthVO.getTenantId(), copyAppAuthVO.getSourceAppId(), copyAppAuthVO.getAppId()));
        }

        //iam local
        List<TenantAppVO> existedTenants = sysMapper.queryTenantsByAppId(copyAppAuthVO.getAppId());
        if (!existedTenants.isEmpty()) {
            tenants.removeIf(t -> existedTenants.stream().map(TenantAppVO::getTenantId).collect(Collectors.toList()).contains(t.getTenantId()));
        }

        List<SysInTenant> sysInTenants = new ArrayList<>();
        tenants.forEach(t -> {
            SysInTenant sysInTenant = new SysInTenant();
            String secretKey = SecretKeyUtil.getSecretKey(t.getTenantId(), copyAppAuthVO.getAppId(), "virtual");
            sysInTenant.setSecretKey(secretKey);
            sysInTenant.setSysSid(sys.getSid());
            sysInTenant.setTenantSid(t.getTenantSid());
            sysInTenants.add(sysInTenant);
        });
        sysInTenantRepository.saveAll(sysInTenants);
    }

    /**
     * 添加授权或停用应用
     */
    @Override
    public void addOrDeleteAuth(CopyAppAuthVO copyAppAuthVO, Boolean inside) {
        //租户id与客户id不能同时为空
        if (StringUtils.isEmpty(copyAppAuthVO.getTenantId()) && StringUtils.isEmpty(copyAppAuthVO.getCustomerId())) {
            throw new BusinessException(TENANT_ID_AND_CUSTOMER_ID_NOT_NULL);
        }
        // Lookup prefers tenantId and uses customerId only when tenantId is empty; when either id
        // is given but no tenant is found, the error reports the tenantId.
        Tenant tenant = null;
        if (com.drarenor.dap.middleware.util.StringUtils.isNotEmpty(copyAppAuthVO.getTenantId())) {
            tenant = tenantCrudService.findById(copyAppAuthVO.getTenantId());
        } else if (com.drarenor.dap.middleware.util.StringUtils.isNotEmpty(copyAppAuthVO.getCustomerId())) {
            tenant = tenantRepository.findBycustomerId(copyAppAuthVO.getCustomerId());
        }
        if (null == tenant) {
            throw new BusinessException(TENANT_NOT_EXISTED, copyAppAuthVO.getTenantId());
        }

        // A system whose sid is 0 is treated as not existing.
        Sys sys = sysMapper.findById(copyAppAuthVO.getAppId());
        if (null == sys || sys.getSid() == 0L) {
            throw new BusinessException(SYS_NOT_EXISTED, copyAppAuthVO.getAppId());
        }

        //0:添加授权 其他:停用
        if (0 == copyAppAuthVO.getType()) {
            // Type 0 adds an authorization: the app is linked through
            // updateTenantSysWithDefaultPolicy. For calls not marked inside, a strategy code is
            // required and an OMC purchase with updateTenantAuth true is made with the requested
            // user count, times and source.
            log.info("1.iam添加指定租户授权:租户为:{}，授权应用信息为:{}", tenant.getId(), JsonUtils.writeValue(copyAppAuthVO));
            updateTenantSysWithDefaultPolicy(tenant, copyAppAuthVO.getAppId(), sys);

            //续约
            if (!inside) {
                // Assert.hasText throws IllegalArgumentException rather than BusinessException
                // when the strategy code is blank.
                Assert.hasText(copyAppAuthVO.getStrategyCode(), "销售方案不能为空");
                purchaseAuth(tenant, copyAppAuthVO.getAppId(), copyAppAuthVO.getStrategyCode(), true, null,
                        copyAppAuthVO.getUserNumber(), copyAppAuthVO.getEffectiveDateTime(), copyAppAuthVO.getExpiredDateTime(), copyAppAuthVO.getComeFrom());
            }
        } else {
            //停用
            log.info("1.iam删除指定租户授权:租户为:{}，授权应用信息为:{}", tenant.getId(), JsonUtils.writeValue(copyAppAuthVO));

            // Stopping reuses the purchase path. The tenant's current CAC authorization for the
            // app is wrapped in a GoodsAuthDO with action 0, updateTenantAuth true and
            // DirectAuthorization as source code, then sent to OMC. A tenant without that
            // authorization is only logged.
            AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenant.getId(), copyAppAuthVO.getAppId());

            if (authorizationVO == null) {
                log.error("停用失败，租户下{}无应用{}授权", tenant.getId(), copyAppAuthVO.getAppId());
                return;
            }

            //OMC批量停用接口
            GoodsAuthDO goodsAuthDO = new GoodsAuthDO(tenant, authorizationVO);
            goodsAuthDO.setAction(0);
            goodsAuthDO.setUpdateTenantAuth(true);
            goodsAuthDO.setSourceCode(CacRecordSourceEnum.DirectAuthorization.getId());
            goodsAuthDO.setMemo(String.format("给指定租户续约或停用应用，来源:【%s】", copyAppAuthVO.getComeFrom()));
            // 设为当前时间
            goodsAuthDO.setExpiredDateTime(LocalDateTime.now());
            omcService.purchaseApp(tenant.getId(), Collections.singletonList(goodsAuthDO));
        }
    }

    /**
     * Links the app to the tenant through purchaseApplication with user virtual. It then imports
     * the endUser and mis roles of the default tenant, sid 3, into the tenant for this app. Each
     * role is imported separately, and only when both the role and its catalog exist in the
     * default tenant; a missing one is skipped without error.
     */
    @Transactional
    private void updateTenantSysWithDefaultPolicy(Tenant tenant, String appId, Sys sys) {
        purchaseApplicationService.purchaseApplication(tenant, "virtual", new SysVO(sys), true);

        // 查询默认租户中终端用户角色，导入到目标租户。
        Role endUserInDefaultTenant = roleCrudService.findByTenantSidAndId(TENANT_SID, "endUser");
        if (null != endUserInDefaultTenant) {
            RoleCatalog endUserRoleCatalog = roleCatalogCrudService.findByTenantSidAndSid(endUserInDefaultTenant.getTenantSid(), endUserInDefaultTenant.getRoleCatalogSid());
            if (null != endUserRoleCatalog) {
                RoleInfo endUserRoleInfo = new RoleInfo(endUserInDefaultTenant, endUserRoleCatalog);
                log.info("authTenantSrobot endUserRoleInfo :{}", JsonUtils.writeValue(endUserRoleInfo));
                // 导入角色并更新
                importDataService.updateTenantRoles(tenant, Stream.of(endUserRoleInfo).collect(Collectors.toList()), true, appId);
            }
        }

        // 查询默认租户中mis角色，导入到目标租户。
        Role misInDefaultTenant = roleCrudService.findByTenantSidAndId(TENANT_SID, "mis");
        if (null != misInDefaultTenant) {
            RoleCatalog misRoleCatalog = roleCatalogCrudService.findByTenantSidAndSid(misInDefaultTenant.getTenantSid(), misInDefaultTenant.getRoleCatalogSid());
            if (null != misRoleCatalog) {
                RoleInfo misUserRoleInfo = new RoleInfo(misInDefaultTenant, misRoleCatalog);
                log.info("authTenantSrobot endUserRoleInfo :{}", JsonUtils.writeValue(misUserRoleInfo));
                // 导入角色并更新
                importDataService.updateTenantRoles(tenant, Stream.of(misUserRoleInfo).collect(Collectors.toList()), true, appId);
            }
        }
    }

    /**
     * Loads the tenant by sid, raising ERROR_21018 when it is absent, and passes it to
     * tenantCrudService.update without changing any field first.
     */
    @Override
    public void disqualifyTenantISV(Long sid) {
        final Tenant tenant = this.tenantCrudService.findBySid(sid);
        if (tenant == null) {
            throw new BusinessException(ERROR_21018);
        }

        this.tenantCrudService.update(tenant);
    }

    /**
     * Reports whether a user found by email, which is tried as id, email and telephone at once,
     * belongs to the tenant and holds an authorization for the app. The app check runs whenever
     * the user exists, member or not, and needs the app to exist. Example: a known user outside
     * the tenant with a valid authorization gives userExisted false and authExisted true. userId
     * is added only for members.
     */
    @Override
    public Map<String, Object> checkUserAuth(String tenantId, String email, Integer type, String appId) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        boolean userExisted = false, authExisted = false;
        if (null == tenant) {
            throw new BusinessException(TENANT_NOT_EXISTED, tenantId);
        }

        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(email, email, email, type);
        if (null != user) {
            if (userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())) {
                userExisted = true;
            }

            Sys sys = sysCrudService.findById(appId);
            AuthResult appAuth = appAuthCheckService.getAppAuth(sys.isPlatform(), sys.getId(), tenantId, user.getId());
            authExisted = appAuth.ok();
        }

        Map<String, Object> mapResult = new HashMap<>();
        mapResult.put("userExisted", userExisted);
        mapResult.put("authExisted", authExisted);
        if (userExisted) {
            mapResult.put("userId", user.getId());
        }
        return mapResult;
    }

    /**
     * Lists authorizations of one app, optionally limited to the tenants with the given sids; with
     * no sids the CAC query receives null as its tenant list. Each CAC entry becomes one result
     * even when no local tenant has its id, in which case sid and name are not set. Times come
     * from the entry's first app.
     */
    @Override
    public List<TenantAuthQueryResultVO> getTenantAuth(TenantAuthQueryVO vo) {
        String appId = vo.getAppId();
        List<Long> tenantSid = vo.getTenantSid();

        List<String> tenantIds = null;
        if (!CollectionUtils.isEmpty(tenantSid)) {
            List<Tenant> inputTenants = tenantCrudService.findBySidIn(tenantSid);
            tenantIds = inputTenants.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());
        }

        List<CacAuth> tenantsAndApps = cacService.getTenantsAndAppsAllowNull(tenantIds, Collections.singletonList(appId));
        List<Tenant> tenants = tenantRepository.findByIdIn(tenantsAndApps.stream().map(CacAuth::getTenantId)
                                                                         .collect(Collectors.toList()));

        List<TenantAuthQueryResultVO> result = new ArrayList<>();
        for (CacAuth cac : tenantsAndApps) {
            TenantAuthQueryResultVO aResult = new TenantAuthQueryResultVO();
            result.add(aResult);

            aResult.setTenantId(cac.getTenantId());

            final Optional<Tenant> tenant = tenants.stream().filter(a -> a.getId().equals(cac.getTenantId())).findFirst();
            if (tenant.isPresent()) {
                aResult.setTenantSid(tenant.get().getSid());
                aResult.setTenantName(tenant.get().getName());
            }

            // 只查询了一个应用，取第一个授权
            if (!CollectionUtils.isEmpty(cac.getApps())) {
                aResult.setEffectiveTime(cac.getApps().get(0).getEffectiveDateTime());
                aResult.setExpiredTime(cac.getApps().get(0).getExpiredDateTime());
            }
        }

        return result;
    }

    /**
     * 查询相同客户的客户id和客户名称
     *
     * @param tenantId 租户id
     */
    @Override
    public List<CommonVO> querySameCustomer(String tenantId) {
        return tenantMapper.querySameCustomer(tenantId);
    }

    /**
     * 分页查询微信租户
     */
    @Override
    public PageSerializable<Tenant> findWechatTenant(QueryWechatTenantVO queryWechatTenantVO) {
        // PageHelper.startPage pages the next query on this thread, so it must stay directly
        // before the mapper call; results are ordered by t.sid descending.
        PageHelper.startPage(queryWechatTenantVO.getPageNum(), queryWechatTenantVO.getPageSize(), "t.sid desc");
        List<Tenant> tenantList = tenantMapper.findWechatTenant(queryWechatTenantVO.getTenantContent());
        return new PageSerializable<>(tenantList);
    }

    /**
     * Authorizes the users of a role or org for a goods code. checkUsage removes already
     * authorized users from the list in place, except for unlimited payment types, and throws when
     * the remaining quota is too small. The remaining users are added in CAC in batches.
     */
    @Override
    public int batchAuthCacBy(TenantBatchAuthVO vo) {
        List<String> userIds = getUserIdToAuth(vo);

        // 判断销售方案、剩余计次
        checkUsage(vo, userIds);

        final List<CountResultVO> countResultVOS = this.cacService.batchAddIncrementalInBatches(vo.getGoodsCode(), userIds);
        // The returned value is the currentCount of the last element of the batch results.
        final CountResultVO countResultVO = countResultVOS.get(countResultVOS.size() - 1);
        return countResultVO.getCurrentCount();
    }

    /**
     * Unlimited payment types skip every check. Otherwise already authorized users are removed
     * from userIds, and AD accounts are left out of the count. By-usage plans need remainingUsage
     * of at least that count, and by-count plans need userCount plus the count to stay within
     * totalUserCount. Example: 8 of 10 seats used and 3 new non-AD users give 11 > 10, so
     * IAM_USER_COUNTING_INADEQUATE is thrown; 2 new users pass.
     */
    private void checkUsage(TenantBatchAuthVO vo, List<String> userIds) {
        final AuthorizationResultVO cacData = this.cacService.queryAllAuthorization(vo.getTenantId(), vo.getGoodsCode());

        // 无限量无需判断，直接返回
        if (PaymentTypeEnum.isUnlimited(cacData.getPaymentType())) {
            return;
        }

        final List<String> authed = this.cacService.queryAuthUser(vo.getTenantId(), vo.getGoodsCode());
        userIds.removeIf(authed::contains);

        // 判断计次/用户方案的剩余量和要授权的用户数量，ad账号不计入
        List<String> toAuth = userIds.stream().filter(a -> !User.isADAccount(a)).collect(Collectors.toList());

        if ((PaymentTypeEnum.byUsage(cacData.getPaymentType()) && cacData.getRemainingUsage() < toAuth.size())
                || (PaymentTypeEnum.byCount(cacData.getPaymentType()) && cacData.getUserCount() + toAuth.size() > cacData.getTotalUserCount())) {
            throw new BusinessException(IAM_USER_COUNTING_INADEQUATE);
        }
    }

    /**
     * Returns how many users of the role or org are not yet authorized for the goods code. Unlike
     * checkUsage, AD accounts are counted and the payment type is not consulted.
     */
    @Override
    public int queryAuthCacCountBy(TenantBatchAuthVO vo) {
        List<String> userIds = getUserIdToAuth(vo);
        List<String> authed = this.cacService.queryAuthUser(vo.getTenantId(), vo.getGoodsCode());
        userIds.removeIf(authed::contains);

        return userIds.size();
    }

    /**
     * authType role collects the users of the role whose sid is vo.sid, and org collects the users
     * of that org; any other value returns an empty list. Callers later shrink the list with
     * removeIf.
     */
    @NotNull
    private List<String> getUserIdToAuth(TenantBatchAuthVO vo) {
        List<String> userIds = new ArrayList<>();
        if ("role".equals(vo.getAuthType())) {
            userIds = userInRoleQueryService.batchQueryUserInRole(vo.getTenantSid(), Collections.singletonList(vo.getSid()))
                                            .stream().map(QueryRoleResultVO::getUserId)
                                            .collect(Collectors.toList());
        } else if ("org".equals(vo.getAuthType())) {
            userIds = this.userInOrgMapper.findUsersByOrgSid(vo.getTenantSid(), vo.getSid())
                                          .stream().map(BaseEntityWithId::getId)
                                          .collect(Collectors.toList());
        }
        return userIds;
    }

    /**
     * Sets the double-check flag and the identity-code accept type and stamps modify fields; an
     * unknown tenant sid is ignored without error.
     */
    @Override
    public void modTenantDoubleCheck(TenantDoubleCheckVO vo) {
        Tenant tenant = this.tenantCrudService.findBySid(vo.getTenantSid());
        if (tenant != null) {
            tenant.setDoubleCheck(vo.getDoubleCheck());
            tenant.setIdentityCodeAcceptType(vo.getIdentityCodeAcceptType());
            EntityUtils.setModifyFields(tenant);

            tenantCrudService.update(tenant);
        }
    }

    /**
     * 删除指定员工，并删除对应的工号信息。
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void delUserFromTenant(long tenantSid, long userSid, String tenantId, String token) {
        // Runs in its own new transaction, so its local changes commit or roll back apart from the
        // caller's transaction. The steps run in order: membership, policies, tenant relations,
        // authorization records stopped with TENANT_STOP, authored users, invitation history,
        // default tenant reset, and deletion of type 1 users. Then the EOC staff status is set
        // invalid with the caller's token, the staff record is deleted, and CAC user data is
        // cleared. The user with userSid must exist.
        User targetUser = userCrudService.findBySid(userSid);
        // 删除用户与租户关系
        userInTenantCrudService.deleteByUnionKey(tenantSid, targetUser.getSid());
        // 清除该员工相关的策略数据
        policyCascadeDeleteService.deleteUser(tenantSid, targetUser.getSid());
        // 清除用户与租户的关联数据
        cascadeDeleteEntityService.deleteRelation("userrelationwithtenant", targetUser.getSid(), tenantSid);
        // 停用授权记录
        serviceAuthorizationRecordService.updateRecordStop(tenantSid, targetUser.getSid(), StopTypeEnum.TENANT_STOP.getValue());
        // 清除在本企业中已授权的用户
        authoredUserService.clear(tenantSid, targetUser.getSid());
        // 清除用户在邀请列表中的记录
        invitedUserHistoryCrudService.deleteInvitedUserHistoryByUserSid(targetUser.getSid());
        // "默认登录租户"修改
        if (targetUser.getDefaultTenantSid() > 0 && targetUser.getDefaultTenantSid() == tenantSid) {
            targetUser.setDefaultTenantSid(0);
            userCrudService.update(targetUser);
        }

        // 删除企业用户-清除企业用户信息
        if (1 == targetUser.getType()) {
            userCrudService.deleteById(targetUser.getSid());
        }
        // 同步工号状态为无效的。
        remoteEocService.changeEmpStatus(tenantSid, targetUser.getId(), false, token);
        // 删除工号信息
        remoteEocService.deleteUserEmp(tenantSid, targetUser.getId());

        // 清理CAC中的数据。
        cacService.deleteUser(tenantId, targetUser.getId());
    }

    /**
     * 停用终端用户，调整默认登录租户，并且添加变更日志
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void disableUser(long tenantSid, @NotNull User user) {
        // Runs in a new transaction. It disables the user's membership instead of deleting it,
        // clears the user's default tenant when it is this one, and writes a single disable
        // change-log entry with the user's id, sid, name and email.
        userInTenantCrudService.disable(tenantSid, user.getSid());

        if (user.getDefaultTenantSid() > 0 && user.getDefaultTenantSid() == tenantSid) {
            user.setDefaultTenantSid(0);
            userCrudService.update(user);
        }

        UserTenantSimpleVO userTenantSimpleVO = new UserTenantSimpleVO();
        userTenantSimpleVO.setTenantSid(tenantSid);
        userTenantSimpleVO.setUserId(user.getId());
        userTenantSimpleVO.setUserSid(user.getSid());
        userTenantSimpleVO.setUserName(user.getName());
        userTenantSimpleVO.setUserEmail(user.getEmail());
        changeLogService.batchDisableUserChangeLogs(Arrays.asList(userTenantSimpleVO));
    }

    /**
     * 查询员工工号状态，工号不存在时返回null
     */
    @Override
    public UserStatusResultVO checkEmp(String userId) {
        // disabledInTenant is true only when EOC reports status FALSE, so a null status counts as
        // enabled; null is returned when EOC has no staff record for the id.
        EmpInfoVO empInfoVO = remoteEocService.getEmpByUserId(userId, false);
        if (null != empInfoVO) {
            UserStatusResultVO statusResultVO = new UserStatusResultVO();
            statusResultVO.setUserId(userId);
            statusResultVO.setDisabledInTenant(ObjectUtils.nullSafeEquals(Boolean.FALSE, empInfoVO.getStatus()));
            statusResultVO.setName(empInfoVO.getName());
            statusResultVO.setEmail(empInfoVO.getEmail());
            statusResultVO.setTelephone(empInfoVO.getTelephone());
            return statusResultVO;
        } else {
            return null;
        }
    }

    @Override
    public void updateTenantId(TenantIdDTO req) {
        // Changes a tenant's id while the tenant is not yet approved. A TenantVO carrying the new
        // id and the tenant's comeFrom and teamId goes through checkExistsMuiltAreas before the id
        // is set and saved. An approved tenant raises IAM_TENANT_HAS_BEEN_CONFIRMED, and an
        // unknown sid raises TENANT_NOT_EXISTED.
        Tenant tenant = tenantCrudService.findBySid(req.getSid());

        if (tenant == null) {
            throw new BusinessException(TENANT_NOT_EXISTED, req.getSid());
        }

        if (Objects.equals(TenantConfirmEnum.APPROVED.getValue(), tenant.getConfirm())) {
            throw new BusinessException(IAM_TENANT_HAS_BEEN_CONFIRMED, tenant.getId());
        }

        TenantVO vo = new TenantVO();
        vo.setId(req.getId());
        vo.setComeFrom(tenant.getComeFrom());
        vo.setTeamId(tenant.getTeamId());

        tenantQueryService.checkExistsMuiltAreas(vo, null, false);

        tenant.setId(req.getId());
        tenantCrudService.update(tenant);
    }

}
