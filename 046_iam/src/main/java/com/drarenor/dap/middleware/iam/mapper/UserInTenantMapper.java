/*
 * Declares MyBatis queries over user-tenant membership. It supports a single lookup by tenant and
 * user, filtered and paged lists, all tenants of a user, and a count of enabled users.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantSimpleDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInTenantMapper {

    /**
     * It returns null when the user has no row in the tenant, and throws TooManyResultsException
     * if several rows match.
     */
    UserInTenant getUserInTenant(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    /**
     * It takes one unannotated object argument, so the statement reads that object's properties
     * directly by name.
     */
    List<UserInTenantVO> listUserInTenant(UserInTenantSimpleDTO userInTenantSimpleDTO);

    /**
     * The paging arguments are primitive ints, so every caller must supply both.
     */
    List<UserInTenantVO> getUserInTenantInfo(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize
            , @Param("tenantSid") long tenantSid,  @Param("userId") String userId, @Param("cardId") String cardId);

    List<TenantRelevantInfoVO> findAllTenantByUser(@Param("userSid") long userSid);

	List<UserInTenantVO> getUserInTenantInfoWithCard(UserInTenantDTO query);

	List<UserInTenantVO> getUserInTenantWithNoTelephone(@Param("tenantSid") long tenantSid, @Param("tenantId") String tenantId);

	/**
	 * 計算租戶下 正常啟用的用戶數量
	 * @param tenantSid
	 * @return
	 */
	Long countEnableUserByTenantSid(@Param("tenantSid") long tenantSid);

}
