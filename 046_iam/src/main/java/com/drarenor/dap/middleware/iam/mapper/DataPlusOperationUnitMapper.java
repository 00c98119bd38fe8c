/*
 * MyBatis mapper for data-plus operation units and the conditions on resources. It switches unit
 * status in bulk and, for a target given as a type string plus a sid, looks up the conditions or
 * action permissions on resources. Target type and sid go together in every lookup except
 * findByTypeAndPolicySid, which selects by policy sid instead.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dataplus.ActionPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceCondition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DataPlusOperationUnitMapper {

	/**
	 * 根据sid修改状态
	 */
	void updateStatusBySids(@Param("tenantSid") long tenantSid,
							@Param("status") boolean status,
							@Param("sids") List<Long> sids);

	List<ResourceCondition> findConditionByResource(@Param("tenantSid")long tenantSid,
													@Param("targetType")String targetType,
													@Param("targetSid")long targetSid,
													@Param("resourceIds")List<String> resourceIds);

	/**
	 * Despite the name, it filters by system sid and target, not by a resource id.
	 */
	List<ActionPlusPermission> findByResourceId(
			@Param("tenantSid")long tenantSid,
			@Param("sysSid")long sysSid,
			@Param("targetType")String targetType,
			@Param("targetSid")long targetSid);

	List<DataPlusOperationUnitVO> findByTypeAndPolicySid(@Param("type")String type,
												   @Param("policySid")long policySid,
												   @Param("onlyValid")boolean onlyValid);

    /**
     * Single-resource counterpart of findConditionByResource, taking one resourceId string instead
     * of a list.
     */
    List<ResourceCondition> findActionByResourceId(@Param("tenantSid")long tenantSid,
                                                                 @Param("targetType")String targetType,
                                                                 @Param("targetSid")long targetSid,
                                                                 @Param("resourceId")String resourceId);

}
