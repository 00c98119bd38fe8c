/*
 * Spring Data JPA repository for Goods rows keyed by Long. Finder, exists and count methods are
 * derived from their names, while the edit and update methods run native SQL against the goods
 * table, matching on goods code. Each native update joins the caller's transaction or opens its
 * own, and rolls back on any exception. These updates bypass the persistence context, so Goods
 * entities already loaded in the same session keep their old values until they are reloaded.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface GoodsRepository  extends BaseEntityRepository<Goods,Long>{

    boolean existsByCode(String code);

    /**
     * Single-result finders such as this one return null when nothing matches and fail when more
     * than one row matches.
     */
    Goods findByDefaultStrategySid(long sid);
    List<Goods> findAllByOnSale(int onSale);
    List<Goods> findAllByCategoryId(String categoryId);
    Goods findBySid(long sid);
    Goods findByCode(String code);
    /**
     * Derived deletes load the matching rows and remove them one at a time, so the caller must
     * already hold a transaction.
     */
    void deleteByCode(String code);
    List<Goods> findByCodeIn(List<String> codes);
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update goods set onsale= :onSale where code= :code", nativeQuery = true)
    void updateOnSale(@Param("onSale") int onSale, @Param("code") String code);

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update goods set logoimage= :logoImage where code= :code", nativeQuery = true)
    void editLogoImage(@Param("code") String code, @Param("logoImage") String logoImage);

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update goods set backuri= :backUri where code= :code", nativeQuery = true)
    void editBackUri(@Param("code") String code, @Param("backUri") String backUri);

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update goods set customattributes= :customAttributes where code= :code", nativeQuery = true)
    void updateCustomAttributes(@Param("code") String goodsCode, @Param("customAttributes") String customAttributes);

    Long deleteBySid(long sid);

    List<Goods> findByProductCode(String productCode);

    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update goods set enable_multi_row= :enable where code= :code", nativeQuery = true)
    void editMultiRow(@Param("code")String code, @Param("enable")boolean enable);

    @Query(value = "select enable_multi_row from goods where code= :code", nativeQuery = true)
    boolean findEnableMultiRowByCode(String code);


    /**
     * 根据课程id查询课程类商品
     */
    Goods findByCourseId(String courseId);

    /**
     * This is JPQL on entity fields, not native SQL. It keeps goods of the category where at least
     * one trial-related field has content. The value '{}' counts as empty only for goodsAttributes
     * and mobileTrialUrl. For example, goods whose goodsAttributes is '{}' but whose devTrialUrl
     * is '{}' still qualify.
     */
    @Query("SELECT g FROM Goods g WHERE g.categoryId = :categoryId AND " +
            "((g.goodsAttributes IS NOT NULL AND g.goodsAttributes <> '' AND g.goodsAttributes <> '{}') " +
            "OR (g.mobileTrialUrl IS NOT NULL AND g.mobileTrialUrl <> '' AND g.mobileTrialUrl <> '{}') " +
            "OR (g.devTrialUrl IS NOT NULL AND g.devTrialUrl <> '') " +
            "OR (g.trialCloudWebsite IS NOT NULL AND g.trialCloudWebsite <> '') " +
            ")")
    List<Goods> findTrialTypeCandidates(@Param("categoryId") String categoryId);

    /**
     * Returns the number of goods rows in the category, which is 0 when none match.
     */
    Long countByCategoryId(String categoryId);
}
