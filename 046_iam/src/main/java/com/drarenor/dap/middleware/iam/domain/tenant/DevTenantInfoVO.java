package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.MailTypeEnum;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Profile of a developer tenant, gathering its owner, invoice info, certification, servicer and
 * team. The sid may be null.
 */
@Data
public class DevTenantInfoVO {
    private LocalDateTime foundDate;
    private InvoiceInfoVO invoiceInfo;
    private MailTypeEnum isvMailType;
    private String legalName;
    private String ownerId;
    private String ownerName;
    private ServicerVO servicer;
    private Long sid;
    private DevTenantCertificationVO tenantCertification;
    private String teamName;
}
