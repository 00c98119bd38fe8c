/*
 * Registers and updates tenants of several kinds: enterprise tenants that await review, personal
 * tenants that are approved at once, developer tenants and service-provider tenants that carry a
 * license certification. Each path writes the tenant row, adds the registering user as a member
 * through a user-in-tenant row when none exists, and then adds side records as needed:
 * certification, invoice info, metadata, a log of the agreement consent and notification messages.
 * The personal path can also buy and authorize an app for the new tenant. Existing tenants are
 * updated in place; their sid, and for developer tenants their id, are restored after each
 * property merge so request data cannot overwrite them.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TeamEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.domain.CacRecordSourceEnum;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevRegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerRegisterTenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.ContactVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInTenantsWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.IsvRelationDev;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.service.authentication.impl.TenantCertificationCrudServiceImpl;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoCrudService;
import com.drarenor.dap.middleware.iam.service.servicer.ServicerService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.IsvRelationDevCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserWholeService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TenantRegisterServiceImpl implements TenantRegisterService {

    private static final Logger log = LoggerFactory.getLogger(TenantRegisterServiceImpl.class);

    /**
     * Prefix for ids made by tenantId(); the numeric part is zero-padded to six digits after it.
     */
    private static final String TENANTID_PREFIX = "ath_";
    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantInitializeService tenantInitializeService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private TenantMetadataUpdateService tenantMetadataUpdateService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    /**
     * Held as the concrete implementation type, not an interface, so only that class can be
     * injected here.
     */
    @Autowired
    private TenantCertificationCrudServiceImpl tenantCertificationCrudService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private InvoiceInfoRepository invoiceInfoRepository;

    @Autowired
    private CertificationRepository certificationRepository;

    @Autowired
    private InvoiceInfoCrudService invoiceInfoCrudService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private ServicerService servicerService;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private IsvRelationDevCrudService isvRelationDevCrudService;

    @Autowired
    private UserWholeService userWholeService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private CacService cacService;

    @Autowired
    private PurchaseApplicationService purchaseApplicationService;

    @Autowired
    private RemoteLMCService remoteLMCService;

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;
    @Autowired
    private OmcService omcService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantAuditService tenantAuditService;

    @Override
    public void register(RegisterTenantVO registerTenantVO, long userSid) {
        //check id whether exists
        Tenant existed = tenantCrudService.findById(
                registerTenantVO.getTenant().getId()
        );

        long tenantSid;
        // A missing enterprise type defaults to the enterprise value before either branch runs, so
        // a resubmission through updateRegisterTenantVO also copies the default.
        if(registerTenantVO.getTenant().getEnterpriseType() ==null) {
            log.info("register tenant {} enterprisetype {}",  registerTenantVO.getTenant().getId(), 1);
            registerTenantVO.getTenant().setEnterpriseType(TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue());
        }
        // An existing id may only be reused by its owner, and only after a rejection. Any other
        // confirm state, such as pending or approved, fails with an already-registered error.
        if (null != existed) {
            if (!(existed.getOwnerUserSid() == userSid)) {
                throw new BusinessException(I18nError.TENANT_ALREADY_EXISTED, registerTenantVO.getTenant().getId());
            }
            if (!TenantConfirmEnum.REJECTION.getValue().equals(existed.getConfirm())) {
                throw new BusinessException(I18nError.TENANT_REGISTER_EXISTED);
            }
            // The resubmission goes back to not-reviewed before the merge, so
            // updateRegisterTenantVO copies this status onto the stored tenant together with the
            // other request fields.
            registerTenantVO.getTenant().setConfirm(TenantConfirmEnum.NOT_REVIEWED.getValue());
            updateRegisterTenantVO(registerTenantVO);
            tenantSid = existed.getSid();
        } else {
            //create tenant
            Tenant tenant = new Tenant(registerTenantVO.getTenant());
            // 如果传入的ownerUserId对应的userSid存在则设置为owner，如果不存在则设置为当前操作人userSid
            tenant.setOwnerUserSid(Optional.ofNullable(alterOwner(registerTenantVO)).orElse(userSid));
            //指定为未审批状态
            tenant.setConfirm(TenantConfirmEnum.NOT_REVIEWED.getValue());
            // The sid returned by create is the key for every side record written below.
            tenantSid = tenantCrudService.create(tenant);

            //create certification
            if (registerTenantVO.getTenantCertification() != null) {
                // A certification is written only when the request carries one. Unlike the
                // developer certification and invoice below, it is not checked for an existing row
                // first.
                TenantCertification tenantCertification = new TenantCertification();
                //copy properties
                BeanUtils.mergeDifferentTypeObject(
                        registerTenantVO.getTenantCertification(),
                        tenantCertification);
                tenantCertification.setTenantSid(tenantSid);
                tenantCertificationCrudService.create(tenantCertification);
            }
            DevTenantCertificationVO certificationVO = registerTenantVO.getCertification();
            if (certificationVO!=null){
                // Written only when no developer certification exists for this sid yet; an
                // existing one is left as it is. The legal name is always taken from the tenant
                // name, whatever the request held.
                DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
                if (devCertificationDO==null){
                    devCertificationDO = new DevCertificationDO();
                    devCertificationDO.setTenantSid(tenantSid);
                    //copy properties
                    BeanUtils.mergeDifferentTypeObject(
                            certificationVO,
                            devCertificationDO);
                    EntityUtils.setCreateFields(devCertificationDO);
                    devCertificationDO.setLegalName(tenant.getName());
                    certificationRepository.save(devCertificationDO);
                }
            }

            //create invoice
            if (registerTenantVO.getInvoice() != null) {
                // The invoice follows the same rule: only created when none is stored, never
                // overwritten here.
                InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(tenantSid);
                if (invoiceInfo == null) {
                    invoiceInfo = registerTenantVO.getInvoice().generateInvoiceInfo();
                    invoiceInfo.setTenantSid(tenantSid);
                    invoiceInfoCrudService.create(invoiceInfo);
                }
            }

            //create metadata
            tenantMetadataUpdateService.update(tenant, registerTenantVO.getMetadatas());

            //create userInTenant
            UserInTenant userInTenantTemp = userInTenantCrudService.findByUnionKey(tenantSid, userSid);
            // Skipping an existing membership avoids a duplicate row for the same tenant and user
            // pair.
            if (userInTenantTemp == null) {
                UserInTenant userInTenant = new UserInTenant();
                userInTenant.setTenantSid(tenantSid);
                userInTenant.setUserSid(userSid);
                userInTenantCrudService.create(userInTenant);
            }
        }

        //create defaultLanguage if have value
        if(!StringUtils.isEmpty(registerTenantVO.getTenant().getDefaultLanguage())) {
            tenantMetadataUpdateService.updateTenantMetadataValue(
                    tenantSid,
                    "basic",
                    "defaultLanguage",
                    registerTenantVO.getTenant().getDefaultLanguage()
            );
        }
    }

    @Override
    @Transactional
    public Long registerAndConfirm(RegisterTenantVO registerTenantVO, long userSid) {
        // register returns nothing, so the tenant is read again by its business id to get the row
        // and sid that the confirmation needs.
        this.register(registerTenantVO, userSid);
        Tenant tenant = tenantCrudService.findById(registerTenantVO.getTenant().getId());
        tenantAuditService.confirmTenant(registerTenantVO, tenant);
        return tenant.getSid();
    }

    /**
     * Returns the sid of the user named by the request owner id, or null when that id is empty or
     * no such user exists; the caller turns null into the current user.
     */
    private Long alterOwner(RegisterTenantVO registerTenantVO) {
        if (StringUtils.hasLength(registerTenantVO.getOwnerUserId())) {
            User byId = userCrudService.findById(registerTenantVO.getOwnerUserId());
            if (byId != null) {
                return byId.getSid();
            }
        }
        return null;
    }

    /**
     *  会自动将用户id中的"."转换为"-"
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public long registerIndividualTenant(long userSid,String userId, TenantVO tenantVO) {
        Tenant tenant = saveIndividualTenant(userSid, userId, tenantVO);
        return tenant.getSid();
    }

    @Transactional(rollbackFor = Exception.class)
    private Tenant saveIndividualTenant(long userSid,String userId, TenantVO tenantVO) {
        if (StringUtils.hasLength(userId) && userId.contains(".")) {
            userId = userId.replace(".", "-");
        }
        String defaultId = getDefaultId(userId);
        String tenantId = Optional.ofNullable(tenantVO.getId()).orElse(defaultId);

        // A user with an existing tenant from this lookup takes the update branch, so calling this
        // a second time does not create a second personal tenant.
        Tenant tenant = tenantCrudService.findIndividualTenant(userSid, 0);
        if (tenant == null) {
            tenant = new Tenant(tenantVO);
            //注册个人租户的租户默认不开放
            tenant.setOpen(false);
            // Personal tenants skip review: they are approved at creation, closed by default, and
            // their id is made unique by generateIndividualTenantId.
            tenant.setConfirm(TenantConfirmEnum.APPROVED.getValue());
            tenant.setId(generateIndividualTenantId(tenantId,0));
            tenant.setEnterpriseType(TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
            tenant.setOwnerUserSid(userSid);
            tenant.setTeamId(TeamEnum.SELF_DEV_ENTERPRISE_CUSTOMERS.getId());

            //设置是否开通eoc
            tenant.setEoc(Optional.ofNullable(tenantVO.getEoc()).orElse(false));
            tenant.setTestTenant(Optional.ofNullable(tenantVO.getTestTenant()).orElse(false));
            tenant.setExperience(Optional.ofNullable(tenantVO.getExperience()).orElse(false));

            tenantCrudService.create(tenant);
            //init tenant metadata
            tenantInitializeService.initDefaultTenant(tenant.getId(), tenant.getSid(), null, userSid);
            if (Boolean.TRUE.equals(tenantVO.getEoc())) remoteEocService.initialize(new TenantInfoVO(tenant.getSid(), tenant.getId(),tenant.getName()));
            //create userInTenant
            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenant.getSid());
            userInTenant.setUserSid(userSid);
            userInTenantCrudService.create(userInTenant);
        } else {
            // The merge may copy a sid from the request, so the stored sid is saved before it and
            // put back after it.
            long tenantSid = tenant.getSid();
            // 保留原有的 sid
            BeanUtils.mergeDifferentTypeObject(tenantVO, tenant);
            tenant.setSid(tenantSid);
            tenantCrudService.update(tenant);
        }
        // 记录用户同意认证协议操作
        String appId = Optional.ofNullable(UserUtils.getAuthoredSys())
                .map(AuthoredSys::getId).orElse("DrarenorCloud".toLowerCase());

        remoteLMCService.saveAgreeCertificationAgreementChangeLog(tenant, UserUtils.getAuthoredUser(),
                appId.equalsIgnoreCase("DrarenorCloud") ? appId.toLowerCase() : appId,
                tenantVO.getAgreeCertificationAgreement());
        return tenant;
    }

    /**
     * Keeps only the part before the first "@", so "alice@mail" gives "pro-alice". A null user id
     * is concatenated as the text "null".
     */
    private String getDefaultId(String userId) {
        if (userId != null && userId.contains("@")) {
            userId = userId.substring(0, userId.indexOf("@"));
        }
        return "pro-" + userId;
    }

    @Override
    public void updateRegisterTenantVO(RegisterTenantVO registerTenantVO) {
        // Merges the request into the stored tenant, syncs the corpId metadata and then sends a
        // contact-change message with the old and new email and phone.
        TenantVO tenantVO = registerTenantVO.getTenant();
        Tenant existedTenant = tenantCrudService.findById(tenantVO.getId());
        if (existedTenant == null) {
            // Nothing is created here; an unknown id fails at once.
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantVO.getId());
        }
        ContactVO contactVO = new ContactVO();
        contactVO.setOldEmail(existedTenant.getEmail());
        if (!StringUtils.isEmpty(existedTenant.getTelephone())) {
            // Masks the middle four digits of an 11-digit run, e.g. "13812345678" becomes
            // "138****5678". The old and new numbers are both masked before they go into the
            // message.
            contactVO.setOldTelephone(existedTenant.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        // The stored sid is saved before the merge because the request may carry its own sid.
        long tenantSid = existedTenant.getSid();
        //copy properties
        BeanUtils.mergeDifferentTypeObject(tenantVO, existedTenant);
        //使用本身的 sid, 避免从 request 中复制, 不安全
        existedTenant.setSid(tenantSid);
        // The found date is set straight from the request after the merge, whatever the merge did
        // with it.
        existedTenant.setFoundDate(tenantVO.getFoundDate());
        tenantCrudService.update(existedTenant);

        String corpId = tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "contact", "corpId");
        // A blank corpId in the request keeps the stored one. Only a different non-blank value
        // updates the metadata and tells the remote email service about the new corp id for this
        // tenant id.
        if (StringUtils.hasText(tenantVO.getCorpId()) && !Objects.equals(corpId, tenantVO.getCorpId())) {
            tenantMetadataUpdateService.updateTenantMetadataValue(tenantSid, "contact", "corpId", tenantVO.getCorpId());
            remoteEMCService.updateCorpids(tenantVO.getId(), tenantVO.getCorpId());
        }
        contactVO.setTenantSid(tenantSid);
        if (!StringUtils.isEmpty(tenantVO.getTelephone())) {
            contactVO.setTelephone(tenantVO.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        contactVO.setEmail(tenantVO.getEmail());
        messageService.sendChangeContactMessage(contactVO);
    }

    @Override
    public void updateRegisterTenantVO4CBM(RegisterTenantVO registerTenantVO) {
        // Works like updateRegisterTenantVO, with two differences: the found date is left to the
        // merge, and corpId follows the request exactly, with no call to the remote email service.
        TenantVO tenantVO = registerTenantVO.getTenant();
        Tenant existedTenant = tenantCrudService.findById(tenantVO.getId());
        if (existedTenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantVO.getId());
        }
        ContactVO contactVO = new ContactVO();
        contactVO.setOldEmail(existedTenant.getEmail());
        if (!StringUtils.isEmpty(existedTenant.getTelephone())) {
            contactVO.setOldTelephone(existedTenant.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        long tenantSid = existedTenant.getSid();
        //copy properties
        BeanUtils.mergeDifferentTypeObject(tenantVO, existedTenant);
        existedTenant.setSid(tenantSid);
        tenantCrudService.update(existedTenant);

        String corpId = tenantMetadataCrudService.getTenantMetadataValue(
                tenantSid, "contact", "corpId");
        // A null corpId deletes the metadata entry. Any other different value, an empty string
        // included, is stored.
        if (!Objects.equals(corpId, tenantVO.getCorpId())){
            if (tenantVO.getCorpId() == null) {
                tenantMetadataUpdateService.deleteTenantMetadataValue(tenantSid, "contact", "corpId");
            } else {
                tenantMetadataUpdateService.updateTenantMetadataValue(tenantSid, "contact", "corpId", tenantVO.getCorpId());
            }
        }
        contactVO.setTenantSid(tenantSid);
        if (!StringUtils.isEmpty(tenantVO.getTelephone())) {
            contactVO.setTelephone(tenantVO.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        contactVO.setEmail(tenantVO.getEmail());
        messageService.sendChangeContactMessage(contactVO);
    }

    /**
     * Appends a counter until the id is free, replacing the previous counter each time. Example:
     * with "pro-alice" and "pro-alice1" taken, pass 1 tries "pro-alice1"; pass 2 cuts one
     * character (the length of "1") and tries "pro-alice2". From "pro-alice9" the next try is
     * "pro-alice10", and after that two characters are cut. Each taken id costs one more existence
     * query and one recursion level.
     */
    private String generateIndividualTenantId(String tenantId, int count) {
        if (tenantCrudService.existsById(tenantId)){
            count++;
            if (count>1){
                tenantId = StringUtil.truncateString(tenantId, tenantId.length()-String.valueOf(count-1).length())+count;
            }else{
                tenantId = tenantId.concat(String.valueOf(count));
            }
            return generateIndividualTenantId(tenantId, count);
        }
        return tenantId;
    }


    @Override
    public long registerDevIndividualTenant(long userSid,
            DevRegisterTenantVO registerTenantVO) {
        // Looks up the user's tenant with a null second argument; when one is found, saveDevTenant
        // updates it instead of creating a new one.
        Tenant tenant = tenantCrudService.findIndividualTenant(userSid,null);
        registerTenantVO.setEnterpriseType(TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
        registerTenantVO.setOwnerUserSid(userSid);
        tenant = saveDevTenant(tenant, registerTenantVO);
        //init tenant metadata
        tenantInitializeService.initDefaultTenant(tenant.getId(), tenant.getSid(), null, userSid);
        return tenant.getSid();
    }

    @Override
    public long registerDevTenant(long userSid, DevRegisterTenantVO registerTenantVO) {
        // Same lookup as the personal developer path; only the stored enterprise type differs, and
        // invoice info is added when a tax code is given.
        Tenant tenant = tenantCrudService.findIndividualTenant(userSid,null);
        registerTenantVO.setEnterpriseType(TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue());
        registerTenantVO.setOwnerUserSid(userSid);
        tenant = saveDevTenant(tenant, registerTenantVO);

        if (!StringUtils.isEmpty(registerTenantVO.getTaxCode())) {
            saveInvoiceInfo(registerTenantVO, tenant);
        }
        return tenant.getSid();
    }

    /**
     * A tax code may belong to only one tenant per enterprise type. The query leaves out the
     * tenant's own sid, so saving the same code again for the same tenant passes. On a conflict,
     * the error names the first conflicting tenant's sid.
     */
    private void saveInvoiceInfo(DevRegisterTenantVO registerTenantVO, Tenant tenant) {

        List<InvoiceInfo> invoiceInfos = tenantMapper.getByTaxCodeAndEnterPriseTypeNoTenantSid(registerTenantVO.getTaxCode(), tenant.getSid(), tenant.getEnterpriseType());
        if (invoiceInfos.size() > 0) throw new BusinessException(I18nError.INVOICE_INFO_HAS_EXIST,
                registerTenantVO.getTaxCode(), TenantEnterpriseTypeEnum.getName(tenant.getEnterpriseType()), invoiceInfos.get(0).getTenantSid());
        InvoiceInfo existedInvoiceInfo = invoiceInfoRepository.getByTenantSid(tenant.getSid());
        // Only the tax code and title are updated, so other invoice fields already stored are
        // kept.
        if (existedInvoiceInfo != null) {
            existedInvoiceInfo.setTaxCode(registerTenantVO.getTaxCode());
            existedInvoiceInfo.setInvoiceTitle(registerTenantVO.getInvoiceTitle());
            invoiceInfoCrudService.update(existedInvoiceInfo);
        } else {
            InvoiceInfo invoiceInfo = new InvoiceInfo();
            invoiceInfo.setTenantSid(tenant.getSid());
            invoiceInfo.setTaxCode(registerTenantVO.getTaxCode());
            invoiceInfo.setInvoiceTitle(registerTenantVO.getInvoiceTitle());
            invoiceInfoCrudService.create(invoiceInfo);
        }
    }

    @Override
    public long registerServicerTenant(long userSid, ServicerRegisterTenantDTO dto) {
        boolean sendEmail = true;
        Tenant tenant;
        if(dto.getSid()!=null){
            tenant = tenantCrudService.findBySid(dto.getSid());
        }else{
            tenant = tenantCrudService.findIndividualTenant(userSid, TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue());
        }
        // An existing target must not be approved yet, must be flagged as a service provider, and
        // must be owned by the caller. Its license number must not be used by any other tenant of
        // the same enterprise type.
        if (tenant != null) {
            if (TenantConfirmEnum.APPROVED.getValue().equals(tenant.getConfirm())) {
                throw new BusinessException(I18nError.ERROR_21021);
            }
            if (!tenant.isIsv()) {
                throw new BusinessException(I18nError.APPLICATION_INFORMATION_ERROR1);
            }
            if (userSid != tenant.getOwnerUserSid()){
                throw new BusinessException(I18nError.APPLICATION_INFORMATION_ERROR2, tenant.getId());
            }
            List<DevCertificationDO> certifications = tenantQueryService.getByLicenseNumberAndEnterPriseTypeNoTenantSid(dto.getLicenseNumber(), tenant.getSid(), tenant.getEnterpriseType());
            if (!certifications.isEmpty())
                throw new BusinessException(I18nError.SERVICER_TENANT_LICENSE_NUMBER_EXISTED, dto.getLicenseNumber());
            // A tenant still awaiting review gets its data updated again, but no second email.
            if (TenantConfirmEnum.NOT_REVIEWED.getValue().equals(tenant.getConfirm())) {
                // 已提交申请审核，重复提交再次更新数据但不再发送填写信息邮件
                sendEmail = false;
            }
        } else {
            // A new tenant's license number is checked against all certifications, with no sid to
            // leave out.
            List<DevCertificationDO> certifications = tenantQueryService.getByLicenseNumber(dto.getLicenseNumber(), null);
            if (!certifications.isEmpty())
                throw new BusinessException(I18nError.SERVICER_TENANT_LICENSE_NUMBER_EXISTED, dto.getLicenseNumber());
        }
        // Enterprise type and owner are forced on the DTO before saving, so request values for
        // them are ignored.
        dto.setEnterpriseType(TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue());
        dto.setOwnerUserSid(userSid);
        tenant = saveServicerTenant(tenant, dto);
        if (!StringUtils.isEmpty(dto.getTaxCode())) {
            saveInvoiceInfo(dto, tenant);
        }
        if (sendEmail) {
            messageService.sendRegisterMessage(tenant, "ISV");
        }
        // A dev tenant sid of 0 means no link. A dev tenant that already has a link is not linked
        // again, so the first service-provider tenant to claim it keeps it.
        if (0L != dto.getDevTenantSid()) {
            if (!isvRelationDevCrudService.existsByDevTenantSid(dto.getDevTenantSid())){
                IsvRelationDev isvRelationDev = new IsvRelationDev();
                isvRelationDev.setDevTenantSid(dto.getDevTenantSid());
                isvRelationDev.setIsvTenantSid(tenant.getSid());
                isvRelationDevCrudService.create(isvRelationDev);
            }
        }
        return tenant.getSid();
    }

    @Override
    public Map registerIndividualTenantWithAuth(UserConditionVO userConditionVO) {

        // The lookup is expected to return at least one user, and only the first is used. Its
        // name, contacts and image become the new personal tenant's data.
        List<UserInTenantsWithSysAuthInfo> userInTenants = userWholeService.getUsersByEmailOrTel(userConditionVO);// 获取用户信息
        UserInTenantsWithSysAuthInfo userInfo = userInTenants.get(0);

        TenantVO tenantVO = new TenantVO();
        tenantVO.setName(userInfo.getUserName());
        tenantVO.setTelephone(userInfo.getTelephone());
        tenantVO.setEmail(userInfo.getEmail());
        tenantVO.setPhone(userInfo.getPhone());
        tenantVO.setCellphonePrefix(userInfo.getCellphonePrefix());
        tenantVO.setAddress(userInfo.getAddress());
        tenantVO.setImageUrl(userInfo.getHeadImageUrl());
        //注册个人租户
        Tenant tenant = saveIndividualTenant(userInfo.getUserSid(), userInfo.getUserId(), tenantVO);
        // Authorization is only tried when an app id is given. Any exception inside the try is
        // logged and swallowed, so the tenant stays registered and the map is returned even if the
        // purchase fails.
        if (!StringUtils.isEmpty(userConditionVO.getAppId())) {
            GoodsAuthDO goodsAuthDO = new GoodsAuthDO(tenant);
            goodsAuthDO.setSourceId(CacRecordSourceEnum.DirectAuthorization.getId());
            goodsAuthDO.setMemo("注册个人租户并授权应用");
            goodsAuthDO.setAppId(userConditionVO.getAppId());
            goodsAuthDO.setStrategyCode(userConditionVO.getStrategyCode());
            // These are the same action and tenant-auth values that purchaseAuth uses when the
            // tenant has no authorization yet.
            goodsAuthDO.setAction(0);
            goodsAuthDO.setUpdateTenantAuth(true);
            goodsAuthDO.setUserId(userInfo.getUserId()); // 授权给注册用户
            try {
                //为授权用户开通应用
                //同步购买应用的目录数据
                SysVO sysVO = new SysVO();
                sysVO.setId(userConditionVO.getAppId());
                sysVO.setIdFirst(userConditionVO.getAppId());
                purchaseApplicationService.purchaseApplication(tenant, userInfo.getUserId(), sysVO, true);
                Boolean result = omcService.purchaseApp(tenant.getId(),
                        Collections.singletonList(goodsAuthDO));
                log.error("registerIndividualTenantWithAuth:注册个人租户{}并授权应用{}结果：{}",
                        tenant.getId(), goodsAuthDO.getAppId(), result);
                AuthorizationVO authorizationVO = null;
                // When the purchase returns false, the existing authorization is read, but only
                // for logging.
                if (!result) {
                    // 购买失败时查询已有的授权信息
                    authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenant.getId(),
                            goodsAuthDO.getAppId());
                }
                log.error("registerIndividualTenantWithAuth:注册个人租户{}并授权应用{}授权信息",
                        tenant.getId(), goodsAuthDO.getAppId(), null != authorizationVO ? JsonUtils.writeValue(authorizationVO) : null);
            } catch (Exception ex) {
                log.error("注册个人租户{}，开通应用{}授权失败", tenant.getId(), userConditionVO.getAppId(), ex);
            }
        }
        // The result holds the new tenant's sid, id and name and the registered user id.
        Map result = new HashMap<>();
        result.put("sid", tenant.getSid());
        result.put("id", tenant.getId());
        result.put("name", tenant.getName());
        result.put("userId", userInfo.getUserId());
        return result;
    }

    @Override
    public void purchaseAuth(Tenant tenant, GoodsAuthDO goodsAuthDO) {

        if (StringUtils.hasText(goodsAuthDO.getAppId())) {
            AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(tenant.getId(), goodsAuthDO.getAppId());
            goodsAuthDO.setTenantName(tenant.getName());
            goodsAuthDO.setCustomerServiceCode(tenant.getCustomerId());
            goodsAuthDO.setTenantSid(tenant.getSid());
            goodsAuthDO.setPotentialCustomerId(tenant.getPotentialCustomerId());
            if (authorizationVO == null) {
                goodsAuthDO.setAction(0);
                goodsAuthDO.setUpdateTenantAuth(true);
                // A blank source id means the current tenant buys for itself: direct
                // authorization, with the current context tenant id as the source code. Otherwise
                // the caller's source id is kept, and the target tenant's customer id is the
                // source code.
                if (!StringUtils.hasText(goodsAuthDO.getSourceId())) {
                    // 当前租户购买应用
                    goodsAuthDO.setSourceId(CacRecordSourceEnum.DirectAuthorization.getId());
                    goodsAuthDO.setSourceCode(UserUtils.getTenantId());
                    goodsAuthDO.setMemo(String.format("给当前租户%s同客代租户开通授权以及授权用户", UserUtils.getTenantId()));
                } else {
                    // 代客户购买应用，sourceCode =客代id
                    goodsAuthDO.setSourceCode(tenant.getCustomerId());
                    goodsAuthDO.setMemo(String.format("给指定客代%s的租户开通授权以及授权用户", tenant.getCustomerId()));
                }
                //新增应用授权
                boolean result = omcService.purchaseAppWithException(tenant.getId(), Collections.singletonList(goodsAuthDO));
                log.error("purchaseAuth:注册个人租户{}并授权应用{}结果：{}", tenant.getId(), goodsAuthDO.getAppId(), result);
            } else {
                // The existing-authorization branch always overwrites the source id with direct
                // authorization, even when the caller supplied one.
                goodsAuthDO.setAction(1);
                goodsAuthDO.setUpdateTenantAuth(false);
                goodsAuthDO.setSourceId(CacRecordSourceEnum.DirectAuthorization.getId());
                goodsAuthDO.setSourceCode(UserUtils.getTenantId());
                goodsAuthDO.setMemo(String.format("给当前租户%s的同客代租户授权用户", UserUtils.getTenantId()));

                omcService.purchaseAppWithException(tenant.getId(), Collections.singletonList(goodsAuthDO));
            }

        }
    }

    /**
     * The sid of the saved tenant is written back into the DTO before the servicer record is built
     * from it, so the servicer is tied to this tenant.
     */
    private Tenant saveServicerTenant(Tenant tenant, ServicerRegisterTenantDTO registerTenantVO) {
        tenant = saveDevTenant(tenant, registerTenantVO);
        registerTenantVO.setSid(tenant.getSid());
        servicerService.createServicer(new ServicerVO(registerTenantVO));
        return tenant;
    }

    /**
     * Checks the email verification code first, so a bad code stops the save before any write.
     * Then it updates the given tenant or creates a new open one, always in not-reviewed state. It
     * writes the developer certification, the owner's visible membership and the consent log.
     */
    private Tenant saveDevTenant(Tenant tenant, DevRegisterTenantVO registerTenantVO) {
        checkVerifyCode(registerTenantVO);
        long tenantSid;
        if (tenant != null) {
            tenantSid = tenant.getSid();
            String tenantId = tenant.getId();
            // 保留原有的 sid 和 id
            BeanUtils.mergeDifferentTypeObject(registerTenantVO, tenant);
            tenant.setSid(tenantSid);
            tenant.setId(tenantId);
            tenant.setConfirm(TenantConfirmEnum.NOT_REVIEWED.getValue());
            tenantCrudService.update(tenant);
            DevCertificationDO devCertificationDO = certificationRepository.findByTenantSid(tenantSid);
            // A missing certification is built from the request. An existing one only gets its
            // legal name, license number and the four license image URLs replaced, and is stamped
            // with modify fields.
            if (devCertificationDO == null) {
                devCertificationDO = new DevCertificationDO(registerTenantVO);
                devCertificationDO.setTenantSid(tenantSid);
                EntityUtils.setCreateFields(devCertificationDO);
                certificationRepository.save(devCertificationDO);
            } else {
                devCertificationDO.setLegalName(registerTenantVO.getLegalName());
                devCertificationDO.setLicenseNumber(registerTenantVO.getLicenseNumber());
                devCertificationDO.setLicenseNumberFrontImageUrl(registerTenantVO.getLicenseNumberFrontImageUrl());
                devCertificationDO.setLicenseNumberBackImageUrl(registerTenantVO.getLicenseNumberBackImageUrl());
                devCertificationDO.setLicenseNumberGroupImageUrl(registerTenantVO.getLicenseNumberGroupImageUrl());
                devCertificationDO.setLicenseNumberImageUrl(registerTenantVO.getLicenseNumberImageUrl());
                EntityUtils.setModifyFields(devCertificationDO);
                certificationRepository.save(devCertificationDO);
            }

        } else {
            tenant = new Tenant(registerTenantVO);
            // New developer and service-provider tenants are open, while personal tenants from
            // saveIndividualTenant are closed.
            tenant.setOpen(true);
            // 默认为“未审批”状态
            tenant.setConfirm(TenantConfirmEnum.NOT_REVIEWED.getValue());
            tenantSid = tenantCrudService.create(tenant);
            DevCertificationDO devCertificationDO = new DevCertificationDO(registerTenantVO);
            devCertificationDO.setTenantSid(tenantSid);
            EntityUtils.setCreateFields(devCertificationDO);
            certificationRepository.save(devCertificationDO);
        }
        //create userInTenant
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, registerTenantVO.getOwnerUserSid());
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenantSid);
            userInTenant.setUserSid(registerTenantVO.getOwnerUserSid());
            userInTenant.setVisible(true);
            userInTenantCrudService.create(userInTenant);
        }

        // 记录用户同意认证协议操作
        String appId = Optional.ofNullable(UserUtils.getAuthoredSys())
                .map(AuthoredSys::getId).orElse("DrarenorCloud".toLowerCase());
        remoteLMCService.saveAgreeCertificationAgreementChangeLog(tenant, UserUtils.getAuthoredUser(),
                appId.equalsIgnoreCase("DrarenorCloud") ? appId.toLowerCase() : appId,
                registerTenantVO.getAgreeCertificationAgreement());
        return tenant;
    }

    /**
     * The email and the code must both be present and the email well formed, otherwise an
     * IllegalArgumentException is thrown. After that, the remote check must accept the code for
     * the "register" scene, or a business error is thrown. It never returns false.
     */
    private boolean checkVerifyCode(DevRegisterTenantVO tenantVO) {
        String scene = "register";
        verifyRegisterBody(tenantVO, true, false, true);
        if (!remoteEMCService.checkVerificationCode(tenantVO.getEmail(), scene, tenantVO.getVerificationCode())) {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
        return true;
    }

    /**
     * Checks in two rounds: all missing fields are reported together first, and only if none are
     * missing are the formats checked. Example: with email and code both empty, one exception
     * lists both. A malformed email is only reported once every required field is present.
     */
    public void verifyRegisterBody(DevRegisterTenantVO body, boolean checkVerificationCode, boolean checkTelephone, boolean checkEmail) {

        StringBuilder stringBuilder = new StringBuilder();
        if (checkEmail && StringUtils.isEmpty(body.getEmail())) {
            stringBuilder.append("tenant.Email不能为空！");
        }
        if (checkTelephone && StringUtils.isEmpty(body.getTelephone())) {
            stringBuilder.append("tenant.Telephone不能为空！");
        }
        if (checkVerificationCode && StringUtils.isEmpty(body.getVerificationCode())) {
            stringBuilder.append("tenant.VerificationCode不能为空！");
        }
        if (!Strings.isBlank(stringBuilder.toString())) {
            throw new IllegalArgumentException(stringBuilder.toString());
        }
        if (checkEmail && !StringUtil.checkEmail(body.getEmail())) {
            stringBuilder.append(String.format("user.Email格式不正确：[%s]！", body.getEmail()));
        }
        if (checkTelephone && !StringUtil.isInt(body.getTelephone())) {
            stringBuilder.append(String.format("user.Telephone格式不正确：[%s]！", body.getTelephone()));
        }
        if (!Strings.isBlank(stringBuilder.toString())) {
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    @Override
    public String tenantId() {
        // A null from the mapper counts as 0, so the first id is "ath_000001". A value of 42 gives
        // "ath_000043". Values of 999999 and above give seven or more digits, because %06d only
        // pads and never cuts.
        Integer id = tenantMapper.tenantId();
        if (id == null) {
            id = 0;
        }
        return TENANTID_PREFIX + String.format("%06d", id + 1);
    }
}
