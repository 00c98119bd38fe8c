/*
 * Upgrades data for version 4.7.0.0000. It first fills a default phone country prefix for users
 * who have none. It then adds a whitelist entry of ground-side IAM API paths if one does not exist
 * yet. Both steps run in order inside one transaction declared to roll back on any Exception.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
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
 * <P>
 * 升级数据库为4.7.0.0000版本服务
 * </P>
 *
 **/

@Order(40700)
@Service
public class UpgradeDatabaseV46ToV47Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV46ToV47Service.class);
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private WhiteListRepository whiteListRepository;

    @Override
    public String version() {
        return "4.7.0.0000";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        // Failures from both steps are rethrown as BusinessException.
        try {
            // 设置手机号国码默认值
            updateUserCellPhone();
            //添加 地端-API白名单地址
            createGroundUri();
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    private void updateUserCellPhone() {
        try {
            String sql;
            // A country of "TW" gives +886 to 10-digit numbers starting with 0. Any other value,
            // including null, gives +86 to 11-digit numbers starting with 1. Only rows with a null
            // or empty prefix change, so prefixes that are already set stay as they are.
            if ("TW".equals(envProperties.getCountry())) {
                sql = "update user set cellphone_prefix='+886' where (cellphone_prefix is null or cellphone_prefix='') and telephone  like '0%'  and  length(telephone)=10;";
            } else {
                sql = "update user set cellphone_prefix='+86' where (cellphone_prefix is null or cellphone_prefix='')  and telephone  like '1%'  and  length(telephone)=11;";
            }
            jdbcTemplate.update(sql);
            logger.info(String.format("国码默认值数据升级结束，升级语句：%s", sql));
        } catch (Exception e) {
            // This wrap sits inside update's own catch, so the exception reaching the caller is a
            // BusinessException wrapping another BusinessException.
            throw new BusinessException(e);
        }
    }

    private void createGroundUri() {
        // An entry is created only when no row with this id exists; an existing entry keeps its
        // content unchanged.
        List<WhiteList> whiteLists = this.whiteListRepository.findById("WHITE_GROUND_IAM_URI");
        if (whiteLists == null || whiteLists.size() == 0) {
            WhiteList whiteList = new WhiteList();
            whiteList.setId("WHITE_GROUND_IAM_URI");
            whiteList.setName("地端iam地址");
            // Semicolon-separated list of paths, ending with a trailing semicolon.
            whiteList.setContent("/api/permission/data/values;/api/permission/data/schemas;");
            EntityUtils.setCreateFields(whiteList);
            this.whiteListRepository.save(whiteList);
        }
    }
}
