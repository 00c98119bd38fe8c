package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Pre-order lists and bulk changes.
 */
@Mapper
public interface PreOrderMapper {

    /**
     * MyBatis binds both getPreOrders overloads to the single statement named getPreOrders. This
     * form passes no paging or ordering parameters.
     */
    List<PreOrderVO> getPreOrders(@Param("dto") PreOrderDTO dto);

    /**
     * pageNum and pageSize are boxed, so null values reach the statement.
     */
    List<PreOrderVO> getPreOrders(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy, @Param("dto") PreOrderDTO dto);

    List<PreOrderVO> getPreOrdersBackend(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy, @Param("dto") PreOrderDTO dto);

    List<PreOrderVO> getPreOrdersNoDataPolicy(@Param("dto") PreOrderDTO dto);

    List<PreOrderVO> getPreOrdersExcludeDataPolicy(@Param("dto") PreOrderDTO dto);

    List<PreOrderVO> getExportPreOrder(@Param("orderBy") String orderBy, @Param("dto") PreOrderDTO dto);

    List<PreOrderVO> getPreOrderTenantAppVO(@Param("dto") PreOrderDTO dto);

    /**
     * Returns detail rows, not PreOrderVO like the other list queries here. Both lists reach the
     * statement as given, empty ones included.
     */
    List<PreOrderDetailVO> getPreOrderTenantPlatformAppVO(@Param("companyId") String companyId, @Param("sourceBillCode") String sourceBillCode, @Param("tenantId") String tenantId, @Param("orderSources") List<String> orderSources, @Param("authorizations") List<Integer> authorizations);

    List<PreOrderVO> getByTenants(@Param("tenantSid") Long tenantSid);

    List<PreOrderVO> findSynchronousPurchases();

    void updateSynchronized(@Param("sids") List<Long> sids);

    void obsoleteBySourceCode(@Param("orderCodes") List<String> orderCodes, @Param("memo") String memo, @Param("userSid") Long userSid, @Param("userName") String userName);

    /**
     * MyBatis maps the single result to a primitive boolean.
     */
    boolean existsByGoodsCode(@Param("goodsCode") String goodsCode);

    void deleteInSids(@Param("sids") List<Long> sids);

    void deleteDetailInOrderSids(@Param("orderSids") List<Long> orderSids);
}
