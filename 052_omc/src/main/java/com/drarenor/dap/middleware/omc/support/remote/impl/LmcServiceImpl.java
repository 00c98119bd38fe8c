package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.changelog.ModifiedInfoDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.support.remote.LmcService;
import com.drarenor.dap.middleware.omc.support.tsign.domain.ChangeLogVO;
import com.drarenor.dap.middleware.omc.util.HttpUtil;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Writes change records to LMC. Failures are only logged, so a lost record never fails the
 * caller's operation.
 */
@Service
public class LmcServiceImpl implements LmcService {

    private static final Logger logger = LoggerFactory.getLogger(LmcServiceImpl.class);
    /**
     * The default bucket, used when no bucket is given.
     */
    private static final String BUCKET = "omc";
    private static final String CHANGE_LOGS = "/api/lmc/v1/buckets/{bucket}/changelogs";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public void dataComparison(ModifiedInfoDTO modified, String userToken, String tenantId) {
        dataComparison(modified, userToken, tenantId, BUCKET);
    }

    @Override
    public void dataComparison(ModifiedInfoDTO modified, String userToken, String tenantId, String bucket) {
        // The tenant id is set on the caller's object before it is posted.
        modified.setTenantId(tenantId);
        post(CHANGE_LOGS, modified, userToken, bucket);
    }

    @Override
    public void saveAuthChangeLogByDealer(ChangeLogVO changeLog) {
        // Posted without a user token.
        post(CHANGE_LOGS + "/result", changeLog, null, BUCKET);
    }

    @Override
    public void logObsoletePreOrder(List<PreOrderDetailVO> details) {
        // Each detail is posted on its own. A failed post is logged and the loop goes on. An empty
        // list posts nothing.
        for (PreOrderDetailVO detail : details) {
            ChangeLogVO changeLog = new ChangeLogVO();
            changeLog.setSource("OMC");
            changeLog.setActionId("obsolete");
            changeLog.setPrimaryKey(detail.getPreOrderCode());
            changeLog.setEditUserId(UserUtils.getUserId());
            changeLog.setEditUserName(UserUtils.getUserName());
            changeLog.setEditTime(LocalDateTime.now());
            changeLog.setRemark(String.format("作废租户[%s]的商品[%s]授权", detail.getTenantId(), detail.getGoodsCode()));
            post(CHANGE_LOGS + "/result", changeLog, null, BUCKET);
        }
    }

    private void post(String path, Object body, String userToken, String bucket) {
        try {
            // bucket fills {bucket} in the path. The answer is read as a String and dropped.
            restTemplate.postForObject(envProperties.getLmcUri() + path, HttpUtil.getHttpEntity(body, userToken), String.class, bucket);
        } catch (Exception e) {
            logger.error("写入LMC变更记录失败", e);
        }
    }
}
