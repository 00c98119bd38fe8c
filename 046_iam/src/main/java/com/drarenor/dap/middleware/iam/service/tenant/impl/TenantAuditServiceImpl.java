/*
 * Approves or rejects tenant registrations and ISV applications. Approval goes through
 * confirmCore, which loads the tenant by sid and returns early if it is already approved.
 * Otherwise it checks that the customer id and tax code are not already taken and marks the tenant
 * approved. It then flags the owner as an enterprise user, seeds default tenant data, stores
 * invoice details, sets the certification where the country calls for it, and writes the developer
 * certification record. confirmIsv runs that core and then makes the tenant a qualified ISV, may
 * hand ownership to a new user, stores cost-centre metadata, adds the self dev relation, seeds the
 * ISV app and mails the owner. Rejection stores -1 as the confirm value, and ISV rejection stores
 * the denied apply status.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.servicer.ApplyStatusEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.IsvRelationDev;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.authentication.impl.TenantCertificationCrudServiceImpl;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.IsvRelationDevCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TenantAuditServiceImpl implements TenantAuditService {
    private static final Logger log = LoggerFactory.getLogger(TenantAuditServiceImpl.class);
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantInitializeService tenantInitializeService;
    @Autowired
    private InvoiceInfoRepository invoiceInfoRepository;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private TenantCertificationCrudServiceImpl tenantCertificationCrudService;
    @Autowired
    private CertificationRepository certificationRepository;
    @Autowired
    private RemoteEocService remoteEocService;
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private UserInRoleCrudService userInRoleCrudService;
    @Autowired
    private TenantMetadataUpdateService tenantMetadataUpdateService;
    @Autowired
    private MessageService messageService;
    @Autowired
    private IsvRelationDevCrudService isvRelationDevCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Override
    public void confirm(TenantAuditVO tenantAuditVO) {
        // Plain tenant approval. The false flag makes confirmCore also copy purpose, found date
        // and website from the request.
        confirmCore(tenantAuditVO, false);
    }

    /**
     * isv is a boxed Boolean tested with Boolean.TRUE.equals, so null behaves like false. No
     * transaction is declared on this path. When confirmIsv calls it, it runs inside that method's
     * transaction.
     */
    private void confirmCore(TenantAuditVO tenantAuditVO, Boolean isv) {
        Tenant existed = this.tenantCrudService.findBySid(tenantAuditVO.getSid());
        if (existed == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantAuditVO.getSid());
        }
        // An already approved tenant returns with nothing changed, so the owner, invoice and
        // certification steps below are not repeated on a second approval.
        if (TenantConfirmEnum.APPROVED.getValue().equals(existed.getConfirm())) {
            return;
        }
        // The customer id is checked and copied only when it is non-empty and the request's
        // isvFlag is off. Test tenants skip the uniqueness count, so test tenants can reuse a
        // customer id already held by another tenant.
        if (!StringUtils.isEmpty(tenantAuditVO.getCustomerId()) && !tenantAuditVO.isIsvFlag()) {
            if (!tenantAuditVO.getTestTenant() && ((this.tenantRepository.existsByCustomerId(tenantAuditVO.getCustomerId(), tenantAuditVO.getSid())) > 0L)) {
                throw new BusinessException(I18nError.CUSTOMER_ID_ALREADY_EXISTED, tenantAuditVO.getCustomerId());
            }
            existed.setCustomerId(tenantAuditVO.getCustomerId());
        }
        // Loaded up front so the tax code and title edits below act on the stored record. A new
        // record is made only when a tax code or title is sent, and it is saved only after the
        // tenant update and initialisation.
        InvoiceInfo invoiceInfo = this.invoiceInfoRepository.getByTenantSid(existed.getSid());

        if (!StringUtils.isEmpty(tenantAuditVO.getTaxCode())) {
            //如果发票信息不存在,新建一个
            if (invoiceInfo == null) invoiceInfo = new InvoiceInfo();
            //判断统一代码是否已经存在。
            if (!tenantAuditVO.getTaxCode().equals(invoiceInfo.getTaxCode())) {
                // The lookup runs only when the code differs from the stored one. Any existing
                // record holding that code, for any tenant, then blocks approval. Re-sending the
                // tenant's current code passes without a lookup.
                List<InvoiceInfo> invoiceInfos = invoiceInfoRepository.getByTaxCode(tenantAuditVO.getTaxCode());
                if (invoiceInfos.size() > 0) throw new BusinessException(I18nError.UNIFORM_CREDIT_NUMBER_EXISTED);
            }
            invoiceInfo.setTaxCode(tenantAuditVO.getTaxCode());
        }
        if (!StringUtils.isEmpty(tenantAuditVO.getInvoiceTitle())) {
            if (invoiceInfo == null) invoiceInfo = new InvoiceInfo();
            invoiceInfo.setInvoiceTitle(tenantAuditVO.getInvoiceTitle());
        }

        // explain and preDeploy are copied as given, null included. teamId keeps its stored value
        // unless a non-empty one is sent, and eoc falls back to false when the request leaves it
        // null.
        existed.setConfirm(TenantConfirmEnum.APPROVED.getValue());
        existed.setTestTenant(tenantAuditVO.getTestTenant());
        existed.setExplain(tenantAuditVO.getExplain());
        Optional.ofNullable(tenantAuditVO.getTeamId()).filter(teamId -> !StringUtils.isEmpty(teamId))
                .ifPresent(x -> existed.setTeamId(tenantAuditVO.getTeamId()));
        existed.setPreDeploy(tenantAuditVO.getPreDeploy());
        existed.setEoc(Optional.ofNullable(tenantAuditVO.getEoc()).orElse(false));

        // 非ISV审核时更新租户用途、成立日期和网站
        if (!Boolean.TRUE.equals(isv)) {
            // The isv argument controls only these three fields. ISV approval leaves purpose,
            // found date and website as stored.
            existed.setTenantPurpose(tenantAuditVO.getTenantPurpose());
            existed.setFoundDate(tenantAuditVO.getFoundDate());
            existed.setWebsite(tenantAuditVO.getWebsite());
        }

        // The tenant is stored before the remote EOC setup and the owner checks. Those later steps
        // therefore see the approved tenant.
        this.tenantCrudService.update(existed);
        // Remote EOC initialisation runs only when the request sets eoc to true, and it passes the
        // tenant's sid, id and name.
        if (Boolean.TRUE.equals(tenantAuditVO.getEoc())) {
            remoteEocService.initialize(new TenantInfoVO(existed.getSid(), existed.getId(), existed.getName()));
        }
        // The owner user must exist. When it is missing, the exception comes after the tenant row
        // has already been updated above.
        User user = this.userCrudService.findBySid(existed.getOwnerUserSid());
        if (user == null) {
            throw new BusinessException(I18nError.AUTHENTICATION_NO_USER, existed.getId(), existed.getOwnerUserSid());
        }
        user.setEnterprise(true);
        this.userCrudService.update(user);
        // The tenant's own isv flag picks the seeding path, not the isv argument. confirmIsv sets
        // that flag only after this call returns. A tenant not yet marked ISV therefore gets the
        // ordinary defaults here even during ISV approval.
        if (existed.isIsv()) {
            this.tenantInitializeService.initServicerDefaultTenant(existed.getId(), existed.getSid(), user.getId(), user.getSid());
        } else {
            this.tenantInitializeService.initDefaultTenant(existed.getId(), existed.getSid(), user.getId(), user.getSid());
        }
        // invoiceInfo is null only when no record was stored and neither a tax code nor a title
        // was sent. Otherwise the record is bound to this tenant's sid and saved.
        if (invoiceInfo != null) {
            invoiceInfo.setTenantSid(existed.getSid());
            this.invoiceInfoRepository.save(invoiceInfo);
        }
        // The configured country is upper-cased and compared with the country code of
        // Locale.TRADITIONAL_CHINESE, which is TW. Only on a match is the tenant certification
        // created as passed or switched to passed. The configured country must be non-null for
        // this call.
        if (Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
            TenantCertification tenantCertification = tenantCertificationCrudService.findByTenantSid(tenantAuditVO.getSid());
            if (tenantCertification == null) {
                tenantCertification = new TenantCertification();
                tenantCertification.setTenantSid(tenantAuditVO.getSid());
                tenantCertification.setPassed(true);
                tenantCertificationCrudService.create(tenantCertification);
            } else {
                tenantCertification.setPassed(true);
                tenantCertificationCrudService.update(tenantCertification);
            }
        }
        // Runs on every approval that gets past the early return, whatever the country.
        saveDevCertification(tenantAuditVO,existed.getSid());
    }

    @Override
    public void confirmTenant(RegisterTenantVO registerTenantVO, Tenant tenant) {
        // Builds a minimal audit request from a fresh registration. Only sid, test flag, eoc and
        // purpose are set, so no customer id, tax code or invoice title is checked or stored. Null
        // test or eoc flags on the registration become false.
        TenantAuditVO tenantAuditVO = new TenantAuditVO();
        tenantAuditVO.setSid(tenant.getSid());
        tenantAuditVO.setTestTenant(Optional.ofNullable(registerTenantVO.getTenant().getTestTenant()).orElse(false));
        tenantAuditVO.setEoc(Optional.ofNullable(registerTenantVO.getTenant().getEoc()).orElse(false));
        tenantAuditVO.setTenantPurpose(tenant.getTenantPurpose());
        this.confirm(tenantAuditVO);
    }
    /**
     * Upserts the tenant's developer certification row. A new row gets its tenant sid and creation
     * fields, and an existing row gets modify fields. selfUploadImage defaults to true when the
     * request leaves it null, while preTest is copied as given, null included.
     */
    private void saveDevCertification(TenantAuditVO tenantAuditVO,long tenantSid) {
        DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
        if (devCertificationDO == null) {
            devCertificationDO = new DevCertificationDO();
            devCertificationDO.setTenantSid(tenantSid);
            EntityUtils.setCreateFields(devCertificationDO);
        }else{
            EntityUtils.setModifyFields(devCertificationDO);
        }
        devCertificationDO.setSelfUploadImage(Optional.ofNullable(tenantAuditVO.getSelfUploadImage()).orElse(Boolean.TRUE));
        devCertificationDO.setPreTest(tenantAuditVO.getPreTest());
        certificationRepository.save(devCertificationDO);
    }

    @Override
    public void disConfirm(TenantAuditVO tenantAuditVO) {
        // A rejection reason is required. An empty or null explain fails with
        // IllegalArgumentException before the tenant is even looked up.
        if (StringUtils.isEmpty(tenantAuditVO.getExplain())) {
            throw new IllegalArgumentException("explain is null");
        }
        Tenant existed = this.tenantCrudService.findBySid(tenantAuditVO.getSid());
        if (existed == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantAuditVO.getSid());
        }
        // Only tenants not yet approved can be rejected, so an approved tenant cannot be turned
        // back to rejected here.
        if (TenantConfirmEnum.APPROVED.getValue().equals(existed.getConfirm())) {
            throw new BusinessException(I18nError.TENANT_IS_CONFIRM, existed.getId());
        }

        existed.setExplain(tenantAuditVO.getExplain());
        existed.setTestTenant(tenantAuditVO.getTestTenant());
        // explain and testTenant are overwritten from the request. Found date and website keep
        // their stored values when the request leaves them null.
        existed.setConfirm(-1);
        existed.setFoundDate(Optional.ofNullable(tenantAuditVO.getFoundDate()).orElse(existed.getFoundDate()));
        existed.setWebsite(Optional.ofNullable(tenantAuditVO.getWebsite()).orElse(existed.getWebsite()));
        this.tenantCrudService.update(existed);
    }

    @Override
    public void disConfirmIsv(TenantAuditVO tenantAuditVO) {
        // No approval state or reason is checked here. Only the ISV apply status changes, and the
        // tenant's confirm value is left as it is.
        Tenant existed = this.tenantCrudService.findBySid(tenantAuditVO.getSid());
        if (existed == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantAuditVO.getSid());
        }
        existed.setIsvApplyStatus(ApplyStatusEnum.DENIED.getCode());
        this.tenantCrudService.update(existed);
    }

    /**
     * Declared transactional, so when called through the Spring proxy the core approval and every
     * ISV step below share one transaction.
     */
    @Override
    @Transactional
    public void confirmIsv(TenantAuditVO tenantAuditVO) {
        // The core runs with isv true, so purpose, found date and website are untouched. If the
        // tenant was already approved, the core returns at once, yet every ISV step below still
        // runs.
        confirmCore(tenantAuditVO, true);
        // 更新租户信息
        Tenant tenant = this.tenantCrudService.findBySid(tenantAuditVO.getSid());
        // The tenant is reloaded after confirmCore so the ISV changes build on the fields that
        // method just saved.
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantAuditVO.getSid());
        }
        long tenantSid = tenant.getSid();
        tenant.setIsv(true);
        tenant.setIsvApplyStatus(ApplyStatusEnum.QUALIFIED.getCode());
        // Both ids are overwritten from the request, null included. confirmCore skips its customer
        // id uniqueness check when the request's isvFlag is set.
        tenant.setCustomerId(tenantAuditVO.getCustomerId());
        tenant.setPotentialCustomerId(tenantAuditVO.getPotentialCustomerId());
        long oldOwnerUserSid = tenant.getOwnerUserSid();
        Long newOwnerSid = tenantAuditVO.getCreatorSid();
        // newOwnerSid is a Long and oldOwnerUserSid a long, so != unboxes and compares values.
        // Example: old owner 10 with creator 12 moves the admin role from 10 to 12 and stores
        // owner 12. Creator 10 or null leaves ownership as it is.
        if (newOwnerSid != null && newOwnerSid != oldOwnerUserSid) {
            changeAdmin(tenantSid, oldOwnerUserSid, newOwnerSid);
            tenant.setOwnerUserSid(newOwnerSid);
        }
        this.tenantCrudService.update(tenant);

        // 更新成本中心
        updateCostMetaData(tenantAuditVO, tenantSid);

        // 添加ISV自己的开发和测试关系
        createIsvDevRelation(tenantSid);

        // 初始化ISV平台应用
        this.tenantInitializeService.initIsvApp(tenantSid);

        // 发送ISV开通成功邮件
        messageService.sendIsvSuccessMail(tenant);
    }

    /**
     * Adds the relation in which the ISV tenant is its own dev tenant. It is skipped when it
     * already exists, so repeated ISV approvals do not add a second row.
     */
    private void createIsvDevRelation(long tenantSid) {
        if (!isvRelationDevCrudService.existsByIsvTenantSidAndDevTenantSid(tenantSid, tenantSid)) {
            IsvRelationDev isvRelationDev = new IsvRelationDev();
            isvRelationDev.setIsvTenantSid(tenantSid);
            isvRelationDev.setDevTenantSid(tenantSid);
            isvRelationDevCrudService.create(isvRelationDev);
        }
    }

    /**
     * Each non-empty cost field is written into the resourceCost metadata group under deptId,
     * deptName, empId or empName. A null or empty field leaves its stored value untouched.
     */
    private void updateCostMetaData(TenantAuditVO tenantAuditVO, long tenantSid) {
        // 更新成本中心
        if (StringUtils.hasLength(tenantAuditVO.getCostDeptId())) {
            this.tenantMetadataUpdateService.updateTenantMetadataValue(tenantSid, "resourceCost", "deptId", tenantAuditVO.getCostDeptId());
        }
        if (StringUtils.hasLength(tenantAuditVO.getCostDeptName())) {
            this.tenantMetadataUpdateService.updateTenantMetadataValue(tenantSid, "resourceCost", "deptName", tenantAuditVO.getCostDeptName());
        }
        if (StringUtils.hasLength(tenantAuditVO.getCostEmpId())) {
            this.tenantMetadataUpdateService.updateTenantMetadataValue(tenantSid, "resourceCost", "empId", tenantAuditVO.getCostEmpId());
        }
        if (StringUtils.hasLength(tenantAuditVO.getCostEmpName())) {
            this.tenantMetadataUpdateService.updateTenantMetadataValue(tenantSid, "resourceCost", "empName", tenantAuditVO.getCostEmpName());
        }
    }

    /**
     * Ensures the new owner is a member of the tenant, then moves the superadmin role. The old
     * owner's assignment is deleted if present. The new owner gets an active assignment unless one
     * already exists. The old owner stays a member of the tenant.
     */
    private void changeAdmin(long tenantSid, long oldOwnerUserSid, Long newOwnerSid) {
        // 如果新负责人不在该租户中，则添加到该租户中
        UserInTenant userInTenantTemp = userInTenantCrudService.findByUnionKey(tenantSid, newOwnerSid);
        if (userInTenantTemp == null) {
            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenantSid);
            userInTenant.setUserSid(newOwnerSid);
            userInTenantCrudService.create(userInTenant);
        }
        // 获取租户的管理员角色
        long adminRoleSid = roleCrudService.getSidByTenantAndId(tenantSid, "superadmin");
        // 删除老负责人的管理员角色
        Association oldAdmin = this.userInRoleCrudService.findByUnionKey(tenantSid, oldOwnerUserSid, adminRoleSid);
        if (oldAdmin != null) {
            this.userInRoleCrudService.deleteById(oldAdmin.getSid());
        }
        // 添加新负责人的管理员角色
        Association association = this.userInRoleCrudService.findByUnionKey(tenantSid, newOwnerSid, adminRoleSid);
        if (association == null) {
            association = new Association();
            association.setTenantSid(tenantSid);
            association.setRoleSid(adminRoleSid);
            association.setUserSid(newOwnerSid);
            association.setStatus(Boolean.TRUE);
            this.userInRoleCrudService.create(association);
        }
    }
}
