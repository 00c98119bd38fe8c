package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.domain.changelog.ModifiedInfoDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.support.tsign.domain.ChangeLogVO;

import java.util.List;

/**
 * Change logs in LMC (bucket omc unless named); a failed write is logged, not raised.
 */
public interface LmcService {

    /**
     * LMC compares the origin and modified data and keeps the changes.
     */
    void dataComparison(ModifiedInfoDTO modified, String userToken, String tenantId);

    /**
     * Writes to the named bucket; the three-argument form writes to omc.
     */
    void dataComparison(ModifiedInfoDTO modified, String userToken, String tenantId, String bucket);

    /**
     * Keeps a change of an authorization made with a dealer's authorization code.
     */
    void saveAuthChangeLogByDealer(ChangeLogVO changeLog);

    /**
     * Keeps one change log per voided pre-order line.
     */
    void logObsoletePreOrder(List<PreOrderDetailVO> details);
}
