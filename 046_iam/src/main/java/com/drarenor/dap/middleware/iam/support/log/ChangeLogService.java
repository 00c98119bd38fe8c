package com.drarenor.dap.middleware.iam.support.log;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordChangeLogInfo;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.PreOrderVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Records change logs for IAM operations such as roles, users, tenants, authorization codes,
 * purchased goods and app secrets. Each method records one kind of operation and is called after
 * the change it describes.
 */
public interface ChangeLogService {
    /**
     * 新增角色后保存新增角色日志
     * @param role 新角色
     * @param tenant 当前租户
     * */
    void saveNewRoleChangeLogs(Role role, Tenant tenant);

    /**
     * 用户关联角色后保存关联角色日志
     * @param role 目标角色
     * @param roleName 目标角色name
     * @param tenant 当前租户
     * @param user 当前用户
     * @param roles 当前用户原角色列表
     * */
    void saveNewAssociationChangeLogs(Role role, String roleName, Tenant tenant, User user, List<QueryRoleResultVO> roles);

    /**
     * 解除用户角色关联成功后保存日志
     * @param dbRole 目标角色
     * @param tenant 当前租户
     * @param dbUser 当前用户
     * @param roles 当前用户角色列表
     * */
    void saveDeleteAssociationChangeLogs(QueryRoleResultVO dbRole, Tenant tenant, User dbUser, List<QueryRoleResultVO> roles);

    /**
     * 对选中的授权码执行[停用]后，保存该操作到change_log
     * @param serviceAuthorizationCode 停用的授权码
     * @param tenant 当前操作租户
     * */
    void saveStopCodeChangeLogs(ServiceAuthorizationCode serviceAuthorizationCode, Tenant tenant);

    /**
     * 操作[变更], 保存该操作到change_log
     * @param changeLogs 授权码绑定租户信息日志
     * */
    void saveServiceAuthCodeRecordUpdateLogs(List<ServiceAuthorizationRecordChangeLogInfo> changeLogs);

    /**
     * 移除用户时保存操作记录
     * @param user 目标用户
     * */
    void saveRemoveUserChangeLogs(User user);

    /**
     * 保存删除购买商品日志
     * @param deletePurchaseGoods 目标商品信息对象
     * */
    void saveDeletePurchaseGoodsChangeLogs(DeletePurchaseGoods deletePurchaseGoods);

    /**
     * 保存删除购买商品支撑系统行日志
     * @param deletePurchaseGoods 目标订单信息
     * @param deletedApp 被删除的应用记录
     * */
    void saveDeleteSrobotChangeLogs(DeletePurchaseGoods deletePurchaseGoods, TenantApplication deletedApp);

    /**
     * 生成变更日志
     * @param record          订单业务信息
     * @param deletedApp      被删除购买商品列表记录的信息
     * @param deletedUserList 被删除购买商品管理统计用户的信息
     * @param addedUserIds    新增统计用户的信息
     */
    void addUserInCountingChangeLogs(ServiceAuthorizationRecordDTO record, TenantApplication deletedApp, List<String> deletedUserList, List<String> addedUserIds);

    /**
     * 生成应用授权编辑操作日志
     *
     * @param preOrder
     * @param oldAuth
     * @param newAuth
     * @param originCurrency
     * @param auditTime
     */
    public void appAuthChangeLogs(PreOrderVO preOrder, AuthorizationVO oldAuth, AuthorizationVO newAuth, String originCurrency, LocalDateTime auditTime);


    /**
     * 启用禁用用户生产变更成功日志
     *
     * @param tenant
     * @param dbUser
     * @param action
     * @param preObj
     * @param newObj
     */
    void enableOrDisableUserChangeLogs(Tenant tenant, UserInfo dbUser, String action, Object preObj, Object newObj);

    /**
     * 租户导出数据操作产生日志记录
     *
     * @param record
     * @param file
     * @param success
     */
    public void saveTenantExportDataChangeLogs(TenantDataExportRecord record, String file, Boolean success);


    /**
     * 操作：正式项目切换成测试项目，产生操作记录
     *
     * @param tenantId
     * @param targetTenantId
     * @param tenantName
     * @param tenantCode
     */
    void saveAssociationChangeLogs(String tenantId, String targetTenantId, String tenantName, String tenantCode);


    /**
     * 用户原组织关联变更为新组织
     *
     * @param userId
     * @param newOrgId
     * @param userInfoName
     * @param newOrgName
     */
    public void saveOrgInUserChangeLogs(String userId, String newOrgId, String userInfoName, String newOrgName);

    /**
     * 用户关联变更，产生操作记录
     *
     * @param beforeUser
     * @param afterUser
     * @param action
     * @param remark
     */
    public void saveAssociationChangeLogs(User beforeUser, User afterUser, String action, String remark);

    /**
     * 用户所关联的组织变更创建操作记录
     *
     * @param beforeUser
     * @param afterUser
     * @param originCurrency
     * @param orgNumber
     */
    public void saveOrgInUserChangeLogs(User beforeUser, User afterUser, String originCurrency, String orgNumber);


    /**
     * 用户关联应用变更产生审计日志
     * @param beforeUser
     * @param afterUser
     * @param appId
     * @param appName
     * @param tenant
     */
    public void saveAppInUserChangeLogs(User beforeUser, User afterUser, String appId, String appName, Tenant tenant);

    /**
     * 批量禁用用户时记录变更日志
     *
     * @param userList
     */
    public void batchDisableUserChangeLogs(List<UserTenantSimpleVO> userList);

    /**
     * 从租户批量删除用户时记录操作日志
     *
     * @param operator
     * @param tenantUser
     * @param exception
     */
    public void saveBatchDeleteUserFromTenantLog(AuthoredUser operator, User tenantUser, Exception exception);

    /**
     * 从租户批量禁用用户时记录操作日志
     *
     * @param operator
     * @param tenantUser
     * @param exception
     */
    public void saveBatchDisableUserFromTenantLog(AuthoredUser operator, Long tenantUser, Exception exception);


    /**
     * 存量数据变更，批量操作，更新产生变更记录
     * @param oldList
     * @param newList
     * @param identityField
     * @param ignoreFields
     */
    void batchSaveTenantChangeLog(List<Tenant> oldList, List<Tenant> newList, String identityField, List<String> ignoreFields);

    /**
     * 批量用户操作记录生成
     *
     * @param oldList
     * @param newList
     * @param identityField
     * @param ignoreFields
     */
    void batchSaveUserChangeLog(List<User> oldList, List<User> newList, final String identityField, final List<String> ignoreFields);

    /**
     * 记录对象更新操作前后的变化
     *
     * @param id
     * @param beforeObj
     * @param afterObj
     * @param compareFields
     * @param skipEmpty
     */
    public void updateCompareChangeLog(final String id, final Object beforeObj, final Object afterObj, final List<String> compareFields, final List<String> skipEmpty);


    /**
     * Compares beforeObj and afterObj and records the change under the given action.
     * readableFields and displayableFields choose which fields appear in the log entry.
     */
    public void updateCompareChangeLog(String id, Object beforeObj, Object afterObj, String action, final List<String> readableFields, final List<String> displayableFields);

    /**
     * Like the displayable-field variant, but each denotational field is passed as a map instead
     * of a plain field name.
     */
    public void updateCompareChangeLog2(String id, Object beforeObj, Object afterObj, String action, final List<String> readableFields, final List<Map<String, String>> denotationalFields);

    /**
     * Same comparison as the displayable-field variant, with userdefFields carrying extra values
     * to record alongside the compared fields.
     */
    void updateCompareChangeLog(String id, Object beforeObj, Object afterObj, String action, final List<String> readableFields, final List<String> displayableFields, final Map<String, Object> userdefFields);

    /**
     * 生成一个简单操作记录
     * @param id
     * @param object
     * @param action
     * @param pops
     */
    void createChangeLog(final String id, final Object object, final String action, final String pops);

    /**
     * Records an app secret change for the given action, with sourceSecret as the state before the
     * change and appSecret as the result.
     */
    void createNewAppSecretChangeLog(DevAppSecret appSecret, DevAppSecret sourceSecret, final String action);
}
