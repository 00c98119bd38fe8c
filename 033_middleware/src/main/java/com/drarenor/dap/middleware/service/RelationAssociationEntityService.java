package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.RelationAssociationEntity;

import java.util.List;

/**
 * 服务接口
 */
public interface RelationAssociationEntityService {

    List<RelationAssociationEntity> getAssociationEntities(String tableName);
    /**
     * Registers, for tableName, a relation table with the fields of a RelationAssociationEntity.
     */
    void addAssociationEntities(String tableName,String relationTable,String masterTable,String masterField,String slaveTable,String slaveField,String checkField,boolean checkSelf);
}
