package com.drarenor.dap.middleware.cac.support.remote.impl;

import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsAuthDO;
import com.drarenor.dap.middleware.cac.domain.remote.OrderDetailInfoVO;
import com.drarenor.dap.middleware.cac.support.remote.OmcService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Service;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import static org.springframework.http.HttpMethod.POST;

/**
 * Calls of OMC's order, device and authorization routes.
 */
@Service
public class OmcServiceImpl extends RemoteCaller implements OmcService {

    @Autowired
    private EnvProperties envProperties;

    @Override
    public List<OrderCloudDeviceVO> findDeviceByOrderCode(String orderCode) {
        // This answer is a page wrapped in StdData; a failed call or missing data gives an empty
        // list.
        PageSerializable<OrderCloudDeviceVO> page = callData(POST, envProperties.getOmcUri() + "/api/omc/v2/device/cloud/backend/search",
                Collections.singletonMap("orderCode", orderCode), new ParameterizedTypeReference<StdData<PageSerializable<OrderCloudDeviceVO>>>() {
                }, null);
        return Optional.ofNullable(page).map(PageSerializable::getList).orElse(Collections.emptyList());
    }

    @Override
    public List<OrderDetailInfoVO> findOrderDetails(List<String> orderCodes) {
        // The orders list answers a bare page without StdData, so call is used here, not callData.
        PageSerializable<OrderDetailInfoVO> page = call(POST, envProperties.getOmcUri() + "/api/omc/v2/orders/list",
                Collections.singletonMap("orderCodeIn", orderCodes), new ParameterizedTypeReference<PageSerializable<OrderDetailInfoVO>>() {
                }, null);
        return Optional.ofNullable(page).map(PageSerializable::getList).orElse(Collections.emptyList());
    }

    /**
     * Orders the apps for the tenants through OMC, which authorizes them; a refusal is an error.
     */
    @Override
    public void purchaseApp(List<GoodsAuthDO> goodsAuths) {
        // The fallback is null, so a failed call (already logged by RemoteCaller) ends in the
        // exception below rather than passing silently.
        StdData<?> result = call(POST, envProperties.getOmcUri() + "/api/omc/v2/sys/authorization", goodsAuths, new ParameterizedTypeReference<StdData<Object>>() {
        }, null);
        // Success must be exactly TRUE; a null flag counts as a refusal.
        if (result == null || !Boolean.TRUE.equals(result.getSuccess())) {
            // OMC's message is appended after ": " only when present, e.g. the prefix + ": no
            // quota".
            throw new BusinessException("OMC开通授权失败" + Optional.ofNullable(result).map(StdData::getMessage).map(m -> ": " + m).orElse(""));
        }
    }
}
