package com.drarenor.dap.middleware.cac.support.remote.impl;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.cac.support.remote.LmcService;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;
import com.drarenor.dap.middleware.util.UserUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Operation logs of CAC sent to LMC through the platform's LMC client; without one (no
 * dap.middleware.lmc.uri) or on failure they are only logged here.
 */
@Service
public class LmcServiceImpl implements LmcService {

    /**
     * Failures are logged with the message only, no stack trace.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LmcServiceImpl.class);

    /**
     * Resolved per call inside send, so a missing LMC bean makes getObject throw within the try
     * and is only logged.
     */
    @Autowired
    private ObjectProvider<LMC> lmc;

    @Override
    public void saveCompareOpLog(SaveCompareOpLog log, String userToken, String tenantId) {
        // Sets the tenant on the caller's own log object.
        log.setTenantId(tenantId);
        send(() -> lmc.getObject().saveCompareOpLogDirect(log, userToken), log.getRemark());
    }

    @Override
    public void saveCleanUser(Purchase purchase, List<UserInCounting> users, String tenantId, String remark) {
        SaveOpLog log = opLog(purchase.getId(), purchase.getProductName(), tenantId, remark);
        log.setActionId("tenant.app.user.clean");
        // The user ids joined by commas, e.g. "u1,u2"; an empty list gives an empty string.
        log.setOperationObject(users.stream().map(UserInCounting::getUserId).collect(Collectors.joining(",")));
        send(() -> lmc.getObject().saveOpLog(log, UserUtils.getToken()), remark);
    }

    @Override
    public void saveBatchAuthMoudleLog(List<CloudPurchaseDTO> purchases) {
        for (CloudPurchaseDTO purchase : purchases) {
            String modules = purchase.getModules().stream().map(EnabledModuleDTO::getId).collect(Collectors.joining(","));
            // One log per purchase; the remark lists that purchase's module ids, joined by commas.
            SaveOpLog log = opLog(purchase.getPurchaseId(), purchase.getProductName(), purchase.getCustomerId(), "批量开通模组:" + modules);
            log.setActionId("tenant.app.module.update");
            log.setOperationObject(purchase.getProductCode());
            // A failed send for one purchase is caught in send and does not stop the rest.
            send(() -> lmc.getObject().saveOpLog(log, UserUtils.getToken()), log.getRemark());
        }
    }

    /**
     * App, module and act ids are fixed and the type is always UPDATE; the editor fields come from
     * UserUtils when the log is built.
     */
    private SaveOpLog opLog(String primaryKey, String primaryName, String tenantId, String remark) {
        SaveOpLog log = new SaveOpLog();
        log.setAppId("digiwincloud");
        log.setModuleId("default");
        log.setActId("default");
        log.setSource("CAC");
        log.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());
        log.setPrimaryKey(primaryKey);
        log.setPrimaryName(primaryName);
        log.setTenantId(tenantId);
        log.setEditUserId(UserUtils.getUserId());
        log.setEditUserName(UserUtils.getUserName());
        log.setEditTime(LocalDateTime.now());
        log.setRemark(remark);
        return log;
    }

    private void send(Runnable call, String what) {
        try {
            call.run();
        } catch (Exception e) {
            // Nothing is rethrown, so callers never learn that a log was lost.
            LOGGER.error("LMC log not saved ({}): {}", what, e.getMessage());
        }
    }
}
