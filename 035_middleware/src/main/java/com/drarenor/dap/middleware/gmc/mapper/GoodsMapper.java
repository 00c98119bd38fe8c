package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsBackUriVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO2;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexSearchVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.page.Item;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;

/**
 * Goods queries (SQL in mapper/GoodsMapper.xml).
 */
@Repository
public interface GoodsMapper {

    GoodsVO selectGoodsByCode(@Param("goodsCode") String goodsCode);

    GoodsVO selectGoodsBySid(@Param("sid") Long sid);

    /**
     * Returns one column of one goods as a raw string, null when the code matches no row.
     */
    String selectModules(@Param("goodsCode") String goodsCode);

    String selectCustomAttributes(@Param("goodsCode") String goodsCode);

    String selectPmEmails(@Param("goodsCode") String goodsCode);

    String selectAdminEmails(@Param("goodsCode") String goodsCode);

    /**
     * One string per row, in the order the query returns them; results of different goods are not
     * grouped.
     */
    List<String> selectAdminEmailsList(@Param("goodsCodes") List<String> goodsCodes);

    List<GoodsVO> selectGoodsVOExcludeLargeFields(@Param("paramVO") SearchParamVO paramVO);

    /**
     * findGoods, findGoodsWithoutDataPolicy and findGoodsCondition take the same search, page and
     * order arguments; they differ only in their XML queries.
     */
    List<GoodsVO> findGoods(@Param("searchParamVO") SearchParamVO searchParamVO, @Param("pageNum") Integer pageNum,
                            @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    List<GoodsVO> findGoodsWithoutDataPolicy(@Param("searchParamVO") SearchParamVO searchParamVO, @Param("pageNum") Integer pageNum,
                                             @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    List<GoodsVO> findGoodsCondition(@Param("searchParamVO") SearchParamVO searchParamVO, @Param("pageNum") Integer pageNum,
                                     @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    List<GoodsVO2> listGoodsSimpleInfo(@Param("searchParamVO") SearchParamVO searchParamVO);

    List<GoodsVO2> findGoodsSimple(@Param("dto") GoodsDTO dto);

    List<GoodsVO> findGoodsByCode(@Param("codes") List<String> codes);

    /**
     * sids, codes and onSale go to the query together; how each null or empty value is handled is
     * decided there.
     */
    List<GoodsVO> getGoodsBySids(@Param("sids") List<Long> sids, @Param("codes") List<String> codes, @Param("onSale") Integer onSale);

    List<GoodsVO> findAuthorizationGoods(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                         @Param("orderBy") String orderBy, @Param("goodsContent") String goodsContent);

    /**
     * The result is an int, so there is no null even when nothing is counted.
     */
    int countDeviceGoods(@Param("goodsSids") List<Long> goodsSids);

    List<GoodsVO> findOnSalesGoods(@Param("contents") List<String> contents, @Param("pageNum") Integer pageNum,
                                   @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    List<GoodsVO> findPackGoods(@Param("contents") List<String> contents);

    List<IndexGoodsVO> searchGoodsV2(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                     @Param("orderBy") String orderBy, @Param("search") IndexSearchVO search,
                                     @Param("contents") List<String> contents);

    List<GoodsBackUriVO> getBackUriByGoodsCodes(@Param("goodsCodes") List<String> goodsCodes);

    List<Goods> findGoodsByDevIdAndServicerId(@Param("devIds") List<String> devIds, @Param("servicerId") String servicerId);

    /**
     * Rows come back as raw Maps keyed by the column labels in the XML, so renaming a label
     * changes the keys callers read.
     */
    List<Map> findGoodsCodes(@Param("categoryId") String categoryId, @Param("code") String code,
                                             @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
                                             @Param("orderBy") String orderBy);

    List<Map> findProductCodes(@Param("code") String code, @Param("pageNum") Integer pageNum,
                                               @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    /**
     * A flat list, so which product a goods code came from is lost.
     */
    List<String> findGoodsCodesByProductCodes(@Param("productCodes") List<String> productCodes);

    List<Item> findGoodsCodesByPage(@Param("code") String code, @Param("servicer") String servicer);

    List<Item> findProductCodesByPage(@Param("code") String code);

    /**
     * Keyed by strategy sids, not goods codes.
     */
    List<GoodsExpireVO> findGoodsAndStrategy(@Param("strategySids") List<Long> strategySids);

    List<GoodsVO> findAllGoodsCodesExclude();

    /**
     * Takes no arguments, so which rows change is decided by its SQL alone.
     */
    void updatePurpose();

    /**
     * sid is a primitive long, so a null sid fails at the call rather than reaching the SQL.
     */
    void updateTagBySid(@Param("sid") long sid, @Param("industryTag") String industryTag, @Param("functionTag") String functionTag);
}
