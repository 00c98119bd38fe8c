package com.drarenor.dap.middleware.iam.service.invoiceinfo.impl;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceReceiversVO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceReceiversRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoService;

import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InvoiceInfoServiceImpl implements InvoiceInfoService {

    @Autowired
    private InvoiceInfoRepository invoiceInfoRepository;

    @Autowired
    private InvoiceReceiversRepository invoiceReceiversRepository;

    @Override
    public boolean checkTenantHavePermission(long invoiceSid, long tenantSid) {
        // An unknown invoice counts as not owned.
        return invoiceInfoRepository.findById(invoiceSid).map(i -> Objects.equals(i.getTenantSid(), tenantSid)).orElse(false);
    }

    @Override
    public InvoiceInfoVO getInvoiceInfoContainReceiver(long tenantSid) {
        InvoiceInfo invoiceInfo = invoiceInfoRepository.getByTenantSid(tenantSid);
        if (invoiceInfo == null) {
            return null;
        }
        InvoiceInfoVO vo = new InvoiceInfoVO();
        BeanUtils.copyProperties(invoiceInfo, vo);
        // Receivers are copied field by field into VOs. An invoice without receivers gets an empty
        // list.
        vo.setReceivers(invoiceReceiversRepository.findByInvoiceSid(invoiceInfo.getSid()).stream().map(r -> {
            InvoiceReceiversVO receiver = new InvoiceReceiversVO();
            BeanUtils.copyProperties(r, receiver);
            return receiver;
        }).collect(Collectors.toList()));
        return vo;
    }
}
