/*
 * Seeds a new tenant's default records and publishes tenant snapshots to other deployment areas
 * over a message stream. Seeding creates role catalogs, a read-only superadmin role bound to the
 * owner and virtual users, a default org catalog with aspect, three org types and a tag catalog,
 * and app grants. Each step first looks the record up by its tenant-scoped key and creates it only
 * when absent, so a repeated run adds only what is missing. Both sync entry points gate on the
 * deploy area, load the tenant, pick an operation type from its team id, assemble a
 * RegisterTenantVO from several repositories and send it through ProducerService.
 */
package com.drarenor.dap.middleware.iam.support.initialize.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.IamSysNoticeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TeamEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authentication.TenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgTagCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantCertificationRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.dev.certification.CertificationService;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTagCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

/**
 * 默认数据初始化
 */
@Service
public class TenantInitializeServiceImpl implements TenantInitializeService {

  private Logger logger = LoggerFactory.getLogger(TenantInitializeServiceImpl.class);

  @Autowired
  private RoleCatalogCrudService       roleCatalogCrudService;
  @Autowired
  private RoleCrudService              roleCrudService;
  @Autowired
  private UserInRoleCrudService        userInRoleCrudService;
  @Autowired
  private OrgCatalogCrudService        orgCatalogCrudService;
  @Autowired
  private OrgAspectCrudService         orgAspectCrudService;
  @Autowired
  private OrgTypeCrudService           orgTypeCrudService;
  @Autowired
  private OrgTagCatalogCrudService     orgTagCatalogCrudService;
  @Autowired
  private SysRepository                sysRepository;
  @Autowired
  private SysInTenantCrudService       sysInTenantCrudService;
  @Autowired
  private UserInTenantCrudService      userInTenantCrudService;
  @Autowired
  private UserCrudService              userCrudService;
  @Autowired
  private MessageSource                messageSource;
  @Autowired
  private EnvProperties                envProperties;
  @Autowired
  private LanguageCrudService languageCrudService;
  @Autowired
  private WhiteListService whiteListService;
  @Autowired
  private CertificationService         certificationService;
  @Autowired
  private TenantMetadataUpdateService  tenantMetadataUpdateService;
  @Autowired
  private TenantCrudService            tenantCrudService;
  @Autowired
  private ProducerService              producerService;
  @Autowired
  private TenantCertificationRepository tenantCertificationCrudService;
  @Autowired
  private CertificationRepository        certificationRepository;
  @Autowired
  private TenantMetadataCrudService      tenantMetadataCrudService;
  @Autowired
  private InvoiceInfoRepository          invoiceInfoRepository;
  /**
   * 创建默认角色,用户,组织
   */
  @Override
  public void initDefaultTenant(String tenantId,long tenantSid, String userId,long userSid) {
    // Only the sids drive the local seeding; tenantId and userId are not read here. Passing true
    // also joins the integration account to the tenant. The three local init steps skip records
    // that already exist, so calling this twice for the same tenant creates no duplicate rows.
    initDefaultRoleAndUser(tenantSid,userSid,true);
    initDefaultOrg(tenantSid);
    initDefaultApp(tenantSid);
    certificationService.saveDefaultTenant(tenantSid);
    tenantMetadataUpdateService.saveTenantDefaultLanguage(tenantSid);
  }

  /**
   * 创建默认角色,用户,组织
   */
  @Override
  public void initServicerDefaultTenant(String tenantId,long tenantSid, String userId,long userSid) {
    // Runs the complete default initialization first, then grants the ISV app on top; if no ISV
    // Sys exists the extra grant is silently skipped.
    initDefaultTenant(tenantId,tenantSid,userId,userSid);
    initIsvApp(tenantSid);
  }

  @Override
  public void initServiceCloudDefaultApp(long tenantSid) {
    // A missing ServiceCloud Sys is only logged, not thrown, so the caller continues as if the
    // grant had succeeded.
    Sys sys = sysRepository.findById("ServiceCloud");
    if (sys != null) {
      initDefaultSys(sys, tenantSid);
    } else {
      logger.error("ServiceCloud应用不存在");
    }
  }

  @Override
  public void initIsvApp(long tenantSid) {
    // Unlike initServiceCloudDefaultApp, a missing ISV Sys is ignored without any log.
    Sys sys = sysRepository.findById("ISV");
    if (sys != null) {
      initDefaultSys(sys, tenantSid);
    }
  }

  /**
   * 同步Intelly内部、外部IsV租户信息
   */
  @Override
  public void syncTenantToOtherAreas(Long tenantSid, String ownerUserId) {
    String opType;
    String ownerUser = ownerUserId;
    // 非阿里云/Azure生产环境，不进行同步
    if (!isProdArea()) {
      return;
    }
    // The area check runs before this lookup, so non-production areas return without any database
    // read.
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      logger.error("租户不存在，sid: {}，退出同步租户", tenantSid);
      return;
    }

    // 非intelly不同步创建IsV租户
    if (!"intelly".equals(tenant.getComeFrom())) {
      // A null comeFrom also returns here, because the constant is the receiver of equals; the
      // comparison is case-sensitive.
      return;
    }

    // The payload is assembled before the team check, so it is built even when the team id falls
    // through to the final return.
    RegisterTenantVO registerTenantVO = getRegisterTenantVO(tenant);

    // Only the internal ISV branch copies the caller's owner user id into the payload; this method
    // sets no owner for the external ISV branch.
    if (TeamEnum.INTERNAL_ISV.getId().equals(tenant.getTeamId())) {
      opType = IamSysNoticeEnum.INTELLY_INTERNAL_TENANT_SYNC.name();
      registerTenantVO.setOwnerUserId(ownerUser);
    } else if (TeamEnum.EXTERNAL_ISV.getId().equals(tenant.getTeamId())) {
      opType = IamSysNoticeEnum.INTELLY_EXTERNAL_TENANT_SYNC.name();
    } else {
      logger.info("租户的teamId不符合预期，teamId: {}，退出同步租户", tenant.getTeamId());
      return;
    }

    // The message carries an empty user token and the fixed sysId INTERNAL_IAM; both sync methods
    // send it the same way.
    MessageBody messageData = MessageBody.of(opType, registerTenantVO);
    messageData.setUserToken("");
    messageData.setSysId("INTERNAL_IAM");
    producerService.sys(messageData);
  }

  @Override
  public void syncTenantToOtherAreasFromOM(Long tenantSid, String operateUserId) {
    // The whitelist check runs before the area check, so an unlisted operator gets a
    // BusinessException in every area, while a listed operator in a non-production area gets a
    // silent return.
    List<String> whiteList = whiteListService.getWhiteList("WHITE_LIST_SYNC_TENANT_TO_OTHER_AREA");
    if (!whiteList.contains(operateUserId)) {
      throw new BusinessException(I18nError.CURRENT_USER_NO_PERMISSION, new Object[]{operateUserId});
    }
    String opType;
    // 非阿里云/Azure生产环境，不进行同步
    if (!isProdArea()) {
      return;
    }
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      logger.error("租户不存在，sid: {}，退出同步租户", tenantSid);
      return;
    }

    // 租户非审核通过不同步
    if (!Objects.equals(TenantConfirmEnum.APPROVED.getValue(), tenant.getConfirm())) {
      logger.error("租户未审核，sid: {}，退出同步租户", tenantSid);
      return;
    }

    // 租户非正式租户不同步
    if (tenant.isTestTenant()) {
      logger.error("租户非正式租户，sid: {}，退出同步租户", tenantSid);
      return;
    }

    // This operator path accepts a wider team set than syncTenantToOtherAreas: DEV_PARTNER maps to
    // the internal sync type and SELF_DEV_ENTERPRISE_CUSTOMERS to the external one. It also has no
    // comeFrom check.
    if (TeamEnum.INTERNAL_ISV.getId().equals(tenant.getTeamId())
      || TeamEnum.DEV_PARTNER.getId().equals(tenant.getTeamId())) {
      opType = IamSysNoticeEnum.INTELLY_INTERNAL_TENANT_SYNC.name();
    } else if (TeamEnum.EXTERNAL_ISV.getId().equals(tenant.getTeamId())
      || TeamEnum.SELF_DEV_ENTERPRISE_CUSTOMERS.getId().equals(tenant.getTeamId())) {
      // 自开发企业客户和外部IsV是同样的处理
      opType = IamSysNoticeEnum.INTELLY_EXTERNAL_TENANT_SYNC.name();
    } else {
      logger.info("租户的团队类型id不符合预期，teamId: {}，退出同步租户", tenant.getTeamId());
      return;
    }

    RegisterTenantVO registerTenantVO = getRegisterTenantVO(tenant);
    // The owner id falls back to devAdmin when the owner sid resolves to no user or to a user with
    // an empty id. For example, a user whose id is "" fails hasLength and yields devAdmin. Unlike
    // the other sync method, both team branches get an owner here.
    String ownerUserId = "devAdmin";
    User user = userCrudService.findBySid(tenant.getOwnerUserSid());
    if (!Objects.isNull(user)) {
      ownerUserId = StringUtils.hasLength(user.getId()) ? user.getId() : "devAdmin";
    }
    registerTenantVO.setOwnerUserId(ownerUserId);
    MessageBody messageData = MessageBody.of(opType, registerTenantVO);
    messageData.setUserToken("");
    messageData.setSysId("INTERNAL_IAM");
    producerService.sys(messageData);
  }

  private RegisterTenantVO getRegisterTenantVO(Tenant tenant) {
    // The local sid is captured before the VO copy has its sid cleared. Every lookup below is
    // keyed on this local value, while the payload itself carries no sid for the tenant.
    long tenantSid = tenant.getSid();
    // 组装参数
    RegisterTenantVO registerTenantVO = new RegisterTenantVO();
    // 组装租户信息
    TenantVO tenantVO = new TenantVO(tenant);
    tenantVO.setSid(null);
    registerTenantVO.setTenant(tenantVO);

    // 组装租户认证信息
    TenantCertification tenantCertification = tenantCertificationCrudService.findByTenantSid(tenantSid);
    // Each optional part is attached only when a record exists. Absent certification, developer
    // certification or invoice data leaves that payload field unset.
    if (tenantCertification != null) {
      registerTenantVO.setTenantCertification(new TenantCertificationVO(tenantCertification));
    }

    // 开发者认证消息
    DevCertificationDO devCertification = certificationRepository.findByTenantSid(tenantSid);
    if (devCertification != null) {
      DevTenantCertificationVO devTenantCertificationVO = new DevTenantCertificationVO();
      // Fields are merged from the stored entity into a fresh VO of a different type rather than
      // passing the entity itself.
      BeanUtils.mergeDifferentTypeObject(devCertification, devTenantCertificationVO);
      registerTenantVO.setCertification(devTenantCertificationVO);
    }

    // 组装租户自定义字段
    registerTenantVO.setMetadatas(tenantMetadataCrudService.getTenantMetadata(tenantSid));

    // 组装租户发票信息
    InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(tenantSid);
    if (invoiceInfo != null) {
      InvoiceInfoVO invoiceInfoVO = new InvoiceInfoVO().generateInvoiceInfoVO(invoiceInfo);
      // As with the tenant, the invoice VO's sid is cleared so the payload omits this area's key.
      invoiceInfoVO.setSid(null);
      registerTenantVO.setInvoice(invoiceInfoVO);
    }
    return registerTenantVO;
  }

  private boolean isProdArea() {
    // An unrecognised deploy-area string yields null and is logged as an error. Only AliyunProd
    // and AzureProd pass, so every other known area returns false.
    DeployAreaEnum currentArea = DeployAreaEnum.get(envProperties.getDeployArea());
    if (currentArea == null) {
      logger.error("获取当前部署区域失败，DeployArea：{}，退出同步租户", envProperties.getDeployArea());
      return false;
    }
    if (!Arrays.asList(DeployAreaEnum.AliyunProd, DeployAreaEnum.AzureProd)
      .contains(currentArea)) {
      logger.info("当前部署区域为{}，非阿里云或Azure生产环境，不进行同步租户", currentArea);
      return false;
    }
    return true;
  }

  private void initDefaultApp(long tenantSid) {
    // 从白名单中获取默认要授权的app
    List<String> appIdList = whiteListService.getWhiteList("WHITE_LIST_AUTO_AUTH_TENANT_APPS");
    // Ids on the whitelist that match no Sys are simply absent from the result, so they are
    // skipped without error.
    List<Sys> sysList = sysRepository.findByIdIn(appIdList);
    List<SysInTenant> sysInTenants = new ArrayList<>();
    for (Sys sys : sysList) {
      SysInTenant sysInTenant = new SysInTenant();
      sysInTenant.setSysSid(sys.getSid());
      sysInTenant.setTenantSid(tenantSid);
      sysInTenant.setTokenExpire(sys.getTokenExpire());
      // A grant is queued only when the tenant and sys pair has no row yet. New grants are saved
      // in one batch, and the save is skipped when nothing is new.
      SysInTenant sysInTenantTemp = sysInTenantCrudService.findByUnionKey(tenantSid, sys.getSid());
      if (sysInTenantTemp == null) {
        sysInTenants.add(sysInTenant);
      }
    }
    if (!sysInTenants.isEmpty()) {
      sysInTenantCrudService.saveAll(sysInTenants);
    }
  }

  /**
   * Single-sys counterpart of initDefaultApp: it uses the same existence check and token-expiry
   * copy but creates the row directly.
   */
  private void initDefaultSys(Sys sys, Long tenantSid) {
    SysInTenant sysInTenantTemp = sysInTenantCrudService.findByUnionKey(tenantSid, sys.getSid());
    if (sysInTenantTemp == null) {
      SysInTenant sysInTenant = new SysInTenant();
      sysInTenant.setSysSid(sys.getSid());
      sysInTenant.setTenantSid(tenantSid);
      sysInTenant.setTokenExpire(sys.getTokenExpire());
      sysInTenantCrudService.create(sysInTenant);
    }
  }

  private void initDefaultOrg(long tenantSid) {
    // 初始化组织分类
    OrgCatalog orgCatalog = new OrgCatalog();
    orgCatalog.setId("defaultOrgCatalog");
    orgCatalog.setName("默认组织分类");
    orgCatalog.setTenantSid(tenantSid);
    // A returned sid of 0 is treated as no catalog yet, and create's return value replaces it. The
    // resulting catalog sid must be known first, because the aspect and type lookups below are
    // keyed on it.
    long orgCatalogSid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, "defaultOrgCatalog");
    if (orgCatalogSid == 0) {
      orgCatalogSid = orgCatalogCrudService.create(orgCatalog);
    }

    // 初始化组织形态
    OrgAspect orgAspect = new OrgAspect();
    orgAspect.setId("defaultOrgAspect");
    orgAspect.setTenantSid(tenantSid);
    orgAspect.setOrgCatalogSid(orgCatalogSid);
    orgAspect.setName("默认组织树");
    // The aspect is unique per tenant, catalog sid and id; an existing aspect keeps its stored
    // name.
    OrgAspect orgAspectTemp = orgAspectCrudService.findByUnionKey(tenantSid, orgCatalogSid, "defaultOrgAspect");
    if (orgAspectTemp == null) {
      orgAspectCrudService.create(orgAspect);
    }

    // 初始化组织类型
    OrgType orgTypeTempCompany = orgTypeCrudService.findByUnionKey(tenantSid, orgCatalogSid, "company");
    if (orgTypeTempCompany == null) {
      OrgType orgTypeCompany = new OrgType();
      orgTypeCompany.setTenantSid(tenantSid);
      orgTypeCompany.setOrgCatalogSid(orgCatalogSid);
      orgTypeCompany.setId("company");
      orgTypeCompany.setName(messageSource.getMessage("orgType.companyName.message", null, envProperties.getLocale()));
      orgTypeCompany.setUri("drn:iam:orgtype:defaultOrgCatalog:company");
      orgTypeCompany.setUrn(messageSource.getMessage("orgType.companyUrn.message", null, envProperties.getLocale()));
      long sid = orgTypeCrudService.create(orgTypeCompany);
      Map<String, String> languageContents = new HashMap<>();
      languageContents.put("zh-CN", "公司");
      languageContents.put("zh-TW", "公司");
      languageContents.put("en-US", "company");
      languageCrudService.save(sid, "name", languageContents);
    }

    // 初始化组织类型
    OrgType orgTypeTempFactory = orgTypeCrudService.findByUnionKey(tenantSid, orgCatalogSid, "factory");
    if (orgTypeTempFactory == null) {
      OrgType orgTypeFactory = new OrgType();
      orgTypeFactory.setTenantSid(tenantSid);
      orgTypeFactory.setOrgCatalogSid(orgCatalogSid);
      orgTypeFactory.setId("factory");
      orgTypeFactory.setName(messageSource.getMessage("orgType.factoryName.message", null, envProperties.getLocale()));
      orgTypeFactory.setUri("drn:iam:orgtype:defaultOrgCatalog:factory");
      orgTypeFactory.setUrn(messageSource.getMessage("orgType.factoryUrn.message", null, envProperties.getLocale()));
      long sid = orgTypeCrudService.create(orgTypeFactory);
      Map<String, String> languageContents = new HashMap<>();
      languageContents.put("zh-CN", "工厂");
      languageContents.put("zh-TW", "工廠");
      languageContents.put("en-US", "factory");
      languageCrudService.save(sid, "name", languageContents);
    }

    // 初始化组织类型
    OrgType orgTypeTempDepartment = orgTypeCrudService.findByUnionKey(tenantSid, orgCatalogSid, "department");
    if (orgTypeTempDepartment == null) {
      OrgType orgTypeDepartment = new OrgType();
      orgTypeDepartment.setTenantSid(tenantSid);
      orgTypeDepartment.setOrgCatalogSid(orgCatalogSid);
      orgTypeDepartment.setId("department");
      orgTypeDepartment.setName(messageSource.getMessage("orgType.departmentName.message", null, envProperties.getLocale()));
      orgTypeDepartment.setUri("drn:iam:orgtype:defaultOrgCatalog:department");
      orgTypeDepartment.setUrn(messageSource.getMessage("orgType.departmentUrn.message", null, envProperties.getLocale()));
      long sid = orgTypeCrudService.create(orgTypeDepartment);
      Map<String, String> languageContents = new HashMap<>();
      languageContents.put("zh-CN", "部门");
      languageContents.put("zh-TW", "部門");
      languageContents.put("en-US", "department");
      languageCrudService.save(sid, "name", languageContents);
    }

    // The tag catalog is keyed only by tenant and id, not by the org catalog sid, so it doesn't
    // depend on the earlier steps.
    OrgTagCatalog orgTagCatalog = new OrgTagCatalog();
    orgTagCatalog.setId("defaultOrgTagCatalog");
    orgTagCatalog.setName("默认标签分类");
    orgTagCatalog.setTenantSid(tenantSid);
    OrgTagCatalog orgTagCatalogTemp = orgTagCatalogCrudService.findByUnionKey(tenantSid, "defaultOrgTagCatalog");
    if (orgTagCatalogTemp == null) {
      orgTagCatalogCrudService.create(orgTagCatalog);
    }
  }

  private void initDefaultRoleAndUser(long tenantSid, long userSid, boolean isCreateIntegration) {
    // 初始化系统管理员角色组
    long adminRoleCatalogSid = createRoleCatalog(tenantSid, "administrators", "后台管理员");
    // 初始化默认角色组
    createRoleCatalog(tenantSid, "defaultRoleCatalog", "預設角色分類");
    // 初始化系统集成角色组
    createRoleCatalog(tenantSid, "integration", "系统集成分类");
    // 初始化超级管理员角色
    Role role = new Role();
    role.setId("superadmin");
    role.setName(getAdminName());
    role.setTenantSid(tenantSid);
    role.setReadonly(true);
    role.setRoleCatalogSid(adminRoleCatalogSid);
    // If a superadmin role already exists, its sid is reused as is; its name, catalog and
    // read-only flag are not updated.
    long adminRoleSid = roleCrudService.getSidByTenantAndId(tenantSid, "superadmin");
    if (adminRoleSid == 0) {
      adminRoleSid = roleCrudService.create(role);
    }
    // 初始化用户在角色关系(创建当前用户)
    Association associationTemp = userInRoleCrudService.findByUnionKey(tenantSid, userSid, adminRoleSid);
    if (associationTemp == null) {
      associationTemp = new Association();
      associationTemp.setTenantSid(tenantSid);
      associationTemp.setUserSid(userSid);
      associationTemp.setRoleSid(adminRoleSid);
      associationTemp.setStatus(Boolean.TRUE);
      userInRoleCrudService.create(associationTemp);
    }
    if (isCreateIntegration) {
      //初始化系统集成账号
      long sid = userCrudService.getSidById("integration");
      createUserInTenant(tenantSid, sid);
    }
    //初始化虚拟账号
    long sid = userCrudService.getSidById("virtual");
    createUserInTenant(tenantSid, sid);
    // 初始化用户在角色关系(创建虚拟账号)
    associationTemp = userInRoleCrudService.findByUnionKey(tenantSid, sid, adminRoleSid);
    if (associationTemp == null) {
      associationTemp = new Association();
      associationTemp.setTenantSid(tenantSid);
      associationTemp.setRoleSid(adminRoleSid);
      associationTemp.setUserSid(sid);
      associationTemp.setStatus(Boolean.TRUE);
      userInRoleCrudService.create(associationTemp);
    }
  }

  private String getAdminName() {
    // 如果是中国台湾地区，则超级管理员显示为 超級管理員  其余地区都为 超级管理员
    if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getCountry())) {
      return "超級管理員";
    }
    return "超级管理员";
  }

  /**
   * The membership is created with visible set to false, and an existing membership is left as it
   * is.
   */
  private void createUserInTenant(long tenantSid,long userSid){
    if (userInTenantCrudService.findByUnionKey(tenantSid, userSid) == null) {
      UserInTenant userInTenant = new UserInTenant();
      userInTenant.setTenantSid(tenantSid);
      userInTenant.setUserSid(userSid);
      userInTenant.setVisible(false);
      userInTenantCrudService.create(userInTenant);
    }
  }

  /**
   * Returns the existing catalog sid, or the sid of a newly created read-only catalog. The name
   * argument is used only on creation, so an existing catalog keeps its stored name.
   */
  private long createRoleCatalog(long tenantSid,String roleCatalogId,String roleCatalogName){
    long roleCatalogSid = roleCatalogCrudService.getSidByTenantAndId(tenantSid,roleCatalogId );
    if (roleCatalogSid == 0) {
      RoleCatalog roleCatalog = new RoleCatalog();
      roleCatalog.setId(roleCatalogId);
      roleCatalog.setName(roleCatalogName);
      roleCatalog.setTenantSid(tenantSid);
      roleCatalog.setReadonly(true);
      roleCatalogSid = roleCatalogCrudService.create(roleCatalog);
    }
    return roleCatalogSid;

  }

}
