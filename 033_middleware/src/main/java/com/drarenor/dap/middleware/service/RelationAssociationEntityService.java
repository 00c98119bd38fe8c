package com.drarenor.dap.middleware.service;

import com.drarenor.dap.middleware.entity.RelationAssociationEntity;

import java.util.List;

/**
 * 服务接口
 */
public interface RelationAssociationEntityService {

    List<RelationAssociationEntity> getAssociationEntities(String tableName);
    /**
     * Unlike RelationAssociationEntity, this also takes a whereSql argument.
     */
    void addAssociationEntities(String tableName,String masterTable,String masterField,String slaveTable,String slaveField,String checkField,String whereSql,boolean checkSelf);
}
