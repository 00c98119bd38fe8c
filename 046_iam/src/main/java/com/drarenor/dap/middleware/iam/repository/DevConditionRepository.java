/*
 * Reads DevCondition rows, or only their sids, by devActionSid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevCondition;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DevConditionRepository extends BaseEntityRepository<DevCondition, Long> {
    /**
     * Spring Data ignores "All" in derived names, so this runs the same query as
     * findByDevActionSidIn.
     */
    List<DevCondition> findAllByDevActionSidIn(List<Long> sid);


    /**
     * Returns sids only, so callers need not load whole entities.
     */
    @Query("select c.sid  from DevCondition c where c.devActionSid= :actionSid")
    List<Long> findConditionSidsByActionSid(@Param("actionSid") long actionSid);

    List<DevCondition> findByDevActionSidIn(List<Long> sid);

    List<DevCondition> findByDevActionSid(long devActionSid);

}
