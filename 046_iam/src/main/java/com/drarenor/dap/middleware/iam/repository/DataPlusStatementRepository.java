/*
 * Deletes and lists DataPlusStatement rows by their policySid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPlusStatementRepository extends BaseEntityRepository<DataPlusStatement, Long> {

    /**
     * The list is matched against policySid, so this removes every statement of those policies.
     */
    void deleteByPolicySidIn(List<Long> statementSids);

    List<DataPlusStatement> findByPolicySid(long policySid);

}
