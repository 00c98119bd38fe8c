package com.drarenor.dap.middleware.gmc.service.authoritysummary;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryCondition;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Main goods whose authority covers child goods.
 */
public interface AuthoritySummaryService {

    /**
     * A child goods cannot be a main goods too.
     */
    void checkChildGoods(String goodsCode);

    /**
     * Replaces the children of the main goods. A null or empty list removes them all.
     */
    void saveAuthoritySummary(String goodsCode, List<String> childGoodsCodeList);

    List<AuthoritySummaryVO> getChildGoodsInfo(String goodsCode);

    /**
     * Paged by the page's number, size and order.
     */
    PageSerializable<AuthoritySummaryVO> searchMainGoodsByCondition(Page page, AuthoritySummaryCondition condition);
}
