package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.domain.CopySubtenantPreOrderVO;
import com.drarenor.dap.middleware.omc.domain.PurchaseRegisterInfo;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.service.business.OrderCloudDeviceService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The pre-order and device routes IAM and BOSS call: test-tenant pre-orders, the pre-order and
 * cloud-device searches, pre-orders copied to sub-tenants and devices registered by a purchase.
 */
@RestController
public class PreOrderOpenController {

    @Autowired
    private PreOrderService preOrderService;

    @Autowired
    private OrderCloudDeviceService orderCloudDeviceService;

    @Autowired
    private GoodsMapper goodsMapper;

    /**
     * A test tenant's pre-order of an app, opened at once; true when it was opened.
     */
    @PostMapping("/api/omc/v2/pre/order/test")
    public StdData<Boolean> savePreOrderForTest(@RequestBody PreOrderDTO body) {
        return StdData.ok(preOrderService.savePreOrderForTest(body));
    }

    /**
     * The pre-orders found by params (PreOrderDTO as JSON), within the user's data permission.
     */
    @GetMapping("/api/omc/v2/pre/orders")
    public StdData<?> getPreOrders(@RequestParam(required = false) Integer pageNum,
                                   @RequestParam(required = false) Integer pageSize,
                                   @RequestParam(required = false) String orderBy,
                                   @RequestParam(required = false) String params) {
        // Blank params give an empty condition.
        PreOrderDTO condition = StringUtils.hasText(params) ? JsonUtils.jsonToObj(params, PreOrderDTO.class) : new PreOrderDTO();
        // pageNum defaults to 1; pageSize and orderBy are passed on as null when absent.
        return StdData.ok(preOrderService.getPreOrders(pageNum == null ? 1 : pageNum, pageSize, orderBy, condition));
    }

    @PostMapping("/api/omc/v2/device/cloud/backend/search")
    public StdData<?> getCloudDevices(@RequestBody CloudDeviceConditionVO body) {
        body.boxConditions();
        return StdData.ok(orderCloudDeviceService.getCloudDevices(body.getPageNum(), body.getPageSize(), body.getOrderBy(), body));
    }

    @PostMapping("/api/omc/v2/pre/copy/sub")
    public StdData<?> copySubTenantPreOrders(@RequestBody CopySubtenantPreOrderVO body) {
        preOrderService.copySubTenantPreOrders(body);
        // Always true; failures reach the caller as exceptions.
        return StdData.ok(true);
    }

    /**
     * A purchase registered on a device: one pre-order of the product (a goods of GMC) for the
     * tenant.
     */
    @PostMapping("/api/omc/v2/device/register")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> registerDevice(@RequestBody List<PurchaseRegisterInfo> body) {
        // The whole list runs in one transaction, so unknown goods roll back the pre-orders
        // already saved for earlier entries. An empty list saves nothing and still returns true.
        for (PurchaseRegisterInfo info : body) {
            Goods goods = goodsMapper.findGoodsByCode(info.getProductId());
            if (goods == null) {
                // The message names the product id that has no goods.
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("商品[%s]不存在", info.getProductId()));
            }
            preOrderService.checkAndSave(info.generateOrderVO(goods));
        }
        return StdData.ok(true);
    }
}
