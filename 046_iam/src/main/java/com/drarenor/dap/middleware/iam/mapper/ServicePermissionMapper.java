/*
 * Declares MyBatis queries for service permission data: API metadata looked up by a sid list or
 * paged by a condition, metadata-to-API relations, apps linked to an API, tenant trust relations
 * and quota API display names. Paged methods take pageNum and pageSize beside their filter, all
 * bound by @Param name.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.permission.SpMetadataQueryCondition;
import com.drarenor.dap.middleware.iam.domain.service.permission.AppWithApiRelationVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiRelationVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.TenantTrustRelationConditionVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.TenantTrustRelationVO;
import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApi;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ServicePermissionMapper {
	List<ServiceMetadataApi> findInApiSids(@Param("apiSids") List<Long> apiSids);
	List<ServiceMetadataApi> getListWithPage(@Param("condition") SpMetadataQueryCondition condition, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);
	/**
	 * Both page values are boxed Integers, so null can reach the statement.
	 */
	List<MetadataApiRelationVO> getRelationListWithPage(@Param("dataSid") Long dataSid, @Param("pageNum") Integer pageNum, @Param("pageSize")Integer pageSize);
	List<AppWithApiRelationVO> getApiRelatedAppInfo(@Param("apiSid") Long apiSid);
	List<MetadataApiRelationVO> getRelatedMetadataApis(@Param("dataSids") List<Long> dataSids);
	List<MetadataApiVO> getList(@Param("app") String app);
	/**
	 * Unlike the other paged methods here, the page values are primitive ints, so callers must
	 * always supply both.
	 */
	List<TenantTrustRelationVO> findByPage(@Param("condition") TenantTrustRelationConditionVO condition, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize);

	/**
	 * Returns plain strings; when no row matches, the result is an empty list rather than null.
	 */
	List<String> getQuotaApiDisplayName(@Param("quotaAppId") String quotaAppId, @Param("method") String method, @Param("path") String path);
}
