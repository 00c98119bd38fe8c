/*
 * Spring Data repository for invoice information kept per tenant: derived queries test for, fetch
 * or list rows, and one JPQL query returns only a row's sid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.InvoiceInfo;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface InvoiceInfoRepository extends BaseEntityRepository<InvoiceInfo, Long> {

    boolean existsByTenantSid(Long tenantSid);

    InvoiceInfo getByTenantSid(Long tenantSid);

    List<InvoiceInfo> getByTaxCode(String taxCode);

    /**
     * The primitive long return type cannot carry null for a tenant that has no row.
     */
    @Query(value = "select t.sid from InvoiceInfo t where t.tenantSid= :tenantSid")
    long findSidByTenantSid(@Param("tenantSid") long tenantSid);
}
