/*
 * Converts between an OrderState row and a view that holds the status as an OrderStatusEnum and
 * the sid as id; the OrderState constructor delegates to doBackward, and doForward builds a new
 * OrderState.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.domain.Converter;
import com.drarenor.dap.middleware.gmc.constant.enums.OrderStatusEnum;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
public class OrderStateV1 implements Converter<OrderState> {
    private Long id;
    private String userId;
    private OrderStatusEnum orderStatus;
    private String operate;
    private LocalDateTime createTime;

    public OrderStateV1() {
    }

    public OrderStateV1(OrderState orderState) {
        this.doBackward(orderState);
    }

    @Override
    public void doBackward(OrderState orderState) {
        BeanUtils.copyProperties(orderState, this);
        this.id = orderState.getSid();
        // copyProperties skips orderStatus because the types differ, so it is set here; valueOf
        // throws on a null or unknown name.
        this.orderStatus = OrderStatusEnum.valueOf(orderState.getOrderStatus());
    }

    @Override
    public OrderState doForward() {
        OrderState orderState = new OrderState();
        BeanUtils.copyProperties(this, orderState);
        // A null id becomes sid 0.
        orderState.setSid(null == id ? 0L : id);
        orderState.setOrderStatus(orderStatus.name());
        return orderState;
    }
}
