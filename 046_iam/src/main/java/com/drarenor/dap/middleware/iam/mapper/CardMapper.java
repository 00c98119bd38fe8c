/*
 * MyBatis queries over card records: a user's cards of one type, and CardExcelVO rows selected by
 * a condition object.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.excel.CardExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.entity.CardInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CardMapper {

	List<CardInfo> findCardInfo(@Param("userSid") long userSid, @Param("cardType") String cardType);

	/**
	 * The condition object is the only parameter, so the statement reads its properties by name
	 * directly.
	 */
	List<CardExcelVO> findByCondition(UserInTenantVO userInTenantVO);
}
