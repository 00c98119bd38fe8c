/*
 * Reads, disables and deletes Condition rows attached to actions. Lookups go by actionSid, and
 * changes go in bulk by sid or by actionSid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Condition;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface ConditionRepository extends BaseEntityRepository<Condition, Long> {

    @Query("select c.sid  from Condition c where c.actionSid= :actionSid")
    List<Long> findConditionSidsByActionSid(@Param("actionSid") long actionSid);


    List<Condition> findByActionSid(@Param("actionSid") long actionSid);


    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query("update Condition c set c.disabled=true  where c.sid in ?1")
    void batchDisable(List<Long> sids);

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query("delete from Condition c where c.sid in ?1")
    void batchDelete(List<Long> sids);


    /**
     * This derived delete loads every condition of the listed actions and then removes each one.
     */
    @Modifying
    @Transactional
    void deleteByActionSidIn(List<Long> actionSids);

}
