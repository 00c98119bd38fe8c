/*
 * Upgrade step for version 4.11.0.0000 that adds three boss URIs to the stored white list
 * "WHITE_BOSS_API_URIS", the list BossSecuritySupport matches request URIs against, and creates
 * that list if no row exists. In both cases the entry is saved through
 * WhiteListService.insertOrUpdateWhiteList, inside a transaction that rolls back on any exception.
 */
package com.drarenor.dap.middleware.boss.support.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Order(41100)
public class UpgradeDatabaseV410ToV411Service extends AbstractUpdateDatabaseService {

    @Autowired
    private WhiteListRepository whiteListRepository;
    @Autowired
    private WhiteListService whiteListService;

    @Override
    public String version() {
        return "4.11.0.0000";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        try {
            List<WhiteList> whiteLists = whiteListRepository.findById("WHITE_BOSS_API_URIS");
            WhiteList whiteList;
            if(whiteLists.size() > 0) {
                whiteList = whiteLists.get(0);
                // Entries are separated by semicolons: existing content "/a" becomes "/a;",
                // followed by the three new URIs, each ending with ";".
                whiteList.setContent(String.format("%s;", whiteList.getContent()) +
                        "/api/boss/v1/users/individual/tenant/register;" +
                        "/api/boss/v1/users/email/tenants/auth;" +
                        "/api/boss/v1/tenants/tenant/user/auth;");
                EntityUtils.setModifyFields(whiteList);
            } else {
                whiteList = new WhiteList();
                whiteList.setId("WHITE_BOSS_API_URIS");
                whiteList.setName("BOSS白名单接口地址");
                whiteList.setContent("/api/boss/v1/users/individual/tenant/register;" +
                        "/api/boss/v1/users/email/tenants/auth;" +
                        "/api/boss/v1/tenants/tenant/user/auth;");
                // A new row gets the create audit fields, while an updated row gets the modify
                // fields.
                EntityUtils.setCreateFields(whiteList);
            }
            whiteListService.insertOrUpdateWhiteList(whiteList);
        } catch (Exception e) {
            // Any failure is rethrown as BusinessException, so the upgrade does not continue
            // silently.
            throw new BusinessException(e);
        }
    }

}
