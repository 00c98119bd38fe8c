package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface GoodsAliasRepository extends BaseEntityRepository<GoodsAlias, Long> {
    boolean existsByGoodsCodeAndLanguage(String goodsCode, String language);

    @Transactional
    void deleteByGoodsCodeAndLanguage(String goodsCode, String language);

    /**
     * The JPQL defines this check, so the method name is not parsed into a query; ?1 to ?3 follow
     * the argument order.
     */
    @Query("select count(a) > 0 from GoodsAlias a where a.goodsCode = ?1 and a.language = ?2 and a.goodsAliasId = ?3")
    boolean existsByGoodsCodeAndLanguageAndAndGoodsAliasId(String goodsCode, String language, String goodsAliasId);

    @Transactional
    void deleteByGoodsCode(String goodsCode);
}
