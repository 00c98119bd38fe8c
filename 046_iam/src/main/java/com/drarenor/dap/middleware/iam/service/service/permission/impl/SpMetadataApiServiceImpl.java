/*
 * Keeps metadata API records in step with imports and edits. importMetadataApis handles one app at
 * a time and matches incoming APIs to stored ones by method and path. Matches only get their
 * anonymous flag and modify fields refreshed, and the others are saved as new. updateWhiteApis
 * edits records fetched by sid, delete refuses while any API is still linked, and the list and
 * export calls read through ServicePermissionMapper.
 */
package com.drarenor.dap.middleware.iam.service.service.permission.impl;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.permission.SpMetadataQueryCondition;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApi;
import com.drarenor.dap.middleware.iam.mapper.ServicePermissionMapper;
import com.drarenor.dap.middleware.iam.repository.SpMetadataApiRepository;
import com.drarenor.dap.middleware.iam.service.service.permission.SpMetadataApiService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 服务元数据接口表
 *
 */
@Service
public class SpMetadataApiServiceImpl implements SpMetadataApiService {

    private static final Logger logger = LoggerFactory.getLogger(SpMetadataApiServiceImpl.class);

    @Autowired
    private SpMetadataApiRepository spMetadataApiRepository;

    @Autowired
    private ServicePermissionMapper servicePermissionMapper;

    @Override
    public void importMetadataApis(List<ServiceMetadataApi> serviceMetadataApiList) {
        // Each distinct app is processed once, with one repository read per app.
        List<String> apps = serviceMetadataApiList.stream().map(ServiceMetadataApi::getApp).distinct().collect(Collectors.toList());
        List<ServiceMetadataApi> serviceMetadataApis = new ArrayList<>();
        for(String app: apps) {
            // 找出对应应用的当前元数据接口
            List<ServiceMetadataApi> currentApis = serviceMetadataApiList.stream().filter(a -> app.equals(a.getApp())).collect(Collectors.toList());
            // 找出应用原有的元数据接口
            List<ServiceMetadataApi> oldServiceMetadataApis = spMetadataApiRepository.findByApp(app);
            // 新接口直接添加，旧接口更新管理员白名单及创建&修改人字段
            currentApis.forEach(a -> {
                // Matching ignores the table name, so when several stored records share the method
                // and path, the first one returned by findByApp is the one updated.
                ServiceMetadataApi serviceMetadataApi = oldServiceMetadataApis.stream().filter(m -> m.getMethod().equals(a.getMethod())
                        && m.getPath().equals(a.getPath())).findFirst().orElse(null);
                if(null == serviceMetadataApi) {
                    // The incoming object itself is stored as the new record; no sid is assigned
                    // here.
                    serviceMetadataApi = a;
                    EntityUtils.setCreateFields(serviceMetadataApi);
                    serviceMetadataApis.add(serviceMetadataApi);
                } else {
                    // Only the anonymous flag is taken from the import; the stored record keeps
                    // its display name, remark and table name.
                    serviceMetadataApi.setAnonymous(a.getAnonymous());
                    EntityUtils.setModifyFields(serviceMetadataApi);
                    serviceMetadataApis.add(serviceMetadataApi);
                }
            });
            spMetadataApiRepository.saveAll(serviceMetadataApis);
        }
    }

    @Override
    public void updateWhiteApis(List<ServiceMetadataApi> apiList) {
        List<Long> apiSids = apiList.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        List<ServiceMetadataApi> existedApis = spMetadataApiRepository.getAllInSids(apiSids);
        apiList.forEach(a -> {
            ServiceMetadataApi api = existedApis.stream().filter(p -> a.getSid() == p.getSid()).findFirst().orElse(null);
            if(null == api) {
                // Unknown sids are logged and skipped; the other records are still updated and
                // saved.
                logger.error(String.format("元数据接口%s不存在", a.getSid()));
                return;
            }
            // The four fields are overwritten as given, so a null in the request clears the stored
            // value.
            api.setAnonymous(a.getAnonymous());
            api.setDisplayName(a.getDisplayName());
            api.setRemark(a.getRemark());
            api.setTableName(a.getTableName());
            EntityUtils.setModifyFields(api);
        });
        spMetadataApiRepository.saveAll(existedApis);
    }

    @Override
    public void delete(List<Long> apiSids) {
        // Returns those of the given APIs that are still linked to a permission point, which the
        // check below relies on.
        List<ServiceMetadataApi> serviceMetadataApiRelations = servicePermissionMapper.findInApiSids(apiSids);
        // 判断有没有已关联到权限点的元数据接口
        if(!serviceMetadataApiRelations.isEmpty()) {
            // Deletion is all or nothing: one linked API aborts it, and the message lists the
            // distinct paths of the linked APIs joined by commas, for example /a,/b.
            throw new BusinessException(I18nError.API_RELATION_ACTION_DELETE_EXCEPTION, new Object[]{serviceMetadataApiRelations.stream().map(ServiceMetadataApi::getPath).distinct().collect(Collectors.joining(","))});
        }
        spMetadataApiRepository.deleteInSids(apiSids);
    }

    @Override
    public PageSerializable<ServiceMetadataApi> getList(SpMetadataQueryCondition condition, Page page) {
        // Page number, size and order-by go to the mapper's paged query, and the result is wrapped
        // to carry PageHelper paging info.
        List<ServiceMetadataApi> serviceMetadataApis = servicePermissionMapper.getListWithPage(condition, page.getPageNum(), page.getPageSize(), page.getOrderBy());
        return new PageSerializable<>(serviceMetadataApis);
    }

    @Override
    public List<MetadataApiVO> exportApis(String app) {
        // Exports one app's APIs as view objects through the mapper.
        return servicePermissionMapper.getList(app);
    }
}
