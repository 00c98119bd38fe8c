package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.remote.ShoppingCartOrderVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;
public interface OrderDetailMapper {
    /**
     * The whole object is bound as dto, and its fields are reached as dto.* in the statement.
     */
    List<ShoppingCartOrderVO> getShoppingCartOrderVos(@Param("dto") ShoppingCartOrderVO dto);
}
