package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import org.apache.ibatis.annotations.Param;
public interface MailDataMapper {
    /**
     * oldId is a primitive int, so callers cannot pass null.
     */
    String findPaymentType(@Param("categoryId") String categoryId, @Param("oldId") int oldId);
}
