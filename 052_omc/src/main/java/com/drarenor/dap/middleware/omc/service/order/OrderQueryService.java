package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.omc.domain.order.dto.OrderDetailSimpleDTO;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;

import java.util.List;
import java.util.Map;

public interface OrderQueryService {

    /**
     * The paging values are primitive ints here, unlike the installment query's Integers.
     */
    List<OrderVO> getOrdersByCondition(OrderConditionVO orderCondition, int pageNum, int pageSize, String orderBy);

    List<OrderVO> findOrdersWithoutPolicy(OrderConditionVO orderCondition);

    List<OrderVO> findOrdersWithoutPolicy(OrderConditionVO orderCondition, boolean includeDetails);

    List<OrderVO> getOrdersByConditionBackend(OrderConditionVO orderCondition);

    List<OrderDetailSimpleDTO> listOrderDetailSimpleByCondition(Integer orderType, List<Integer> orderStatusList);

    List<OrderDetailResult> getUnTossOrders();

    List<OrderDetailResult> getTossFailedOrders();

    List<OrderVO> getTenantOrders(OrderConditionVO orderCondition, int pageNum, int pageSize, String orderBy);

    List<OrderVO> getCartOrders(String cartCode, boolean shopping);

    /**
     * Takes a primitive long, so a null Long sid fails on unboxing before the lookup.
     */
    OrderVO getOrderBySid(long sid);

    OrderVO findOrderByOrderCode(String orderCode);

    OrderVO getOrderByOrderCode(String orderCode);

    Map<Long, GoodsStrategy> getStrategyMap(List<Long> strategySids);

    boolean existsByGoodsCode(String goodsCode);

    /**
     * The installment flow looks up the base order of a periodic trade by its period number.
     */
    OrderVO getBaseOrderByPeriodNo(String periodNo);
}
