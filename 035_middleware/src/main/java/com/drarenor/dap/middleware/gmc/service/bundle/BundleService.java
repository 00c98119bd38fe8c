package com.drarenor.dap.middleware.gmc.service.bundle;

import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsSaveVO;
import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsVO;

import java.util.List;

/**
 * Bundle strategies and the child strategies they hold.
 */
public interface BundleService {

    /**
     * Replaces the child strategies of the bundle strategy. A null or empty list clears them.
     */
    void save(BundleGoodsSaveVO input);

    List<BundleGoodsVO> findList(BundleGoodsVO input);

    /**
     * The bundles that hold the child goods or strategy.
     */
    List<BundleGoodsVO> findListReverse(BundleGoodsVO input);
}
