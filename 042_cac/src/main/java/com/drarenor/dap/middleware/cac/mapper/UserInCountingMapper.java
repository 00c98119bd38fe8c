package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.AppAuthUserByAppVO;
import com.drarenor.dap.middleware.cac.domain.AppAuthUserDTO;
import com.drarenor.dap.middleware.cac.domain.AppAuthUserVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.UserInCountingConditionVO;
import com.drarenor.dap.middleware.cac.domain.UserInCountingVO;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;
import java.util.Set;

/**
 * The users seated in purchases.
 */
@Mapper
public interface UserInCountingMapper {

    /**
     * The user ids seated in the purchase. It is a Set, so a user seated twice appears once.
     */
    Set<String> getUserIdsByPurchaseId(@Param("purchaseId") String purchaseId);

    /**
     * Of the given users, only those seated in the purchase are returned; the rest are left out.
     */
    Set<String> getUserIdsByPurchaseIdAndUserIds(@Param("purchaseId") String purchaseId, @Param("userIds") List<String> userIds);

    /**
     * Returns the number of rows removed, as MyBatis reports it for a delete.
     */
    int batchRemoveUser(@Param("purchaseId") String purchaseId, @Param("userIds") List<String> userIds);

    List<AppAuthUserVO> getAppAuthUsers(AppAuthUserDTO dto);

    List<AppAuthUserByAppVO> getAppAuthUsersByApp(AppAuthUserDTO dto);

    List<String> getAuthUsers(@Param("apps") List<String> apps, @Param("tenantId") String tenantId, @Param("excludeDrarenor") Boolean excludeDrarenor);

    List<String> getAuthedUserIds(OrderInfoVO order);

    List<UserInCountingVO> getUserInCountingVO(UserInCountingConditionVO condition);
}
