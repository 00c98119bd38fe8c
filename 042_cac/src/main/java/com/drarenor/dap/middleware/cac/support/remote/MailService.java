package com.drarenor.dap.middleware.cac.support.remote;

import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.GoodsExpireVO;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Authorization notices mailed through the mail (EMC) service.
 */
public interface MailService {

    void sendBatchAuthorizationModule(String productName, List<PurchaseModule> modules, String tenantId);

    /**
     * The expiry before the edit, so the notice can show both old and new expiries.
     */
    void sendChangeAuthorizationExpiredTime(String productName, LocalDateTime oldExpiredTime, List<EnabledModuleDTO> modules, EditParamVO edit);

    /**
     * One call for the expiries of several goods.
     */
    void sendExpiredNotice(List<GoodsExpireVO> goodsExpires);
}
