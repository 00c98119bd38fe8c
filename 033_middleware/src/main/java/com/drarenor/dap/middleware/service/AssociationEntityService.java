package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.AssociationEntity;

import java.util.Set;

/**
 * 服务接口
 */
public interface AssociationEntityService {

    /**
     * Registers an entity associated with entityName; fieldAlias is passed through as given.
     */
    void addAssociationEntities(String entityName, String name, String fieldName, boolean fieldAlias);

    Set<AssociationEntity> getAssociationEntities(String entityName);
}
