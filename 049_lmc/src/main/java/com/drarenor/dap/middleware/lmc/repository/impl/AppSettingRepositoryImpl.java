/*
 * Mongo-backed repository for AppSetting that adds an appId existence check and re-declares the
 * inherited paged query so that it carries @DataPolicy.
 */
package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;
import com.drarenor.dap.middleware.lmc.support.aspect.DataPolicy;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AppSettingRepositoryImpl extends BaseEntityRepository<AppSetting> implements AppSettingRepository {

    @Override
    public boolean existByAppId(String appId) {
        // The result is true whenever at least one document has this appId, whether one or several
        // do.
        Query query = new Query(Criteria.where("appId").is(appId));
        return mongoTemplate.exists(query, getEntityClass());
    }

    /**
     * 分页查询数据,查询数据源由策略决定
     */
    @DataPolicy
    @Override
    public PageData<AppSetting> findByPage(Page page) {
        // The body only delegates; the override exists so that the @DataPolicy annotation sits on
        // a method of this bean.
        return super.findByPage(page);
    }
}
