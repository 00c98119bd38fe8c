/*
 * Spring Data JPA repository for payment types. Each type is identified by category id plus
 * numeric id, and the repository also offers a native rename.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface PaymentTypeRepository extends BaseEntityRepository<PaymentType, Long> {
    PaymentType findByCategoryIdAndId(String paymentTypeCategoryId, int id);
    List<PaymentType> findAllByCategoryId(String paymentTypeCategoryId);
    boolean existsByCategoryIdAndId(String paymentTypeCategoryId, int id);

    /**
     * Matches on the old name alone, so every paymenttype row carrying that name is renamed,
     * whatever its category. For example, "Card" in two categories becomes the new name in both.
     * Entities already loaded are not refreshed.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update paymenttype set name= :newName where name= :oldName", nativeQuery = true)
    void updateName(@Param("newName") String newName, @Param("oldName") String oldName);
}
