package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.AssociationEntity;

import java.util.Set;

/**
 * 服务接口
 */
public interface AssociationEntityService {

    /**
     * Registers a table (name) whose fieldName refers to entityName; with cascadeDelete its rows
     * are deleted with the entity's, otherwise they stop the delete.
     */
    void addAssociationEntities(String entityName, String name, String fieldName, boolean cascadeDelete);

    Set<AssociationEntity> getAssociationEntities(String entityName);
}
