/*
 * Maintains links between a data item and metadata API records, where the item type is 0 for an
 * app, 1 for a module, 2 for an action and 3 for a query permission. save replaces every link of
 * one data sid. It deletes the old links, groups the requested APIs by app, method and path, and
 * resolves each one to the stored generic record (no table name) or to a table-specific record,
 * creating that record from the generic one when absent. It then writes new API records before the
 * links. getRelationInfo runs the other way, from one API sid to its linked items, filling names
 * from the sys, module, action and condition mappers.
 */
package com.drarenor.dap.middleware.iam.service.service.permission.impl;

import com.drarenor.dap.middleware.iam.domain.dev.DevActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.AppWithApiRelationVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiRelationVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApi;
import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApiRelation;
import com.drarenor.dap.middleware.iam.mapper.DevActionMapper;
import com.drarenor.dap.middleware.iam.mapper.DevConditionMapper;
import com.drarenor.dap.middleware.iam.mapper.DevModuleMapper;
import com.drarenor.dap.middleware.iam.mapper.DevSysMapper;
import com.drarenor.dap.middleware.iam.mapper.ServicePermissionMapper;
import com.drarenor.dap.middleware.iam.repository.SpMetadataApiRelationRepository;
import com.drarenor.dap.middleware.iam.repository.SpMetadataApiRepository;
import com.drarenor.dap.middleware.iam.service.service.permission.SpMetadataApiRelationService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.StringUtils;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 服务元数据接口关联表
 *
 */
@Service
public class SpMetadataApiRelationServiceImpl implements SpMetadataApiRelationService {

    private static final Logger log = LoggerFactory.getLogger(SpMetadataApiRelationServiceImpl.class);

    /**
     * Relation rows: save clears them per data sid and writes them in bulk, and delete removes
     * them by their own sids.
     */
    @Autowired
    private SpMetadataApiRelationRepository spMetadataApiRelationRepository;

    @Autowired
    private ServicePermissionMapper servicePermissionMapper;

    @Autowired
    private DevSysMapper devSysMapper;

    @Autowired
    private DevModuleMapper devModuleMapper;

    @Autowired
    private DevActionMapper devActionMapper;

    @Autowired
    private DevConditionMapper devConditionMapper;

    /**
     * Metadata API records, looked up per app, method and path in save, which also stores the
     * table-specific records it creates.
     */
    @Autowired
    private SpMetadataApiRepository spMetadataApiRepository;

    /**
     * 保存应用、模块、功能、查询权限与元数据接口的关联关系
     *
     * @param appWithApiRelationVO 关联关系
     */
    @Override
    public void save(AppWithApiRelationVO appWithApiRelationVO) {
        // relations gets one entry per requested API that resolves, and addApis gets only the
        // table-specific records not yet stored. Both are written after the loops, so no new row
        // is saved if grouping or a lookup throws part way.
        List<ServiceMetadataApiRelation> relations = new ArrayList<>();
        List<ServiceMetadataApi> addApis = new ArrayList<>();
        // 关联关系可以全新覆盖，因此采取先删除后新增的保存方式
        spMetadataApiRelationRepository.deleteByDataSid(appWithApiRelationVO.getDataSid());
        // 按应用、请求方式和接口分别进行分组，获取需新增的关联关系
        Map<String, Map<String, Map<String, List<MetadataApiVO>>>> groupApis = appWithApiRelationVO.getApis().stream().collect(Collectors.groupingBy(MetadataApiVO::getApp, Collectors.groupingBy(MetadataApiVO::getMethod, Collectors.groupingBy(MetadataApiVO::getPath))));
        // The nested grouping gives one repository lookup per distinct triple. For example,
        // requests (A, GET, /x), (A, GET, /x, table t1) and (A, POST, /y) become {A: {GET: {/x: [2
        // items]}, POST: {/y: [1 item]}}}, which means two lookups. groupingBy throws
        // NullPointerException if any app, method or path is null.
        for(Map.Entry<String, Map<String, Map<String, List<MetadataApiVO>>>> groupApi: groupApis.entrySet()) {
            String app = groupApi.getKey();
            Map<String, Map<String, List<MetadataApiVO>>> appApiMap = groupApi.getValue();
            for(Map.Entry<String, Map<String, List<MetadataApiVO>>> appApi: appApiMap.entrySet()) {
                String method = appApi.getKey();
                Map<String, List<MetadataApiVO>> apiMap = appApi.getValue();
                for(Map.Entry<String, List<MetadataApiVO>> pathApi: apiMap.entrySet()) {
                    String path = pathApi.getKey();
                    // Every stored record sharing this triple, generic and table-specific alike;
                    // it is used both to find the generic record and to match table names below.
                    List<ServiceMetadataApi> apis = spMetadataApiRepository.findByAppAndMethodAndPath(app, method, path);
                    // 取出没有表名的通用接口
                    ServiceMetadataApi originApi = apis.stream().filter(p -> StringUtils.isEmpty(p.getTableName())).findFirst().orElse(null);
                    // 没有通用接口，说明请求信息错误
                    if(originApi == null) {
                        // The whole triple is skipped, so none of its requested APIs get a link,
                        // even though the old links of this data sid were already deleted above.
                        log.error("应用{}下的元数据{}[请求方式为{}]不存在", app, path, method);
                        continue;
                    }
                    // Each requested entry in this group produces exactly one relation.
                    pathApi.getValue().forEach(a -> {
                        ServiceMetadataApiRelation relation = new ServiceMetadataApiRelation();
                        // 表名不为空，说明是复杂接口
                        if(!StringUtils.isEmpty(a.getTableName())) {
                            // 判断该复杂接口是不是已经保存过
                            ServiceMetadataApi existedApi = apis.stream().filter(p -> a.getTableName().equals(p.getTableName())).findFirst().orElse(null);
                            if(existedApi == null) {
                                // A missing table-specific record is built from the triple plus
                                // the generic record's anonymous flag, display name and remark, so
                                // it inherits those settings.
                                existedApi = new ServiceMetadataApi();
                                existedApi.setApp(app);
                                existedApi.setMethod(method);
                                existedApi.setPath(path);
                                // 以下信息复杂信息直接取通用接口上的
                                existedApi.setAnonymous(originApi.getAnonymous());
                                existedApi.setDisplayName(originApi.getDisplayName());
                                existedApi.setRemark(originApi.getRemark());
                                // The sid is generated now rather than on save, because the
                                // relation below needs it before saveAll writes the record.
                                existedApi.setSid(SnowFlake.getInstance().newId());
                                existedApi.setTableName(a.getTableName());
                                addApis.add(existedApi);
                            }
                            relation.setMetadataApiSid(existedApi.getSid());
                        } else {
                            // 表名为空，说明是通用接口
                            relation.setMetadataApiSid(originApi.getSid());
                        }
                        // Data sid and type come from the request and are the same for every
                        // relation written by this call.
                        relation.setDataSid(appWithApiRelationVO.getDataSid());
                        relation.setType(appWithApiRelationVO.getType());
                        EntityUtils.setCreateFields(relation);
                        relations.add(relation);
                    });
                }
            }
        }
        // 先保存复杂接口
        if(!addApis.isEmpty()) {
            // New API records go first, so the sids the relations carry already exist when the
            // relations are written.
            spMetadataApiRepository.saveAll(addApis);
        }
        // 后保存关联关系
        if(!relations.isEmpty()) {
            spMetadataApiRelationRepository.saveAll(relations);
        }
    }

    /**
     * 删除关联关系
     *
     * @param sids
     */
    @Override
    public void delete(List<Long> sids) {
        // Removes relation rows by their own sids, unlike save, which clears them by data sid.
        spMetadataApiRelationRepository.deleteInSids(sids);
    }

    /**
     * PageHelper's PageSerializable takes the total from the list when the list is a Page and
     * otherwise uses the list size.
     */
    @Override
    public PageSerializable getList(Long dataSid, Integer pageNum, Integer pageSize) {
        List<MetadataApiRelationVO> relationVOS = servicePermissionMapper.getRelationListWithPage(dataSid, pageNum, pageSize);
        return new PageSerializable(relationVOS);
    }

    /**
     * The result holds the mapper's relation entries themselves, updated in place and ordered
     * apps, modules, actions, then query permissions. An entry whose sid has no row in the
     * matching mapper result is left out.
     */
    @Override
    public List<AppWithApiRelationVO> getRelationInfo(Long apiSid) {
        List<AppWithApiRelationVO> result = new ArrayList<>();
        List<AppWithApiRelationVO> relatedDataSidList = servicePermissionMapper.getApiRelatedAppInfo(apiSid);
        // 应用
        List<Long> appSids = relatedDataSidList.stream().filter(d -> d.getType().equals(0)).map(AppWithApiRelationVO::getDataSid).collect(Collectors.toList());
        if(!appSids.isEmpty()) {
            List<DevSys> devSysList = devSysMapper.findSysInSids(appSids);
            devSysList.forEach(s -> {
                // A linear search for the first entry with this sid across all types, so the cost
                // grows with the product of both list sizes.
                AppWithApiRelationVO appWithApiRelationVO = relatedDataSidList.stream().filter(d -> d.getDataSid().equals(s.getSid())).findFirst().orElse(null);
                if(appWithApiRelationVO != null) {
                    // For an app, the app code is the sys id and the app name is its Chinese name.
                    appWithApiRelationVO.setApp(s.getId());
                    appWithApiRelationVO.setAppName(s.getNameCN());
                    result.add(appWithApiRelationVO);
                }
            });
        }
        // 模块
        List<Long> moduleSids = relatedDataSidList.stream().filter(d -> d.getType().equals(1)).map(AppWithApiRelationVO::getDataSid).collect(Collectors.toList());
        if(!moduleSids.isEmpty()) {
            List<DevModuleVO> moduleVOS = devModuleMapper.getListInSids(moduleSids);
            moduleVOS.forEach(m -> {
                AppWithApiRelationVO appWithApiRelationVO = relatedDataSidList.stream().filter(d -> d.getDataSid().equals(m.getSid())).findFirst().orElse(null);
                if(appWithApiRelationVO != null) {
                    appWithApiRelationVO.setModuleId(m.getId());
                    appWithApiRelationVO.setModuleName(m.getNameCN());
                    // Module rows carry their app id and name, so the entry gets both levels;
                    // actions and conditions below fill three and four levels the same way.
                    appWithApiRelationVO.setApp(m.getAppId());
                    appWithApiRelationVO.setAppName(m.getAppName());
                    result.add(appWithApiRelationVO);
                }
            });
        }
        // 功能
        List<Long> actionSids = relatedDataSidList.stream().filter(d -> d.getType().equals(2)).map(AppWithApiRelationVO::getDataSid).collect(Collectors.toList());
        if(!actionSids.isEmpty()) {
            List<DevActionQueryResultVO> actionVOs = devActionMapper.getListInSids(actionSids);
            actionVOs.forEach(a -> {
                AppWithApiRelationVO appWithApiRelationVO = relatedDataSidList.stream().filter(d -> d.getDataSid().equals(a.getSid())).findFirst().orElse(null);
                if(appWithApiRelationVO != null) {
                    appWithApiRelationVO.setActionId(a.getId());
                    appWithApiRelationVO.setActionName(a.getNameCN());
                    appWithApiRelationVO.setModuleId(a.getModuleId());
                    appWithApiRelationVO.setModuleName(a.getModuleName());
                    appWithApiRelationVO.setApp(a.getAppId());
                    appWithApiRelationVO.setAppName(a.getAppName());
                    result.add(appWithApiRelationVO);
                }
            });
        }
        // 查询权限
        List<Long> conditionSids = relatedDataSidList.stream().filter(d -> d.getType().equals(3)).map(AppWithApiRelationVO::getDataSid).collect(Collectors.toList());
        if(!conditionSids.isEmpty()) {
            List<DevConditionQueryResultVO> conditionVOs = devConditionMapper.getListInSids(conditionSids);
            conditionVOs.forEach(c -> {
                // Condition sids come back as strings and are parsed before comparison with the
                // Long data sid; a non-numeric sid throws NumberFormatException.
                AppWithApiRelationVO appWithApiRelationVO = relatedDataSidList.stream().filter(d -> d.getDataSid().equals(Long.parseLong(c.getSid()))).findFirst().orElse(null);
                if(appWithApiRelationVO != null) {
                    // The condition id is the condition's key, not its sid.
                    appWithApiRelationVO.setConditionId(c.getKey());
                    appWithApiRelationVO.setConditionName(c.getNameCN());
                    appWithApiRelationVO.setActionId(c.getActionId());
                    appWithApiRelationVO.setActionName(c.getActionName());
                    appWithApiRelationVO.setModuleId(c.getModuleId());
                    appWithApiRelationVO.setModuleName(c.getModuleName());
                    appWithApiRelationVO.setApp(c.getAppId());
                    appWithApiRelationVO.setAppName(c.getAppName());
                    result.add(appWithApiRelationVO);
                }
            });
        }
        return result;
    }

    /**
     * 查询配额接口名称
     *
     * @param quotaAppId 服务
     * @param method 方法
     * @param path 路径
     * @return 配额接口名称
     */
    @Override
    public List<String> getQuotaApiDisplayName(String quotaAppId, String method, String path) {
        // Delegates to the permission mapper; the matching on app, method and path happens in its
        // query.
        return servicePermissionMapper.getQuotaApiDisplayName(quotaAppId, method, path);
    }
}
