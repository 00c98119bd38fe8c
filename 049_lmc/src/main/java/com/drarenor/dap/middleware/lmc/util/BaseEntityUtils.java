/*
 * Stamps audit fields on BaseEntity objects from the current user context in UserUtils. Create
 * helpers fill only fields that are missing, modify helpers overwrite, and one helper copies
 * creation data between entities.
 */
package com.drarenor.dap.middleware.lmc.util;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.UUID;

/**
 * {@link BaseEntity}工具类
 *
 */
public class BaseEntityUtils {

    private BaseEntityUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Treats null, 0 and the empty string as missing. For example, createBy 0 is replaced by the
     * current user sid, while createBy 7 is kept. Each timestamp comes from its own now() call, so
     * createDate and modifyDate can differ slightly when both are filled.
     */
    public static void setCreateFields(BaseEntity entity) {
        if (entity.getCreateBy()==null || entity.getCreateBy() == 0) {
            entity.setCreateBy(UserUtils.getUserSid());
        }

        if (entity.getCreateById()==null || "".equals(entity.getCreateById())) {
            entity.setCreateById(UserUtils.getUserName());
        }

        if (entity.getCreateProvider()==null || entity.getCreateProvider() == 0) {
            entity.setCreateProvider(UserUtils.getSysSid());
        }

        if (entity.getCreateDate() == null) {
            entity.setCreateDate(LocalDateTime.now());
        }

        if (entity.getModifyBy()==null || entity.getModifyBy() == 0) {
            entity.setModifyBy(UserUtils.getUserSid());
        }

        if (entity.getModifyById()==null || "".equals(entity.getModifyById())) {
            entity.setModifyById(UserUtils.getUserName());
        }

        if (entity.getModifyProvider()==null || entity.getModifyProvider() == 0) {
            entity.setModifyProvider(UserUtils.getSysSid());
        }

        if (entity.getModifyDate()==null) {
            entity.setModifyDate(LocalDateTime.now());
        }
    }

    /**
     * Assigns a random UUID only when id is null, then fills the audit fields the same way
     * setCreateFields does.
     */
    public static void setCreateFieldsAndId(BaseEntity entity) {
        if(entity.getId() == null) {
            entity.setId(UUID.randomUUID());
        }
        setCreateFields(entity);
    }

    /**
     * Overwrites the four modify fields unconditionally, even when they already hold values.
     */
    public static void setModifyFields(BaseEntity entity) {
        entity.setModifyBy(UserUtils.getUserSid());
        entity.setModifyById(UserUtils.getUserName());
        entity.setModifyDate(LocalDateTime.now());
        entity.setModifyProvider(UserUtils.getSysSid());
    }

    /**
     * When old is given, its creation fields replace those on data before the modify fields are
     * stamped; with old null only the modify fields change.
     */
    public static void setModifyFields(BaseEntity data, BaseEntity old) {
        if (old != null) {
            data.setCreateBy(old.getCreateBy());
            data.setCreateById(old.getCreateById());
            data.setCreateDate(old.getCreateDate());
            data.setCreateProvider(old.getCreateProvider());
        }
        setModifyFields(data);
    }

    /**
     * Values flow from target into source; the create and modify provider fields are not copied.
     */
    public static void copyCreate(BaseEntity source, BaseEntity target) {
        source.setCreateBy(target.getCreateBy());
        source.setCreateById(target.getCreateById());
        source.setCreateDate(target.getCreateDate());
        source.setModifyBy(target.getModifyBy());
        source.setModifyById(target.getModifyById());
        source.setModifyDate(target.getModifyDate());
    }
}
