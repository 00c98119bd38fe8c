package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.changelog.ChangeLogDO;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;

import java.util.List;
import java.util.Map;

/**
 * LMC服务接口
 */
public interface RemoteLMCService {

    /**
     * 创建changlog
     * @param changeLogDO
     */
    void saveChangeLogCore(ChangeLogDO changeLogDO);

    /**
     * 添加用户退出日志
     * @param authoredUser 用户信息
     * @param ip IP地址
     * @param appCode 应用系统
     * @param logoutType 登出类型
     */
    void addLogoutLog(AuthoredUser authoredUser, String ip, String appCode, boolean logoutType);

    /**
     * 登录日志
     * @param loginUser
     * @param requestIp
     * @param appCode
     * @param loginWay
     */
    void addLoginLog(LoginUser loginUser, String requestIp, String appCode, String loginWay);

    /**
     * 创建changlog
     * @param changeLogDO
     */
    void saveNewChangeLog(ChangeLogDO changeLogDO);

    /**
     * 批量插入changlog
     */
    void batchSaveChangeLog(List<ChangeLogDO> changeLogDOList);

    /**
     * App同意
     * @param appCode
     * @param user
     * @param isAgree
     */
    void saveAgreeAgreementChangeLog(AuthoredSys appCode, AuthoredUser user, Boolean isAgree);

    /**
     * 默认A1协议同意
     * @param tenant
     * @param user
     * @param appCode
     * @param isAgree
     */
    void saveAgreeCertificationAgreementChangeLog(Tenant tenant, AuthoredUser user, String appCode, Boolean isAgree);

    /**
     * Saves an operation log and records ownerId as its owner, beside the ChangeLogDO overload.
     */
    void saveChangeLogCore(SaveOpLog saveOpLog, String ownerId);

    /**
     * 更新changelog
     * @param oldDevSys
     * @param newDevSys
     */

    void updateDevSysLog(DevSys oldDevSys, DevSys newDevSys);

    /**
     * 创建changlog
     * @param newDevSys
     */
    void insertDevSysLog(DevSys newDevSys);

    /**
     * Writes a before/after comparison log for a tenant, with log lines and per-field detail maps.
     */
    void updateCompareChangeLog(String afterData, Object beforeName, Object afterName, String tenantId, List<String> logs, List<Map<String, String>> detail);

    /**
     * Same as the six-argument form, plus an operateType map describing the operation.
     */
    void updateCompareChangeLog(String afterData, Object beforeName, Object afterName, String tenantId, List<String> logs, List<Map<String, String>> detail, Map<String, Object> operateType);

    void createChangeLog(String identity, Object detail, String tenantId, String operationType);

    /**
     * Saves a comparison operation log straight away, with ownerId as its owner.
     */
    void saveCompareOpLogDirect(SaveCompareOpLog saveOpLog, String ownerId);
}
