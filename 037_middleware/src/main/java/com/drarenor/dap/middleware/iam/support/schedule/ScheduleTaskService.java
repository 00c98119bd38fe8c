/*
 * Declares ten parameterless void maintenance tasks for the IAM module, covering OAuth2 code
 * revocation, account freezing and disabling, tenant export records, AD user and organizational
 * unit sync, and trial enterprise state and expiry notices.
 */
package com.drarenor.dap.middleware.iam.support.schedule;

public interface ScheduleTaskService {

    /**
     * 撤销失效的OAuth2授权码
     */
    void stopServiceAuthorizationCode();

    /**
     * 将到期的用户账户冻结
     */
    void stopUserInTenantByDueDateTask();

    /**
     * 删除过期租户导出记录task
     */
    void deleteExpiredTenantExportDataTask();

    /**
     * 按天数生成租户用户导出记录
     */
    void generateTenantExportDataTask();

    /**
     * 更新租户用户导出记录状态
     */
    void updatePermissionExportRecordStateTask();

    /**
     * 已离职员工账号自动停用
     */
    void disableUserOfResignedEmployee();

    /**
     * AD用户同步
     */
    void syncAdUser();

    /**
     * AD组织同步
     */
    void syncAdOu();

    /**
     * 體驗企業狀態更新
     */
    void changeExperienceState();

    /**
     * 體驗企業到期信件通知service
     */
    void sendExperienceExpireNotice();
}
