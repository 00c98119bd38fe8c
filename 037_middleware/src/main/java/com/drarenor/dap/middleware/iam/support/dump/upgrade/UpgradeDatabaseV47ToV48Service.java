/*
 * Upgrades data for version 4.8.0.0000 in four ordered steps, all inside one transaction declared
 * to roll back on any Exception. It creates the BOSS API whitelist if it is missing. It encrypts
 * user names and telephones with one SQL UPDATE and records a version value in Redis. It defaults
 * a null sysCategory on DevSys rows to 0. It copies each selected user's due date onto that user's
 * tenant memberships.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 升级数据库为4.8.0.0000版本服务
 *
 */

@Order(40800)
@Service
public class UpgradeDatabaseV47ToV48Service extends AbstractUpdateDatabaseService {
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV47ToV48Service.class);
    /**
     * Value written to the Redis key iam:middleware:version after the encryption step.
     */
    private static int version48 = 408000000;
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private DevSysRepository devSysRepository;

    @Autowired
    private WhiteListRepository whiteListRepository;

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Override
    public String version() {
        return "4.8.0.0000";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        try {
            //create boss api white uris
            this.createBOSSWhiteApiUri();
            // userName和电话号码的加密升级
            this.updateAesUser();
            //update devSys table add field sysCategory default value
            this.updateDevSysSysCategory();

            //update user_in_tenant_table add field due_date default user table due_date
            this.updateUserInTenantDueDate();
        } catch (Exception e) {
            // Any step failure is rethrown as BusinessException with the original cause.
            throw new BusinessException(e);
        }
    }

    /**
     * Passes 9999-12-31 23:59:59 to the mapper's query. For each returned user, every
     * user_in_tenant row gets that user's due date, and the rows are saved in one update call per
     * user. Users with no tenant rows are skipped.
     */
    private void updateUserInTenantDueDate() {
        List<User> users = userMapper.getUsersByNotDueDate(LocalDateTime.of(9999, 12, 31, 23, 59, 59));
        if (!CollectionUtils.isEmpty(users)) {
            for (User user : users) {
                List<UserInTenant> userInTenants = userInTenantRepository.findByUserSid(user.getSid());
                if (!CollectionUtils.isEmpty(userInTenants)) {
                    for (UserInTenant userInTenant : userInTenants) {
                        userInTenant.setDueDate(user.getDueDate());
                    }
                    userInTenantRepository.update(userInTenants);
                }
            }
        }
    }

    /**
     * Loads every DevSys row and sets a null sysCategory to 0. All rows, changed or not, are then
     * passed to a single update call.
     */
    private void updateDevSysSysCategory() {
        List<DevSys> devSysList = this.devSysRepository.findAll();
        for (DevSys devSys : devSysList) {
            if (devSys.getSysCategory() == null) {
                devSys.setSysCategory(0);
            }
        }
        this.devSysRepository.update(devSysList);

    }

    /**
     * Created only if no row with this id exists. The content lists four paths without a trailing
     * semicolon, and the 4.10 upgrade later appends to it by adding a leading ";".
     */
    private void createBOSSWhiteApiUri() {
        List<WhiteList> whiteLists = this.whiteListRepository.findById("WHITE_BOSS_API_URIS");
        if (whiteLists == null || whiteLists.size() == 0) {
            WhiteList whiteList = new WhiteList();
            whiteList.setId("WHITE_BOSS_API_URIS");
            whiteList.setName("BOSS白名单接口地址");
            whiteList.setContent("/api/permission/data/values;/api/permission/data/schemas;/api/boss/v1/users/check/user/tenant/auth;/api/boss/v1/users/enterprise");
            EntityUtils.setCreateFields(whiteList);
            this.whiteListRepository.save(whiteList);
        }
    }

    /**
     * The UPDATE has no WHERE clause, so it touches every row in the user table.
     */
    private void updateAesUser() {
        logger.error(">>>> user name telephone 加密升级开始");
        // 1.更新user name，telephone
        String aseUserSql = "update user set name = HEX(AES_ENCRYPT(name, '${aesKey}')),telephone= = HEX(AES_ENCRYPT(telephone,'${aesKey}'))";
        jdbcTemplate.update(aseUserSql);
        logger.error("SQL执行完毕 {}", aseUserSql);

        // Stores version48 with a 90-day expiry, then reads it back only so the stored value
        // appears in the log.
        redisTemplate.opsForValue().set("iam:middleware:version", version48, Duration.ofDays(90L));
        Object newRedisVersion = redisTemplate.opsForValue().get("iam:middleware:version");
        logger.error("Redis缓存设置完毕 {}={}", "iam:middleware:version", newRedisVersion);
        logger.error("<<<< user name telephone 加密升级结束");
    }

}
