/*
 * Lists DataStatement rows that belong to one policy sid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataStatementRepository extends BaseEntityRepository<DataStatement, Long> {
    List<DataStatement> findByPolicySid(long sid);

}
