/*
 * Mongo-backed repository for ActionSetting records identified by the combination of appId,
 * moduleId, actId and operationType. One method checks whether a combination exists, one fetches
 * matches through the inherited findAll, and one deletes every record of an app, all against the
 * collection mapped for getEntityClass().
 */
package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.domain.logsetting.action.ActionSettingDTO;
import com.drarenor.dap.middleware.lmc.entity.logsetting.ActionSetting;
import com.drarenor.dap.middleware.lmc.repository.ActionSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;

import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ActionSettingRepositoryImpl extends BaseEntityRepository<ActionSetting> implements ActionSettingRepository {

    @Override
    public boolean existByUnionKey(ActionSettingDTO actionSettingDTO) {
        // All four fields must match by equality; a null value in the DTO matches documents where
        // that field is null or absent, so a partly filled DTO still runs a query.
        return mongoTemplate.exists(Query.query(Criteria.where("appId").is(actionSettingDTO.getAppId())
                .and("moduleId").is(actionSettingDTO.getModuleId())
                .and("actId").is(actionSettingDTO.getActId())
                .and("operationType").is(actionSettingDTO.getOperationType())), getEntityClass());
    }

    @Override
    public List<ActionSetting> findByUnionKey(ActionSettingDTO actionSettingDTO) {
        // The four key values are copied into an ActionSetting that is handed to the inherited
        // findAll; how that entity becomes a query is decided there.
        return findAll(new ActionSetting(actionSettingDTO.getAppId(),actionSettingDTO.getModuleId(),actionSettingDTO.getActId(),actionSettingDTO.getOperationType()));
    }

    @Override
    public void deleteByAppId(String appId) {
        // Removes every document with this appId in one call and returns nothing, so the caller
        // cannot tell how many records were deleted.
        mongoTemplate.remove(Query.query(Criteria.where("appId").is(appId)), getEntityClass()) ;
    }

}
