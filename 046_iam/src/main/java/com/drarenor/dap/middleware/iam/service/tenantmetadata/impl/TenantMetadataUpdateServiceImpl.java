/*
 * Stores per-tenant metadata values, each tied to a metadata column identified by a catalog id and
 * key. Each method first resolves the column through the column CRUD service, then looks up the
 * tenant's existing value by tenant sid and column sid, and either creates or updates it. Most
 * methods throw BusinessException when the column is missing, but the password span, password
 * attempts, eocEntrance and autoEOC setters create the missing column in the "basic" catalog and
 * share saveMetadataValue. update replaces a tenant's whole set of values, and
 * updateTenantMetadataCorpId also pushes a changed contact corpId to the remote EMC service.
 */
package com.drarenor.dap.middleware.iam.service.tenantmetadata.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 租户元数据更新的具体实现
 */
@Service
public class TenantMetadataUpdateServiceImpl implements TenantMetadataUpdateService {

    /**
     * Used only by update, to record list entries that are skipped because their column does not
     * exist.
     */
    private static final Logger logger = LoggerFactory.getLogger(TenantMetadataUpdateServiceImpl.class);
    @Autowired
    private TenantMetadataRepository tenantMetadataRepository;
    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;
    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;
    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private EnvProperties envProperties;

    /**
     * Replaces rather than merges: every stored value of the tenant is deleted first, then one row
     * is created per list entry whose column exists. An empty list therefore leaves the tenant
     * with no metadata, and entries with an unknown catalog id and key pair are lost after the
     * delete.
     */
    @Override
    public void update(Tenant tenant, List<TenantMetadataVO> metadataVOList) {

        // 删除传入租户的所有元数据
        tenantMetadataRepository.deleteByTenantSid(tenant.getSid());
        // Flushes the pending deletions to the database before any new rows for the same tenant
        // are created, so the deletes run ahead of the inserts.
        tenantMetadataRepository.flush();

        // 逐个计算并赋值
        metadataVOList.forEach(metadata -> {
            // The column is resolved from the pair of catalog id and key on each entry. The new
            // row stores the column's sid, not the key text.
            final TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey(metadata.getCatalogId(), metadata.getKey());

            // 找到了就建立关联
            if (columns != null) {
                final TenantMetadata newestMetadata = new TenantMetadata();
                newestMetadata.setTenantSid(tenant.getSid());
                newestMetadata.setColumnSid(columns.getSid());
                newestMetadata.setValue(metadata.getValue());
                tenantMetadataCrudService.create(newestMetadata);
            } else {
                // 找不到的话提示
                logger.info(String.format("TenantMetadata值[%s]对应的Column[%s]找不到无法添加！", metadata.getValue(), metadata.getKey()));
            }
        });

    }

    /**
     * Passes deleteNull as false, so a null value leaves an already stored value untouched.
     */
    @Override
    public void updateTenantMetadataValue(long tenantSid, String catalogId, String key, String value) {
        updateTenantMetadataValue(tenantSid, catalogId, key, value, false);
    }

    @Override
    public void updateTenantMetadataValue(long tenantSid, String catalogId, String key, String value, boolean deleteNull) {
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey(catalogId, key);
        if (column == null) {
            String errorMessage = String.format("TenantMetadata值[%s]对应的Column[%s]找不到无法添加！", value, key);
            throw new BusinessException(errorMessage);
        }

        // The outcome depends on whether a row exists and whether value is null. With no row, a
        // non-null value creates one and a null value does nothing. With a row, a non-null value
        // overwrites it, and a null value deletes the row only when deleteNull is true. For
        // example, an existing "A" with value null and deleteNull false stays "A".
        TenantMetadata newestMetadata = tenantMetadataCrudService.findByUnionKey(tenantSid, column.getSid());
        if (newestMetadata == null) {
            if (value != null) {
                newestMetadata = new TenantMetadata();
                newestMetadata.setTenantSid(tenantSid);
                newestMetadata.setColumnSid(column.getSid());
                newestMetadata.setValue(value);
                tenantMetadataCrudService.create(newestMetadata);
            }
        } else if (value != null) {
            newestMetadata.setValue(value);
            tenantMetadataCrudService.update(newestMetadata);
        } else if (deleteNull) {
            tenantMetadataCrudService.deleteById(newestMetadata.getSid());
        }

    }

    @Override
    public void deleteTenantMetadataValue(long tenantSid, String catalogId, String key) {
        // Removes the tenant's value for the resolved column by tenant sid and column sid. An
        // unknown column pair is reported as a BusinessException instead of being ignored.
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey(catalogId, key);
        if (column != null) {
            this.tenantMetadataRepository.deleteByTenantSidAndColumnSid(tenantSid, column.getSid());
        } else {
            String errorMessage = String.format("TenantMetadata对应的Column [catalogId=%s], [key=%s]找不到无法添加！", catalogId, key);
            throw new BusinessException(errorMessage);
        }
    }

    @Override
    @Transactional
    public void updateTenantMetadataCorpId(long tenantSid, String catalogId, String key, String value) {
        // The tenant is loaded first, so a missing tenant fails with TENANT_NOT_EXISTED before
        // anything is written. Its id is needed later for the EMC call.
        final Tenant tenant = tenantRepository.findById(tenantSid).orElseThrow(() -> new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid));

        final TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey(catalogId, key);
        if (column == null) {
            String errorMessage = String.format("TenantMetadata值[%s]对应的Column[%s]找不到无法添加！", value, key);
            throw new BusinessException(errorMessage);
        }
        // Unlike updateTenantMetadataValue, a null value is not skipped here. It is stored on
        // create and written over the old value on update.
        TenantMetadata newestMetadata = tenantMetadataCrudService.findByUnionKey(tenantSid, column.getSid());
        if (newestMetadata == null) {
            newestMetadata = new TenantMetadata();
            newestMetadata.setTenantSid(tenantSid);
            newestMetadata.setColumnSid(column.getSid());
            newestMetadata.setValue(value);
            tenantMetadataCrudService.create(newestMetadata);
        } else {
            newestMetadata.setValue(value);
            tenantMetadataCrudService.update(newestMetadata);

            //更新租户EMC对应的CorpIds(如果修改此corpIds)
            if ("contact".equals(catalogId) && "corpId".equals(key)) {
                remoteEMCService.updateCorpids(tenant.getId(), value);
            }
        }
    }

    @Override
    @Transactional
    public void updateTenantMetadataCorpId4CBM(long tenantSid, String catalogId, String key, String value) {
        // Same create-or-update as updateTenantMetadataCorpId, but it does not check that the
        // tenant exists and makes no EMC call.
        final TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey(catalogId, key);
        if (column == null) {
            String errorMessage = String.format("TenantMetadata值[%s]对应的Column[%s]找不到无法添加！", value, key);
            throw new BusinessException(errorMessage);
        }

        TenantMetadata newestMetadata = tenantMetadataCrudService.findByUnionKey(tenantSid, column.getSid());
        if (newestMetadata == null) {
            newestMetadata = new TenantMetadata();
            newestMetadata.setTenantSid(tenantSid);
            newestMetadata.setColumnSid(column.getSid());
            newestMetadata.setValue(value);
            tenantMetadataCrudService.create(newestMetadata);
        } else {
            newestMetadata.setValue(value);
            tenantMetadataCrudService.update(newestMetadata);
        }
    }

    /**
     * 保存租户管理的默认语言
     *
     * @param tenantSid 租户sid
     */
    @Override
    public void saveTenantDefaultLanguage(long tenantSid){
        String language;
        // The country of Locale.TRADITIONAL_CHINESE is "TW", compared case-insensitively with the
        // configured country. For example, "tw" gives zh_TW. Any other country, including null
        // (equalsIgnoreCase returns false), gives zh_CN.
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())){
            language = "zh_TW";
        } else {
            language = "zh_CN";
        }
        final TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic", "defaultLanguage");
        if (column != null) {
            TenantMetadata newestMetadata = tenantMetadataCrudService.findByUnionKey(tenantSid, column.getSid());
            if (newestMetadata == null) {
                newestMetadata = new TenantMetadata();
                newestMetadata.setTenantSid(tenantSid);
                newestMetadata.setColumnSid(column.getSid());
                newestMetadata.setValue(language);
                tenantMetadataCrudService.create(newestMetadata);
            } else {
                // An existing language is filled in only when it is null or empty, so a value that
                // is already set is never replaced.
                if(StringUtils.isEmpty(newestMetadata.getValue())) {
                    newestMetadata.setValue(language);
                    tenantMetadataCrudService.update(newestMetadata);
                }
            }
        } else {
            // The message carries the computed language and the fixed key, because no
            // caller-supplied key exists here.
            String errorMessage = String.format("TenantMetadata值[%s]对应的Column[%s]找不到无法添加！", language, "defaultLanguage");
            throw new BusinessException(errorMessage);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateTenantPasswordSpan(long tenantSid, String value) {
        // Unlike the catalog-driven methods, a missing column is created on demand. It gets
        // catalog "basic", key "passwordSpan", type "string" and type parameter "[]".
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic", "passwordSpan");
        if (column == null) {
            TenantMetadataColumn col = new TenantMetadataColumn();
            col.setCatalogId("basic");
            col.setKey("passwordSpan");
            col.setName("密码过期时间");
            col.setType("string");
            col.setTypeParameter("[]");
            tenantMetadataColumnCrudService.create(col);
            // saveMetadataValue reads getSid() from this same object, so the new value links to
            // the column only if create has set its sid.
            column = col;
        }
        saveMetadataValue(tenantSid, value, column);
    }

    /**
     * This is the shared create-or-update used by the on-demand column setters. The value is
     * written as given, so a null value is stored rather than skipped or deleted.
     */
    private void saveMetadataValue(long tenantSid, String value, TenantMetadataColumn column) {
        TenantMetadata newestMetadata = tenantMetadataCrudService.findByUnionKey(tenantSid, column.getSid());
        if (newestMetadata == null) {
            newestMetadata = new TenantMetadata();
            newestMetadata.setTenantSid(tenantSid);
            newestMetadata.setColumnSid(column.getSid());
            newestMetadata.setValue(value);
            tenantMetadataCrudService.create(newestMetadata);
        } else {
            newestMetadata.setValue(value);
            tenantMetadataCrudService.update(newestMetadata);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateTenantAttempts(long tenantSid, String value) {
        // Same pattern as updateTenantPasswordSpan, for key "passwordAttempts". The new column is
        // created before the value is saved.
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic", "passwordAttempts");
        if (column == null) {
            TenantMetadataColumn col = new TenantMetadataColumn();
            col.setCatalogId("basic");
            col.setKey("passwordAttempts");
            col.setName("密码尝试次数");
            col.setType("string");
            col.setTypeParameter("[]");
            tenantMetadataColumnCrudService.create(col);
            column = col;
        }
        saveMetadataValue(tenantSid, value, column);
    }

    @Override
    public void updateTenantEocEntrance(long tenantSid, String value) {
        // Same on-demand column creation for key "eocEntrance". Unlike the password setters, this
        // method carries no @Transactional annotation of its own.
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic", "eocEntrance");
        if (column == null) {
            TenantMetadataColumn col = new TenantMetadataColumn();
            col.setCatalogId("basic");
            col.setKey("eocEntrance");
            col.setName("eoc入口");
            col.setType("string");
            col.setTypeParameter("[]");
            tenantMetadataColumnCrudService.create(col);
            column = col;
        }
        saveMetadataValue(tenantSid, value, column);
    }

    @Override
    public void updateTenantAutoEOC(long tenantSid, String value) {
        // Same on-demand column creation for key "autoEOC", followed by the shared upsert.
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic", "autoEOC");
        if (column == null) {
            TenantMetadataColumn col = new TenantMetadataColumn();
            col.setCatalogId("basic");
            col.setKey("autoEOC");
            col.setName("预设eoc员工");
            col.setType("string");
            col.setTypeParameter("[]");
            tenantMetadataColumnCrudService.create(col);
            column = col;
        }
        saveMetadataValue(tenantSid, value, column);
    }

    @Override
    @Transactional
    public void updateTenantMetadataValueList(long tenantSid, List<TenantMetadataVO> tenantMetadataVOList) {
        // Each entry goes through the deleteNull variant, so an entry with a null value removes
        // the stored value. Tenant values that are not in the list stay as they are, unlike
        // update. The first entry whose column is unknown throws BusinessException and stops the
        // loop.
        for (TenantMetadataVO vo : tenantMetadataVOList) {
            updateTenantMetadataValue(tenantSid, vo.getCatalogId(), vo.getKey(), vo.getValue(), true);
        }
    }
}
