/*
 * Answers read-only questions about users' custom attribute values, mostly by passing arguments
 * straight to MetadataMapper. Where a catalog id and key are given, they are first resolved to a
 * MetadataColumn through MetadataColumnCrudService, and values are then looked up by that column's
 * sid. Single and batch lookups build fresh UserMetadataVO objects that carry the column's name
 * next to each stored value. The integration-id query groups mapper rows by user and keeps one row
 * per user, preferring the requested tenant over the tenant-sid-0 row.
 */
package com.drarenor.dap.middleware.iam.service.metadata.impl;

import cn.hutool.core.collection.CollUtil;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryRequestVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryResponseVO;
import com.drarenor.dap.middleware.iam.entity.Metadata;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.mapper.MetadataMapper;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MetadataQueryServiceImpl implements MetadataQueryService {

    @Autowired
    private MetadataMapper metadataMapper;
    @Autowired
    private MetadataCrudService metadataCrudService;
    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;

    @Override
    public List<UserMetadataVO> queryUserMetadataByUserSid(Long userSid) {
        return metadataMapper.findByUserSid(userSid);
    }

    @Override
    public List<UserMetadataVO> queryUserMetadataByTenantSidAndUserSid(Long tenantSid, Long userSid) {
        return metadataMapper.findByTenantSidAndUserSid(tenantSid, userSid);
    }

    @Override
    public UserMetadataVO getUserMetadataValue(long tenantSid, long userSid, String catalogId, String key) {
        // A missing column and a missing stored value both end in null, so a caller cannot tell
        // which one was absent.
        MetadataColumn column = metadataColumnCrudService.getByCatalogIdAndKey(catalogId, key);
        if (column != null) {
            Metadata metadata = metadataCrudService.findByTenantSidAndUserSidAndColumnSid(tenantSid, userSid, column.getSid());
            if (metadata != null) {
                UserMetadataVO userMetadataVO = new UserMetadataVO();
                userMetadataVO.setName(column.getName());
                userMetadataVO.setValue(metadata.getValue());
                return userMetadataVO;
            }
        }
        return null;
    }

    @Override
    public List<UserMetadataVO> batchGetUserMetadataValue(long tenantSid, List<Long> userSidList, List<String> userIdList, String catalogId, String key) {
        MetadataColumn column = metadataColumnCrudService.getByCatalogIdAndKey(catalogId, key);
        // An unknown column gives a new empty list rather than null, unlike the single-value
        // lookup above.
        if (Objects.isNull(column)) {
            return new ArrayList<>();
        }
        List<UserMetadataVO> userMetadataList = metadataCrudService.findByTenantSidAndUserSidsOrUserIdsAndColumnSid(
                tenantSid, userSidList, userIdList, column.getSid());
        if (CollectionUtils.isEmpty(userMetadataList)) {
            return new ArrayList<>();
        }
        // Each returned row is copied into a fresh VO: the name comes from the column, while
        // value, user sid and user id come from the row.
        List<UserMetadataVO> userMetadataVOList = new ArrayList<>();
        userMetadataList.forEach(x -> {
            UserMetadataVO userMetadataVO = new UserMetadataVO();
            userMetadataVO.setName(column.getName());
            userMetadataVO.setValue(x.getValue());
            userMetadataVO.setUserSid(x.getUserSid());
            userMetadataVO.setUserId(x.getUserId());
            userMetadataVOList.add(userMetadataVO);
        });
        return userMetadataVOList;
    }

    @Override
    public List<IntegrationQueryResponseVO> getIntegrationUserId(IntegrationQueryRequestVO vo) {
        // A null or empty id list returns a new empty list without a tenant lookup or mapper
        // query.
        if (CollectionUtils.isEmpty(vo.getUserIds())) {
            return new ArrayList<>();
        }
        // An unknown tenant id maps to sid 0, so the tenant match below then picks the same
        // default row as the fallback would.
        long tenantSid = Optional.ofNullable(tenantCrudService.findById(vo.getTenantId())).map(BaseEntity::getSid).orElse(0L);
        List<IntegrationQueryResponseVO> allUser = metadataMapper.findIntegrationUserId(vo);

        // Rows are bucketed by user id; groupingBy throws NullPointerException if any row has a
        // null user id.
        Collection<List<IntegrationQueryResponseVO>> groupByUser = allUser.stream()
                .collect(Collectors.groupingBy(IntegrationQueryResponseVO::getUserId)).values();

        // Per user: prefer the entry of the given tenant, otherwise fall back to the default (sid 0) entry
        List<IntegrationQueryResponseVO> result = new ArrayList<>();
        for (List<IntegrationQueryResponseVO> aUser : groupByUser) {
            // Each user adds at most one row, taken in mapper order. Example: rows for one user
            // with tenant sids 7 and 0 and requested sid 7 keep only the 7 row; a user with rows
            // only for tenant 5 adds nothing.
            result.addAll(aUser.stream().filter(a -> a.getTenantSid() == tenantSid)
                    .findFirst()
                    .map(CollUtil::newArrayList).orElseGet(() -> aUser.stream().filter(a -> a.getTenantSid() == 0L)
                            .findFirst()
                            .map(CollUtil::newArrayList)
                            .orElseGet(ArrayList::new)));
        }
        return result;
    }

    @Override
    public List<UserMetadataVO> queryUserMetadata(long tenantSid, List<String> userIdList, String catalogId, String key) {
        // An empty id list returns early, so the mapper only sees non-empty lists.
        if (CollectionUtils.isEmpty(userIdList)) {
            return new ArrayList<>();
        }
        return metadataMapper.findByUserIdList(tenantSid, userIdList, catalogId, key);
    }

    @Override
    public List<UserMetadataVO> queryUserMetadataByValue(long tenantSid, String value, String catalogId, String key) {
        // There is no guard here: a null or blank value is passed to the mapper unchanged.
        return metadataMapper.findByValue(tenantSid, value, catalogId, key);
    }

}
