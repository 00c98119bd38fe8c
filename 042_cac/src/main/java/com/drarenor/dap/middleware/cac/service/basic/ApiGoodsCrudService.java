/*
 * Declares storage for ApiGoods entities grouped under a main goods code: save takes the whole
 * list for one code in a transaction, and list reads it back.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.domain.ApiGoodsVO;
import com.drarenor.dap.middleware.cac.entity.ApiGoods;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface ApiGoodsCrudService extends EntityManagerService<ApiGoods> {

    @Transactional
    void save(String mainGoodsCode, List<ApiGoodsVO> apiGoods);

    List<ApiGoodsVO> list(String mainGoodsCode);
}
