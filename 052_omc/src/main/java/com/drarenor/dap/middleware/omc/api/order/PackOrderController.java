/*
 * Accepts gift-pack order submissions and answers pack order count queries. A submission must pass
 * the pack price check first, and a BNPL order must carry a credential file id before the order
 * flow service creates it. The flow result is then read from the per-request context. Counts come
 * straight from the order mapper for a tenant and pack.
 */
package com.drarenor.dap.middleware.omc.api.order;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.order.PayTypeEnum;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PackOrderCountRequest;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class PackOrderController {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderFlowService orderFlowService;

    /**
     * 礼包订单提交 V2
     * 校验价格，先享后付订单须有凭证文件
     */
    @PostMapping("/api/omc/v2/orders/pack")
    public ResponseEntity<?> createOrder(@Validated @RequestBody PackOrderVO body,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Runs before the BNPL check, so a price mismatch is reported even when a credential is
        // missing.
        orderService.priceSecurityCheck4Pack(body);
        if (Objects.equals(PayTypeEnum.BNPL.getCode(), body.getPayType())) {
            // ObjectUtils.isEmpty treats both null and an empty string as missing.
            if (ObjectUtils.isEmpty(body.getCredentialFileId())) {
                throw new BusinessException(I18nError.OMC_ORDER_CREATE_BNPL_NULL);
            }
        }
        orderFlowService.submitPackOrder(body);
        // The submit flow leaves its result in the per-request context, and only its data is
        // returned.
        return ResponseEntity.ok().body(OrderFlowContextHolder.getContext().getData());
    }

    @PostMapping("/api/omc/v2/orders/pack/count")
    public StdData<?> getPackOrderCount(@RequestBody PackOrderCountRequest req){
        // Returns the mapper's quantity for the tenant and pack sid, wrapped in an ok StdData.
        return StdData.ok(orderMapper.findQuantityByTenantIdAndPackSid(req.getTenantId(),req.getPackSid()));
    }

}
