package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.remote.CustomerShippingVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.support.remote.MiswsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class MiswsServiceImpl implements MiswsService {

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    @SuppressWarnings("unchecked")
    public void checkItem(List<String> itemCodes, String area) {
        Map<String, Object> body = new HashMap<>();
        body.put("itemCodes", itemCodes);
        body.put("area", area);
        // The answer lists the item codes that were not found. Any non-empty list raises
        // BusinessException with those codes, and a null answer passes.
        List<String> unknown = restTemplate.postForObject(envProperties.getMiswsUri() + "/api/misws/item/check", body, List.class);
        if (unknown != null && !unknown.isEmpty()) {
            throw new BusinessException(String.format("料号%s不存在", unknown));
        }
    }

    @Override
    public CustomerShippingVO getCustServiceData(PreOrderDTO preOrder) {
        Map<String, Object> body = new HashMap<>();
        body.put("companyId", preOrder.getCompanyId());
        body.put("sourceBillCode", preOrder.getSourceBillCode());
        // RestTemplate gives null when the answer has no body, so callers may get null.
        return restTemplate.postForObject(envProperties.getMiswsUri() + "/api/misws/shipping", body, CustomerShippingVO.class);
    }

    @Override
    public CustomerShippingVO getCustCase(PreOrderDTO preOrder) {
        Map<String, Object> body = new HashMap<>();
        // The potential customer id is sent as custNo.
        body.put("custNo", preOrder.getPotentialCustomerId());
        return restTemplate.postForObject(envProperties.getMiswsUri() + "/api/misws/customer/case", body, CustomerShippingVO.class);
    }
}
