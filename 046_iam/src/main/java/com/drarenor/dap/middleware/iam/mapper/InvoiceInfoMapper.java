/*
 * Invoice information lookups, either by tax-code request or by a list of tenant sids.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceExistDTO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceExistVO;
import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface InvoiceInfoMapper {
    List<InvoiceExistVO> getTenantByInvoiceTaxCode(InvoiceExistDTO invoiceExistDTO);

    /**
     * The tenantSids list is passed whole under that name.
     */
    List<InvoiceInfo> getInTenantSids(@Param("tenantSids") List<Long> tenantSids);
}
