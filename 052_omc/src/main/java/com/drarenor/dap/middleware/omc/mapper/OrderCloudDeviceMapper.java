package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.OrderCustomAttributeVO;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Cloud devices with their order or pre-order, tenant and goods.
 */
@Mapper
public interface OrderCloudDeviceMapper {

    List<OrderCloudDeviceVO> getDeviceClouds(@Param("condition") CloudDeviceConditionVO condition);

    /**
     * Both getDeviceClouds overloads map to one statement, since MyBatis keys statements by method
     * name; that SQL must serve calls with and without the paging arguments.
     */
    List<OrderCloudDeviceVO> getDeviceClouds(@Param("condition") CloudDeviceConditionVO condition, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    OrderCloudDeviceVO getDetail(@Param("sid") Long sid);

    List<OrderCloudDeviceVO> getExpiredDevices();

    List<OrderCloudDeviceVO> getAzureCloudExpiredDevices();

    /**
     * No arguments: it changes every row its SQL selects.
     */
    void batchExpiredDevices();

    String getCustomAttributeValues(@Param("strategySid") Long strategySid);

    String getCustomAttributeValuesByOrderSid(@Param("orderSid") Long orderSid);

    List<OrderCustomAttributeVO> getAllCustomAttributeValues(@Param("strategySids") List<Long> strategySids);

    void deleteInOrderSids(@Param("orderSids") List<Long> orderSids);
}
