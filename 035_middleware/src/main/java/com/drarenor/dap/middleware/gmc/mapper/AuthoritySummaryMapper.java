/*
 * MyBatis mapper with three list queries that return AuthoritySummaryVO rows, one driven by a
 * condition object and two by a single goods code. Both goods-code queries bind their argument
 * under the same name, goodsCode, so the mapped statements read it by that name.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryCondition;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthoritySummaryMapper{



    /**
     * 查询对应的主产品
     * 如果传了skuCode，拿到对应缓存的主产品
     * @return
     */
    List<AuthoritySummaryVO> searchMainGoodsByCondition(@Param("condition")AuthoritySummaryCondition condition);

    /**
     * 主产品对应的子产品
     * @param parentGoodsCode
     * @return
     */
    List<AuthoritySummaryVO> findChildGoodsInfo(@Param("goodsCode")String parentGoodsCode);

    /**
     * 该子产品对应的主产品
     * @param skuCode
     * @return
     */
    List<AuthoritySummaryVO> findListByChildGoodsCode(@Param("goodsCode")String skuCode);


}
