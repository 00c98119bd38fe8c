package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.support.remote.GoodsService;
import com.drarenor.dap.middleware.omc.util.HttpUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class GoodsServiceImpl implements GoodsService {

    private static final String RECEIVE_COUPON = "/api/gmc/v2/coupon/receive/{couponRuleSid}";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private GoodsMapper goodsMapper;

    @Override
    public Long receiveCoupon(Long couponRuleSid) {
        // couponRuleSid fills {couponRuleSid} in the path. The POST carries no body.
        StdData<Long> result = restTemplate.exchange(envProperties.getGmcUri() + RECEIVE_COUPON, HttpMethod.POST,
                HttpUtil.getHttpEntity(null), new ParameterizedTypeReference<StdData<Long>>() {
                }, couponRuleSid).getBody();
        // A missing body or an unsuccessful answer raises BusinessException. On success the
        // returned data may still be null.
        if (result == null || !result.getSuccess()) {
            throw new BusinessException(String.format("领取优惠券[%s]失败", couponRuleSid));
        }
        return result.getData();
    }

    @Override
    public boolean usedForCertifiedTest(Long goodsSid) {
        Goods goods = goodsMapper.findGoodsBySid(goodsSid);
        // Unknown goods and a null flag both count as not for certified tests.
        return goods != null && Boolean.TRUE.equals(goods.getCertifyTest());
    }
}
