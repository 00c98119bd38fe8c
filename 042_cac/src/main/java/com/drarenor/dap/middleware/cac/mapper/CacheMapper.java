package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The seated users of purchases, whose cached authorizations go stale when a purchase changes.
 */
@Mapper
public interface CacheMapper {

    List<UserAuthorizationInfoVO> findUserByPurchaseId(@Param("purchaseId") String purchaseId);

    /**
     * Batch form of findUserByPurchaseId: the users of every purchase in purchaseIds.
     */
    List<UserAuthorizationInfoVO> findUserByPurchaseIds(@Param("purchaseIds") List<String> purchaseIds);
}
