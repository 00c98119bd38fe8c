package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.request.GoodsResourceSearchRequest;
import com.drarenor.dap.middleware.gmc.domain.response.GoodsResourceResponse;
import java.util.List;
import org.apache.ibatis.annotations.Param;
public interface GoodsResourceMapper {
    List<GoodsResourceResponse> findByGoodsCode(@Param("goodsCode") String goodsCode);

    /**
     * Search fields are reached as params.* in the statement, while pageNum, pageSize and orderBy
     * are bound beside them as separate values.
     */
    List<GoodsResourceResponse> findGoodsByPage(@Param("params") GoodsResourceSearchRequest params, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);
}
