/*
 * Upgrades data for version 4.10.0.0000 by adding the path /api/boss/v1/multi/tenants/source to
 * the BOSS API whitelist. If the whitelist exists, the path is appended to its first row;
 * otherwise a new entry holding only that path is created. One save persists either case inside a
 * transaction declared to roll back on any Exception.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 升级数据库为4.10.0.0000版本服务
 *
 */

@Order(41000)
@Service
public class UpgradeDatabaseV49ToV410Service extends AbstractUpdateDatabaseService {

    @Autowired
    private WhiteListRepository whiteListRepository;


    @Override
    public String version() {
        return "4.10.0.0000";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        try {
            List<WhiteList> whiteLists = whiteListRepository.findById("WHITE_BOSS_API_URIS");
            WhiteList whiteList;
            // Only the first row is changed when several share the id.
            if (whiteLists.size() > 0) {
                whiteList = whiteLists.get(0);
                // Content "A;B" becomes "A;B;/api/boss/v1/multi/tenants/source;". The append
                // happens without checking whether the path is already present.
                whiteList.setContent(String.format("%s;/api/boss/v1/multi/tenants/source;", whiteList.getContent()));
                EntityUtils.setModifyFields(whiteList);
            } else {
                whiteList = new WhiteList();
                whiteList.setId("WHITE_BOSS_API_URIS");
                whiteList.setName("BOSS白名单接口地址");
                whiteList.setContent("/api/boss/v1/multi/tenants/source;");
                EntityUtils.setCreateFields(whiteList);
            }
            // The same save call persists both a modified existing entry and a new one.
            whiteListRepository.save(whiteList);
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

}
