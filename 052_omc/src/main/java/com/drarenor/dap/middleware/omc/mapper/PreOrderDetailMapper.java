package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Pre-order lines.
 */
@Mapper
public interface PreOrderDetailMapper {

    /**
     * orderSid is boxed, so a null reaches the statement rather than failing in Java.
     */
    List<PreOrderDetailVO> getPreOrderDetails(@Param("orderSid") Long orderSid);

    List<PreOrderDetailVO> batchGetPreOrderDetails(@Param("orderSids") List<Long> orderSids);

    /**
     * Takes the same parameters as PreOrderMapper.obsoleteBySourceCode but is its own statement.
     * Callers that retire whole pre-orders call both.
     */
    void obsoleteBySourceCode(@Param("orderCodes") List<String> orderCodes, @Param("memo") String memo, @Param("userSid") Long userSid, @Param("userName") String userName);

    void updateOldAuthInfoBySid(@Param("sid") Long sid, @Param("oldTotalUsageBound") Integer oldTotalUsageBound, @Param("oldEffectiveDateTime") LocalDateTime oldEffectiveDateTime, @Param("oldExpiredDateTime") LocalDateTime oldExpiredDateTime, @Param("oldModules") String oldModules);

    void updateOrderAuthorization(@Param("orderSid") Long orderSid);
}
