/*
 * Serves back-office invoice endpoints: one invoice-info record per tenant, plus the receivers
 * under it, keyed by a tenant sid from the path or the body. Most write endpoints first confirm
 * the tenant exists through TenantCrudService. Every receiver endpoint also asks
 * InvoiceInfoService whether the invoice belongs to that tenant before touching data. A null or
 * zero sid selects create and any other sid selects update, for invoice info and receivers alike.
 * Successful writes answer 200 with HttpStatus.OK itself as the body. Failed checks surface as
 * IllegalArgumentException from Assert or as BusinessException carrying an I18nError code.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceReceiversVO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.InvoiceReceivers;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantQueryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description :  发票管理api
 */
@RestController
@RequestMapping(value = "/api/boss/v1/invoice")
public class InvoiceManagementController {

    @Autowired
    TenantCrudService tenantCrudService;
    @Autowired
    InvoiceInfoService invoiceInfoService;
    @Autowired
    InvoiceInfoRepository invoiceInfoRepository;
    @Autowired
    InvoiceInfoCrudService invoiceInfoCrudService;
    @Autowired
    InvoiceReceiversService invoiceReceiversService;
    @Autowired
    InvoiceReceiversCrudService invoiceReceiversCrudService;
    @Autowired
    UserCrudService userCrudService;
    @Autowired
    UserInTenantQueryService userInTenantQueryService;

    /**
     * Creates or updates the tenant's invoice info. The tenant sid is read from the body, and if
     * no tenant has it, Assert throws IllegalArgumentException with that sid in the message.
     */
    @PostMapping
    public ResponseEntity<?> saveInvoiceInfo(@RequestBody InvoiceInfo invoiceInfo) {
        Tenant tenant = tenantCrudService.findBySid(invoiceInfo.getTenantSid());
        Assert.notNull(tenant, String.format("租户[%s]不存在", invoiceInfo.getTenantSid()));

        // A sid of null or 0 marks a new record. A tenant may own only one, so a second create for
        // the same tenant sid is refused with INVOICE_INFO_HAS_EXIST rather than inserting a
        // second row; any other sid goes straight to update.
        if (StringUtils.isEmpty(invoiceInfo.getSid()) || invoiceInfo.getSid() == 0) {
            if (invoiceInfoRepository.existsByTenantSid(invoiceInfo.getTenantSid())) {
                throw new BusinessException(I18nError.INVOICE_INFO_HAS_EXIST);
            } else {
                invoiceInfoCrudService.create(invoiceInfo);
            }
        } else {
            invoiceInfoCrudService.update(invoiceInfo, true);
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Returns whatever the repository holds for the tenant sid, without first checking that the
     * tenant exists.
     */
    @GetMapping(value = "/{tenantSid}")
    public ResponseEntity<?> getInvoiceInfo(@PathVariable("tenantSid") long tenantSid) {
        InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(tenantSid);
        return ResponseEntity.ok(invoiceInfo);
    }

    /**
     * Delegates to InvoiceInfoService and returns its InvoiceInfoVO for the tenant, again with no
     * tenant-existence check here.
     */
    @GetMapping(value = "/{tenantSid}/containreceiver")
    public ResponseEntity<?> getInvoiceInfoContainReceiver(@PathVariable("tenantSid") long tenantSid) {
        InvoiceInfoVO invoiceInfoVO = invoiceInfoService.getInvoiceInfoContainReceiver(tenantSid);
        return ResponseEntity.ok(invoiceInfoVO);
    }

    /**
     * Creates or updates one receiver. The invoice sid comes from the request body, so the
     * ownership check against the path tenant must pass before either write; on both branches
     * generateInvoiceReceivers turns the VO into an InvoiceReceivers entity.
     */
    @PostMapping("/{tenantSid}/receiver")
    public ResponseEntity<?> saveInvoiceInfo(@PathVariable long tenantSid, @RequestBody InvoiceReceiversVO invoiceReceiversVO) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        Assert.notNull(tenant, String.format("租户[%s]不存在", tenantSid));

        if (!invoiceInfoService.checkTenantHavePermission(invoiceReceiversVO.getInvoiceSid(), tenantSid)) {
            throw new BusinessException(I18nError.INVOICE_INFO_NOT_BELONG_TENANT, new Object[]{tenantSid});
        }

        // A receiver sid of null or 0 creates a new receiver; any other value, say 42, updates
        // receiver 42.
        if (StringUtils.isEmpty(invoiceReceiversVO.getSid()) || invoiceReceiversVO.getSid() == 0) {
            invoiceReceiversCrudService.create(invoiceReceiversVO.generateInvoiceReceivers());
        } else {
            invoiceReceiversCrudService.update(invoiceReceiversVO.generateInvoiceReceivers(), true);
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Lists an invoice's receivers only after confirming the invoice belongs to the path tenant;
     * tenant existence itself is not checked first here.
     */
    @GetMapping(value = "/{tenantSid}/{invoiceSid}/receiver")
    public ResponseEntity<?> getInvoiceReceivers(@PathVariable("tenantSid") long tenantSid, @PathVariable long invoiceSid) {
        if (!invoiceInfoService.checkTenantHavePermission(invoiceSid, tenantSid)) {
            throw new BusinessException(I18nError.INVOICE_INFO_NOT_BELONG_TENANT, new Object[]{tenantSid});
        }
        return ResponseEntity.ok(invoiceReceiversService.getInvoiceReceiversVOs(invoiceSid));
    }

    /**
     * Marks one receiver as preset for its invoice. Checks run in order: the tenant must exist,
     * the receiver must exist (else INVOICE_RECEIVERS_NOT_EXISTS), and ownership is tested with
     * the receiver's stored invoice sid rather than anything in the request.
     */
    @PostMapping(value = "/{tenantSid}/receiver/{receiverSid}/setpreset")
    public ResponseEntity<?> setPresetReceiver(@PathVariable long tenantSid, @PathVariable long receiverSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        Assert.notNull(tenant, String.format("租户[%s]不存在", tenantSid));

        InvoiceReceivers invoiceReceivers = invoiceReceiversCrudService.findBySid(receiverSid);
        if (invoiceReceivers == null) {
            throw new BusinessException(I18nError.INVOICE_RECEIVERS_NOT_EXISTS, new Object[]{receiverSid});
        }

        if (!invoiceInfoService.checkTenantHavePermission(invoiceReceivers.getInvoiceSid(), tenantSid)) {
            throw new BusinessException(I18nError.INVOICE_INFO_NOT_BELONG_TENANT, new Object[]{tenantSid});
        }

        // The invoice sid passed here is the one read from the stored receiver, not one supplied
        // by the caller.
        invoiceReceiversService.setPresetReceiver(receiverSid, invoiceReceivers.getInvoiceSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Deletes a receiver through a POST route, after the same three checks in the same order as
     * setPresetReceiver.
     */
    @PostMapping(value = "/{tenantSid}/receiver/{receiverSid}")
    public ResponseEntity<?> deleteReceiver(@PathVariable long tenantSid, @PathVariable long receiverSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        Assert.notNull(tenant, String.format("租户[%s]不存在", tenantSid));

        InvoiceReceivers invoiceReceivers = invoiceReceiversCrudService.findBySid(receiverSid);
        if (invoiceReceivers == null) {
            throw new BusinessException(I18nError.INVOICE_RECEIVERS_NOT_EXISTS, new Object[]{receiverSid});
        }

        if (!invoiceInfoService.checkTenantHavePermission(invoiceReceivers.getInvoiceSid(), tenantSid)) {
            throw new BusinessException(I18nError.INVOICE_INFO_NOT_BELONG_TENANT, new Object[]{tenantSid});
        }
        invoiceReceiversCrudService.deleteById(receiverSid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

}
