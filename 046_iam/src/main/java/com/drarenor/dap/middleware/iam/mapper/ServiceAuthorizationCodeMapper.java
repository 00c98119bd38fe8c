/*
 * Declares MyBatis query methods for service authorization codes. Each returns a list of view
 * objects, and MyBatis yields an empty list when no row matches.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * SAServiceAuthorizationCode实体类Mapper
 */
@Repository
public interface ServiceAuthorizationCodeMapper {
	/**
	 * With a single unannotated DTO, the mapped statement reads the DTO's properties directly by
	 * name.
	 */
	List<ServiceAuthorizationCodeVO> selectServiceAuthorizationCodeList(ServiceAuthorizationCodeDTO dto);
	/**
	 * Here the DTO is bound as params, so the statement reaches its fields as params.field beside
	 * pageNum, pageSize and orderBy.
	 */
	List<ServiceAuthorizationCodeVO> queryCodeList(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy,
			@Param("params") ServiceAuthorizationCodeDTO params);
}
