/*
 * Builds audit change-log records for identity and tenant administration events and hands them to
 * a remote change-log service. Covered events include role creation, user-role and user-org
 * changes, authorization codes and agent records, user removal and enable/disable, data exports,
 * returns, purchases and app-secret resets. Most methods fill a ChangeLogDO with the operator,
 * tenant, action ids and a primary key, plus a changeInfoList of maps using keys such as "key",
 * "displayName", "originValue"/"modifyValue" or "insertInfo"/"deleteInfo". They then send it
 * through saveChangeLogCore, saveNewChangeLog or batchSaveChangeLog. Compare-style methods instead
 * send whole before/after objects with field and primary-key descriptors, leaving the diff to the
 * remote side. Methods wrapped in try/catch only log failures, so the business call goes on; those
 * without one pass exceptions to their caller.
 */
package com.drarenor.dap.middleware.iam.support.log.impl;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authorization.DeletePurchaseGoods;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordChangeLogInfo;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.changelog.ChangeLogDO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.PreOrderVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * @description: 记录变更记录的service
 */

@Component
public class ChangeLogServiceImpl implements ChangeLogService {

    /**
     * Used in the catch blocks to record failures that are deliberately not rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(ChangeLogServiceImpl.class);

    /**
     * Remote sink for the records. Every public method except appAuthChangeLogs sends through it.
     */
    @Autowired
    private RemoteLMCService remoteLMCService;

    /**
     * Read only by saveTenantExportDataChangeLogs, to resolve the export record's tenant sid into
     * a tenant id and name.
     */
    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * Resolves users by sid, both for the export creator and for the target of a batch stop.
     */
    @Autowired
    private UserCrudService userCrudService;

    /**
     * Static and shared by all instances. appAuthChangeLogs uses it to turn AuthorizationVO
     * objects into Maps for the modify and origin JSON.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    /**
     * appAuthChangeLogs uses it to fetch a token for the manager tenant when the current request
     * carries none.
     */
    @Autowired
    private RemoteIamService remoteIamService;
    /**
     * Used only by appAuthChangeLogs, which sends its compare log with an explicitly chosen token
     * instead of going through remoteLMCService.
     */
    @Autowired
    private LMC lmcClient;

    /**
     * Supplies the manager tenant whose token is the fallback in appAuthChangeLogs.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * 记录新增角色时的变更记录
     * 
     * @param role 角色
     * @param tenant 租户
     */
    @Override
    public void saveNewRoleChangeLogs(Role role, Tenant tenant) {
        // Building and sending both sit inside the try. A null role or tenant, or a remote
        // failure, is only logged and never interrupts the role creation that triggered the call.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            // The operator comes from the auth context. When no user is authenticated, the edit
            // user fields stay unset instead of failing.
            AuthoredUser authoredUser = new AppAuthContext().getAuthoredUser();
            if (authoredUser != null) {
                changeLogDO.setEditUserId(authoredUser.getUserId());
                changeLogDO.setEditUserName(authoredUser.getUserName());
            }

            changeLogDO.setSource("iam");
            changeLogDO.setRemark("create by serviceCloud");
            changeLogDO.setEditTime(LocalDateTime.now());
            // The record is filed under the tenant: tenant id and name fill the tenant fields and
            // also the primary key and name. The role itself only appears inside changeInfo.
            changeLogDO.setTenantId(tenant.getId());
            changeLogDO.setTenantName(tenant.getName());
            changeLogDO.setEditPlace("serviceCloud");
            // 租户新增角色的actionId
            changeLogDO.setActionId("tenant.addRole");
            changeLogDO.setTableName("role");
            changeLogDO.setPrimaryKey(tenant.getId());
            changeLogDO.setPrimaryName(tenant.getName());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            // The entry is keyed by the role sid. Its display text joins name and id, so a role
            // named Admin with id r01 shows as "Admin(r01)".
            changeInfo.put("key", role.getSid());
            changeInfo.put("displayName", String.format("%s(%s)", role.getName(), role.getId()));

            // Snapshot of the new role. orgName is always written as an empty string, whatever org
            // the role belongs to.
            Map<String, Object> insertInfo = new HashMap<>();
            insertInfo.put("orgName", "");
            insertInfo.put("name", role.getName());
            insertInfo.put("orgSid", role.getOrgSid());
            insertInfo.put("id", role.getId());
            insertInfo.put("sid", role.getSid());

            changeInfo.put("insertInfo", insertInfo);
            changeInfoList.add(changeInfo);
            changeLogDO.setChangeInfoList(changeInfoList);

            // One record per call. Remote errors are absorbed by the catch below.
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 记录用户授权角色是的变更记录
     * 
     * @param role 角色
     * @param roleCatalogId 角色目录id
     * @param tenant 租户
     * @param user 用户
     * @param oldUserRoles 用户拥有的角色集合
     */
    @Override
    public void saveNewAssociationChangeLogs(Role role, String roleCatalogId, Tenant tenant, User user,
        List<QueryRoleResultVO> oldUserRoles) {
        // A null oldUserRoles list, tenant, user or role throws inside the try and is only logged,
        // so no record is written.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            AuthoredUser authoredUser = new AppAuthContext().getAuthoredUser();
            if (authoredUser != null) {
                changeLogDO.setEditUserId(authoredUser.getUserId());
                changeLogDO.setEditUserName(authoredUser.getUserName());
            }

            changeLogDO.setSource("iam");
            changeLogDO.setRemark("create by serviceCloud");
            changeLogDO.setEditTime(LocalDateTime.now());
            changeLogDO.setTenantId(tenant.getId());
            changeLogDO.setTenantName(tenant.getName());
            changeLogDO.setEditPlace("serviceCloud");
            changeLogDO.setActionId("tenant.userRole");
            changeLogDO.setTableName("association");
            // The record is filed under the user whose roles change. The tenant only fills the
            // tenant fields.
            changeLogDO.setPrimaryKey(user.getId());
            changeLogDO.setPrimaryName(user.getName());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", user.getId());
            changeInfo.put("displayName", user.getName());

            // Before and after are sent as two role lists. deleteInfo holds the roles held before,
            // insertInfo the roles held after, and the reader compares them.
            Map<String, Object> insertInfoMap = new HashMap<>();
            Map<String, Object> deleteInfoMap = new HashMap<>();
            List<Map<String, Object>> insertInfos = new ArrayList<>();
            List<Map<String, Object>> deleteInfos = new ArrayList<>();
            // 存放之前的角色信息
            for (QueryRoleResultVO roleResult : oldUserRoles) {
                Map<String, Object> roleInfo = new HashMap<>();
                roleInfo.put("catalogId", roleResult.getCatalogId());
                roleInfo.put("id", roleResult.getId());
                roleInfo.put("name", roleResult.getName());

                insertInfos.add(roleInfo);
                deleteInfos.add(roleInfo);
            }

            // The granted role is appended only to insertInfo. Old roles A and B plus a grant of C
            // give deleteInfo [A,B] and insertInfo [A,B,C]. There is no duplicate check, so a role
            // already held is listed twice.
            Map<String, Object> roleInfo = new HashMap<>();
            // The catalog id comes from the roleCatalogId argument, not from the Role object.
            roleInfo.put("catalogId", roleCatalogId);
            roleInfo.put("id", role.getId());
            roleInfo.put("name", role.getName());
            insertInfos.add(roleInfo);

            // 新增
            insertInfoMap.put("list", insertInfos);
            // 删除
            deleteInfoMap.put("list", deleteInfos);

            changeInfo.put("insertInfo", insertInfoMap);
            changeInfo.put("deleteInfo", deleteInfoMap);
            changeInfoList.add(changeInfo);
            changeLogDO.setChangeInfoList(changeInfoList);
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 删除授权
     * 
     * @param deleteRole 待删除的角色
     * @param tenant 租户
     * @param user 用户
     * @param oldUserRoles 该用户之前的所有角色
     */
    @Override
    public void saveDeleteAssociationChangeLogs(QueryRoleResultVO deleteRole, Tenant tenant, User user,
        List<QueryRoleResultVO> oldUserRoles) {
        // Same layout as saveNewAssociationChangeLogs. Failures inside the try are logged, not
        // thrown.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            AuthoredUser authoredUser = new AppAuthContext().getAuthoredUser();
            if (authoredUser != null) {
                changeLogDO.setEditUserId(authoredUser.getUserId());
                changeLogDO.setEditUserName(authoredUser.getUserName());
            }

            changeLogDO.setSource("iam");
            changeLogDO.setRemark("create by serviceCloud");
            changeLogDO.setEditTime(LocalDateTime.now());
            changeLogDO.setTenantId(tenant.getId());
            changeLogDO.setTenantName(tenant.getName());
            changeLogDO.setEditPlace("serviceCloud");
            changeLogDO.setActionId("tenant.userRole");
            changeLogDO.setTableName("association");
            changeLogDO.setPrimaryKey(user.getId());
            changeLogDO.setPrimaryName(user.getName());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", user.getId());
            changeInfo.put("displayName", user.getName());

            Map<String, Object> insertInfoMap = new HashMap<>();
            Map<String, Object> deleteInfoMap = new HashMap<>();
            List<Map<String, Object>> insertInfos = new ArrayList<>();
            List<Map<String, Object>> deleteInfos = new ArrayList<>();
            // 存放之前的角色信息
            for (QueryRoleResultVO roleResult : oldUserRoles) {
                Map<String, Object> roleInfo = new HashMap<>();
                roleInfo.put("catalogId", roleResult.getCatalogId());
                roleInfo.put("id", roleResult.getId());
                roleInfo.put("name", roleResult.getName());

                insertInfos.add(roleInfo);
                deleteInfos.add(roleInfo);
            }

            // The probe map is built with the same three entries as the role maps above. This lets
            // List.remove find the entry by HashMap equality on catalogId, id and name together.
            Map<String, Object> roleInfo = new HashMap<>();
            roleInfo.put("catalogId", deleteRole.getCatalogId());
            roleInfo.put("id", deleteRole.getId());
            roleInfo.put("name", deleteRole.getName());
            // Removes only the first equal entry. Old roles [A,B,C] with B deleted give insertInfo
            // [A,C] and deleteInfo [A,B,C]. If no entry matches on all three values, nothing is
            // removed and both lists stay the same.
            insertInfos.remove(roleInfo);

            // 新增
            insertInfoMap.put("list", insertInfos);
            // 删除
            deleteInfoMap.put("list", deleteInfos);

            changeInfo.put("insertInfo", insertInfoMap);
            changeInfo.put("deleteInfo", deleteInfoMap);
            changeInfoList.add(changeInfo);
            changeLogDO.setChangeInfoList(changeInfoList);
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 记录停用的变更记录
     * 
     * @param authorizationCode 服务授权码
     * @param tenant 租户
     */
    @Override
    public void saveStopCodeChangeLogs(ServiceAuthorizationCode authorizationCode, Tenant tenant) {
        // Every field access sits in the try. A null code or tenant is logged instead of thrown.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            // actionId：tenant.serviceAuthorizationCode 服务授权码
            if (0 == authorizationCode.getType()) {
                changeLogDO.setActionId("tenant.serviceAuthorizationCode");
                changeLogDO.setRemark("Service code deactivation due to expiration");
            } else {
                changeLogDO.setActionId("tenant.serviceAgentAuthorizationCode");
                changeLogDO.setRemark("Agent Service code deactivation due to expiration");
            }
            changeLogDO.setSource("iam");
            // Filed under the tenant. The code value itself only appears inside insertInfo.
            changeLogDO.setPrimaryKey(tenant.getId());
            changeLogDO.setPrimaryName(tenant.getName());
            // The operator is read from UserUtils, the current request context, rather than from
            // AppAuthContext as in the role methods.
            changeLogDO.setEditUserId(UserUtils.getUserId());
            changeLogDO.setEditUserName(UserUtils.getUserName());
            changeLogDO.setEditPlace("console");
            changeLogDO.setTenantId(tenant.getId());
            changeLogDO.setTenantName(tenant.getName());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", tenant.getId());
            changeInfo.put("displayName", tenant.getName());

            Map<String, Object> insertInfo = new HashMap<>();
            // 停用授权码
            insertInfo.put("authorizationCode", authorizationCode.getCode());
            // 停用类型：过期停用
            insertInfo.put("stopType", StopTypeEnum.EXPIRED_STOP.getValue());
            insertInfo.put("disabled", authorizationCode.isDisabled());
            // 操作人id
            insertInfo.put("editUserId", UserUtils.getUserId());
            insertInfo.put("editUserName", UserUtils.getUserName());
            // Status is always logged as the constant 0.
            insertInfo.put("status", 0);
            insertInfo.put("createDate", authorizationCode.getCreateDate());
            insertInfo.put("startDate", authorizationCode.getStartDate());
            insertInfo.put("modifyDate", authorizationCode.getModifyDate());
            insertInfo.put("endDate", authorizationCode.getEndDate());
            // Effective days are kept only when both dates exist; otherwise the key is left out.
            // The count uses calendar day numbers and ignores time. Start on day 100 at 23:00 and
            // end on day 101 at 01:00 gives 1, though only two hours pass.
            if (null != authorizationCode.getStartDate() && null != authorizationCode.getEndDate()) {
                insertInfo.put("effective", authorizationCode.getEndDate().toLocalDate().toEpochDay() - authorizationCode.getStartDate().toLocalDate().toEpochDay());
            }
            changeInfo.put("insertInfo", insertInfo);
            changeInfoList.add(changeInfo);

            changeLogDO.setChangeInfoList(changeInfoList);
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 用户授权代理记录的变更记录
     * 
     * @param changeLogInfos 变更记录信息
     */
    @Override
    public void saveServiceAuthCodeRecordUpdateLogs(List<ServiceAuthorizationRecordChangeLogInfo> changeLogInfos) {
        // One try covers the whole batch. An exception on any element, such as a null tenant,
        // aborts it: nothing is sent, and the input list is logged as JSON with the error.
        try {
            // Collects one record per input that produced at least one change entry. The whole
            // list is then sent in a single batch call.
            List<ChangeLogDO> changeLogDOS = new ArrayList<>();
            changeLogInfos.forEach(c -> {
                Tenant tenant = c.getTenant();
                User user = c.getUser();
                ServiceAuthorizationRecord newRecord = c.getNewRecord();
                ServiceAuthorizationRecord oldRecord = c.getOldRecord();

                ChangeLogDO changeLogDO = new ChangeLogDO();
                changeLogDO.setSource("iam");
                changeLogDO.setEditUserId(UserUtils.getUserId());
                changeLogDO.setEditUserName(UserUtils.getUserName());
                // The edit place is the caller's system id, or "console" when that is null or
                // empty.
                changeLogDO.setEditPlace(StringUtils.isEmpty(UserUtils.getSysId()) ? "console" : UserUtils.getSysId());
                changeLogDO.setTenantId(tenant.getId());
                changeLogDO.setTenantName(tenant.getName());
                changeLogDO.setActionId("tenant.serviceAgentAuthorizationCodeRecord");
                changeLogDO.setActId("tenant.serviceAgentAuthorizationCodeRecord");
                // The primary key is the new record's sid as text. primaryName holds the user id,
                // not the user name.
                changeLogDO.setPrimaryKey(String.valueOf(newRecord.getSid()));
                changeLogDO.setPrimaryName(user.getId());
                changeLogDO.setAppId("digiwincloud");
                changeLogDO.setModuleId("djc-mang-user");

                List<Map<String, Object>> changeInfoList = new ArrayList<>();
                Map<String, Object> changeInfo = new HashMap<>();

                // A null old record means the authorization record was just created. Otherwise the
                // old and new records are compared field by field.
                if (null == oldRecord) {
                    // 新增授权记录
                    changeLogDO.setOperationType("insert");
                    changeLogDO.setRemark(StringUtils.isEmpty(newRecord.getRemark()) ? "用户授权代理" : newRecord.getRemark());

                    // Only the first of the three insert entries carries the whole new record as
                    // insertInfo. The user, start and end entries each have originValue "-", since
                    // there was no previous value.
                    changeInfo.put("insertInfo", newRecord);
                    changeInfo.put("key", "userSid");
                    changeInfo.put("displayName", "用户");
                    changeInfo.put("originValue", "-");
                    changeInfo.put("modifyValue", String.format("%s(%s)", user.getName(), user.getId()));
                    changeInfoList.add(changeInfo);

                    changeInfo = new HashMap<>();
                    changeInfo.put("key", "StartDate");
                    changeInfo.put("displayName", "代理授权开始时间");
                    changeInfo.put("originValue", "-");
                    changeInfo.put("modifyValue", newRecord.getStartDate());
                    changeInfoList.add(changeInfo);

                    changeInfo = new HashMap<>();
                    changeInfo.put("key", "EndDate");
                    changeInfo.put("displayName", "代理授权截止时间");
                    changeInfo.put("originValue", "-");
                    changeInfo.put("modifyValue", newRecord.getEndDate());
                    changeInfoList.add(changeInfo);
                } else {
                    // 更新授权记录
                    changeLogDO.setOperationType("update");
                    changeLogDO.setRemark("用户授权代理信息变更");
                    // Only the end date and the disabled flag are compared. The new record's end
                    // date must be non-null here; otherwise the exception aborts the whole batch.
                    if (!newRecord.getEndDate().equals(oldRecord.getEndDate())) {
                        changeInfo.put("key", "EndDate");
                        changeInfo.put("displayName", "用户代理授权截止时间");
                        changeInfo.put("originValue", oldRecord.getEndDate());
                        changeInfo.put("modifyValue", newRecord.getEndDate());
                        changeInfoList.add(changeInfo);
                    }
                    // A fresh map is created here. If the end date was unchanged, the map built
                    // before the first check is simply left unused.
                    if (newRecord.isDisabled() != oldRecord.isDisabled()) {
                        changeInfo = new HashMap<>();
                        changeInfo.put("key", "Disabled");
                        changeInfo.put("displayName", "用户代理授权状态");
                        changeInfo.put("originValue", oldRecord.isDisabled());
                        changeInfo.put("modifyValue", newRecord.isDisabled());
                        changeInfoList.add(changeInfo);
                    }
                }
                // An update that changes neither end date nor disabled flag yields no entries, and
                // no record is queued. One insert and one unchanged update give a batch of 1.
                if (!changeInfoList.isEmpty()) {
                    changeLogDO.setChangeInfoList(changeInfoList);
                    changeLogDOS.add(changeLogDO);
                }
            });
            // The remote call is skipped entirely when no input produced a change.
            if (!changeLogDOS.isEmpty()) {
                remoteLMCService.batchSaveChangeLog(changeLogDOS);
            }
        } catch (Exception ex) {
            logger.error("记录变更历程失败,错误内容:{},错误消息:{}", JsonUtils.writeValue(changeLogInfos), ex.getMessage(), ex);
        }

    }

    /**
     * 记录删除用户的变更记录
     * 
     * @param user 用户
     */
    @Override
    public void saveRemoveUserChangeLogs(User user) {
        // Failures, including a null user, are logged rather than thrown.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            changeLogDO.setSource("iam");
            changeLogDO.setActionId("tenant.userRemove");
            changeLogDO.setActId("action_deleteUser");
            changeLogDO.setAppId("digiwincloud");
            changeLogDO.setEditPlace("console");
            changeLogDO.setEditUserId(UserUtils.getUserId());
            changeLogDO.setEditUserName(UserUtils.getUserName());
            changeLogDO.setModuleId("djc-mang-user");
            // The operation object reads "name(id)", for example "Ann(u1)". The same text becomes
            // the entry's originValue below.
            changeLogDO.setOperationObject(user.getName() + "(" + user.getId() + ")");
            changeLogDO.setOperationType("delete");
            changeLogDO.setPrimaryKey(user.getId());
            changeLogDO.setPrimaryName(user.getName());
            // The tenant comes from the current request context, not from the removed user.
            changeLogDO.setTenantName(UserUtils.getTenantName());
            changeLogDO.setTenantId(UserUtils.getTenantId());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", user.getId());
            changeInfo.put("displayName", user.getName());
            // Removal is shown as a change from "name(id)" to "-". The user type travels with the
            // entry.
            changeInfo.put("modifyValue", "-");
            changeInfo.put("originValue", user.getName() + "(" + user.getId() + ")");
            changeInfo.put("type", user.getType());

            changeInfoList.add(changeInfo);

            changeLogDO.setChangeInfoList(changeInfoList);
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 记录新增删除完成的变更记录
     * 
     * @param goods 退货授权
     */
    @Override
    public void saveDeletePurchaseGoodsChangeLogs(DeletePurchaseGoods goods) {
        // Failures are logged, not thrown.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            changeLogDO.setSource("iam");
            // tenant.deletePurchaseGoodsChangeLog 退货授权完成
            changeLogDO.setActionId("tenant.deletePurchaseGoodsChangeLog");
            // Filed under the returned goods code and name. The remark is the return reason
            // carried by goods.
            changeLogDO.setPrimaryKey(goods.getGoodsCode());
            changeLogDO.setPrimaryName(goods.getGoodsName());
            changeLogDO.setEditUserId(UserUtils.getUserId());
            changeLogDO.setEditUserName(UserUtils.getUserName());
            changeLogDO.setEditPlace("console");
            changeLogDO.setTenantId(goods.getTenantId());
            changeLogDO.setTenantName(goods.getTenantName());
            changeLogDO.setRemark(goods.getReason());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", goods.getTenantId());
            changeInfo.put("displayName", goods.getTenantName());

            // insertInfo is an empty map, so the only details in the entry are the tenant id and
            // name.
            Map<String, Object> insertInfo = new HashMap<>();

            changeInfo.put("insertInfo", insertInfo);
            changeInfoList.add(changeInfo);

            changeLogDO.setChangeInfoList(changeInfoList);
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 记录退货删除应用的变更记录
     * 
     * @param goods 退货授权
     * @param tenantApplication 应用
     */
    @Override
    public void saveDeleteSrobotChangeLogs(DeletePurchaseGoods goods, TenantApplication tenantApplication) {
        // Failures are logged, not thrown.
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            changeLogDO.setSource("iam");
            changeLogDO.setActionId("tenant.deleteAppLog");
            // Filed under the removed application's id and name. The tenant comes from the goods
            // return, not from the request context.
            changeLogDO.setPrimaryKey(tenantApplication.getId());
            changeLogDO.setPrimaryName(tenantApplication.getName());
            // The edit user id is a fixed literal marking an API call. The edit user name is still
            // read from UserUtils.
            changeLogDO.setEditUserId("API调用");
            changeLogDO.setEditUserName(UserUtils.getUserName());
            changeLogDO.setEditPlace("om");
            changeLogDO.setTenantId(goods.getTenantId());
            changeLogDO.setTenantName(goods.getTenantName());
            changeLogDO.setRemark("退货");

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", "deleteApp");
            // Removal is shown as "name(id)" changing to "-". The application object itself is
            // attached as insertInfo.
            changeInfo.put("originValue", tenantApplication.getName() + "(" + tenantApplication.getId() + ")");
            changeInfo.put("modifyValue", "-");
            changeInfo.put("displayName", "删除应用");
            changeInfo.put("insertInfo", tenantApplication);
            changeInfoList.add(changeInfo);

            changeLogDO.setChangeInfoList(changeInfoList);
            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Logs a change in a purchase's set of authorized users, keyed by the application's purchase
     * id, with the operator taken from the DTO. No tenant fields are set. An empty remark falls
     * back to a text naming the code: code X1 gives "服务授权码[X1]".
     */
    @Override
    public void addUserInCountingChangeLogs(ServiceAuthorizationRecordDTO dto, TenantApplication tenantApplication, List<String> userIds, List<String> newUserIds) {
        try {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            changeLogDO.setSource("CAC");
            changeLogDO.setActionId("update");
            changeLogDO.setPrimaryKey(tenantApplication.getPurchaseId());
            changeLogDO.setEditUserId(dto.getUserId());
            changeLogDO.setEditUserName(dto.getUserName());
            if (StringUtils.isEmpty(dto.getRemark())) {
                changeLogDO.setRemark(String.format("服务授权码[%s]",dto.getCode()));
            } else {
                changeLogDO.setRemark(dto.getRemark());
            }

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", "users");
            changeInfo.put("displayName", "授权用户变更");
            // Null user lists become empty lists, so join yields "". Users [u1,u2] become "u1,u2",
            // and a null list becomes an empty string rather than an error.
            userIds = Optional.ofNullable(userIds).orElseGet(ArrayList::new);
            newUserIds = Optional.ofNullable(newUserIds).orElseGet(ArrayList::new);
            changeInfo.put("originValue", String.join(",", userIds));
            changeInfo.put("modifyValue", String.join(",", newUserIds));
            changeInfo.put("type", "simpleProperty");

            changeInfoList.add(changeInfo);
            changeLogDO.setChangeInfoList(changeInfoList);

            remoteLMCService.saveChangeLogCore(changeLogDO);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /** 购买授权变更记录 包含访问量、到期时间、授权应用开通日 */
    @Override
    public void appAuthChangeLogs(PreOrderVO preOrderVO, AuthorizationVO oldAuthVO, AuthorizationVO authVO, String goodsCode, LocalDateTime effectiveDateTime) {

        // Uses the request's token when present, otherwise a token for the configured manager
        // tenant. This and the DTO building below run outside the try, so a token or null-input
        // failure reaches the caller.
        String token = StringUtils.isEmpty(UserUtils.getToken()) ? remoteIamService.getUserToken(envProperties.getManagerTenant()) : UserUtils.getToken();
        // 保存变更记录
        SaveCompareOpLog dto = new SaveCompareOpLog();
        // Both the literal act id and the action id are fixed for every purchase change.
        dto.setActId("DrarenorCloud".toLowerCase());
        dto.setActionId("update");
        dto.setModuleId("default");
        dto.setOperationType("insert");
        // Both user id and user name are set to the pre-order creator's id.
        dto.setEditUserId(preOrderVO.getCreateById());
        dto.setEditUserName(preOrderVO.getCreateById());
        // Tells the remote compare which fields to diff and the label for each. The nested entry
        // enabledModules.expiredTime compares the expiry of each module in the enabledModules
        // list.
        List<Map<String, String>> logFieldList = new ArrayList<>();
        String fieldName = "fieldName";
        String displayName = "displayName";

        Map<String, String> map = new HashMap<>();
        map.put(fieldName, "remainingUsage");
        map.put(displayName, "剩余次数");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "totalUsage");
        map.put(displayName, "总使用数量");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "expiredTime");
        map.put(displayName, "到期时间");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "effectiveTime");
        map.put(displayName, "授权开通日");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "enabledModules");
        map.put(displayName, "变更模组");
        logFieldList.add(map);

        map = new HashMap<>();
        map.put(fieldName, "enabledModules.expiredTime");
        map.put(displayName, "授权到期时间");
        logFieldList.add(map);

        dto.setLogFieldList(logFieldList);

        // An empty path marks the top level, identified by purchaseId. Items under enabledModules
        // are matched between before and after by id and shown by name.
        List<Map<String, String>> primaryKeyList = new ArrayList<>();
        map = new HashMap<>();

        map.put("path", "");
        map.put("keyName", "purchaseId");
        primaryKeyList.add(map);

        map = new HashMap<>();
        map.put("path", "enabledModules");
        map.put("keyName", "id");
        map.put("showField", "name");
        primaryKeyList.add(map);

        dto.setPrimaryKeyList(primaryKeyList);

        dto.setRemark(preOrderVO.getMemo());
        dto.setSource("CAC");
        dto.setTableName("purchase");
        // Only the sending step is guarded. A remote failure is logged and the purchase flow goes
        // on.
        try {
            // With no new authorization nothing is sent, though a token may already have been
            // fetched above.
            if (authVO != null) {
                // Writes the effective time into the caller's authVO before conversion, so it
                // shows up in the modify JSON.
                authVO.setEffectiveTime(effectiveDateTime);
                dto.setPrimaryKey(authVO.getPurchaseId());
                dto.setModifyJson(objectMapper.convertValue(authVO, Map.class));
                // A missing old authorization becomes an empty origin map, so every listed field
                // is logged as newly set.
                dto.setOriginJson(oldAuthVO != null ? objectMapper.convertValue(oldAuthVO, Map.class) : new HashMap<>());
                lmcClient.saveCompareOpLogDirect(dto, token);
            }
        } catch (Exception e) {
            logger.error("记录cac授权历程失败", e);
        }
    }

    /**
     * 租户中停用 启用 用户的变更记录
     * @param user
     * @param remark
     */
    @Override
    public void enableOrDisableUserChangeLogs(Tenant tenant, UserInfo user, String remark, Object originValue, Object modifyValue) {
        // There is no try here, so a null tenant or user, or a remote failure, reaches the caller.
        // The record layout is shared with batchDisableUserChangeLogs through
        // createChangeLogObject.
        ChangeLogDO changeLogDO = createChangeLogObject(user.getId(), user.getName(), tenant.getId(), tenant.getName(), remark, originValue, modifyValue);
        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 导出数据 成功与失败的变更记录
     * @param r  租户导出记录
     * @param remark
     * @param success 是否成功
     */
    @Override
    public void saveTenantExportDataChangeLogs(TenantDataExportRecord r, String remark, Boolean success) {
        // The export record holds sids, not ids. If either lookup yields null, the getters below
        // throw to the caller, since this method has no try.
        Tenant tenant = tenantCrudService.findBySid(r.getTenantSid());
        // createBy holds the creator's user sid, so the operator is whoever started the export,
        // not the current requester.
        User user = userCrudService.findBySid(r.getCreateBy());

        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setAppId("digiwincloud");
        changeLogDO.setModuleId("djc-mang-data-export");
        changeLogDO.setActId("action_export");
        changeLogDO.setEditPlace("console");
        changeLogDO.setTenantId(tenant.getId());
        changeLogDO.setTenantName(tenant.getName());
        changeLogDO.setEditUserId(user.getId());
        changeLogDO.setEditUserName(user.getName());
        changeLogDO.setRemark(remark);
        changeLogDO.setOperationType("export");

        // success is a Boolean, so a null value throws NullPointerException on unboxing.
        if (success) {
            changeLogDO.setActionId("tenant.dataExportSucceed");
        } else {
            changeLogDO.setActionId("tenant.dataExportFailed");
        }

        // The operation object is the export record's id. No changeInfoList is attached.
        changeLogDO.setOperationObject(r.getId());
        changeLogDO.setSource("iam");

        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 更新用户角色授权的变更记录
     * @param primaryKey
     * @param primaryName
     * @param originValue
     * @param modifyValue
     */
    @Override
    public void saveAssociationChangeLogs(String primaryKey, String primaryName, String originValue, String modifyValue) {
        // There is no try, so remote failures reach the caller. The operator comes from UserUtils,
        // and no tenant fields are set.
        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setAppId("digiwincloud");
        changeLogDO.setModuleId("djc-mang-user");
        changeLogDO.setActId("action_editUser");
        changeLogDO.setEditPlace("console");
        changeLogDO.setEditUserId(UserUtils.getUserId());
        changeLogDO.setEditUserName(UserUtils.getUserName());
        changeLogDO.setOperationType("update");
        changeLogDO.setActionId("tenant.userRole");
        // The operation object reads "name(key)", for example "Ann(u1)" for key u1 and name Ann.
        changeLogDO.setOperationObject(primaryName + "(" + primaryKey + ")");
        changeLogDO.setPrimaryKey(primaryKey);
        changeLogDO.setPrimaryName(primaryName);
        changeLogDO.setSource("iam");

        // The list and map are attached before being filled. This works because the record keeps
        // the same instances, so the later puts are visible when it is sent.
        List<Map<String, Object>> changeInfoList = new ArrayList<>();
        changeLogDO.setChangeInfoList(changeInfoList);
        Map<String, Object> changeInfo = new HashMap<>();
        changeInfoList.add(changeInfo);

        changeInfo.put("key", primaryKey);
        changeInfo.put("displayName", primaryName);
        changeInfo.put("originValue", originValue);
        changeInfo.put("modifyValue", modifyValue);

        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 更新用户角色授权的变更记录
     * @param user
     * @param operationUser
     * @param originValue
     * @param modifyValue
     */
    @Override
    public void saveAssociationChangeLogs(User user, User operationUser, String originValue, String modifyValue) {
        // Same layout as the string overload above, but user id and name come from the User, and
        // the operator from operationUser instead of the request context.
        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setAppId("digiwincloud");
        changeLogDO.setModuleId("djc-mang-user");
        changeLogDO.setActId("action_editUser");
        changeLogDO.setEditPlace("console");
        changeLogDO.setEditUserId(operationUser.getId());
        changeLogDO.setEditUserName(operationUser.getName());
        changeLogDO.setOperationType("update");
        changeLogDO.setActionId("tenant.userRole");
        changeLogDO.setOperationObject(user.getName() + "(" + user.getId() + ")");
        changeLogDO.setPrimaryKey(user.getId());
        changeLogDO.setPrimaryName(user.getName());
        changeLogDO.setSource("iam");

        List<Map<String, Object>> changeInfoList = new ArrayList<>();
        changeLogDO.setChangeInfoList(changeInfoList);
        Map<String, Object> changeInfo = new HashMap<>();
        changeInfoList.add(changeInfo);

        changeInfo.put("key", user.getId());
        changeInfo.put("displayName", user.getName());
        changeInfo.put("originValue", originValue);
        changeInfo.put("modifyValue", modifyValue);

        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 更新用户组织的变更记录
     * @param primaryKey
     * @param primaryName
     * @param originValue
     * @param modifyValue
     */
    @Override
    public void saveOrgInUserChangeLogs(String primaryKey, String primaryName, String originValue, String modifyValue) {
        // Same layout as saveAssociationChangeLogs, but with the user-org action id and an entry
        // type of "userOrg".
        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setAppId("digiwincloud");
        changeLogDO.setModuleId("djc-mang-user");
        changeLogDO.setActId("action_editUser");
        changeLogDO.setEditPlace("console");
        changeLogDO.setEditUserId(UserUtils.getUserId());
        changeLogDO.setEditUserName(UserUtils.getUserName());
        changeLogDO.setOperationType("update");
        changeLogDO.setActionId("tenant.userOrg");
        changeLogDO.setOperationObject(primaryName + "(" + primaryKey + ")");
        changeLogDO.setPrimaryKey(primaryKey);
        changeLogDO.setPrimaryName(primaryName);
        changeLogDO.setSource("iam");

        List<Map<String, Object>> changeInfoList = new ArrayList<>();
        changeLogDO.setChangeInfoList(changeInfoList);
        Map<String, Object> changeInfo = new HashMap<>();
        changeInfoList.add(changeInfo);

        changeInfo.put("key", primaryKey);
        changeInfo.put("displayName", primaryName);
        changeInfo.put("originValue", originValue);
        changeInfo.put("modifyValue", modifyValue);
        // Entry type that sets org changes apart from role changes, which carry no type.
        changeInfo.put("type", "userOrg");

        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 更新用户组织的变更记录
     * @param user
     * @param operationUser
     * @param originValue
     * @param modifyValue
     */
    @Override
    public void saveOrgInUserChangeLogs(User user, User operationUser, String originValue, String modifyValue) {
        // Same as the string overload, with the target user and the operator given as User
        // objects.
        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setAppId("digiwincloud");
        changeLogDO.setModuleId("djc-mang-user");
        changeLogDO.setActId("action_editUser");
        changeLogDO.setEditPlace("console");
        changeLogDO.setEditUserId(operationUser.getId());
        changeLogDO.setEditUserName(operationUser.getName());
        changeLogDO.setOperationType("update");
        changeLogDO.setActionId("tenant.userOrg");
        changeLogDO.setOperationObject(user.getName() + "(" + user.getId() + ")");
        changeLogDO.setPrimaryKey(user.getId());
        changeLogDO.setPrimaryName(user.getName());
        changeLogDO.setSource("iam");

        List<Map<String, Object>> changeInfoList = new ArrayList<>();
        changeLogDO.setChangeInfoList(changeInfoList);
        Map<String, Object> changeInfo = new HashMap<>();
        changeInfoList.add(changeInfo);

        changeInfo.put("key", user.getId());
        changeInfo.put("displayName", user.getName());
        changeInfo.put("originValue", originValue);
        changeInfo.put("modifyValue", modifyValue);
        changeInfo.put("type", "userOrg");

        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 更新用户授权应用的变更记录
     * @param user
     * @param operationUser
     * @param originValue
     * @param modifyValue
     * @param tenant
     */
    @Override
    public void saveAppInUserChangeLogs(User user, User operationUser, String originValue, String modifyValue, Tenant tenant) {
        // The user is the primary key and operation object. The change entry itself is keyed by
        // the tenant: a tenant Acme with id t1 shows as "Acme(t1)", and the entry type is "value".
        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setAppId("digiwincloud");
        changeLogDO.setModuleId("djc-mang-user");
        changeLogDO.setActId("action_editUser");
        changeLogDO.setEditPlace("console");
        changeLogDO.setEditUserId(operationUser.getId());
        changeLogDO.setEditUserName(operationUser.getName());
        changeLogDO.setOperationType("update");
        changeLogDO.setActionId("tenant.editAuthorizedUser");
        changeLogDO.setOperationObject(user.getName() + "(" + user.getId() + ")");
        changeLogDO.setPrimaryKey(user.getId());
        changeLogDO.setPrimaryName(user.getName());
        changeLogDO.setSource("iam");

        List<Map<String, Object>> changeInfoList = new ArrayList<>();
        changeLogDO.setChangeInfoList(changeInfoList);
        Map<String, Object> changeInfo = new HashMap<>();
        changeInfoList.add(changeInfo);

        changeInfo.put("key", tenant.getId());
        changeInfo.put("displayName", tenant.getName() + "(" + tenant.getId() + ")");
        changeInfo.put("originValue", originValue);
        changeInfo.put("modifyValue", modifyValue);
        changeInfo.put("type", "value");

        remoteLMCService.saveNewChangeLog(changeLogDO);
    }

    /**
     * 租户管理中启用停用用户的变更记录
     *
     * @param userId
     * @param userName
     * @param tenantId
     * @param tenantName
     * @param remark
     * @param originValue
     * @param modifyValue
     */
    private ChangeLogDO createChangeLogObject(String userId, String userName, String tenantId, String tenantName,
        String remark, Object originValue, Object modifyValue) {
        // Shared by the single and batch enable/disable methods. It fills a fixed dev-management
        // module and devConsole edit place, stamps the current time, and returns the record
        // without sending it.
        ChangeLogDO changeLogDO = new ChangeLogDO();
        changeLogDO.setSource("iam");
        changeLogDO.setActionId("tenant.userEnabled");
        changeLogDO.setOperationType("update");

        // The operation object embeds name and id. User Ann with id u1 gives a text ending in
        // "Ann(u1)".
        changeLogDO.setOperationObject(String.format("被变更用户名称(ID):%s(%s)", userName, userId));
        changeLogDO.setPrimaryKey(userId);
        changeLogDO.setPrimaryName(userName);
        changeLogDO.setEditUserId(StringUtils.isEmpty(UserUtils.getUserId()) ? "" : UserUtils.getUserId());
        changeLogDO.setEditPlace("devConsole");
        changeLogDO.setEditTime(LocalDateTime.now());
        changeLogDO.setTenantId(tenantId);
        changeLogDO.setTenantName(tenantName);
        changeLogDO.setEditUserId(UserUtils.getUserId());
        // An empty or null operator name is stored as "".
        changeLogDO.setEditUserName(StringUtils.isEmpty(UserUtils.getUserName()) ? "" : UserUtils.getUserName());
        changeLogDO.setModuleId("dev-management");
        changeLogDO.setActId("dev-team-management");
        changeLogDO.setAppId("dev");
        changeLogDO.setRemark(remark);

        List<Map<String, Object>> changeInfoList = new ArrayList<>();
        Map<String, Object> changeInfo = new HashMap<>();

        // A single "enabled" entry carries the given origin and modify values. The batch path
        // passes "Y" then "N", meaning enabled becomes disabled.
        changeInfo.put("key", "enabled");
        changeInfo.put("displayName", "enabled");
        changeInfo.put("type", "simpleProperty");
        changeInfo.put("originValue", originValue);
        changeInfo.put("modifyValue", modifyValue);
        changeInfoList.add(changeInfo);


        changeLogDO.setChangeInfoList(changeInfoList);

        return changeLogDO;

    }

    @Override
    public void batchDisableUserChangeLogs(List<UserTenantSimpleVO> userTenantSimpleVOS) {
        // One record per user-tenant pair, each "Y" to "N" with an empty remark. The batch call is
        // made even for an empty input, and there is no try, so failures reach the caller.
        List<ChangeLogDO> changeLogDOS = new ArrayList<>();
        userTenantSimpleVOS.forEach(u -> {
            changeLogDOS.add(createChangeLogObject(u.getUserId(), u.getUserName(), u.getTenantId(), u.getTenantName(),
                    "", "Y", "N"));
        });
        remoteLMCService.batchSaveChangeLog(changeLogDOS);
    }

    /**
     * 组织管理-点击停用，保存停用记录的变更记录
     * @param user
     * @param userSid
     * @param e
     */
    @Override
    public void saveBatchDisableUserFromTenantLog(AuthoredUser user, Long userSid, Exception e) {
        // The sid lookup and every field access sit in the try, so a missing target user is only
        // logged.
        try {
            User targetUser = userCrudService.findBySid(userSid);
            String name = targetUser.getName();
            ChangeLogDO log = new ChangeLogDO();
            // The operator fields are filled only when a user is given. The tenant comes from that
            // same user.
            AuthoredUser authoredUser = user;
            if (authoredUser != null) {
                log.setEditUserId(authoredUser.getUserId());
                log.setEditUserName(authoredUser.getUserName());
            }

            // StrUtil.format fills the {} placeholders in order: name Ann and id u1 give
            // "Ann(u1)".
            log.setOperationObject(StrUtil.format("{}({})", name, targetUser.getId()));
            log.setSource("iam");
            log.setEditTime(LocalDateTime.now());
            log.setTenantId(user.getTenantId());
            log.setTenantName(user.getTenantName());
            log.setEditPlace("console");
            // actionId：tenant.userEnabled 用户账号启用/禁用
            log.setActionId("tenant.userEnabled");
            log.setAppId("digiwincloud");
            log.setModuleId("djc-mang-user");
            log.setActId("action_stopUser");
            log.setOperationType("update");
            log.setPrimaryKey(targetUser.getId());
            log.setPrimaryName(name);

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", "enabled");
            changeInfo.put("displayName", "enabled");
            changeInfo.put("type", "simpleProperty");
            changeInfo.put("originValue", "Y");
            // A failed stop is still logged, with the failure text and exception message as the
            // new value. A successful stop logs "N".
            if (e != null) {
                changeInfo.put("modifyValue", "停用失败：" + e.getMessage());
            } else {
                changeInfo.put("modifyValue", "N");
            }
            changeInfoList.add(changeInfo);

            log.setChangeInfoList(changeInfoList);

            remoteLMCService.saveChangeLogCore(log);

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 组织管理-删除用户，保存删除记录的变更记录
     * @param user
     * @param targetUser
     * @param e
     */
    @Override
    public void saveBatchDeleteUserFromTenantLog(AuthoredUser user, User targetUser, Exception e) {
        // Same shape as the stop log. Failures in building or sending are logged, not thrown.
        try {
            String name = targetUser.getName();
            ChangeLogDO log = new ChangeLogDO();
            AuthoredUser authoredUser = user;
            if (authoredUser != null) {
                log.setEditUserId(authoredUser.getUserId());
                log.setEditUserName(authoredUser.getUserName());
            }

            log.setOperationObject(StrUtil.format("{}({})", name, targetUser.getId()));
            log.setSource("iam");
            log.setEditTime(LocalDateTime.now());
            log.setTenantId(user.getTenantId());
            log.setTenantName(user.getTenantName());
            log.setEditPlace("console");
            // actionId：tenant.userRemove 删除账号
            log.setActionId("tenant.userRemove");
            log.setAppId("digiwincloud");
            log.setModuleId("djc-mang-user");
            log.setActId("action_deleteUser");
            log.setPrimaryKey(targetUser.getId());
            log.setPrimaryName(name);

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            Map<String, Object> changeInfo = new HashMap<>();
            changeInfo.put("key", targetUser.getId());
            changeInfo.put("displayName", name);
            changeInfo.put("type", targetUser.getType());
            // The origin value is "name(id)". The new value is "-" on success or the failure text
            // with the exception message when e is set.
            changeInfo.put("originValue", StrUtil.format("{}({})", name, targetUser.getId()));
            if (e != null) {
                changeInfo.put("modifyValue", "删除失败：" + e.getMessage());
            } else {
                changeInfo.put("modifyValue", "-");
            }
            changeInfoList.add(changeInfo);
            log.setChangeInfoList(changeInfoList);

            remoteLMCService.saveChangeLogCore(log);

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * 批量保存租户变更记录
     * @param currentTenants
     * @param changeTenants
     * @param actionId
     * @param fields
     */
    @Override
    public void batchSaveTenantChangeLog(List<Tenant> currentTenants, List<Tenant> changeTenants, String actionId, List<String> fields) {
        // One record per changed tenant. Field values are read by reflection, using the field
        // names given in fields.
        List<ChangeLogDO> changeLogDOS = new ArrayList<>();
        changeTenants.forEach(t -> {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            // The given action id fills both actId and actionId.
            changeLogDO.setActId(actionId);
            changeLogDO.setActionId(actionId);
            changeLogDO.setAppId("digiwincloud");
            changeLogDO.setSource("iam");
            // 站点
            changeLogDO.setModuleId("tenant");
            changeLogDO.setOperationType("update");
            changeLogDO.setTenantId(t.getId());
            changeLogDO.setTenantName(t.getName());
            changeLogDO.setEditUserId(UserUtils.getUserId());
            changeLogDO.setEditUserName(StringUtils.isEmpty(UserUtils.getUserName()) ? "" : UserUtils.getUserName());
            // The edit place is the system id as is, with no "console" fallback, unlike the
            // agent-record method.
            changeLogDO.setEditPlace(UserUtils.getSysId());
            changeLogDO.setEditTime(LocalDateTime.now());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            // Finds the pre-change tenant with the same id; the first match wins. It may be
            // absent, in which case no origin value is read for it.
            Optional<Tenant> matchTenant = currentTenants.stream().filter(c -> t.getId().equals(c.getId())).findFirst();
            // Each field name yields one entry with key and type. Values that cannot be found
            // leave their keys out, yet the entry is still added.
            fields.forEach(f -> {
                try {
                    Map<String, Object> changeInfo = new HashMap<>();
                    changeInfo.put("key", f);
                    changeInfo.put("type", "simpleProperty");
                    // getDeclaredFields only covers fields declared on the runtime class itself.
                    // getFields in the fallback returns public fields, including inherited ones. A
                    // private field declared on a superclass is found by neither, so its entry
                    // holds only key and type.
                    Field[] declaredFields = t.getClass().getDeclaredFields();
                    Optional<Field> matchField = Arrays.stream(declaredFields).filter(ff -> f.equals(ff.getName())).findFirst();
                    if (matchField.isPresent()) {
                        matchField.get().setAccessible(true);
                        // String.valueOf records a null field value as the text "null".
                        changeInfo.put("modifyValue", String.valueOf(matchField.get().get(t)));
                    } else {
                        // 获取属性
                        Field[] parentFields = t.getClass().getFields();
                        Optional<Field> matchPField = Arrays.stream(parentFields).filter(ff -> f.equals(ff.getName())).findFirst();
                        if (matchPField.isPresent()) {
                            matchPField.get().setAccessible(true);
                            // Only IllegalAccessException is caught. A null value here makes
                            // toString throw out of both loops, so no batch is sent.
                            changeInfo.put("modifyValue", matchPField.get().get(t).toString());
                        }
                    }
                    if (matchTenant.isPresent()) {
                        // The origin value is read from the matched pre-change tenant's own
                        // declared field of the same name.
                        Field[] matchedDeclaredFields = matchTenant.get().getClass().getDeclaredFields();
                        Optional<Field> matchField2 = Arrays.stream(matchedDeclaredFields).filter(ff -> f.equals(ff.getName())).findFirst();
                        if (matchField2.isPresent()) {
                            matchField2.get().setAccessible(true);
                            changeInfo.put("originValue", String.valueOf(matchField2.get().get(matchTenant.get())));
                        }
                    } else {
                        // 获取属性
                        Field[] parentFields = matchTenant.getClass().getFields();
                        Optional<Field> matchPField = Arrays.stream(parentFields).filter(ff -> f.equals(ff.getName())).findFirst();
                        if (matchPField.isPresent()) {
                            matchPField.get().setAccessible(true);
                            changeInfo.put("modifyValue", matchPField.get().get(matchTenant).toString());
                        }
                    }
                    // The entry is added whether or not any value was found.
                    changeInfoList.add(changeInfo);
                } catch (IllegalAccessException e) {
                    logger.error("解析变更字段报错", e);
                }
            });
            changeLogDO.setChangeInfoList(changeInfoList);
            changeLogDOS.add(changeLogDO);
        });
        // The whole batch is sent in one call, with no try around it.
        remoteLMCService.batchSaveChangeLog(changeLogDOS);
    }


    /**
     * 批量保存用户变更记录
     * @param currentUsers
     * @param changeUsers
     * @param actionId
     * @param fields
     */
    @Override
    public void batchSaveUserChangeLog(List<User> currentUsers, List<User> changeUsers, String actionId, List<String> fields) {
        // Mirrors batchSaveTenantChangeLog for users, under the "user" module. Values are read by
        // reflection for each listed field name.
        List<ChangeLogDO> changeLogDOS = new ArrayList<>();
        changeUsers.forEach(t -> {
            ChangeLogDO changeLogDO = new ChangeLogDO();
            changeLogDO.setAppId("digiwincloud");
            changeLogDO.setActId(actionId);
            changeLogDO.setActionId(actionId);
            changeLogDO.setSource("iam");
            // 用户
            changeLogDO.setModuleId("user");
            changeLogDO.setOperationType("update");
            changeLogDO.setTenantId(t.getId());
            changeLogDO.setTenantName(t.getName());
            changeLogDO.setEditUserId(UserUtils.getUserId());
            changeLogDO.setEditUserName(StringUtils.isEmpty(UserUtils.getUserName()) ? "" : UserUtils.getUserName());
            changeLogDO.setEditPlace(UserUtils.getSysId());
            changeLogDO.setEditTime(LocalDateTime.now());

            List<Map<String, Object>> changeInfoList = new ArrayList<>();
            // Pairs each changed user with the pre-change user of the same id; the first match
            // wins.
            Optional<User> matchTenant = currentUsers.stream().filter(c -> t.getId().equals(c.getId())).findFirst();
            fields.forEach(f -> {
                try {
                    Map<String, Object> changeInfo = new HashMap<>();
                    changeInfo.put("key", f);
                    changeInfo.put("type", "simpleProperty");
                    Field[] declaredFields = t.getClass().getDeclaredFields();
                    Optional<Field> matchField = Arrays.stream(declaredFields).filter(ff -> f.equals(ff.getName())).findFirst();
                    // Declared fields of the user's runtime class are tried first, then public
                    // fields.
                    if (matchField.isPresent()) {
                        matchField.get().setAccessible(true);
                        // String.valueOf records a null field value as the text "null".
                        changeInfo.put("modifyValue", String.valueOf(matchField.get().get(t)));
                    } else {
                        // 获取属性
                        Field[] parentFields = t.getClass().getFields();
                        Optional<Field> matchPField = Arrays.stream(parentFields).filter(ff -> f.equals(ff.getName())).findFirst();
                        if (matchPField.isPresent()) {
                            matchPField.get().setAccessible(true);
                            // Only IllegalAccessException is caught, so a null public field value
                            // here aborts the whole method before any batch is sent.
                            changeInfo.put("modifyValue", matchPField.get().get(t).toString());
                        }
                    }
                    if (matchTenant.isPresent()) {
                        Field[] matchedDeclaredFields = matchTenant.get().getClass().getDeclaredFields();
                        Optional<Field> matchField2 = Arrays.stream(matchedDeclaredFields).filter(ff -> f.equals(ff.getName())).findFirst();
                        if (matchField2.isPresent()) {
                            matchField2.get().setAccessible(true);
                            changeInfo.put("originValue", String.valueOf(matchField2.get().get(matchTenant.get())));
                        } else {// 获取属性
                            Field[] parentFields = matchTenant.getClass().getFields();
                            Optional<Field> matchPField = Arrays.stream(parentFields).filter(ff -> f.equals(ff.getName())).findFirst();
                            if (matchPField.isPresent()) {
                                matchPField.get().setAccessible(true);
                                changeInfo.put("originValue", matchPField.get().get(matchTenant).toString());
                            }
                        }
                    }
                    // An entry is added for every listed field, even when no value could be read.
                    changeInfoList.add(changeInfo);
                } catch (IllegalAccessException e) {
                    logger.error("解析变更字段报错", e);
                }
            });
            changeLogDO.setChangeInfoList(changeInfoList);
            changeLogDOS.add(changeLogDO);
        });
        // Sent in one call, with no try, so remote failures reach the caller.
        remoteLMCService.batchSaveChangeLog(changeLogDOS);
    }

    /**
     * Delegates with a null primary key.
     */
    @Override
    public void updateCompareChangeLog(String actionId, Object before, Object after, List<String> primaryKeyFields, List<String> logFieldList) {
        this.updateCompareChangeLog(actionId, before, after, null, primaryKeyFields, logFieldList);
    }

    /**
     * Wraps each plain field name into a descriptor whose field and display names are the same:
     * "email" becomes fieldName email, displayName email. The remote service then diffs before
     * against after on those fields.
     */
    @Override
    public void updateCompareChangeLog(String actionId, Object before, Object after, String primaryKey, List<String> primaryKeyFields, List<String> logFieldList) {
        List<Map<String, String>> logFieldMapList = new ArrayList<>();
        logFieldList.forEach(f -> {
            Map<String, String> logField = new HashMap<>();
            logField.put("fieldName", f);
            logField.put("displayName", f);
            logFieldMapList.add(logField);
        });
        remoteLMCService.updateCompareChangeLog(actionId, before, after, primaryKey, primaryKeyFields, logFieldMapList);
    }

    /**
     * Takes prebuilt descriptors and passes them on unchanged. Callers use it to give display
     * labels that differ from the field names.
     */
    @Override
    public void updateCompareChangeLog2(String actionId, Object before, Object after, String primaryKey, List<String> primaryKeyFields, List<Map<String, String>> logFieldMapList) {
        remoteLMCService.updateCompareChangeLog(actionId, before, after, primaryKey, primaryKeyFields, logFieldMapList);
    }

    /**
     * These descriptors carry only fieldName, with no displayName. otherInfo is forwarded as extra
     * data for the remote record.
     */
    @Override
    public void updateCompareChangeLog(String actionId, Object before, Object after, String primaryKey, List<String> primaryKeyFields, List<String> logFieldList, Map<String, Object> otherInfo) {
        List<Map<String, String>> logFieldMapList = new ArrayList<>();
        logFieldList.forEach(f -> {
            Map<String, String> logField = new HashMap<>();
            logField.put("fieldName", f);
            logFieldMapList.add(logField);
        });
        remoteLMCService.updateCompareChangeLog(actionId, before, after, primaryKey, primaryKeyFields, logFieldMapList, otherInfo);
    }

    /**
     * Pure delegation to the remote service.
     */
    @Override
    public void createChangeLog(String actionId, Object data, String primaryKey, String primaryKeyValue) {
        remoteLMCService.createChangeLog(actionId, data, primaryKey, primaryKeyValue);
    }

    /**
     * Logs a reset of a developer app secret as a compare operation. The single compared field is
     * appSecret, and the top-level key is id.
     */
    @Override
    public void createNewAppSecretChangeLog(DevAppSecret before, DevAppSecret after, String id) {
        SaveCompareOpLog dto = new SaveCompareOpLog();
        dto.setActId("app-management");
        dto.setAppId("MMC");
        dto.setSource("IAM");
        dto.setActionId(ChangeTypeEnum.DEV_SECRET_RESET.getName());
        dto.setModuleId("app-manager-center");
        dto.setEditUserId(UserUtils.getUserId());
        dto.setEditUserName(UserUtils.getUserName());
        dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());
        // Content is left empty on purpose, since the change is carried by the modify and origin
        // JSON.
        dto.setContent(null);
        dto.setPrimaryKey(id);
        dto.setPrimaryName("应用id");
        List<Map<String, String>> logFieldList = Collections.singletonList(
                MapUtil.ofEntries(
                        MapUtil.entry("fieldName", "appSecret"),
                        MapUtil.entry("displayName", "应用秘钥")
                )
        );
        dto.setLogFieldList(logFieldList);

        List<Map<String, String>> primaryKeyList = Collections.singletonList(
                MapUtil.ofEntries(
                        MapUtil.entry("path", ""),
                        MapUtil.entry("keyName", "id")
                )
        );
        dto.setPrimaryKeyList(primaryKeyList);

        // Before and after are round-tripped through JSON to become plain Maps, the form the
        // compare payload uses. Only appSecret is listed for comparison.
        dto.setModifyJson(JsonUtils.jsonToObj(JsonUtils.objToJson(after), Map.class));
        dto.setOriginJson(JsonUtils.jsonToObj(JsonUtils.objToJson(before), Map.class));

        // Sent with the request's own token. There is no try, so failures reach the caller.
        remoteLMCService.saveCompareOpLogDirect(dto, UserUtils.getToken());
    }
}
