package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsDmcDirectory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface GoodsDmcDirectoryRepository extends BaseEntityRepository<GoodsDmcDirectory, Long> {
    /**
     * Sorted ascending by sort, the default when no direction is named.
     */
    List<GoodsDmcDirectory> findByGoodsCodeOrderBySort(String goodsCode);

    @Transactional
    void deleteByGoodsCode(String goodsCode);
}
