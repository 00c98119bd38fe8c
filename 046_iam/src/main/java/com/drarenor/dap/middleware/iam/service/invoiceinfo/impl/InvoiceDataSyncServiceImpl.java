package com.drarenor.dap.middleware.iam.service.invoiceinfo.impl;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.entity.InvoiceIntraCompany;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceIntraCompanyRepository;
import com.drarenor.dap.middleware.iam.repository.TenantCertificationRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceDataSyncService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoCrudService;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class InvoiceDataSyncServiceImpl implements InvoiceDataSyncService {

    @Autowired
    private InvoiceInfoCrudService invoiceInfoCrudService;

    @Autowired
    private InvoiceInfoRepository invoiceInfoRepository;

    @Autowired
    private InvoiceIntraCompanyRepository invoiceIntraCompanyRepository;

    @Autowired
    private TenantCertificationRepository tenantCertificationRepository;

    @Autowired
    private TenantRepository tenantRepository;

    /**
     * Only passed certifications count. An existing invoice record has its title and tax code
     * overwritten; otherwise a new one is created for the tenant.
     */
    @Override
    public void certificationToInvoiceInfo(TenantCertification certification, String area) {
        if (certification == null || !certification.isPassed()) {
            return;
        }
        InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(certification.getTenantSid());
        boolean created = invoiceInfo == null;
        if (created) {
            invoiceInfo = new InvoiceInfo();
            invoiceInfo.setTenantSid(certification.getTenantSid());
        }
        invoiceInfo.setInvoiceTitle(certification.getName());
        invoiceInfo.setTaxCode(certification.getBusinessAccountingNo());
        if (created) {
            invoiceInfoCrudService.create(invoiceInfo);
        } else {
            invoiceInfoCrudService.update(invoiceInfo);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void invoiceDataSyncFromCertification(String area) {
        // One transaction for all tenants: a failure on any certification rolls back every change
        // made so far.
        tenantCertificationRepository.findAll().forEach(c -> certificationToInvoiceInfo(c, area));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void invoiceDataSyncFromIntraCompany(List<InvoiceInfoVO> invoiceInfos) {
        // Entries without a customer id are skipped. An intra-company record is saved only the
        // first time its customer id is seen, so later entries with the same id do not change it.
        for (InvoiceInfoVO vo : invoiceInfos) {
            if (!StringUtils.hasText(vo.getCustomerId())) {
                continue;
            }
            if (!invoiceIntraCompanyRepository.existsByCustomerId(vo.getCustomerId())) {
                InvoiceIntraCompany intraCompany = new InvoiceIntraCompany();
                BeanUtils.copyProperties(vo, intraCompany, "sid");
                invoiceIntraCompanyRepository.save(intraCompany);
            }
            Tenant tenant = tenantRepository.findBycustomerId(vo.getCustomerId());
            // Existing invoice information of a tenant is never overwritten here, unlike the
            // certification mapping.
            if (tenant != null && !invoiceInfoRepository.existsByTenantSid(tenant.getSid())) {
                InvoiceInfo invoiceInfo = new InvoiceInfo();
                invoiceInfo.setTenantSid(tenant.getSid());
                invoiceInfo.setInvoiceTitle(vo.getInvoiceTitle());
                invoiceInfo.setTaxCode(vo.getTaxCode());
                invoiceInfoCrudService.create(invoiceInfo);
            }
        }
    }
}
