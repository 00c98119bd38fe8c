/*
 * Persistence access for ApiGoods entities keyed by Long, adding one lookup that returns every row
 * sharing a main goods code.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.ApiGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface ApiGoodsRepository  extends BaseEntityRepository<ApiGoods,Long> {
    List<ApiGoods> findByMainGoodsCode(String mainGoodsCode);
}
