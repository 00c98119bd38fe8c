package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.request.CustomFormContentVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormGoodsVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The custom form data of cart orders.
 */
@Mapper
public interface CustomFormCartMapper {

    List<CustomFormOrderVO> findCustomFormOrders(@Param("condition") CustomFormOrderVO condition, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * A cart order can yield several forms, while findCustomFormByOrderSid below expects at most
     * one per order and throws on more.
     */
    List<CustomFormVO> findCustomFormByCartOrderSid(@Param("cartOrderSid") long cartOrderSid);

    CustomFormVO findCustomFormByOrderSid(@Param("orderSid") long orderSid);

    /**
     * Takes a list of order sids; one query serves them all.
     */
    List<CustomFormContentVO> findCustomFormContentsByOrderSid(@Param("orderSids") List<Long> orderSids);

    List<CustomFormGoodsVO> findUsableGoodsInOrder(@Param("customFormId") String customFormId);

    void deleteOrderByCartSids(@Param("cartSids") List<Long> cartSids);
}
