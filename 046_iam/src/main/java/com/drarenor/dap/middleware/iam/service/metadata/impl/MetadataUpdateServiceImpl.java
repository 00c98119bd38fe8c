/*
 * Writes users' custom attribute values. The tenant-scoped and user-scoped updates load a user's
 * stored attributes into a map keyed by attribute key. The shared updateMetadata then checks each
 * submitted value against its MetadataColumn (existence, boolean/int type, and a read-only
 * provider check against the calling app from AppAuthContextHolder), and it updates changed rows
 * or creates missing ones; "all" mode also deletes stored keys that were not submitted. Other
 * entry points write one value under a fixed column sid, upsert one value by catalog id and key,
 * or create and optionally overwrite values for one column in a single save.
 */
package com.drarenor.dap.middleware.iam.service.metadata.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadaVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Metadata;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class MetadataUpdateServiceImpl implements MetadataUpdateService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MetadataUpdateServiceImpl.class);

    /**
     * Fixed column sid under which updateMetadata(MetadaVO) stores every value, with no catalog id
     * or key lookup.
     */
    private static final Long WECHAT_COLUMN_SID = 3L;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private MetadataCrudService metadataCrudService;
    @Autowired
    private MetadataQueryService metadataQueryService;
    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;
    @Autowired
    private ChangeLogService changeLogService;

    @Override
    public void updateMetadataByTenant(long tenantSid, String userId, List<UserMetadataVO> userMetadataVOList) {
        // Only the mode string "all" triggers deletions, so this default, like any other string,
        // only adds and updates.
        updateMetadataByTenant(tenantSid, userId, "onlyAppend", userMetadataVOList);
    }

    @Override
    public void updateMetadataByTenant(long tenantSid, String userId, String updateMode, List<UserMetadataVO> userMetadataVOList) {
        User user = userCrudService.findById(userId);
        // 获取人员自定义属性
        List<UserMetadataVO> metadataDBList = metadataQueryService.queryUserMetadataByTenantSidAndUserSid(tenantSid, user.getSid());
        Map<String, UserMetadataVO> metadataVOMap = new HashMap<>();
        // HashMap put keeps the last stored row when two rows share a key.
        for (UserMetadataVO metadataDB : metadataDBList) {
            metadataVOMap.put(metadataDB.getKey(), metadataDB);
        }
        updateMetadata(tenantSid, updateMode, userMetadataVOList, user, metadataVOMap);
    }

    @Override
    public void updateMetadataByUser(long tenantSid, String userId, List<UserMetadataVO> userMetadataVOList) {
        User user = userCrudService.findById(userId);
        // 获取人员自定义属性
        List<UserMetadataVO> metadataDBList = metadataQueryService.queryUserMetadataByUserSid(user.getSid());
        Map<String, UserMetadataVO> metadataDBMap = new HashMap<>();
        for (UserMetadataVO metadataDB : metadataDBList) {
            metadataDBMap.put(metadataDB.getKey(), metadataDB);
        }
        // This path always passes onlyAppend, so no stored attribute is ever deleted here.
        updateMetadata(tenantSid, "onlyAppend", userMetadataVOList, user, metadataDBMap);
    }

    private void updateMetadata(long tenantSid, String updateMode, List<UserMetadataVO> userMetadataVOList, User user, Map<String, UserMetadataVO> metadataDBMap) {
        // The column type is lowercased before it is compared, so "Boolean" and "INT" match these
        // names; a null submitted value skips both type checks.
        String booleanType = "boolean";
        String intType = "int";
        for (UserMetadataVO userMetadataVO : userMetadataVOList) {
            // 获取自定义属性
            MetadataColumn metadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(userMetadataVO.getCatalogId(), userMetadataVO.getKey());
            // For a plain object, ObjectUtils.isEmpty amounts to a null check.
            if (ObjectUtils.isEmpty(metadataColumn)) {
                throw new BusinessException(I18nError.META_DATE_COLUMN_NOT_EXIST, userMetadataVO.getCatalogId(), userMetadataVO.getKey());
            }
            // 校验类型
            if (booleanType.equals(metadataColumn.getType().toLowerCase()) && userMetadataVO.getValue() != null
                    && !"true".equalsIgnoreCase(userMetadataVO.getValue()) && !"false".equalsIgnoreCase(userMetadataVO.getValue())) {
                // Example: "TRUE" and "false" pass for a boolean column, while "yes" throws. Int
                // columns rely on StringUtil.isInt instead.
                throw new BusinessException(I18nError.META_DATE_TYPE_ERROR, metadataColumn.getKey());
            } else if (intType.equals(metadataColumn.getType().toLowerCase()) && userMetadataVO.getValue() != null
                    && !StringUtil.isInt(userMetadataVO.getValue())) {
                throw new BusinessException(I18nError.META_DATE_TYPE_ERROR, metadataColumn.getKey());
            }
            // 校验应用权限
            AuthoredSys authoredSys = AppAuthContextHolder.getContext().getAuthoredSys();
            // Only read-only columns are restricted; the calling app's id must appear in the
            // column's provider. Checks run per item, so a failure here comes after the writes for
            // earlier items have been issued.
            if (metadataColumn.isReadOnly() && !metadataColumn.getProvider().contains(authoredSys.getId())) {
                throw new BusinessException(I18nError.NO_PERMISSION_UPDATE_META_DATE, metadataColumn.getKey());
            }
            // 获取人员自定义属性值
            UserMetadataVO current = metadataDBMap.get(userMetadataVO.getKey());
            // 值不相等则更新
            if (current != null) {
                // Unchanged values skip the update.
                if (!ObjectUtils.nullSafeEquals(userMetadataVO.getValue(), current.getValue())) {
                    // The update carries the stored row's sid and hash so that it targets that
                    // row; nullSafeEquals treats two nulls as equal, so null-to-null skips the
                    // write.
                    Metadata metadata = new Metadata();
                    metadata.setSid(current.getSid());
                    metadata.setTenantSid(tenantSid);
                    metadata.setUserSid(user.getSid());
                    metadata.setHash(current.getHash());
                    metadata.setValue(userMetadataVO.getValue());
                    metadata.setColumnSid(metadataColumn.getSid());
                    metadataCrudService.update(metadata);
                }
            } else {
                // 创建属性
                Metadata metadata = new Metadata();
                // The new row gets tenant, user, column and value only; no sid or hash is set
                // here.
                metadata.setTenantSid(tenantSid);
                metadata.setUserSid(user.getSid());
                metadata.setValue(userMetadataVO.getValue());
                metadata.setColumnSid(metadataColumn.getSid());
                metadataCrudService.create(metadata);
            }
        }
        // In all mode the attributes loaded at the start whose keys were not submitted are removed.
        if ("all".equals(updateMode)) {
            // Example: stored keys {a, b, c} and submitted keys {a, c} leave only b in the map,
            // and b is then removed by its catalog id and key.
            userMetadataVOList.forEach(submitted -> metadataDBMap.remove(submitted.getKey()));
            metadataDBMap.forEach((key, value) -> metadataCrudService.removeMetadata(tenantSid, user.getSid(), value.getCatalogId(), value.getKey()));
        }
    }

    // 微信端插件更新自定义属性
    @Override
    public void updateMetadata(MetadaVO metadaVO) {
        // A sid of 0 is treated as not found, both for the user here and for the tenant below.
        long userSid = userCrudService.getSidById(metadaVO.getUserId());
        if (userSid == 0L) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, metadaVO.getUserId());
        }
        long tenantSid = tenantCrudService.getSidById(metadaVO.getTenantId());
        if (tenantSid == 0L) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, metadaVO.getTenantId());
        }

        // The row is found by tenant, the fixed column and user; its value is overwritten with the
        // parameter, with no type or permission check.
        Metadata oldMetadata = metadataCrudService.findByUnionKey(tenantSid, WECHAT_COLUMN_SID, userSid);
        if (oldMetadata != null) {
            oldMetadata.setValue(metadaVO.getParameter());
            metadataCrudService.update(oldMetadata);
        } else {
            Metadata metadata = new Metadata();
            metadata.setValue(metadaVO.getParameter());
            metadata.setColumnSid(WECHAT_COLUMN_SID);
            metadata.setTenantSid(tenantSid);
            metadata.setUserSid(userSid);
            metadataCrudService.create(metadata);
        }
    }

    @Override
    public void updateMetadataValue(UserMetadataVO userMetadataVO) {
        // Unlike updateMetadata, this path runs no type or permission checks, and it takes the
        // tenant and user sids from the VO itself.
        MetadataColumn metadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(userMetadataVO.getCatalogId(), userMetadataVO.getKey());
        if (metadataColumn == null) {
            throw new BusinessException(String.format("%s类别下的%s自定义属性不存在", userMetadataVO.getCatalogId(), userMetadataVO.getKey()));
        }
        Metadata metadata = metadataCrudService.findByTenantSidAndUserSidAndColumnSid(
                userMetadataVO.getTenantSid(), userMetadataVO.getUserSid(), metadataColumn.getSid());
        if (metadata == null) {
            metadata = new Metadata();
            metadata.setColumnSid(metadataColumn.getSid());
            metadata.setUserSid(userMetadataVO.getUserSid());
            metadata.setValue(userMetadataVO.getValue());
            metadata.setTenantSid(userMetadataVO.getTenantSid());
            metadataCrudService.create(metadata);
            LOGGER.info("用户自定义属性创建成功，用户sid为：{}，属性catalogId为：{}，key为：{}，租户sid为：{}，属性值为：{}",
                    userMetadataVO.getUserSid(), userMetadataVO.getCatalogId(), userMetadataVO.getKey(),
                    userMetadataVO.getTenantSid(), userMetadataVO.getValue());
        } else {
            Metadata oldMetadata = new Metadata();
            BeanUtils.copyProperties(metadata, oldMetadata);
            // The loaded row keeps its sid and other fields; only the value changes before the
            // update.
            metadata.setValue(userMetadataVO.getValue());
            metadataCrudService.update(metadata);
            LOGGER.info("用户自定义属性更新成功，用户sid为：{}，属性catalogId为：{}，key为：{}，租户sid为：{}，属性值为：{}",
                    userMetadataVO.getUserSid(), userMetadataVO.getCatalogId(), userMetadataVO.getKey(),
                    userMetadataVO.getTenantSid(), userMetadataVO.getValue());
        }
    }

    @Override
    public void batchAddMetadata(String catalogId, String key, Boolean updateMode, List<UserMetadataVO> userMetadataVOList) {
        MetadataColumn metadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(catalogId, key);
        if (metadataColumn == null) {
            throw new BusinessException(I18nError.META_DATE_CATALOG_NOT_EXIST, catalogId, key);
        }

        List<Metadata> metadatas = new ArrayList<>();
        // Each item costs one lookup. Missing rows are always created; existing rows are
        // overwritten only when updateMode is true. Example: with updateMode false, an existing
        // row is skipped and keeps its old value.
        userMetadataVOList.forEach(um -> {
            Metadata metadata = metadataCrudService.findByTenantSidAndUserSidAndColumnSid(
                    um.getTenantSid(), um.getUserSid(), metadataColumn.getSid());
            if (metadata == null) {
                metadata = new Metadata();
                metadata.setTenantSid(um.getTenantSid());
                metadata.setUserSid(um.getUserSid());
                metadata.setColumnSid(metadataColumn.getSid());
                metadata.setValue(um.getValue());
                metadatas.add(metadata);
            } else if (updateMode) {
                metadata.setValue(um.getValue());
                metadatas.add(metadata);
            }
        });
        // All collected rows, new and changed, go out in one save call, which may receive an empty
        // list.
        metadataCrudService.saveAll(metadatas);
    }
}
