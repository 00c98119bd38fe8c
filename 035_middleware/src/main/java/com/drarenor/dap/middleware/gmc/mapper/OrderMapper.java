package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.remote.Order;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Reads OMC's order table (in OMC's database, see mybatis configuration-properties omc).
 */
@Repository
public interface OrderMapper {

    long countByStrategySid(@Param("strategySid") long strategySid);

    boolean existsOrderByGoodsCode(@Param("goodsCode") String goodsCode);

    /**
     * Null when no order has the code; more than one match makes MyBatis throw.
     */
    Order findByOrderCode(@Param("orderCode") String orderCode);
}
