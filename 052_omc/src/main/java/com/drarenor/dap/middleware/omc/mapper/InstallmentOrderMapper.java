package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Installment (periodic payment) orders.
 */
@Mapper
public interface InstallmentOrderMapper {

    List<InstallmentOrderVO> findInstallmentOrdersByTenantSid(@Param("tenantSid") Long tenantSid);

    List<InstallmentOrderVO> findOrdersByOrderSids(@Param("orderSids") List<Long> orderSids);

    /**
     * Period numbers are strings, not sids.
     */
    List<InstallmentOrderVO> findOrdersByPeriodNo(@Param("periodNos") List<String> periodNos);

    /**
     * Integer paging arguments, so null can be passed; the SQL decides what null means for them
     * and for orderBy.
     */
    List<InstallmentOrderVO> findOrdersByCondition(@Param("condition") InstallmentOrderConditionVO condition, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);
}
