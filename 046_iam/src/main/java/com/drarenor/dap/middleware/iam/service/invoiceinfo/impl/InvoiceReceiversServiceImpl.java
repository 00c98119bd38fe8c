package com.drarenor.dap.middleware.iam.service.invoiceinfo.impl;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceReceiversVO;
import com.drarenor.dap.middleware.iam.repository.InvoiceReceiversRepository;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceReceiversService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InvoiceReceiversServiceImpl implements InvoiceReceiversService {

    @Autowired
    private InvoiceReceiversRepository invoiceReceiversRepository;

    @Override
    public List<InvoiceReceiversVO> getInvoiceReceiversVOs(long invoiceSid) {
        return invoiceReceiversRepository.findByInvoiceSid(invoiceSid).stream().map(receivers -> {
            InvoiceReceiversVO vo = new InvoiceReceiversVO();
            BeanUtils.copyProperties(receivers, vo);
            return vo;
        }).collect(Collectors.toList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setPresetReceiver(long receiverSid, long invoiceSid) {
        // Both updates run in one transaction, so a failure of the second rolls back the first.
        invoiceReceiversRepository.setPreset(receiverSid);
        invoiceReceiversRepository.setNotPreset(receiverSid, invoiceSid);
    }
}
