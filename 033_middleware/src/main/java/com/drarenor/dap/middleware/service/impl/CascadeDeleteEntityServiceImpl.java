/*
 * Removes rows in other tables that reference given sids, and rows in relation tables, driven by
 * association metadata from two services. delete finds every table and field that references the
 * named table and collects child sids pointing at the given sids. It then either recurses into the
 * child table and removes those children, or throws when cascading is not allowed for that link.
 * deleteRelation removes link rows for a master/slave pair, choosing one of two statement shapes
 * for each relation entry. All statements are native SQL built by string formatting, and both
 * public methods roll back on any exception.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.entity.AssociationEntity;
import com.drarenor.dap.middleware.entity.RelationAssociationEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.AssociationEntityService;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;
import com.drarenor.dap.middleware.service.RelationAssociationEntityService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CascadeDeleteEntityServiceImpl implements CascadeDeleteEntityService {

    @Autowired
    private AssociationEntityService associationEntityService;

    @Autowired
    private RelationAssociationEntityService relationAssociationEntityService;

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Joins the sids into a comma-separated IN list; for example, [3, 5, 9] becomes "3,5,9" and an
     * empty list gives "".
     */
    private static String getSids(List sids) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < sids.size(); i++) {
            if (i != sids.size() - 1) {
                stringBuffer.append(sids.get(i)).append(",");
            } else {
                stringBuffer.append(sids.get(i));
            }
        }
        return stringBuffer.toString();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(String name, List<Long> sids) {
        //获取指定表被引用字段
        Set<AssociationEntity> entities = associationEntityService.getAssociationEntities(name);
        // For each referencing table, the recursive call first clears rows that point at the
        // children, and only then are the children deleted, so the deepest tables are emptied
        // first.
        for (AssociationEntity entity : entities) {
            //检查是否存在关联主键
            List<Long> childSids = getSidByTableNameAndField(entity.getTableName(), entity.getFieldName(), sids);
            //存在关联数据
            if (!childSids.isEmpty()) {
                //是否级联删除
                if (entity.isCascadeDelete()) {
                    // 级联删除
                    // 遍历已删除数据表的所有被引用字段的表，进行递归调用
                    delete(entity.getTableName(), childSids);
                    // 删除掉不再被任何表或服务引用的内容
                    deleteByTableNameAndField(entity.getTableName(), entity.getFieldName(), sids);
                } else {
                    // Throwing here rolls back every delete already made in this call, because the
                    // transaction rolls back on any exception.
                    throw new BusinessException(String.format("不能删除表%s,因为表%s引用了主键：%s", name, entity.getTableName(), sids));
                }
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteRelation(String tableName, Long masterSid, Long slaveSid) {
        //获取指定关系表关联依赖
        List<RelationAssociationEntity> entities = relationAssociationEntityService.getAssociationEntities(tableName);
        // A checkSelf entry compares the relation table's check field directly with slaveSid.
        // Otherwise, the slave field must point at slave-table rows whose check field equals
        // slaveSid.
        entities.forEach(entity -> {
            if (entity.isCheckSelf()) {
                deleteRelationByEntityAndCheckSelf(entity, masterSid, slaveSid);
            } else {
                deleteRelationByEntity(entity, masterSid, slaveSid);
            }
        });
    }

    private List getSidByTableNameAndField(String tableName, String fieldName, List<Long> sids) {
        // An empty field name means there is no link to follow, and an empty sid list has nothing
        // to link, so either is treated as having no children.
        if (StrUtils.isEmpty(fieldName) || sids.isEmpty()) {
            return Collections.emptyList();
        }
        // The table name is backtick-quoted, the field name is used as given, and the sids are
        // written inline.
        String sql = String.format("SELECT SID FROM `%s` WHERE %s IN (%s)", tableName, fieldName, getSids(sids));
        return entityManager.createNativeQuery(sql).getResultList();
    }

    private void deleteByTableNameAndField(String tableName, String fieldName, List<Long> sids) {
        // This is only reached after the lookup found children, which requires a non-empty sids
        // list, so the IN list is never empty on this path.
        if (StrUtils.isEmpty(fieldName)) {
            return;
        }
        String sql = String.format("DELETE FROM `%s` WHERE %s IN (%s)", tableName, fieldName, getSids(sids));
        entityManager.createNativeQuery(sql).executeUpdate();
    }

    private void deleteRelationByEntity(RelationAssociationEntity entity, Long masterSid, Long slaveSid) {
        // For example, relation table L, master field m, slave field s, slave table S, check field
        // c, masterSid 4 and slaveSid 9 give: DELETE FROM `L` WHERE `m` = 4 AND `s` IN (SELECT sid
        // FROM `S` WHERE `c` = 9).
        String sql = String.format("DELETE FROM `%s` WHERE `%s` = %s AND `%s` IN (SELECT sid FROM `%s` WHERE `%s` = %s)",
                entity.getTableName(), entity.getMasterField(), masterSid,
                entity.getSlaveField(), entity.getSlaveTable(), entity.getCheckField(), slaveSid);
        entityManager.createNativeQuery(sql).executeUpdate();
    }

    private void deleteRelationByEntityAndCheckSelf(RelationAssociationEntity entity, Long masterSid, Long slaveSid) {
        // A null masterSid or slaveSid is formatted as the word null, and an equality with NULL
        // matches no rows, so nothing is deleted.
        String sql = String.format("DELETE FROM `%s` WHERE `%s` = %s AND `%s` = %s",
                entity.getTableName(), entity.getMasterField(), masterSid,
                entity.getCheckField(), slaveSid);
        entityManager.createNativeQuery(sql).executeUpdate();
    }
}
