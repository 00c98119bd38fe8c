/*
 * Imports users and tenants from outside channels into the IAM store. It creates or updates
 * tenants, role catalogs, roles, user-tenant and user-role links, user mappings and per-user
 * extension metadata, and writes change-log entries for most inserts and updates.
 * synDataFromDefaultTenant, updateTenant, createTenant, updateTenantRoles and updateUserRoles
 * serve a per-user import: the tenant is resolved first, and the user is then linked to it and to
 * roles by id. importDingTalk drives the third-party flow: it decides whether the incoming corp id
 * is already bound to a tenant, registers the creator and tenant when it is not, then runs
 * createUsers, which resolves each user through generateUserForDingTalk and binds roles, mappings
 * and metadata. importDingTalkUser reuses createUsers for a known tenant and then pushes employee
 * bindings and app authorizations to remote services.
 */
package com.drarenor.dap.middleware.iam.support.initialize.impl;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.authentication.TenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.MappingInfo;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserImportInfo;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkImportInfo;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkUserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.Metadata;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.RoleMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.policy.DefaultPolicyService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.initialize.ImportDataService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.CountResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ImportDataServiceImpl implements ImportDataService {

    private final Logger logger = LoggerFactory.getLogger(ImportDataServiceImpl.class);

    @Autowired
    private TenantInitializeService tenantInitializeService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantRegisterService tenantRegisterService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;

    @Autowired
    private UserMappingCrudService userMappingCrudService;

    @Autowired
    private ChangeLogService changeLogService;

    /**
     * Used only to find tenants by invoice tax code that have no customer id yet, so an import can
     * adopt an existing tenant instead of creating a duplicate.
     */
    @Autowired
    private TenantMapper tenantMapper;
    
    @Autowired
    private LanguageCrudService languageCrudService;
    
    @Autowired
    private DefaultPolicyService defaultPolicyService;
    
    @Autowired
    private OrgMapper orgMapper;
    
    @Autowired
    private UserInOrgCrudService userInOrgCrudService;

    /**
     * Used in createUsers to load all roles of a tenant whose ids appear in a user's role list in
     * one query.
     */
    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private PurchaseApplicationService purchaseApplicationService;

    @Autowired
    private UserBasicInfoUpdateService userBasicInfoUpdateService;

    @Autowired
    private UserMappingService userMappingService;
    
    @Autowired
    private UserRepository userRepository;
    
    @Autowired
    private RoleRepository roleRepository;
    
    @Autowired
    private CacService cacService;
    
    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;
    
    @Autowired
    private MetadataCrudService metadataCrudService;
    
    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private TenantMetadataUpdateService tenantMetadataUpdateService;

    /**
     * Queried by determineWhetherNewTenant to see whether a corp id value is already stored for
     * the corpId metadata column.
     */
    @Autowired
    private TenantMetadataRepository tenantMetadataRepository;

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    /**
     * Returns the tenant for an imported user, creating or updating it, and then makes sure the
     * user is linked to it. With no tenant under the given id, a matching tax code adopts the
     * existing tenants found by it; otherwise a new tenant is built and initialised. With a tenant
     * already present, its business fields are overwritten only for enterprise imports.
     */
    @Override
    public Tenant synDataFromDefaultTenant(UserImportInfo userImportInfo, User user) {
        logger.info("2.开始创建租户信息,{}",userImportInfo.getTenantId());

        /* 同步租户信息 */
        String tenantId = userImportInfo.getTenantId();
        String tenantName = userImportInfo.getTenantName();
        // A null result here is the only trigger for the adopt-or-create branch; an existing
        // tenant always takes the update branch below.
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant == null) {
            boolean isCreateTenant = true;
            // The tax-code lookup runs only when a tax number was supplied; without one a new
            // tenant is always created.
            if (!StringUtils.isEmpty(userImportInfo.getTaxNo())) {
                List<Tenant> tenants = tenantMapper.findByInvoiceInfoTaxCodeAndCustomerIdIsNull(userImportInfo.getTaxNo());
                if (tenants != null && tenants.size() > 0) {
                    List<Tenant> oldTenants = new ArrayList<>();
                    tenants.forEach(t -> {
                        // The snapshot is taken before any setter runs, so the change log can
                        // compare each tenant's old and new field values.
                        Tenant oldTenant = new Tenant();
                        BeanUtils.copyProperties(t, oldTenant);
                        // The lookup already filters on a missing customer id, so this check
                        // normally passes; it still guards against overwriting a customer id that
                        // is present.
                        if(StringUtils.isEmpty(t.getCustomerId())) {
                            t.setCustomerId(userImportInfo.getCustomId());
                        }
                        // Each field keeps the tenant's current value when it has length and only
                        // falls back to the import value when blank, e.g. an existing email "a@x"
                        // stays even if the import carries "b@x".
                        t.setFullNameCH(StringUtils.hasLength(t.getFullNameCH())?t.getFullNameCH():userImportInfo.getCustomerFullNameCH());
                        t.setFullNameEN(StringUtils.hasLength(t.getFullNameEN())?t.getFullNameEN():userImportInfo.getCustomerFullNameEN());
                        t.setContacts(StringUtils.hasLength(t.getContacts())?t.getContacts():userImportInfo.getContacts());
                        t.setEmail(StringUtils.hasLength(t.getEmail())?t.getEmail():userImportInfo.getTenantEmail());
                        t.setTelephone(StringUtils.hasLength(t.getTelephone())?t.getTelephone():userImportInfo.getTenantTelephone());
                        t.setAddress(StringUtils.hasLength(t.getAddress())?t.getAddress():userImportInfo.getAddress());
                        updatePotentialCustomerId(userImportInfo, t);
                        oldTenants.add(oldTenant);
                    });
                    // All matching tenants are updated, but only the first one becomes the tenant
                    // returned and linked to the user below.
                    isCreateTenant = false;
                    tenant = tenants.get(0);
                    // Saving happens after the forEach so every adopted tenant is persisted
                    // together, and the batch change log is written against the same lists in the
                    // same order.
                    tenantCrudService.saveAll(tenants);
                    changeLogService.batchSaveTenantChangeLog(oldTenants, tenants, ChangeTypeEnum.TENANT_UPDATE.getName(),
                            Arrays.asList("customId", "fullNameCH", "fullNameEN", "contacts", "email", "telephone", "address", "potentialCustomerId"));
                }
            }
            if(isCreateTenant) {
                // New tenants record the importing user's sid as owner and "ServiceCloud" as
                // origin; changeA1ServiceCloudInfo may refine the origin right after.
                tenant = new Tenant(tenantId, tenantName, user.getSid(), "ServiceCloud", userImportInfo);
                String adminTenantId = "99990000";
                // Only for the fixed id "99990000" is the sid forced to the numeric value of the
                // id; every other new tenant keeps the sid assigned by the constructor or create
                // call.
                if(adminTenantId.equals(tenantId)){//预设租户ID时，租户SID取该ID值
                    tenant.setSid(Long.valueOf(adminTenantId));
                }
                changeA1ServiceCloudInfo(tenant);

                logger.info("2.1.开始创建租户信息,{}",JsonUtils.writeValue(tenant));
                tenantCrudService.create(tenant);
                // Default tenant data is initialised only after create, because it needs the
                // persisted tenant sid.
                tenantInitializeService.initDefaultTenant(tenant.getId(), tenant.getSid(), user.getId(), user.getSid());
                tenantInitializeService.initServiceCloudDefaultApp(tenant.getSid());
            }
        } else {
            Tenant oldTenant = new Tenant();
            // Snapshot for updateCompareChangeLog; it is taken even when the enterprise branch
            // does not run, in which case the log compares identical objects.
            BeanUtils.copyProperties(tenant, oldTenant);
            if (userImportInfo.isEnterprise()) {
                tenant.setConfirm(1);//激活商务
                tenant.setName(tenantName);//租户名称
                tenant.setCustomerId(tenantId);//客户ID
                tenant.setOwnerUserSid(user.getSid());//所有者SID：注册人
                tenant.setComeFrom("ServiceCloud");
                // Inside this branch isEnterprise() is already true, so the enterprise type is
                // always set to 1 here.
                tenant.setEnterpriseType(userImportInfo.isEnterprise() ? 1 : 0);//企业类型(1:企业，0:个人版)
                // Full names keep the old value when the import leaves them empty, whereas
                // address, contacts, telephone and email are overwritten unconditionally, even
                // with empty import values.
                tenant.setFullNameCH(StringUtils.isEmpty(userImportInfo.getCustomerFullNameCH())?tenant.getFullNameCH():userImportInfo.getCustomerFullNameCH());
                tenant.setFullNameEN(StringUtils.isEmpty(userImportInfo.getCustomerFullNameEN())?tenant.getFullNameEN():userImportInfo.getCustomerFullNameEN());
                tenant.setAddress(userImportInfo.getAddress());
                tenant.setContacts(userImportInfo.getContacts());
                tenant.setTelephone(userImportInfo.getTenantTelephone());
                tenant.setEmail(userImportInfo.getTenantEmail());
                updatePotentialCustomerId(userImportInfo, tenant);

                logger.info("2.1.开始更新租户信息,{}",JsonUtils.writeValue(tenant));
                tenantCrudService.update(tenant);
            }
            // The default app is initialised for existing tenants on every import, enterprise or
            // not.
            tenantInitializeService.initServiceCloudDefaultApp(tenant.getSid());
            changeLogService.updateCompareChangeLog(ChangeTypeEnum.TENANT_UPDATE.getName(), oldTenant, tenant, String.valueOf(tenant.getSid())
                    , Arrays.asList(ChangeTypeEnum.TENANT_UPDATE.getPrimaryKey())
                    , Arrays.asList("customId", "ownerUserSid", "comeFrom", "fullNameCH", "fullNameEN", "contacts", "email", "telephone", "address", "potentialCustomerId"));
        }
        logger.info(String.format("2.2.用户[%s]导入租户[%s]的信息成功！", user.getId(), tenantId));

        /* 创建用户和租户的关系 */
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenant.getSid());
            userInTenant.setUserSid(user.getSid());
            userInTenantCrudService.create(userInTenant);
            changeLogService.createChangeLog(ChangeTypeEnum.USER_JOIN_TENANT.getName(), userInTenant,
                    ChangeTypeEnum.USER_JOIN_TENANT.getPrimaryKey(), String.valueOf(userInTenant.getSid()));
        }
        logger.info(String.format("2.3.用户[%s]创建与租户[%s]关系成功！", user.getId(), tenantId));
        return tenant;
    }

    /**
     * Retags tenants created from ServiceCloud by their customer id. Only 8-character ids are
     * checked: "30123456" gets origin "ServiceCloud-A1"; "50123456" gets the same origin and is
     * also flagged as a test tenant; "3012345" (7 chars) or "40123456" are left unchanged.
     */
    private static void changeA1ServiceCloudInfo(Tenant tenant){
        // 将comeFrom修改为A1
        String customerId = tenant.getCustomerId();
        if(StringUtils.hasLength(customerId) && customerId.length() == 8){
            // a1租户 或者 测试租户
            if(customerId .startsWith("30") ){
                tenant.setComeFrom("ServiceCloud-A1");
            }else if(customerId .startsWith("50")){
                tenant.setComeFrom("ServiceCloud-A1");
                tenant.setTestTenant(true);
            }
        }

    }

    /**
     * Keeps potentialCustomerId as a semicolon-separated set. With stored "A;B" and import "C" the
     * result is "A;B;C"; import "B" or an empty import leaves "A;B".
     */
    private void updatePotentialCustomerId(UserImportInfo userImportInfo, Tenant t) {
        String potentialCustomerId = t.getPotentialCustomerId();
        if(StringUtils.hasLength(potentialCustomerId)) {
            List<String> potentialCustomerIds = Arrays.stream(potentialCustomerId.split(";")).collect(Collectors.toList());
            if(!potentialCustomerIds.contains(userImportInfo.getPotentialCustomerId()) && StringUtils.hasLength(userImportInfo.getPotentialCustomerId())) {
                potentialCustomerIds.add(userImportInfo.getPotentialCustomerId());
                t.setPotentialCustomerId(String.join(";",potentialCustomerIds));
            }
        } else {
            // When nothing is stored yet the import value is copied straight in, including an
            // empty or null value.
            t.setPotentialCustomerId(userImportInfo.getPotentialCustomerId());
        }
    }

    /**
     * Looks up an existing tenant and ensures the user belongs to it; unlike
     * synDataFromDefaultTenant it never creates or changes the tenant itself and throws
     * TENANT_NOT_EXISTED when the id is unknown.
     */
    @Override
    public Tenant updateTenant(String tenantId, String tenantName, User user) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }

        /* 按需创建用户和租户的关系 */
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setUserSid(user.getSid());
            userInTenant.setTenantSid(tenant.getSid());
            userInTenantCrudService.create(userInTenant);
            changeLogService.createChangeLog(ChangeTypeEnum.USER_JOIN_TENANT.getName(), userInTenant,
                    ChangeTypeEnum.USER_JOIN_TENANT.getPrimaryKey(), String.valueOf(userInTenant.getSid()));
        } else if (userInTenant.isDisabled()) {
            userInTenant.setDisabled(false);
            userInTenantCrudService.update(userInTenant);
        }

        return tenant;
    }

    /**
     * Upserts each incoming role under the tenant by role id, resolving or creating its catalog
     * first. Policies are assigned to every newly created role; existing roles get their policies
     * refreshed only when updateSrobot is true.
     */
    @Override
    public void updateTenantRoles(Tenant tenant, List<RoleInfo> roleInfos, Boolean updateSrobot, String appId) {
        long tenantSid = tenant.getSid();
        for (RoleInfo roleInfo : roleInfos) {
            Role role = roleCrudService.findByTenantSidAndId(tenant.getSid(), roleInfo.getId());
            long roleCatalogSid;
            // A role without a catalog id goes into the tenant's "defaultRoleCatalog";
            // Assert.notNull throws IllegalArgumentException if that catalog was never initialised
            // for the tenant.
            if (StringUtils.isEmpty(roleInfo.getCatalogId())) {
                RoleCatalog roleCatalog = roleCatalogCrudService.findByTenantSidAndId(tenantSid, "defaultRoleCatalog");
                Assert.notNull(roleCatalog, String.format("租户[%s]下预设角色分类[%s]不存在！", tenant.getId(), "defaultRoleCatalog"));
                roleCatalogSid = roleCatalog.getSid();
            } else {
                RoleCatalog roleCatalog = roleCatalogCrudService.findByTenantSidAndId(tenantSid, roleInfo.getCatalogId());
                // Unknown catalog ids are created on the fly with the role's catalog name; the sid
                // returned by create is used directly, so no second lookup is needed.
                if (roleCatalog == null) {
                    roleCatalog = new RoleCatalog();
                    roleCatalog.setTenantSid(tenantSid);
                    roleCatalog.setId(roleInfo.getCatalogId());
                    roleCatalog.setName(roleInfo.getCatalogName());
                    roleCatalogSid = roleCatalogCrudService.create(roleCatalog);
                    logger.info(String.format("创建角色分类[%s]成功！", roleInfo.getCatalogId()));
                } else {
                    roleCatalogSid = roleCatalog.getSid();
                }
            }
            
            if (role == null) {
                role = new Role();
                role.setId(roleInfo.getId());
                role.setName(roleInfo.getName());
                role.setTenantSid(tenantSid);
                role.setRoleCatalogSid(roleCatalogSid);
                role.setReadonly(roleInfo.isReadonly());
                role.setVisible(roleInfo.isVisible());
                roleCrudService.create(role);

                // updateSrobot is a Boolean and is unboxed here, so callers must pass a non-null
                // value.
                if (updateSrobot) {
                    defaultPolicyService.updateRolePolicy4Srobot(role, appId);
                } else {
                    defaultPolicyService.updateRolePolicy(role);
                }
                // Only the three preset ids "endUser", "superUser" and "mis" receive zh-CN, zh-TW
                // and en-US role names; other new roles get none.
                if("endUser".equals(role.getId())) {
                	this.createMultiLanguage(tenantSid,role.getSid(),"一般用户","一般用戶","common user");
                }else if("superUser".equals(role.getId())) {
                	this.createMultiLanguage(tenantSid,role.getSid(),"进阶用户","進階用戶","advanced user");                	
                }else if("mis".equals(role.getId())) {
                	this.createMultiLanguage(tenantSid,role.getSid(),"管理者","管理者","manager");                	
                }
                // Change logs are written only for newly created roles; the update branch below
                // saves without logging.
                changeLogService.saveNewRoleChangeLogs(role, tenant);
            } else {                
                role.setName(roleInfo.getName());
                role.setTenantSid(tenantSid);
                role.setRoleCatalogSid(roleCatalogSid);
                role.setReadonly(roleInfo.isReadonly());
                role.setVisible(roleInfo.isVisible());
                // Sets the modification audit fields before save, since the repository save here
                // bypasses roleCrudService.
                EntityUtils.setModifyFields(role);
                roleRepository.save(role);

                if (updateSrobot) {
                    defaultPolicyService.updateRolePolicy4Srobot(role, appId);
                }
            }
        }
    }
    
    /**
     * 创建角色数据的多语言
     * @param tenantSid
     * @param dataSid
     * @param name
     * @param nameTW
     * @param nameUS
     */
    private void createMultiLanguage(long tenantSid,Long dataSid,String name,String nameTW,String nameUS) {
    	// Writes three language rows keyed by the role sid under field "roleName", one per locale.
    	// Any exception is logged and swallowed so a language failure never aborts role creation.
    	try {
	    	List<LanguageResource> languageResources = new ArrayList<>();
	    	LanguageResource languageResource = new LanguageResource(dataSid.longValue(),"roleName",name,"zh-CN");
	    	languageResources.add(languageResource);
	    	languageResource = new LanguageResource(dataSid.longValue(),"roleName",nameTW,"zh-TW");
	    	languageResources.add(languageResource);
	    	languageResource = new LanguageResource(dataSid.longValue(),"roleName",nameUS,"en-US");
	    	languageResources.add(languageResource);
	    	this.languageCrudService.insertAll(languageResources);
    	}catch (Exception ex) {
    		logger.error("创建角色多语言数据出错",ex);
    	}
    }

    /**
     * Links the user to each listed role that exists in the tenant, matching by role id against
     * one preloaded role list. Links that already exist are left untouched, and no link is
     * removed.
     */
    @Override
    public void updateUserRoles(Tenant tenant, User user, List<RoleInfo> roleInfos) {
        // 设置该租户下的原始角色信息
        List<Role> roles = roleCrudService.findByTenantSid(tenant.getSid());
        List<QueryRoleResultVO> oldUserRoles =userInRoleCrudService.getUserInRoleByUser(tenant.getSid(), user.getSid());
        for (RoleInfo roleInfo : roleInfos) {            
            // Matching is in memory against the list loaded once above, so a role created after
            // that load in the same call would not be found.
            Role role = roles.stream().filter(p->p.getId().equals(roleInfo.getId())).findFirst().orElse(null); 
            // Unknown role ids are logged and skipped rather than failing the whole import.
            if (role == null) {
                logger.error(String.format("更新用户[%s]角色[%s]时角色不存在", user.getId(), roleInfo.getId()));
                continue;
            }

            Association association = userInRoleCrudService.findByUnionKey(tenant.getSid(), user.getSid(), role.getSid());
            if (association == null) {
                association = new Association();
                association.setTenantSid(tenant.getSid());
                association.setUserSid(user.getSid());
                association.setRoleSid(role.getSid());
                association.setStatus(Boolean.TRUE);
                userInRoleCrudService.create(association);
                // The current role list is passed to the change log before the new role is
                // appended, so each entry records the user's roles as they were just before that
                // link.
                changeLogService.saveNewAssociationChangeLogs(role, roleInfo.getCatalogId(), tenant, user, oldUserRoles);
                QueryRoleResultVO queryRoleResultVO = new QueryRoleResultVO();
                queryRoleResultVO.setSid(role.getSid());
                queryRoleResultVO.setId(role.getId());
                queryRoleResultVO.setName(role.getName());
                queryRoleResultVO.setCatalogId(roleInfo.getCatalogId());
                queryRoleResultVO.setCatalogName(roleInfo.getCatalogName());
                // Appending keeps oldUserRoles in step with the links created so far, so a later
                // role in the same loop logs a before-state that already includes this one.
                oldUserRoles.add(queryRoleResultVO);
                logger.info(String.format("用户[%s]创建与角色[%s]的关系成功！", user.getId(), roleInfo.getId()));
            }
        }
    }
    
    /**
     * 创建数位默认公司
     * @param tenant 
     * @param user
     * @param orgId
     */
    @Override
    public void updateDrarenorDefaultOrg(Tenant tenant,User user,String orgId){
    	// Runs only for tenant id "99990000"; for every other tenant this method does nothing.
    	if("99990000".equals(tenant.getId())) {
	    	logger.info(String.format("开始创建默认组织%s", orgId));
	    	List<Org> orgs = this.orgMapper.getOrgsByTenantIdAndId(tenant.getId(), orgId);
	    	if(!orgs.isEmpty()) {
	    		// If several orgs match the id, only the first is used; when none match, no link
	    		// is created and nothing is logged.
	    		UserInOrg userInOrg = this.userInOrgCrudService.findByUnionKey(user.getSid(), orgs.get(0).getSid()); 
	    		if(userInOrg == null) {
	    			logger.info(String.format("开始给用户%s创建默认组织%s", user.getId(), orgId));
	    			userInOrg = new UserInOrg();
	    			// The sid is assigned here from SnowFlake before create rather than left to
	    			// the crud service.
	    			userInOrg.setSid(SnowFlake.getInstance().newId());
	    			userInOrg.setOrgSid(orgs.get(0).getSid());
	    			userInOrg.setUserSid(user.getSid());
	    			this.userInOrgCrudService.create(userInOrg);
	    		}
	    	}
    	}
    }

    /**
     * Registers the tenant through tenantRegisterService when its id is unknown, then marks it
     * confirmed, sets test and experience flags and initialises default tenant data. For a known
     * id it only forwards the registration data as an update.
     */
    @Override
    public Tenant createTenant(TenantVO tenantVO, TenantCertification tenantCertification, User user) {
        RegisterTenantVO registerTenantVO = new RegisterTenantVO();
        registerTenantVO.setTenant(tenantVO);
        // A certification is optional; without one the registration carries none.
        if(null != tenantCertification){
            registerTenantVO.setTenantCertification(new TenantCertificationVO(tenantCertification));
        }

        // 创建或更新租户信息
        Tenant tenant = tenantCrudService.findById(tenantVO.getId());
        if (null == tenant) {
            logger.info("租户{}不存在，需要创建",tenantVO.getId());
            tenantRegisterService.register(registerTenantVO, user.getSid());
            // The tenant is read back after register because register itself does not hand back
            // the entity, and the following update and init need its sid.
            tenant = tenantCrudService.findById(tenantVO.getId());
            tenant.setConfirm(1);
            // Null flags default to false, e.g. a TenantVO with testTenant unset yields a non-test
            // tenant.
            tenant.setTestTenant(null == tenantVO.getTestTenant() ? false : tenantVO.getTestTenant());
            tenant.setExperience(null == tenantVO.getExperience() ? false : tenantVO.getExperience());
            tenantCrudService.update(tenant);
            tenantInitializeService.initDefaultTenant(tenantVO.getId(), tenant.getSid(), user.getId(), user.getSid());
        } else { 
            logger.info("租户{}已经存在存在，需要更新",tenantVO.getId());
            // The update path returns the entity loaded before updateRegisterTenantVO ran, so its
            // fields may not reflect that update.
            tenantRegisterService.updateRegisterTenantVO(registerTenantVO);
        }

        return tenant;
    }

    /**
     * Upserts one mapping per entry keyed by tenant, user, provider id and account, and logs each
     * create or update.
     */
    @Override
    public void updateUserMapping(Long tenantSid, Long userSid, String userId, List<MappingInfo> mappingInfos) {
        for (MappingInfo mappingInfo : mappingInfos) {
            // Empty accounts are turned into null so that the union-key lookup and any new row
            // treat "" and a missing account the same way.
            if (StringUtils.isEmpty(mappingInfo.getAccount())) {
                mappingInfo.setAccount(null);
            }

            UserMapping userMapping = userMappingCrudService.findByUnionKey(tenantSid, userSid,
                    mappingInfo.getProviderId(), mappingInfo.getAccount());
            if (userMapping == null) {
                userMapping = new UserMapping();
                userMapping.setAppId(mappingInfo.getProviderId());
                userMapping.setUserSid(userSid);
                userMapping.setTenantSid(tenantSid);
                userMapping.setAccount(mappingInfo.getAccount());
                userMapping.setVerifyUserId(mappingInfo.getVerifyUserId());
                userMappingCrudService.create(userMapping);
                changeLogService.createChangeLog(ChangeTypeEnum.USERMAPPING_CREATE.getName(), userMapping,
                        ChangeTypeEnum.USERMAPPING_CREATE.getPrimaryKey(), String.valueOf(userMapping.getSid()));
            } else if (!userMapping.getVerifyUserId().equals(mappingInfo.getVerifyUserId())) {
                UserMapping oldUserMapping = new UserMapping();
                // The copy keeps the pre-update values so the change log can diff verifyUserId by
                // sid.
                BeanUtils.copyProperties(userMapping, oldUserMapping);
                userMapping.setVerifyUserId(mappingInfo.getVerifyUserId());
                userMappingCrudService.update(userMapping);
                changeLogService.updateCompareChangeLog(ChangeTypeEnum.USERMAPPING_UPDATE.getName(), oldUserMapping,
                        userMapping, Arrays.asList("sid"), Arrays.asList("verifyUserId"));
            }
        }
    }


    /**
     * Imports a third-party organisation in one transaction that rolls back on any exception:
     * resolve the tenant, register the creator and tenant if the corp is new, create all listed
     * users, then grant app access to the tenant. The returned info carries the tenant and the
     * request's eoc flag.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public DingTalkImportInfo importDingTalk(DingTalkImportInfo userImportInfo) {
        DingTalkImportInfo result = new DingTalkImportInfo();
    	String comeFrom = userImportInfo.getComeFrom();
        String tenantId = userImportInfo.getTenantId();
        // For a known corp the incoming tenant id is really a corp id and is replaced by the
        // tenant id stored against it in tenant metadata.
        boolean isNewTenant = determineWhetherNewTenant(tenantId, comeFrom);
        if(!isNewTenant){
            tenantId = tenantMetadataCrudService.getTenantIdFromCorpId(tenantId,comeFrom);
        }
        Tenant tenant = tenantCrudService.findById(tenantId);
        
        if (isNewTenant) {
        	// The creator is looked for by id among the incoming users; when absent, the creator
        	// must already exist as a user or the tenant must already exist.
        	DingTalkUserInfo createUser = userImportInfo.getUsers().stream().filter(u -> u.getId().equals(userImportInfo.getUserId())).findFirst().orElse(null);
            User user;
        	if(null == createUser) {
        		user = userCrudService.findById(userImportInfo.getUserId());
	            if(null == user) {
	            	if(null == tenant) {
	            		// Thrown only when neither the creator user nor the tenant can be found;
	            		// with an existing tenant a missing creator is tolerated and user stays
	            		// null.
	            		throw new IllegalArgumentException(String.format("创建者%s的用户信息不能为空", userImportInfo.getUserId()));
	            	}
	            } else {
	            	// A channel mismatch is only logged; the existing user is still reused and
	            	// marked with a remark naming the new channel.
	            	if (!comeFrom.equals(user.getComeFrom())) {
                        logger.error("原用户{}渠道是{},新注册用户{}渠道是{}",user.getId(),user.getComeFrom(),userImportInfo.getUserId(),comeFrom);
                    }
	            	
	            	user.setRemark(String.format("用户%s来源%s也有注册此账号", user.getId(), comeFrom));
	            	userCrudService.update(user);
	            }
        	} else {
        		// A fresh DingTalkUserInfo is built from the creator's id, name, email, telephone
        		// and password plus the request remark, so the creator is registered without any
        		// tenant-specific fields of the incoming entry.
        		DingTalkUserInfo userInfo = new DingTalkUserInfo(createUser.getId(),createUser.getName(),
                        createUser.getEmail(),createUser.getTelephone(),createUser.getPassword());
	            userInfo.setRemark(userImportInfo.getRemark());
	            // Passing tenantSid 0 and mapping false registers the creator without a tenant
	            // link or user mapping; those are added later by createUsers once the tenant
	            // exists.
	            user = generateUserForDingTalk(userImportInfo,userInfo,comeFrom,false, false,0L,"","");
        	}
         
            logger.info("第三方{}集成，注册创建者成功 {}",userImportInfo.getComeFrom(),JsonUtils.objToJson(user));
            
            if(null == tenant) {
            	TenantVO tenantVO = new TenantVO();
	            tenantVO.setComeFrom(comeFrom);
	            tenantVO.setId(tenantId);
	            tenantVO.setName(userImportInfo.getTenantName());
                tenantVO.setEoc(userImportInfo.getEoc());

                // Tenants created through this flow are always flagged as test and experience
                // tenants.
                tenantVO.setTestTenant(true);
                tenantVO.setExperience(true);
	            tenant = createTenant(tenantVO, null,user);
                // Only the DingTalk channel records the original corp id as tenant metadata
                // "corpId"; that value is what determineWhetherNewTenant finds on the next import.
                if(ComeFromEnum.DINGDING.getId().equals(comeFrom)) {
                    tenantMetadataUpdateService.updateTenantMetadataValue(tenant.getSid(), "corpId",ComeFromEnum.DINGDING.getId(), tenantId);
                }
            }else {
                // A tenant whose name still equals its id is treated as unnamed and takes the
                // imported tenant name.
                if (tenant.getId().equals(tenant.getName())) {
                    tenant.setName(userImportInfo.getTenantName());
                }
            	// getEoc is unboxed for the comparison, so the request must carry a non-null eoc
            	// flag.
            	if (tenant.isEoc() != userImportInfo.getEoc()) {
                	tenant.setEoc(userImportInfo.getEoc());
                } else {
                    result.setEoc(false);
                }
                tenantCrudService.update(tenant);
                if (!comeFrom.equals(tenant.getComeFrom())) {
                    logger.error("原租户渠道是{},新注册租户渠道是{}",tenant.getComeFrom(),comeFrom);
                }
            }
            logger.info("第三方{}集成，注册租户成功 {}",userImportInfo.getComeFrom(),JsonUtils.objToJson(tenant));            	
        }
        // Runs for both new and existing corps, so every import refreshes the listed users against
        // the resolved tenant.
        createUsers(userImportInfo,tenant.getSid(),tenant.getId(),comeFrom);
        logger.info("第三方{}集成，注册用户成功",userImportInfo.getComeFrom());

        result.setEoc(userImportInfo.getEoc());
        result.setTenant(tenant);

        // App grants run last, after the tenant and users exist, and only when the request asks
        // for tenant authorisation.
        addSysInTenantRelation(userImportInfo, tenant);
        logger.info("第三方{}集成，创建sys和租户关系成功",userImportInfo.getComeFrom());
        return result;
    }

    /**
     * 判定租户之前是否登陆
     * @param tenantId
     * @param comeFrom
     * @return
     */
    private boolean determineWhetherNewTenant(String tenantId, String comeFrom) {
        // A corp counts as new when no tenant metadata row holds its id under the channel's
        // "corpId" column; if that column itself is missing for the channel, the corp is always
        // treated as new.
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey("corpId", comeFrom);
        if(columns != null) {
            List<TenantMetadata> tenantMetadata = tenantMetadataRepository.findByColumnSidAndValue(columns.getSid(), tenantId);
            return tenantMetadata.isEmpty(); //不为空代表不是新租户
        }
        return true;
    }

    /**
     * Grants apps to the tenant under the "virtual" type when getAuthTenant is true. A single auth
     * with an app id is granted alone; otherwise every entry of getAuths is granted in one list
     * call.
     */
    private void addSysInTenantRelation(DingTalkImportInfo userImportInfo, Tenant tenant) {
        if(userImportInfo.getAuthTenant()) {
            if(userImportInfo.getAuth() != null && !StringUtils.isEmpty(userImportInfo.getAuth().getAppId())) {
                SysVO sysVO = new SysVO();
                sysVO.setId(userImportInfo.getAuth().getAppId());
                // The app id is copied into both id and idFirst, and the client credentials come
                // straight from the request.
                sysVO.setIdFirst(userImportInfo.getAuth().getAppId());
                sysVO.setClientId(userImportInfo.getAuth().getClientId());
                sysVO.setClientSecret(userImportInfo.getAuth().getClientSecret());
                sysVO.setClientInstanceId(userImportInfo.getAuth().getClientInstanceId());
                purchaseApplicationService.purchaseApplication(tenant.getId(), "virtual", sysVO, true);
            } else {
                List<SysVO> sysVOS = new ArrayList<>();
                userImportInfo.getAuths().forEach(a -> {
                    SysVO sysVO = new SysVO();
                    sysVO.setId(a.getAppId());
                    sysVO.setIdFirst(a.getAppId());
                    sysVO.setClientId(a.getClientId());
                    sysVO.setClientSecret(a.getClientSecret());
                    sysVO.setClientInstanceId(a.getClientInstanceId());
                    sysVOS.add(sysVO);

                });
                purchaseApplicationService.purchaseApplicationList(tenant.getId(), "virtual", sysVOS, true);
            }
        }
    }

    /**
     * Imports users into an already resolved tenant, binds employee records when eoc is on, and
     * when user authorisation is requested pushes one CAC grant covering every imported user and
     * app. It returns the CAC counts, or CountResultVO.noAuth() when no grant was sent.
     */
    @Override
    public CountResultVO importDingTalkUser(DingTalkImportInfo userImportInfo, Tenant tenant) {
        logger.info("1.第三方{}集成，开始注册用户:{}",userImportInfo.getComeFrom(),JsonUtils.objToJson(userImportInfo));
        createUsers(userImportInfo,tenant.getSid(),tenant.getId(),userImportInfo.getComeFrom());
        bindEmps(userImportInfo, tenant, userImportInfo.getEoc());

        // A single auth supplies the app id; without it the app list below is taken from getAuths.
        String appId = userImportInfo.getAuth() != null ? userImportInfo.getAuth().getAppId() : null;
        // getAuthUser is unboxed; an empty user list skips the grant even when authorisation is
        // requested.
        if(userImportInfo.getAuthUser() && userImportInfo.getUsers().size()>0){
            List<String> userIds = userImportInfo.getUsers().stream().map(UserInfo::getId).collect(Collectors.toList());
            logger.info("2.第三方{}集成，开始注册租户下{}应用{}的授权，授权用户:{}",
                    userImportInfo.getComeFrom(),tenant.getId(),appId,JsonUtils.writeValue(userIds));
            CacAuth auth = new CacAuth();
            // Action 1 is sent as given to cacService.purchaseOrUpdateApp; the code does not
            // define it further.
            auth.setAction(1);
            auth.setTenantId(tenant.getId());
            auth.setTenantName(tenant.getName());

            // Example: auth app id "app1" gives ["app1"]; with no single app id and auths for "a"
            // and "b" the grant lists both.
            List<String> appIds = !StringUtils.isEmpty(appId) ? Arrays.asList(appId)
                    : userImportInfo.getAuths().stream().map(a -> a.getAppId()).collect(Collectors.toList());
            appIds.forEach(id -> {
                Goods authDataDO = new Goods();
                authDataDO.setCode(id);
                auth.getAuthorizations().add(authDataDO);
            });
            auth.setUserIds(userIds);

            CountResultVO countResultVO = cacService.purchaseOrUpdateApp(auth);
            return  countResultVO;
        }
        return CountResultVO.noAuth();
    }

    @Override
    public void bindEmps(DingTalkImportInfo userImportInfo, Tenant tenant,Boolean eoc) {
        if (userImportInfo.getEoc()) {

            logger.info("3.第三方{}集成，开始绑定eoc数据，员工信息：{}",userImportInfo.getComeFrom(), JsonUtils.writeValue(userImportInfo.getUsers()));
            List<EmpUserVO> empUserVOS = new ArrayList<>();
            userImportInfo.getUsers().forEach(u -> {
                // Users without an employee id are left out, so a request where none has one still
                // calls the remote service with an empty list.
                if (!StringUtils.isEmpty(u.getEmpId())) {
                    empUserVOS.add(new EmpUserVO(tenant.getSid(), u.getId(), u.getName(), u.getEmpId(), u.getDeptId()));
                }
            });
            TenantInfoVO tenantInfoVO = new TenantInfoVO(tenant);
            tenantInfoVO.setEoc(eoc);
            remoteEocService.batchBindingUser(tenantInfoVO, userImportInfo.getDeptId(), empUserVOS);
            logger.info("3.第三方{}集成，绑定eoc数据成功",userImportInfo.getComeFrom());
        }
    }

    /**
     * Copies LINE mapping ids into each user's "integrationUserId" metadata under key "line_" +
     * app id, creating that global column (tenant sid 0) on first use. Example: syncAppId "abc"
     * writes each verifyUserId to key "line_abc".
     */
    @Override
    public void syncUserMetadataForLine(String syncAppId, List<UserMappingQueryResultVO> mappingList) {
        // Empty or null input returns before the column is created, so no column appears without
        // data.
        if (CollectionUtils.isEmpty(mappingList)) {
            return;
        }
        // line渠道下存量用户数据同步到用户的integrationUserId扩展属性中
        MetadataColumn oldMetadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(
                "integrationUserId", "line_" + syncAppId);
        if(Objects.isNull(oldMetadataColumn)) {
            MetadataColumn metadataColumn = new MetadataColumn();
            metadataColumn.setName("line_" + syncAppId);
            metadataColumn.setCatalogId("integrationUserId");
            metadataColumn.setKey("line_" + syncAppId);
            // Tenant sid 0 makes both the column and the values below global rather than
            // tenant-specific.
            metadataColumn.setTenantSid(0L);
            metadataColumn.setType("string");
            metadataColumn.setTypeParameter("[]");
            metadataColumnCrudService.create(metadataColumn);
        }
        for(UserMappingQueryResultVO mapping : mappingList) {
            UserMetadataVO userMetadataVO = new UserMetadataVO();
            userMetadataVO.setUserSid(mapping.getUserSid());
            userMetadataVO.setTenantSid(0L);
            userMetadataVO.setValue(mapping.getVerifyUserId());
            userMetadataVO.setCatalogId("integrationUserId");
            userMetadataVO.setKey("line_" + syncAppId);
            metadataUpdateService.updateMetadataValue(userMetadataVO);
        }
    }

    /*************************************************钉钉新签方法*************************************************/

    private void createUsers(DingTalkImportInfo userImportInfo,Long tenantSid,String tenantId,String comeFrom) {
        // Users with sid 0 are registered and linked to the tenant and roles; users with a sid are
        // existing accounts that only get metadata, phone and mapping refreshed.
        Boolean isEnterprise = userImportInfo.getEnterprise();
        userImportInfo.getUsers().forEach(o -> {
            List<String> roleIds = o.getRoles();
            // The sid is compared with 0L after unboxing, so each incoming user must carry a
            // non-null sid.
            if(0L == o.getSid()) {
	            if(isEnterprise) {
	            	// For enterprise imports the creator is granted "superadmin" by adding to the
	            	// incoming role list itself; the check must run before the id is rewritten
	            	// below.
	            	if(o.getId().equals(userImportInfo.getUserId())) {//创建者赋予超管角色
	            		roleIds.add("superadmin");
	            	}
	            	// Enterprise user ids are scoped to the tenant, e.g. tenant "T1" and user "u9"
	            	// become "T1$u9".
	            	o.setId(tenantId + "$" + o.getId());
	            }
	            // The mapping key is the union id when present, otherwise the possibly rewritten
	            // user id.
	            User finalUser = generateUserForDingTalk(userImportInfo,o,comeFrom,isEnterprise, true,tenantSid,tenantId,StringUtils.isEmpty(o.getUnionId())?o.getId():o.getUnionId());
	            // Roles are bound only for non-inner-app imports; unknown role ids are dropped by
	            // the query, and each found role is bound idempotently.
	            if(!roleIds.isEmpty()
                        && !Boolean.TRUE.equals(userImportInfo.getInnerApp())) {
	            	List<Role> roles = roleMapper.findInRoleIds(tenantSid,roleIds);
	            	roles.forEach(r -> {
	            		bindUserRole(tenantSid,finalUser.getSid(),r.getSid());
	            	});                		
	            }     
            } else {
                bindUserIdMetadata(comeFrom, tenantSid, o.getThirdUserId(), o.getSid());
                // For personal accounts without a phone, the third-party phone is saved when no
                // personal user owns it; when another user owns it, only a remark is stored.
                if (!isEnterprise && !StringUtils.hasText(o.getTelephone()) && StringUtils.hasText(o.getThirdTelephone())) {
                    User userFindByTelephone = userRepository.findFirstByTelephoneAndType(o.getThirdTelephone(),0);
                    User userFindBySid = userRepository.findBySid(o.getSid());
                    if (userFindByTelephone == null) {
                        userFindBySid.setTelephone(o.getThirdTelephone());
                        userRepository.save(userFindBySid);
                    } else if (userFindByTelephone.getSid() != o.getSid()) {
                        userFindBySid.setRemark(String.format("该三方手机号[%s]已被其他账号注册", o.getThirdTelephone()));
                        userRepository.save(userFindBySid);
                    }
                }
                // getAuth() is used directly here, so a personal import needing mapping must carry
                // a single auth.
                if (!isEnterprise && Boolean.TRUE.equals(o.getNeedMapping())) {
                    bindMapping(tenantSid,o.getId(),userImportInfo.getAuth().getAppId(),StringUtils.isEmpty(o.getUnionId())?o.getId():o.getUnionId(),userImportInfo.getComeFrom());
                }                	
            }
        });
    }
    
    /**
     * Finds or creates the platform user for an incoming third-party user, optionally links it to
     * the tenant, maps it to the app ids and records its third-party id. For personal accounts it
     * first tries to match an existing personal user (type 0) by phone or email before falling
     * back to the id.
     */
    private User generateUserForDingTalk(DingTalkImportInfo userImportInfo,DingTalkUserInfo userInfo,String comeFrom,Boolean enterprise, Boolean mapping,Long tenantSid,String tenantId,String unionId) {
    	User user = null;
        if (!enterprise) {
            // matchProperty "email" checks email first and phone second; any other value checks
            // phone first. Enterprise users skip both and are matched by id only.
            if ("email".equalsIgnoreCase(userImportInfo.getMatchProperty())) {
                if (StringUtils.hasText(userInfo.getEmail())) {
                    user = userRepository.findFirstByEmailAndType(userInfo.getEmail(), 0);
                }
                if (user == null && StringUtils.hasText(userInfo.getTelephone())) {
                    user = userRepository.findFirstByTelephoneAndType(userInfo.getTelephone(),0);
                }
            } else {
                if (StringUtils.hasText(userInfo.getTelephone())) {
                    user = userRepository.findFirstByTelephoneAndType(userInfo.getTelephone(),0);
                }
                if (user == null && StringUtils.hasText(userInfo.getEmail())) {
                    user = userRepository.findFirstByEmailAndType(userInfo.getEmail(), 0);
                }
            }
        }
        if (null == user) {
            user = userCrudService.findById(userInfo.getId());
        }
        if (null == user) {
            // Inner apps may only use existing users; an unknown user is an
            // ACCESS_TOKEN_MAPPING_ERROR rather than a new account.
            if (Boolean.TRUE.equals(userImportInfo.getInnerApp())) {
                throw new BusinessException(I18nError.ACCESS_TOKEN_MAPPING_ERROR, tenantId, userImportInfo.getAuth().getAppId(), userInfo.getId());
            }
            userInfo.setComeFrom(comeFrom);
            // With validatePersonalInfo on, a personal user needs an email or a phone before one
            // is created; enterprise users are exempt.
            if (!enterprise
                    && Boolean.TRUE.equals(userImportInfo.getValidatePersonalInfo())
                    && ObjectUtils.isEmpty(userInfo.getEmail())
                    && ObjectUtils.isEmpty(userInfo.getTelephone())) {
                throw new BusinessException(I18nError.THIRD_SYS_IMPORT_USER_VALIDATE);
            }
            user = userBasicInfoUpdateService.create(userInfo, enterprise);
        } else {
        	if (!comeFrom.equals(user.getComeFrom())) {
                logger.error("原用户{}渠道是{},新注册用户{}渠道是{}",user.getId(),user.getComeFrom(),userInfo.getId(),comeFrom);
            }
            // A missing phone on the found user is filled from the import only when no personal
            // user already owns that number.
            if (!enterprise && StringUtils.hasText(userInfo.getTelephone()) && !StringUtils.hasText(user.getTelephone())) {
                User firstByTelephone = userRepository.findFirstByTelephoneAndType(userInfo.getTelephone(), 0);
                if (firstByTelephone == null) {
                    user.setTelephone(userInfo.getTelephone());
                }
            }
        	user.setRemark(String.format("用户%s来源%s也有注册此账号", user.getId(), comeFrom));
            userCrudService.update(user);
        	// The incoming id is replaced with the stored user's id so that later steps and
        	// callers refer to the existing account.
        	userInfo.setId(user.getId());//userInfo.id替换为主云端id
        }
        long userSid = user.getSid();
        // A tenant sid of 0, as importDingTalk passes for the creator, skips the tenant link
        // entirely.
        if (tenantSid > 0) {//填tenantSid时按需创建用户和租户的关系
            UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, user.getSid());
            if (userInTenant != null) {
                // A disabled or deleted membership fails the import for this user instead of being
                // re-enabled.
                if (userInTenant.isDisabled() || userInTenant.isDeleted()) {
                    throw new BusinessException(I18nError.LOGIN_USER_DISABLE_TENANT, tenantId,user.getId());
                }
            } else {
                // Inner apps cannot add new members; a user outside the tenant raises
                // LOGIN_USER_NOT_TENANT.
                if (Boolean.TRUE.equals(userImportInfo.getInnerApp())) {
                    throw new BusinessException(I18nError.LOGIN_USER_NOT_TENANT,user.getId(),tenantId);
                }
                userInTenantCrudService.createUserInTenant(tenantSid,userSid, false);                		
            }	            
        }  
        // Mappings are made only when requested and a union id is present, for the single auth app
        // or for every app in getAuths.
        if (mapping && !StringUtils.isEmpty(unionId)) {//新增用户映射关系
            String userId = user.getId();
            if(userImportInfo.getAuth() != null && !StringUtils.isEmpty(userImportInfo.getAuth().getAppId())) {
                bindMapping(tenantSid,userId,userImportInfo.getAuth().getAppId(),unionId,comeFrom);
            }else {
                userImportInfo.getAuths().forEach(a -> {
                    bindMapping(tenantSid,userId,a.getAppId(),unionId,comeFrom);
                });
            }

        }  
        // Runs for every resolved user, with the same tenant sid, which may be 0.
        bindUserIdMetadata(comeFrom, tenantSid, userInfo.getThirdUserId(), userSid);
        return user;
    }
    
    /**
     * Stores the third-party user id as the user's "integrationUserId" metadata for the channel,
     * creating or updating the row. LINE is skipped here and an empty id does nothing; a missing
     * column is only logged.
     */
    private void bindUserIdMetadata(String comeFrom, Long tenantSid, String thirdUserId, long userSid) {
        if (StringUtils.hasText(thirdUserId)
                && !Objects.equals(ComeFromEnum.LINE.getId(), comeFrom)) {//老的用户扩展属性未创建，补充创建
            MetadataColumn metadataColumn = metadataColumnCrudService.findByUnionKey("integrationUserId", comeFrom);
            if (metadataColumn != null) {
                Metadata metadata = metadataCrudService.findByUnionKey(tenantSid, metadataColumn.getSid(), userSid);
                if (metadata == null) {
                    metadata = new Metadata();
                    metadata.setColumnSid(metadataColumn.getSid());
                    metadata.setUserSid(userSid);
                    metadata.setValue(thirdUserId);
                    metadata.setTenantSid(tenantSid);
                    metadataCrudService.create(metadata);
                } else if (!thirdUserId.equals(metadata.getValue())) {//值不同时更新值
                    metadata.setValue(thirdUserId);
                    metadataCrudService.update(metadata);
                }
            } else {
                logger.error("用户{}绑定扩展属性{}-{}不存在", userSid,"integrationUserId", comeFrom);
            }
        }    	
    }
    
    /**
     * Maps the user to the app with the union id as verify id; callers pass the channel as the
     * account. Failures are logged and swallowed, so one bad mapping does not stop the rest of the
     * import.
     */
    private void bindMapping(Long tenantSid,String userId,String appId,String unionId,String account) {
    	UserMappingVO userMappingVO = new UserMappingVO();
        userMappingVO.setUserId(userId);
    	userMappingVO.setIdentityId(appId);
    	userMappingVO.setVerifyUserId(unionId);
    	userMappingVO.setAccount(account);
    	try {
    		userMappingService.map(tenantSid.longValue(),userMappingVO,false);
    	}catch(Exception ex) {
    		logger.error(String.format("映射用户%s关系失败",userId),ex);        		
    	}
    }

    /**
     * Creates the user-role link only when absent and logs the insert, so calling it again for the
     * same triple does nothing.
     */
    private void bindUserRole(long tenantSid,Long userSid,Long roleSid) {
        Association association = userInRoleCrudService.findByUnionKey(tenantSid, userSid, roleSid);
        if(association == null) {
            association = new Association();
            association.setTenantSid(tenantSid);
            association.setRoleSid(roleSid);
            association.setUserSid(userSid);
            association.setStatus(Boolean.TRUE);
            userInRoleCrudService.create(association);
            changeLogService.createChangeLog(ChangeTypeEnum.USER_ROLE_UPDATE.getName(), association,
                    ChangeTypeEnum.USER_ROLE_UPDATE.getPrimaryKey(), String.valueOf(association.getSid()));
        }
    }

}
