package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.support.remote.OmcService;
import com.drarenor.dap.middleware.omc.util.HttpUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class OmcServiceImpl implements OmcService {

    /**
     * The same path is read with GET and marked with POST.
     */
    static final String SYNCHRONOUS = "/api/omc/v2/pre/orders/synchronous";

    @Autowired
    private RestTemplate restTemplate;

    @Override
    public List<PreOrderVO> getSynchronousPurchaseGoods(String area, String omcUri, String userToken) {
        // Each call names its target OMC through omcUri. area appears only in the error message.
        StdData<List<PreOrderVO>> result = restTemplate.exchange(omcUri + SYNCHRONOUS, HttpMethod.GET, HttpUtil.getHttpEntity(null, userToken),
                new ParameterizedTypeReference<StdData<List<PreOrderVO>>>() {
                }).getBody();
        if (result == null || !result.getSuccess()) {
            throw new BusinessException(String.format("查询%s出货资料失败", area));
        }
        return result.getData();
    }

    @Override
    public void batchUpdateSynchronousState(String omcUri, String userToken, List<Long> preOrderSids) {
        // The answer is ignored. HTTP errors raised by RestTemplate propagate.
        restTemplate.postForObject(omcUri + SYNCHRONOUS, HttpUtil.getHttpEntity(preOrderSids, userToken), String.class);
    }
}
