/*
 * Declares the contract for metadata API records: importing and editing them, deleting by sid,
 * paged querying with a condition and Page settings, and exporting one app's APIs as view objects.
 */
package com.drarenor.dap.middleware.iam.service.service.permission;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.permission.SpMetadataQueryCondition;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApi;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * 服务元数据接口表
 *
 */
public interface SpMetadataApiService {

    void importMetadataApis(List<ServiceMetadataApi> serviceMetadataApiList);

    void updateWhiteApis(List<ServiceMetadataApi> apiList);

    void delete(List<Long> apiSids);

    PageSerializable<ServiceMetadataApi> getList(SpMetadataQueryCondition condition, Page page);

    List<MetadataApiVO> exportApis(String app);

}
