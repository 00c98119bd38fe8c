/*
 * Contract for setting up a developer in a test environment: checking whether a tenant and the
 * given apps already exist for an account, registering the developer's information there, and
 * initialising a tenant's data for a user with region, user agent, timezone and language.
 */
package com.drarenor.dap.middleware.iam.service.dev.test;

import com.drarenor.dap.middleware.iam.domain.dev.DevTestAppCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.dev.RegisterResultInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import javax.transaction.Transactional;

public interface DevTestEnvService {


    /**
     * 根据账号判断用户是否已经存在数据
     * @param accountId
     * @param appIds
     * @return
     */
    DevTestCheckResultVO existedTenantAndApps(String accountId, List<DevTestAppCheckResultVO> appIds);

    /**
     * 注冊開發者帳號到測試環境
     * @param devTestRegisterInfo
     * @param accountId
     * @return
     */
    Long registerTestInfoInTestArea(DevTestRegisterInfo devTestRegisterInfo,String accountId);

    /**
     * rollbackOn = Exception.class asks for a rollback on checked exceptions as well as on the
     * runtime exceptions that roll back by default.
     */
    @Transactional(rollbackOn = Exception.class)
    RegisterResultInfoVO initializeTenantInfos(Tenant tenant, User user, String region, String userAgent, String timezone, String language);
}
