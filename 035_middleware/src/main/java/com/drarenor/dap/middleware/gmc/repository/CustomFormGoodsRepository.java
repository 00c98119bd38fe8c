package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.CustomFormGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface CustomFormGoodsRepository extends BaseEntityRepository<CustomFormGoods, Long> {
    boolean existsByCustomFormSid(Long customFormSid);

    @Transactional
    void deleteByCustomFormSid(Long customFormSid);

    /**
     * Removes the rows of every listed goods code in one call, loading each row before deleting
     * it.
     */
    @Transactional
    void deleteByGoodsCodeIn(List<String> goodsCodes);
}
