package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.entity.RelationAssociationEntity;
import com.drarenor.dap.middleware.service.RelationAssociationEntityService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/**
 * The relation tables that link two tables, as the application registers them at start.
 */
@Service
public class RelationAssociationEntityServiceImpl implements RelationAssociationEntityService {

    /**
     * CopyOnWriteArrayList lets deleteRelation iterate while another thread registers. Order is
     * kept and duplicates are allowed, unlike the set in AssociationEntityService.
     */
    private final Map<String, List<RelationAssociationEntity>> relations = new ConcurrentHashMap<>();

    @Override
    public List<RelationAssociationEntity> getAssociationEntities(String tableName) {
        // The live registered list, or an immutable empty one for an unknown table.
        return relations.getOrDefault(tableName, Collections.emptyList());
    }

    /**
     * Takes its arguments in the order the application passes them: the relation table whose row
     * is removed, the table whose rows follow it, the master table and field, the slave table and
     * field, and the field checked against the removed relation's other side.
     */
    @Override
    public void addAssociationEntities(String tableName, String relationTable, String masterTable, String masterField,
                                       String slaveTable, String slaveField, String checkField, boolean checkSelf) {
        // The map key is tableName; relationTable is what the entity reports as its table name and
        // what deleteRelation deletes from.
        relations.computeIfAbsent(tableName, k -> new CopyOnWriteArrayList<>())
                .add(new RelationAssociationEntity(relationTable, masterTable, masterField, slaveTable, slaveField,
                        checkField, checkSelf));
    }
}
