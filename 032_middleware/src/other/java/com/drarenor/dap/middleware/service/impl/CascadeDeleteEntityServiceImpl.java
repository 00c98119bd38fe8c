/*
 * Deletes rows with native SQL while honouring configured links between tables. delete reads the
 * associations registered for a table and finds child rows whose link field holds one of the given
 * sids. For each such association it either recurses into those children and then removes them, or
 * throws when cascading is not allowed. Each public method runs in a transaction that rolls back
 * on any exception. deleteRelation removes link-table rows for a master and slave pair, matching
 * them either directly or through a subquery on the slave table.
 */
package com.drarenor.dap.middleware.service.impl;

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
import org.springframework.util.StringUtils;

@Service
public class CascadeDeleteEntityServiceImpl implements CascadeDeleteEntityService {

    @Autowired
    private AssociationEntityService associationEntityService;

    @Autowired
    private RelationAssociationEntityService relationAssociationEntityService;

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Joins the values with commas and no spaces for an SQL IN list: [3, 7, 9] gives "3,7,9", and
     * an empty list gives an empty string. Only toString is used on the elements, so any numeric
     * type works.
     */
    private static String getSids(List sids) {
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < sids.size(); i++) {
            if (i != sids.size() - 1) {
                stringBuffer.append(sids.get(i)).append(",");
            }
            else {
                stringBuffer.append(sids.get(i));
            }
        }
        return stringBuffer.toString();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(String name, List<Long> sids) {
        // Each association names a child table and the field in it that holds this table's sids.
        // Rows of the named table itself are not deleted here.
        Set<AssociationEntity> entities = this.associationEntityService.getAssociationEntities(name);
        for (AssociationEntity entity : entities) {
            // 查询字表sid
            List<Long> childSids = getSidByTableNameAndField(entity.getTableName(), entity.getFieldName(), sids);
            // Grandchildren are removed before children, so nothing still refers to a child row
            // when it goes. Example: parent sids [5] with child rows [11, 12] recurse on [11, 12],
            // then the child rows whose field is IN (5) are deleted. The recursive call is a
            // self-call, so it stays in the outer transaction.
            if (!childSids.isEmpty()) {
                if (entity.isCascadeDelete()) {
                    // 删除级联子表,递归下去
                    delete(entity.getTableName(), childSids);
                    // 删除子表
                    deleteByTableNameAndField(entity.getTableName(), entity.getFieldName(), sids);
                }
                else {
                    // The message lists the parent sids that are still referenced, not the child
                    // sids. Throwing rolls back every deletion already made in this call.
                    throw new BusinessException(String.format("不能删除表%s,因为表%s引用了主键：%s", name, entity.getTableName(), sids));
                }
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteRelation(String tableName, Long masterSid, Long slaveSid) {
        List<RelationAssociationEntity> entities = this.relationAssociationEntityService.getAssociationEntities(tableName);
        entities.forEach(entity -> {
            // A checkSelf association compares the link table's own check field with slaveSid. The
            // other kind matches slave-table rows whose check field equals slaveSid.
            if (entity.isCheckSelf()) {
                deleteRelationByEntityAndCheckSelf(entity, masterSid, slaveSid);
            }
            else {
                deleteRelationByEntity(entity, masterSid, slaveSid);
            }
        });
    }

    private List getSidByTableNameAndField(String tableName, String fieldName, List<Long> sids) {
        // An association without a field name, or an empty sid list, links nothing, so no rows are looked up.
        if (StringUtils.isEmpty(fieldName) || sids.isEmpty()) {
            return Collections.emptyList();
        }
        // Names and sids are formatted straight into the SQL; the sid list is never empty here.
        String sql = String.format("SELECT SID FROM `%s` WHERE %s IN (%s)", tableName, fieldName,
                this.getSids(sids));
        // The native query's raw result is returned unchecked. Its elements only pass through
        // getSids on recursion.
        return entityManager.createNativeQuery(sql).getResultList();
    }

    private void deleteByTableNameAndField(String tableName, String fieldName, List<Long> sids) {
        // No empty check on sids is needed, because delete calls this only after finding child
        // rows, which means sids was non-empty.
        if (StringUtils.isEmpty(fieldName)) {
            return;
        }
        String sql = String.format("DELETE FROM `%s` WHERE %s IN (%s)", tableName, fieldName, this.getSids(sids));
        entityManager.createNativeQuery(sql).executeUpdate();
    }

    private void deleteRelationByEntity(RelationAssociationEntity entity, Long masterSid, Long slaveSid) {
        // Example: masterSid 1 and slaveSid 8 delete link rows whose master field is 1 and whose
        // slave field points at a slave-table row with check field 8.
        String sql = String.format("DELETE FROM `%s` WHERE `%s` = %s AND `%s` IN (SELECT sid FROM `%s` WHERE `%s` = %s)",
                entity.getTableName(), entity.getMasterField(), masterSid, entity.getSlaveField(),
                entity.getSlaveTable(), entity.getCheckField(), slaveSid);
        entityManager.createNativeQuery(sql).executeUpdate();
    }

    private void deleteRelationByEntityAndCheckSelf(RelationAssociationEntity entity, Long masterSid, Long slaveSid) {
        // A null masterSid or slaveSid is formatted as the word null. A comparison with NULL
        // matches no row, so nothing is deleted.
        String sql = String.format("DELETE FROM `%s` WHERE `%s` = %s AND `%s` = %s", entity.getTableName(),
                entity.getMasterField(), masterSid, entity.getCheckField(), slaveSid);
        entityManager.createNativeQuery(sql).executeUpdate();
    }
}
