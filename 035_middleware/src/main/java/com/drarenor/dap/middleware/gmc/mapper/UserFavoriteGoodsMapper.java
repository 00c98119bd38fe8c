package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.UserFavoriteGoodsVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface UserFavoriteGoodsMapper {

    /**
     * The statement binds these five strings by name, but callers pass them by position, so
     * swapping two of them still compiles.
     */
    List<UserFavoriteGoodsVO> getList(@Param("tenantId") String tenantId, @Param("categoryId") String categoryId,
                                      @Param("userId") String userId, @Param("goodsCode") String goodsCode,
                                      @Param("displayName") String displayName);
}
