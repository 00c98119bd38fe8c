/*
 * Spring Data repository for intra-company invoice rows that adds one existence check by customer
 * id.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.InvoiceIntraCompany;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface InvoiceIntraCompanyRepository extends BaseEntityRepository<InvoiceIntraCompany,Long> {

    boolean existsByCustomerId(String customerId);


}
