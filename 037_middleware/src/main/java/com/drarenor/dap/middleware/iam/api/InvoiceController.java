/*
 * Serves tenant invoice details and their receivers over REST: reading them, creating or updating
 * them, marking a preset receiver, deleting them, and checking whether a tax number is already
 * registered. Routes with a tenantSid path variable run guards in a fixed order before touching
 * data: the tenant exists, cross-tenant access is allowed either through the UserUtils tenant or a
 * Sys access permission, the caller is the tenant owner or a super admin, and the invoice belongs
 * to the tenant according to checkTenantHavePermission. Routes without tenantSid apply the same
 * kind of guards to the authenticated user's own tenant. Reads and writes go to the CRUD services,
 * the mapper and the repository. The two tax-number routes only query the mapper and run no caller
 * checks.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceExistDTO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceExistVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceReceiversVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.InvoiceReceivers;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.InvoiceInfoMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler except the two tax-number lookups reads the authenticated user from the request
 * attribute "digi-middleware-auth-user-data". Spring treats that attribute as required, so binding
 * fails before a handler runs if it was not set earlier in the request.
 */
@RestController
@RequestMapping("/api/iam/v3/invoice")
public class InvoiceController {

  /**
   * All collaborators are injected by field. The controller keeps no other state, so each request
   * works only from its path, body and user.
   */
  @Autowired
  private InvoiceInfoService      invoiceInfoService;
  @Autowired
  private InvoiceReceiversCrudService invoiceReceiversCrudService;
  @Autowired
  private InvoiceReceiversService invoiceReceiversService;
  @Autowired
  private TenantCrudService              tenantCrudService;
  @Autowired
  private TenantMapper     tenantMapper;
  @Autowired
  private InvoiceInfoMapper invoiceInfoMapper;
  @Autowired
  private InvoiceInfoRepository invoiceInfoRepository;
  @Autowired
  private InvoiceInfoCrudService invoiceInfoCrudService;
  @Autowired
  private AuthValidateService authValidateService;
  @Autowired
  private TenantQueryService        tenantQueryService;
  @Autowired
  private UserInRoleService userInRoleService;

  @GetMapping("/{tenantSid}/{invoiceSid}/receiver")
  public ResponseEntity<?> getInvoiceReceivers(@PathVariable(name = "tenantSid") long tenantSid,
                                               @PathVariable long invoiceSid,
                                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    // The cheap tenant comparison runs first. If it fails, no mapper or service call is made for a
    // mismatched tenant.
    if (tenantSid != UserUtils.getTenantSid()) {
      throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
    }

    // Three checks must all pass: the path tenant matches UserUtils, the user has joined that
    // tenant, and the invoice is tied to the tenant. Only then are the receivers listed.
    if (!checkTenantInUserTenants(tenantSid, user)) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH, tenantSid, user.getUserId());
    }
    if (!invoiceInfoService.checkTenantHavePermission(invoiceSid, tenantSid)) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, invoiceSid, tenantSid);
    }

    List<InvoiceReceiversVO> invoiceReceiversVOS = invoiceReceiversService.getInvoiceReceiversVOs(invoiceSid);
    return ResponseEntity.ok(invoiceReceiversVOS);
  }

  @DapEncrypt(force = false, response = true)
  @GetMapping("/{tenantSid}/containreceiver")
  public ResponseEntity<?> getInvoiceInfoContainReceiver(@PathVariable(name = "tenantSid") long tenantSid,
                                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    // A missing tenant is rejected before any permission lookup, so the later checks can assume
    // the tenant is present.
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED, tenantSid);
    }
    // Membership is checked before the Sys permission. A caller who holds the Sys permission must
    // still have joined the tenant.
    if (!checkTenantInUserTenants(tenantSid, user)) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH, tenantSid, user.getUserId());
    }
    // Reading another tenant is allowed only when authValidateService approves a Sys-target GET on
    // this exact route template for the UserUtils system id. The template string must stay in step
    // with the @GetMapping path.
    if (tenantSid != UserUtils.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "GET", "/api/iam/v3/invoice/{tenantSid}/containreceiver", UserUtils.getSysId())) {
      throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
    }

    InvoiceInfoVO invoiceInfoVO = invoiceInfoService.getInvoiceInfoContainReceiver(tenantSid);
    return ResponseEntity.ok(invoiceInfoVO);
  }

  /**
   * This variant has no path tenant, so it runs no guard and reads the invoice info of the tenant
   * on the authenticated user.
   */
  @GetMapping("/containreceiver")
  public ResponseEntity<?> getInvoiceInfoContainReceiver(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    InvoiceInfoVO invoiceInfoVO = invoiceInfoService.getInvoiceInfoContainReceiver(user.getTenantSid());
    return ResponseEntity.ok(invoiceInfoVO);
  }

  @PostMapping("/{tenantSid}/receiver")
  public ResponseEntity<?> saveInvoiceInfo(@PathVariable long tenantSid,
                                           @RequestBody InvoiceReceiversVO invoiceReceiversVO,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED, tenantSid);
    }
    // Maintaining receivers requires the caller's sid to equal the tenant owner's sid, or
    // checkSuperAdmin to approve the caller for this tenant.
    if (tenant.getOwnerUserSid() != authoredUser.getSid() && !userInRoleService.checkSuperAdmin(tenantSid, authoredUser.getSid())) {
      throw new BusinessException(I18nError.INVOICE_NO_AUTHORITY_FOR_MAINTAIN_INVOICE, tenant.getId(),authoredUser.getUserId() );
    }

    // This checks the invoice named in the request body. It says nothing yet about where an
    // existing receiver currently sits; the update branch checks that separately.
    if (!invoiceInfoService.checkTenantHavePermission(invoiceReceiversVO.getInvoiceSid(), tenantSid)) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, tenantSid);
    }
    // A sid that is empty or 0 means a new receiver, built from the VO and created. Any other sid
    // means an update of an existing row.
    if (StringUtils.isEmpty(invoiceReceiversVO.getSid()) || invoiceReceiversVO.getSid() == 0) {
      invoiceReceiversCrudService.create(invoiceReceiversVO.generateInvoiceReceivers());
    } else {
      // Before overwriting, the stored receiver's own invoice must also belong to this tenant.
      // Otherwise a body that names this tenant's invoice could overwrite a receiver attached to
      // another tenant's invoice.
      checkReceiverInTenant(invoiceReceiversVO.getSid(), tenantSid);
      invoiceReceiversCrudService.update(invoiceReceiversVO.generateInvoiceReceivers(), true);
    }
    return ResponseEntity.ok(HttpStatus.OK);
  }

  @PostMapping("/receiver")
  public ResponseEntity<?> saveInvoiceInfo(@RequestBody InvoiceReceiversVO invoiceReceiversVO,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    // Same create-or-update flow as the tenant-path variant, scoped to the authenticated user's
    // tenant. It has no owner or super-admin check.
    Tenant tenant = tenantCrudService.findBySid(user.getTenantSid());
    if (tenant == null) {
      throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED, user.getTenantId());
    }
    if (!invoiceInfoService.checkTenantHavePermission(invoiceReceiversVO.getInvoiceSid(), user.getTenantSid())) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, user.getTenantId());
    }
    if (StringUtils.isEmpty(invoiceReceiversVO.getSid()) || invoiceReceiversVO.getSid() == 0) {
      invoiceReceiversCrudService.create(invoiceReceiversVO.generateInvoiceReceivers());
    } else {
      checkReceiverInTenant(invoiceReceiversVO.getSid(), user.getTenantSid());
      invoiceReceiversCrudService.update(invoiceReceiversVO.generateInvoiceReceivers(), true);
    }
    return ResponseEntity.ok(HttpStatus.OK);
  }


  /**
   * allChecked defaults to true when absent and is passed to the mapper query through the
   * InvoiceExistDTO builder.
   */
  @PostMapping("/taxno/{taxNo}")
  public ResponseEntity<?> exitInvoiceInfo(@PathVariable String taxNo,@RequestParam(required = false,defaultValue = "true") Boolean allChecked) {
    HashMap<String, Object> result = new HashMap<>();
    List<InvoiceExistVO> existedInvoiceInfoTenants = invoiceInfoMapper.getTenantByInvoiceTaxCode(new InvoiceExistDTO.Builder().taxNo(taxNo).allChecked(allChecked).build());
    // "exit" holds the strings "true" or "false", not booleans. Callers comparing it must match
    // the text.
    if (existedInvoiceInfoTenants.isEmpty()) {
      result.put("exit", "false");
    } else {
      // Only the first row from the mapper feeds the top-level tenantSid, tenantId and tenantName.
      // The complete list goes under "all".
      InvoiceExistVO vo = existedInvoiceInfoTenants.get(0);
      result.put("exit", "true");
      result.put("tenantSid", vo.getTenantSid());
      result.put("tenantId", vo.getTenantId());
      result.put("tenantName", vo.getTenantName());
      result.put("all", existedInvoiceInfoTenants);
    }
    return ResponseEntity.ok(StdData.ok(result));
  }

  @GetMapping("/taxno/isv")
  public StdData<?> exitInvoiceInfo(@RequestParam String taxNo) {
    HashMap<String, Object> result = new HashMap<>();
    List<InvoiceExistVO> existedInvoiceInfoTenants = invoiceInfoMapper.getTenantByInvoiceTaxCode(new InvoiceExistDTO.Builder().taxNo(taxNo).build());
    result.put("exist", !existedInvoiceInfoTenants.isEmpty());
    // hasIsv is true only if at least one row's isv is exactly Boolean.TRUE. A null or false isv
    // counts as false.
    result.put("hasIsv", existedInvoiceInfoTenants.stream().anyMatch(a -> Boolean.TRUE.equals(a.getIsv())));
    if (!existedInvoiceInfoTenants.isEmpty()) {
      // Sorting parses each tenantSid as a long and orders them descending. For example, sids
      // "12", "7" and "30" sort to 30, 12, 7, so tenant 30 becomes recentTenant. A non-numeric sid
      // throws NumberFormatException and fails the request.
      existedInvoiceInfoTenants.sort((o1, o2) -> Long.compare(Long.parseLong(o2.getTenantSid()), Long.parseLong(o1.getTenantSid())));
      long tenantSid = Long.parseLong(existedInvoiceInfoTenants.get(0).getTenantSid());
      result.put("recentTenant", tenantQueryService.findTenantInfo(tenantSid));
    }
    return StdData.ok(result);
  }

  /**
   * Throws when the receiver does not exist, or when its stored invoice is not tied to the given
   * tenant. It returns normally only when both checks pass.
   */
  private void checkReceiverInTenant(long receiverSid, long tenantSid) {
    InvoiceReceivers existing = invoiceReceiversCrudService.findBySid(receiverSid);
    if (existing == null) {
      throw new BusinessException(I18nError.INVOICE_RECEIVER_NOT_EXISTED, receiverSid);
    }
    if (!invoiceInfoService.checkTenantHavePermission(existing.getInvoiceSid(), tenantSid)) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, existing.getInvoiceSid(), tenantSid);
    }
  }

  /**
   * Loads every tenant joined by the user's sid and scans them linearly for a matching sid. An
   * empty list yields false, and the loop stops at the first match.
   */
  private boolean checkTenantInUserTenants(long tenantSid, AuthoredUser user) {
    List<TenantRelationWithUserWithStatusVO> tenants = tenantMapper
      .getTenantBasicInfoWithUserByJoinedUserSid(user.getSid());
    boolean existInTenant = false;
    for (TenantRelationWithUserWithStatusVO tenantVO : tenants) {
      if (tenantVO.getSid() == tenantSid) {
        existInTenant = true;
        break;
      }
    }
    return existInTenant;
  }


  @PostMapping("/{tenantSid}/receiver/{receiverSid}/setpreset")
  public ResponseEntity<?> setPresetReceiver(@PathVariable long tenantSid,
                                             @PathVariable long receiverSid,
                                             @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
    // Guard order is: tenant exists, cross-tenant Sys permission, owner or super admin, receiver
    // exists, then receiver's invoice belongs to the tenant.
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      throw new BusinessException(I18nError.ERROR_21005, tenantSid);
    }
    // Mirrors the GET containreceiver rule: a tenant other than the UserUtils tenant needs a
    // Sys-target POST permission on this route template.
    if (UserUtils.getTenantSid() != tenantSid && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST", "/api/iam/v3/invoice/{tenantSid}/receiver/{receiverSid}/setpreset", UserUtils.getSysId())) {
      throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
    }
    if (tenant.getOwnerUserSid() != authoredUser.getSid() && !userInRoleService.checkSuperAdmin(tenantSid, authoredUser.getSid())) {
      throw new BusinessException(I18nError.INVOICE_NO_AUTHORITY_FOR_MAINTAIN_INVOICE, tenant.getId(),authoredUser.getUserId() );
    }
    InvoiceReceivers invoiceReceivers = invoiceReceiversCrudService.findBySid(receiverSid);
    if (invoiceReceivers == null) {
      throw new BusinessException(I18nError.INVOICE_RECEIVER_NOT_EXISTED, receiverSid);
    }
    // The preset is applied using the invoice sid stored on the receiver, not one supplied by the
    // caller. The receiver is therefore marked within the invoice it actually belongs to.
    if (invoiceInfoService.checkTenantHavePermission(invoiceReceivers.getInvoiceSid(), tenantSid)){
      invoiceReceiversService.setPresetReceiver(receiverSid, invoiceReceivers.getInvoiceSid());
    }else{
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, invoiceReceivers.getInvoiceSid(), tenantSid);
    }

    return ResponseEntity.ok(HttpStatus.OK);
  }


  @PostMapping("/{tenantSid}/receiver/{receiverSid}")
  public ResponseEntity<?> deleteReceiver(@PathVariable long tenantSid,
                                             @PathVariable long receiverSid,
                                             @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
    // Deletes a single receiver by sid, after the tenant-exists, owner-or-super-admin and
    // invoice-ownership checks.
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      throw new BusinessException(I18nError.ERROR_21005, tenantSid);
    }
    if (tenant.getOwnerUserSid() != authoredUser.getSid() && !userInRoleService.checkSuperAdmin(tenantSid, authoredUser.getSid())) {
      throw new BusinessException(I18nError.INVOICE_NO_AUTHORITY_FOR_MAINTAIN_INVOICE, tenant.getId(),authoredUser.getUserId() );
    }
    InvoiceReceivers invoiceReceivers = invoiceReceiversCrudService.findBySid(receiverSid);
    if (invoiceReceivers == null) {
      throw new BusinessException(I18nError.INVOICE_RECEIVER_NOT_EXISTED, receiverSid);
    }
    // Deletion proceeds only when the receiver's stored invoice is tied to the path tenant.
    // Otherwise nothing is removed and an error is thrown.
    if (invoiceInfoService.checkTenantHavePermission(invoiceReceivers.getInvoiceSid(), tenantSid)) {
      invoiceReceiversCrudService.deleteById(receiverSid);
    } else {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, invoiceReceivers.getInvoiceSid(), authoredUser.getTenantId());
    }

    return ResponseEntity.ok(HttpStatus.OK);
  }

  @PostMapping("/receiver/{receiverSid}")
  public ResponseEntity<?> deleteReceiver(@PathVariable long receiverSid,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
    // Here the receiver is looked up before the tenant. A missing receiver therefore reports
    // not-existed even when the user's tenant is also missing.
    InvoiceReceivers invoiceReceivers = invoiceReceiversCrudService.findBySid(receiverSid);
    if (invoiceReceivers == null) {
      throw new BusinessException(I18nError.INVOICE_RECEIVER_NOT_EXISTED, receiverSid);
    }
    Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
    if (tenant == null) {
      throw new BusinessException(I18nError.ERROR_21005, authoredUser.getTenantSid());
    }
    if (tenant.getOwnerUserSid() != authoredUser.getSid() && !userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())) {
      throw new BusinessException(I18nError.INVOICE_NO_AUTHORITY_FOR_MAINTAIN_INVOICE, tenant.getId(),authoredUser.getUserId() );
    }
    // Ownership is checked against the authenticated user's tenant, so only receivers on that
    // tenant's invoice can be deleted through this route.
    if (invoiceInfoService.checkTenantHavePermission(invoiceReceivers.getInvoiceSid(), authoredUser.getTenantSid())) {
      invoiceReceiversCrudService.deleteById(receiverSid);
    } else {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, invoiceReceivers.getInvoiceSid(), authoredUser.getTenantId());
    }

    return ResponseEntity.ok(HttpStatus.OK);
  }

  @DeleteMapping("/{tenantSid}")
  public ResponseEntity<?> deleteInvoice(@PathVariable long tenantSid,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
    // The Sys permission check runs before the tenant lookup. A caller without rights on another
    // tenant is rejected without learning whether that tenant exists.
    if(authoredUser.getTenantSid() != tenantSid && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "DELETE", "/api/iam/v3/invoice/{tenantSid}", UserUtils.getSysId())){
      throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
    }
    Tenant tenant = tenantCrudService.findBySid(tenantSid);
    if (tenant == null) {
      throw new BusinessException(I18nError.ERROR_21005, tenantSid);
    }
    if (tenant.getOwnerUserSid() != authoredUser.getSid() && !userInRoleService.checkSuperAdmin(tenantSid, authoredUser.getSid())) {
      throw new BusinessException(I18nError.INVOICE_NO_AUTHORITY_FOR_MAINTAIN_INVOICE, tenant.getId(),authoredUser.getUserId() );
    }
    // Deleting is idempotent for the caller. When the tenant has no invoice info, nothing is
    // deleted and OK is still returned, so a repeated call also succeeds.
    InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(tenantSid);
    if(invoiceInfo!=null){
      invoiceInfoCrudService.deleteById(invoiceInfo.getSid());
      return ResponseEntity.ok(HttpStatus.OK);
    }
    return ResponseEntity.ok(HttpStatus.OK);

  }

  @PostMapping("")
  public ResponseEntity<?> saveInvoiceInfo(@RequestBody InvoiceInfo invoiceInfo,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
    // The target tenant comes from the request body, not from a path variable, and must exist.
    Tenant tenant = tenantCrudService.findBySid(invoiceInfo.getTenantSid());
    if (tenant == null) {
      throw new BusinessException(I18nError.ERROR_21005, invoiceInfo.getTenantSid());
    }
    // The cross-tenant rule applies only when the user's tenantSid is above 0. A user with
    // tenantSid 0 or below skips the Sys permission check and goes straight to the owner or
    // super-admin check.
    if(authoredUser.getTenantSid() > 0 && invoiceInfo.getTenantSid() != authoredUser.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString(), "POST", "/api/iam/v3/invoice", UserUtils.getSysId())){
      throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
    }
    if (tenant.getOwnerUserSid() != authoredUser.getSid() &&!userInRoleService.checkSuperAdmin(invoiceInfo.getTenantSid(), authoredUser.getSid()) ) {
      throw new BusinessException(I18nError.IAM_TENANT_USER_OWNER_SUPERADMIN_PERMISSION_ERROR);
    }
    // A missing or 0 sid is treated as an upsert keyed by tenant. Create only happens when the
    // tenant has no invoice info yet.
    if (StringUtils.isEmpty(invoiceInfo.getSid()) || invoiceInfo.getSid() == 0) {
      InvoiceInfo info = invoiceInfoRepository.getByTenantSid(invoiceInfo.getTenantSid());
      if (info == null) {
        invoiceInfoCrudService.create(invoiceInfo);
        return ResponseEntity.ok(HttpStatus.OK);
      } else {
        // Adopting the stored sid turns the request into an update of the tenant's existing record
        // rather than a second record. For example, body sid 0 for tenant 42, whose record has sid
        // 9, leads to an update of record 9.
        invoiceInfo.setSid(info.getSid());
      }
    } else if (!invoiceInfoService.checkTenantHavePermission(invoiceInfo.getSid(), invoiceInfo.getTenantSid())) {
      throw new BusinessException(I18nError.INVOICE_TENANT_NO_AUTH_1, invoiceInfo.getSid(), invoiceInfo.getTenantSid());
    }
    invoiceInfoCrudService.update(invoiceInfo, true);
    return ResponseEntity.ok(HttpStatus.OK);
  }
}
