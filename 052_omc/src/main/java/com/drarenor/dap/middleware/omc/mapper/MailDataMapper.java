package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.OrderAuthManualMessage;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Mail data read straight from the order tables.
 */
@Mapper
public interface MailDataMapper {

    /**
     * Single result; MyBatis throws if the order sid matches several rows.
     */
    OrderAuthManualMessage get1(@Param("orderSid") long orderSid);
}
