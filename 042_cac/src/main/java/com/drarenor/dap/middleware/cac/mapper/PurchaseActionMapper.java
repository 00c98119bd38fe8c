package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.PurchaseActionVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseConditionVO;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Actions, conditions and APIs of purchased modules; without containExpired only those not yet
 * expired at now.
 */
@Mapper
public interface PurchaseActionMapper {

    /**
     * containExpired is boxed and may be null. now is the instant that expiry is compared against.
     */
    List<PurchaseAction> findActionsInModule(@Param("moduleSids") List<Long> moduleSids, @Param("containExpired") Boolean containExpired,
                                             @Param("now") LocalDateTime now);

    List<PurchaseCondition> findConditionsInModule(@Param("moduleSids") List<Long> moduleSids, @Param("containExpired") Boolean containExpired,
                                                   @Param("now") LocalDateTime now);

    /**
     * All actions authorized to one tenant, across its purchases.
     */
    List<PurchaseActionVO> findActionsByTenant(@Param("tenantId") String tenantId);

    List<PurchaseConditionVO> findConditionsByTenant(@Param("tenantId") String tenantId);

    List<PurchaseApi> findApisByTenant(@Param("tenantId") String tenantId);
}
