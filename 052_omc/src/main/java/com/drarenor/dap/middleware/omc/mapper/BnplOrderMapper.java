package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderBillVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * BNPL orders with their order.
 */
@Mapper
public interface BnplOrderMapper {

    /**
     * Returns a list: one order code can yield several bills, or none.
     */
    List<BnplOrderBillVO> findBnplOrderBill(@Param("orderCode") String orderCode);

    BnplOrderVO findBnplOrderByBnplCode(@Param("bnplCode") String bnplCode);

    /**
     * Dates travel as strings, so their format must be the one the SQL compares against.
     */
    List<BnplOrderVO> findBnplOrdersByCondition(@Param("tenantSid") Long tenantSid, @Param("startDate") String startDate, @Param("endDate") String endDate);

    List<BnplOrderVO> listBnplOrdersByOrderSidList(@Param("orderSids") List<Long> orderSids);
}
