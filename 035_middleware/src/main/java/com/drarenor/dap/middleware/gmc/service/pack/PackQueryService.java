package com.drarenor.dap.middleware.gmc.service.pack;

import com.drarenor.dap.middleware.gmc.domain.pack.PackGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackVO;

import java.util.List;

public interface PackQueryService {

    /**
     * pageNum, pageSize and orderBy pass to the mapper unchanged.
     */
    List<PackGoodsVO> getPackGoodsByCondition(PackGoodsVO condition, Integer pageNum, Integer pageSize, String orderBy);

    List<PackVO> getPackListByCondition(PackVO condition, Integer pageNum, Integer pageSize, String orderBy);
}
