/*
 * Adds the tenant id asa to the WHITE_API_TENANTS whitelist inside one transaction. It appends to
 * the existing content, or creates the entry when none exists.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * V4.24.0.0
 * 将asa增加到白名单内
 */
@Service
@Order(42400)
public class UpgradeDatabaseV423ToV424Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV423ToV424Service.class);

    @Autowired
    private WhiteListRepository whiteListRepository;

    @Override
    public String version() {
        return "4.24.0.0";
    }

    /**
     * 执行手动DML/DDL
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        try {
        // findById returns a list here, and only its first element is edited.
        List<WhiteList> whiteLists = whiteListRepository.findById("WHITE_API_TENANTS");
        WhiteList whiteList;
        if(whiteLists.size() > 0){
            whiteList = whiteLists.get(0);
            // Appends with a semicolon separator, e.g. "t1;t2" becomes "t1;t2;asa". Modify fields
            // are stamped because the row already exists.
            whiteList.setContent(String.format("%s;asa", whiteList.getContent()));
            EntityUtils.setModifyFields(whiteList);
        } else {
            whiteList = new WhiteList();
            whiteList.setId("WHITE_API_TENANTS");
            whiteList.setName("api允许访问租户白名单");
            whiteList.setContent("asa");
            EntityUtils.setCreateFields(whiteList);
        }
        whiteListRepository.save(whiteList);
        } catch (Exception e) {
            // Any failure is rethrown wrapped, so the rollbackFor = Exception rule undoes the
            // save.
            throw new BusinessException(e);
        }
    }
}
