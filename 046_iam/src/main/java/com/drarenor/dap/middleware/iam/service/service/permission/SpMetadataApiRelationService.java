/*
 * Declares the contract for links between data items and metadata APIs: replacing the links of one
 * data item, deleting links by sid, paging links for a data sid, listing the items linked to one
 * API, and reading quota API display names.
 */
package com.drarenor.dap.middleware.iam.service.service.permission;

import com.drarenor.dap.middleware.iam.domain.service.permission.AppWithApiRelationVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * 服务元数据接口关联表
 *
 */
public interface SpMetadataApiRelationService {

    void save(AppWithApiRelationVO appWithApiRelationVO);

    void delete(List<Long> sids);

    PageSerializable getList(Long dataSid, Integer pageNum, Integer pageSize);

    List<AppWithApiRelationVO> getRelationInfo(Long apiSid);

    List<String> getQuotaApiDisplayName(String quotaAppId, String method, String path);

}
