/*
 * Declares MyBatis queries over service authorization records: a paged listing, a lookup by user
 * and tenant, selections filtered by a disabled flag and a stop date, and an agent check for a
 * code and user. Every argument is bound by its @Param name, which the mapped statement must use.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * SAServiceAuthorizationRecord实体类Mapper
 */
@Repository
public interface ServiceAuthorizationRecordMapper {
	List<ServiceAuthorizationRecordVO> selectServiceAuthorizationRecordList(@Param("dto") ServiceAuthorizationRecordDTO dto,
			@Param("pageNum") Integer pageNum,
			@Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

	/**
	 * Returns one record, or null when no row matches; if several rows match, MyBatis fails with a
	 * too-many-results error instead of picking one.
	 */
	ServiceAuthorizationRecord selectByUserSidAndTenantSid(@Param("userSid") Long userSid, @Param("tenantSid") Long tenantSid, @Param("disabled") Boolean disabled);

	/**
	 * The disabled and stopDate arguments are boxed, so null can be passed through to the
	 * statement.
	 */
	List<ServiceAuthorizationRecordDTO> selectRecordsNotInCodes(@Param("codes") List<String> codes,
			@Param("disabled") Boolean disabled,
			@Param("stopDate") LocalDateTime stopDate);

	List<ServiceAuthorizationRecordDTO> selectRecordsDisabled(@Param("disabled") Boolean disabled, @Param("stopDate") LocalDateTime stopDate);

	boolean checkCanAgent(@Param("code") String code, @Param("userId") String userId);
}
