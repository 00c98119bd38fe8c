package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.goods.DeployGoodsInfo;
import com.drarenor.dap.middleware.gmc.support.remote.GmcService;
import com.drarenor.dap.middleware.util.UserUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Hands a deploy to the GMC of another region ({@link DeployGoodsInfo#getDeployGmcUrl()}), which
 * creates or updates the goods through its {@code /api/cloudgoods/autoCreate/other/sys}.
 */
@Service
public class GmcServiceImpl implements GmcService {

    @Autowired
    private RestTemplate restTemplate;

    @Override
    public void autoCreateOrUpdateGoods(DeployGoodsInfo deployGoodsInfo) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        try {
            restTemplate.postForObject(deployGoodsInfo.getDeployGmcUrl() + "/api/cloudgoods/autoCreate/other/sys",
                    new HttpEntity<>(deployGoodsInfo, headers), String.class);
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "GMC " + deployGoodsInfo.getDeployGmcUrl() + ": " + e.getMessage());
        }
    }
}
