/*
 * Stores and evaluates per-tenant data policies that give an org, role or user row filters and
 * column permissions for one action within a system. Writes run through three stores: the policy
 * is found or created, it is linked to its target, and then the statement keyed by policy sid and
 * action sid is created, updated or deleted. Reads ask DataPolicyCalcService for the matching
 * target actions and merge them into one DataPermission, optionally first swapping current-user
 * placeholders for resolved values. The write path and the read path both redirect the
 * "boss-notifier-management" action to "boss-message-center" in the same module. The class also
 * filters caller items by the resolved row values, keeps a dev-app row filter in step with a
 * changed role set, and clears a policy's statements across a system's actions.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyTargetVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTypeEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.PolicyIdentifierEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.RowFilter;
import com.drarenor.dap.middleware.iam.domain.permission.ColPermission;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataDTO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.mapper.DataPolicyMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ActionService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnOrgCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnRoleCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnUserCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataStatementCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.IdentifierAnalyzeService;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;
import com.drarenor.dap.middleware.iam.service.permission.DataPolicyCalcService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 数据权限逻辑
 */
@Service
public class DataPolicyServiceImpl implements DataPolicyService {

    private static final Logger LOGGGER = LoggerFactory.getLogger(DataPolicyServiceImpl.class);

    @Autowired
    private DataPolicyMapper dataPolicyMapper;

    @Autowired
    private DataPolicyCrudService dataPolicyCrudService;

    @Autowired
    private DataStatementCrudService dataStatementCrudService;

    @Autowired
    private DataPolicyOnOrgCrudService dataPolicyOnOrgCrudService;

    @Autowired
    private DataPolicyOnRoleCrudService dataPolicyOnRoleCrudService;

    @Autowired
    private DataPolicyOnUserCrudService dataPolicyOnUserCrudService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    @Autowired
    private ActionCrudService actionCrudService;

    @Autowired
    private AuthService authService;

    @Autowired
    private ActionService actionService;

    /**
     * Spring injects every IdentifierAnalyzeService bean here; analyzeCore walks this list in
     * order and uses the first resolver whose support(code) accepts the placeholder code.
     */
    @Autowired
    private List<IdentifierAnalyzeService> identifierAnalyzeServices;

    @Autowired
    private DataPolicyCalcService dataPolicyCalcService;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private ActionMapper actionMapper;


    /**
     * Upserts the statement for one target, system and action. The policy link is written before
     * the emptiness check, so an empty request still leaves a policy and its link in place even
     * though it removes the statement.
     */
    @Override
    public void updateDataPolicy(long tenantSid, DataPolicyVO dataPolicyTableItem) {
        // The action sid must resolve to an action, because its id is read with no null check.
        Action action = actionCrudService.findBySid(dataPolicyTableItem.getActionSid());
        // 通知管理动作改用同模块下的消息中心动作
        if (action.getId().equals("boss-notifier-management")) {
            // The replacement is looked up by id, the original action's module sid and 0. If none
            // exists the original sid is kept; if one exists the DTO itself is changed, so the
            // statement lookup and the stored statement both use the new sid.
            Action newAction = actionCrudService.findByUnionKey("boss-message-center", action.getModuleSid(), 0);
            Optional.ofNullable(newAction).ifPresent(a -> dataPolicyTableItem.setActionSid(a.getSid()));
        }

        // A type other than "org", "role" or "user" makes getDataPolicy return null, so a fresh
        // policy is created for that type.
        DataPolicy dataPolicy = getDataPolicy(tenantSid, dataPolicyTableItem.getType(),
                dataPolicyTableItem.getTargetSid(), dataPolicyTableItem.getSysSid());

        if (dataPolicy == null) {

            // One random UUID serves as both the id and the name of the new policy.
            String dataPolicyId = UUID.randomUUID().toString();
            dataPolicy = new DataPolicy();
            dataPolicy.setId(dataPolicyId);
            dataPolicy.setName(dataPolicyId);
            dataPolicy.setTenantSid(tenantSid);

            dataPolicy.setSysSid(dataPolicyTableItem.getSysSid());
            dataPolicy.setTargetSid(dataPolicyTableItem.getTargetSid());
            dataPolicy.setType(dataPolicyTableItem.getType());

            dataPolicyCrudService.create(dataPolicy);
        }
        // The link row is inserted only when the (target, policy) pair is not already present, so
        // repeated updates add no duplicate links.
        addDataPolicyToTarget(dataPolicyTableItem.getType(), dataPolicyTableItem.getTargetSid(), dataPolicy.getSid());

        DataStatement dataStatement = dataStatementCrudService.findByUnionKey(dataPolicy.getSid(),
                dataPolicyTableItem.getActionSid());

        // An empty or too-short request removes any existing statement and returns before
        // alterRowPermissionStructure, so the system lookup is skipped on this path.
        if (emptyPermission(dataPolicyTableItem)) {
            if (dataStatement != null) {
                dataStatementCrudService.deleteById(dataStatement.getSid());
            }
            return;
        }
        // This must run before getRowPermissions is read below, because it rewrites the DTO's row
        // permissions according to the system's multi-row setting.
        alterRowPermissionStructure(dataPolicyTableItem);

        if (dataStatement == null) {
            dataStatement = new DataStatement();

            dataStatement.setPolicySid(dataPolicy.getSid());
            dataStatement.setActionSid(dataPolicyTableItem.getActionSid());
            // Only the plural row-permissions string is stored as the filter; the singular row
            // permission is looked at only in emptiness checks.
            dataStatement.setFilter(dataPolicyTableItem.getRowPermissions());
            dataStatement.setInclude(dataPolicyTableItem.getColPermission());
            dataStatement.setEffect("allow");

            dataStatementCrudService.create(dataStatement);
        } else {
            dataStatement.setFilter(dataPolicyTableItem.getRowPermissions());
            dataStatement.setInclude(dataPolicyTableItem.getColPermission());
            dataStatement.setEffect("allow");

            dataStatementCrudService.update(dataStatement);
        }
    }

    /**
     * True when all three strings are empty, or when any non-empty one has fewer than three
     * characters. For example, a two-character column value such as "{}" makes the whole request
     * count as empty, even when the row permissions hold a long filter.
     */
    private boolean emptyPermission(DataPolicyVO dto) {
        return (StringUtils.isEmpty(dto.getColPermission())
                && StringUtils.isEmpty(dto.getRowPermission())
                && StringUtils.isEmpty((dto.getRowPermissions())))
                || (!StringUtils.isEmpty(dto.getColPermission())
                && dto.getColPermission().length() < 3)
                || (!StringUtils.isEmpty(dto.getRowPermission())
                && dto.getRowPermission().length() < 3)
                || (!StringUtils.isEmpty(dto.getRowPermissions())
                && dto.getRowPermissions().length() < 3);
    }

    /**
     * Multi-row defaults to false when the system sid matches no system; the DTO is then changed
     * in place by markRowPermissionTableName.
     */
    private void alterRowPermissionStructure(DataPolicyVO dto) {
        boolean multiRow = Boolean.FALSE;
        Sys sys = sysCrudService.findBySid(dto.getSysSid());
        if (sys != null) {
            multiRow = sys.isEnableMultiRow();
        }
        dto.markRowPermissionTableName(multiRow);
    }

    /**
     * The mapper query is chosen by the type string; any other type, including null, returns null
     * without a query.
     */
    @Override
    public DataPolicy getDataPolicy(long tenantSid, String type, long targetSid, long sysSid) {
        DataPolicy dataPolicy = null;
        if ("org".equals(type)) {
            dataPolicy = dataPolicyMapper.findDataPolicyByOrgAndSys(tenantSid, targetSid, sysSid);
        } else if ("role".equals(type)) {
            dataPolicy = dataPolicyMapper.findDataPolicyByRoleAndSys(tenantSid, targetSid, sysSid);
        } else if ("user".equals(type)) {
            dataPolicy = dataPolicyMapper.findDataPolicyByUserAndSys(tenantSid, targetSid, sysSid);
        }
        return dataPolicy;
    }

    /**
     * Builds the effective permission in one of three ways. No hits returns
     * DataPermission.normal() unchanged. One hit is copied over directly. Several hits have their
     * rows combined by OR, in the old or new format, and their columns merged per table.
     */
    @Override
    public DataPermission getDataPolicy(long tenantSid, String type, long targetSid, long sysSid, long actionSid, Boolean isParseValue) {
        // 通知管理动作改用同模块下的消息中心动作
        Action action = actionCrudService.findBySid(actionSid);
        // The same redirect as on the write path is applied, so reads find statements that were
        // stored under the redirected action.
        if (action.getId().equals("boss-notifier-management")) {
            Action newAction = actionCrudService.findByUnionKey("boss-message-center", action.getModuleSid(), 0);
            if (newAction != null) {
                actionSid = newAction.getSid();
            }
        }

        DataPermission dataPermission = DataPermission.normal();
        List<TargetAction> dataPolicyList = dataPolicyCalcService.getDataPolicy(tenantSid, type, targetSid, sysSid, actionSid);

        if (dataPolicyList.isEmpty()) {
            return dataPermission;
        }

        // With a single hit nothing is merged: its column list is used as-is, and colEnabled is
        // true only when that list is non-empty.
        if (dataPolicyList.size() == 1) {
            TargetAction dataPolicyHit = dataPolicyList.get(0);

            // Placeholders are replaced only when parsing is requested and the requested type is
            // "user", using the requested target sid.
            if (isParseValue && TargetType.user.name().equals(type)) {
                dataPolicyHit.setRow(this.analyzeValue(targetSid, dataPolicyList.get(0).getRow()));
            }

            // An old-format hit has one filter, which becomes rowPermission and is also wrapped as
            // the sole element of rowPermissions.
            if (dataPolicyHit.isOldRowData()) {
                dataPermission.setRowPermission(dataPolicyHit.getRowDataOld());
                dataPermission.setRowPermissions(Collections.singletonList(dataPermission.getRowPermission()));
            } else {
                // In the new format rowPermissions gets every map value, and rowPermission gets
                // the first value in the map's iteration order. An empty map gives an empty list
                // and leaves rowPermission at its normal() default.
                Map<String, RowFilter> rowData = dataPolicyHit.getRowData();
                dataPermission.setRowPermissions(new ArrayList<>(rowData.values()));
                if (!rowData.isEmpty()) {
                    dataPermission.setRowPermission(rowData.values().iterator().next());
                }
            }

            List<ColPermission> colData = dataPolicyHit.getColData();
            dataPermission.setColEnabled(!colData.isEmpty());
            dataPermission.setColPermission(colData);

            return dataPermission;
        }

        // The format of the first hit decides the branch for all hits, so every hit is treated as
        // having that same format.
        if (dataPolicyList.get(0).isOldRowData()) {
            //先兼容以前的,row由or的形式凑成
            List<RowFilter> orValues = new ArrayList<>();
            dataPolicyList.forEach(o -> {
                if (isParseValue && TargetType.user.name().equals(type)) {
                    o.setRow(analyzeValue(o.getTargetSid(), o.getRow()));
                }
                // Only filters whose isNull() returns false are collected for the OR. With zero
                // collected, no row permission is set at all.
                if (!o.getRowDataOld().isNull()) {
                    orValues.add(o.getRowDataOld());
                }
            });
            // One collected filter sets only rowPermission, and rowPermissions keeps its default.
            // For example, three hits with one null filter give two values, which are joined into
            // one OR filter that is set as both.
            if (orValues.size() == 1) {
                dataPermission.setRowPermission(orValues.get(0));
            } else if (orValues.size() > 1) {
                RowFilter values = RowFilter.buildRowFilter4OR(orValues);
                dataPermission.setRowPermission(values);
                dataPermission.setRowPermissions(Collections.singletonList(values));
            }
        } else {
            mergeRow(dataPermission, dataPolicyList, isParseValue);
        }

        // Columns are merged the same way whichever row format was used.
        mergeCol(dataPermission, dataPolicyList);

        return dataPermission;
    }

    /**
     * 替换变量为具体的值
     *
     * @param targetSid
     * @param rowValue
     */
    private String analyzeValue(Long targetSid, String rowValue) {
        // Resolves placeholders for the user with this sid. An unknown user raises USER_NOT_EXIST;
        // a user with an empty id is logged and the string is returned unchanged. Each placeholder
        // is matched only in its quoted form, as a whole JSON string, and the replacements are
        // applied one after another in the order below.
        User existedUser = userMapper.findBySid(targetSid);
        if (Objects.isNull(existedUser)) {
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        String userId = existedUser.getId();
        if (ObjectUtils.isEmpty(userId)) {
            LOGGGER.error("[数据权限]解析异常，用户{}不存在", targetSid);
            return rowValue;
        }
        // 替换当前用户
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.CURRENT_USER_ID.getCode()))) {
            // userId is overwritten with the resolved current-user value, and every later resolver
            // receives that value, not the stored user id. If no resolver supports the code,
            // userId becomes null and the placeholder turns into "null" in quotes, since
            // String.format prints null as null.
            userId = (String) analyzeCore(userId, PolicyIdentifierEnum.CURRENT_USER_ID.getCode());
            rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.CURRENT_USER_ID.getCode()), matchPrefix(userId));
        }
        // 替换当前员工
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.CURRENT_EMP_ID.getCode()))) {
            // Like the user id, a missing resolver gives a null empId, which is written as "null"
            // in quotes.
            String empId = (String) analyzeCore(userId, PolicyIdentifierEnum.CURRENT_EMP_ID.getCode());
            rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.CURRENT_EMP_ID.getCode()), matchPrefix(empId));
        }
        // 替换当前部门
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.CURRENT_DEPT_IDS.getCode()))) {
            // List-valued placeholders are replaced by the unbracketed list elements, so a
            // placeholder inside a JSON array expands into several elements. For example, ["CODE"]
            // with a resolved [a, b] becomes ["a","b"], and an empty list gives []. A null result
            // leaves the placeholder text as it was.
            Object object = analyzeCore(userId, PolicyIdentifierEnum.CURRENT_DEPT_IDS.getCode());
            if (Objects.nonNull(object)) {
                List<String> list = (List<String>) object;
                rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.CURRENT_DEPT_IDS.getCode()), this.transferResult(list));
            }
        }
        // 替换下属部门
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.CURRENT_DEPT_SUB_IDS.getCode()))) {
            Object object = analyzeCore(userId, PolicyIdentifierEnum.CURRENT_DEPT_SUB_IDS.getCode());
            if (Objects.nonNull(object)) {
                List<String> list = (List<String>) object;
                rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.CURRENT_DEPT_SUB_IDS.getCode()), this.transferResult(list));
            }
        }
        // 替换直接下属
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_USER_ID.getCode()))) {
            Object object = analyzeCore(userId, PolicyIdentifierEnum.SUBORDINATE_USER_ID.getCode());
            if (Objects.nonNull(object)) {
                List<String> list = (List<String>) object;
                rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_USER_ID.getCode()), this.transferResult(list));
            }
        }
        // 替换直接下属员工
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_EMP_ID.getCode()))) {
            Object object = analyzeCore(userId, PolicyIdentifierEnum.SUBORDINATE_EMP_ID.getCode());
            if (Objects.nonNull(object)) {
                List<String> list = (List<String>) object;
                rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_EMP_ID.getCode()), this.transferResult(list));
            }
        }
        // 替换间接下属
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_SUB_USER_ID.getCode()))) {
            Object object = analyzeCore(userId, PolicyIdentifierEnum.SUBORDINATE_SUB_USER_ID.getCode());
            if (Objects.nonNull(object)) {
                List<String> list = (List<String>) object;
                rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_SUB_USER_ID.getCode()), this.transferResult(list));
            }
        }
        // 替换间接下属员工
        if (rowValue.contains(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_SUB_EMP_ID.getCode()))) {
            Object object = analyzeCore(userId, PolicyIdentifierEnum.SUBORDINATE_SUB_EMP_ID.getCode());
            if (Objects.nonNull(object)) {
                List<String> list = (List<String>) object;
                rowValue = rowValue.replace(this.matchPrefix(PolicyIdentifierEnum.SUBORDINATE_SUB_EMP_ID.getCode()), this.transferResult(list));
            }
        }
        return rowValue;
    }

    /**
     * Returns the first supporting resolver's result, or null when no resolver supports the code;
     * callers treat null per placeholder type.
     */
    private Object analyzeCore(String userId, String code) {
        for (IdentifierAnalyzeService identifierAnalyzeService : identifierAnalyzeServices) {
            if (identifierAnalyzeService.support(code)) {
                return identifierAnalyzeService.analyze(userId);
            }
        }
        return null;
    }

    /**
     * Quoting the code means only a whole JSON string matches, not a longer string that starts
     * with it; for example, "\"AB\"" is not found inside "\"ABC\"".
     */
    private String matchPrefix(String code) {
        return String.format("\"%s\"", code);
    }

    /**
     * 拼接转化最终结果
     *
     * @param list 集合数据
     * @return 结果字符串
     */
    private String transferResult(List<String> list) {
        // A null or empty list yields an empty string. Otherwise the list is serialized to JSON
        // and every '[' and ']' is removed, including any inside the element values; for example,
        // [x, y] becomes "x","y".
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        return JsonUtils.objToJson(list).replace("[", "").replace("]", "");
    }

    /**
     * Groups every hit's row filters by map key across all hits, then joins each group with OR.
     * For example, hit A {default: f1, t: f2} and hit B {default: f3} give default: [f1, f3] and
     * t: [f2], which become two OR filters in rowPermissions, with an empty RowFilter as
     * rowPermission.
     */
    private void mergeRow(DataPermission result, List<TargetAction> dataPolicyList, Boolean isParseValue) {
        HashMap<String, List<RowFilter>> table = new HashMap<>();
        for (TargetAction targetAction : dataPolicyList) {
            if (isParseValue) {
                // Here substitution depends on each hit's own target type and sid, not on the
                // requested type as in the single-hit and old-format branches.
                if (TargetType.user.name().equals(targetAction.getTargetType())) {
                    targetAction.setRow(this.analyzeValue(targetAction.getTargetSid(), targetAction.getRow()));
                }
            } else {
                targetAction.setRow(targetAction.getRow());
            }
            Map<String, RowFilter> rowMap = targetAction.getRowData();
            for (Map.Entry<String, RowFilter> entry : rowMap.entrySet()) {
                table.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(entry.getValue());
            }
        }
        // Only when "default" is the sole key is the combined filter also exposed as the singular
        // rowPermission. When every hit has an empty map, the table is empty and the else branch
        // sets an empty list.
        if (table.size() == 1 && table.containsKey("default")) {
            RowFilter rowFilter = RowFilter.buildRowFilter4OR(table.get("default"));
            result.setRowPermission(rowFilter);
            result.setRowPermissions(Collections.singletonList(rowFilter));
        } else {
            List<RowFilter> values = new ArrayList<>();
            // The list order follows the HashMap's iteration over keys, not the order of the hits.
            for (List<RowFilter> orValues : table.values()) {
                values.add(RowFilter.buildRowFilter4OR(orValues));
            }
            result.setRowPermission(new RowFilter());
            result.setRowPermissions(values);
        }
    }

    /**
     * Only hits with non-empty column lists count, and colEnabled is true when at least one does.
     * With none, colPermission keeps its normal() default.
     */
    private void mergeCol(DataPermission result, List<TargetAction> dataPolicyList) {
        List<List<ColPermission>> cols = new ArrayList<>();
        dataPolicyList.forEach(o -> {
            List<ColPermission> colData = o.getColData();
            if (!colData.isEmpty()) {
                cols.add(colData);
            }
        });
        result.setColEnabled(!cols.isEmpty());

        if (cols.size() == 1) {
            //如果只命中一条,则不用合并
            result.setColPermission(cols.get(0));
        } else if (cols.size() > 1) {
            /*
             * 命中多条策略时按表合并字段,取字段的并集
             */
            Map<String, ColPermission> mapTable = new HashMap<>();
            for (List<ColPermission> colPermissions : cols) {
                for (ColPermission col : colPermissions) {
                    // For a table already seen, the fields are replaced by the set union. The type
                    // stays the one from the table's first occurrence, and field order is not
                    // kept. For example, t1 [a, b] and t1 [b, c] give t1 holding a, b and c in
                    // some order.
                    if (mapTable.containsKey(col.getTable())) {
                        ColPermission cp = mapTable.get(col.getTable());
                        //取全量
                        Set<String> exclude = new HashSet<>(cp.getFields());
                        exclude.addAll(col.getFields());
                        cp.setFields(new ArrayList<>(exclude));
                    } else {
                        mapTable.put(col.getTable(),
                                //clone一个,以免第一条被强行改变
                                new ColPermission(col.getTable(),
                                        col.getType(),
                                        new ArrayList(col.getFields())));
                    }
                }
            }
            // Tables come out in HashMap order, one ColPermission per distinct table name.
            result.setColPermission(new ArrayList<>(mapTable.values()));
        }
    }

    /**
     * Check-then-insert for each link table, chosen by type; any other type links nothing.
     */
    private void addDataPolicyToTarget(String type, long targetSid, long dataPolicySid) {
        if ("user".equals(type)) {
            boolean exists = dataPolicyOnUserCrudService.existsByUnionKey(targetSid, dataPolicySid);
            if (!exists) {
                DataPolicyOnUser dataPolicyOnUser = new DataPolicyOnUser();
                dataPolicyOnUser.setUserSid(targetSid);
                dataPolicyOnUser.setPolicySid(dataPolicySid);

                dataPolicyOnUserCrudService.create(dataPolicyOnUser);
            }
        } else if ("role".equals(type)) {
            boolean exists = dataPolicyOnRoleCrudService.existsByUnionKey(targetSid, dataPolicySid);
            if (!exists) {
                DataPolicyOnRole dataPolicyOnRole = new DataPolicyOnRole();
                dataPolicyOnRole.setRoleSid(targetSid);
                dataPolicyOnRole.setPolicySid(dataPolicySid);

                dataPolicyOnRoleCrudService.create(dataPolicyOnRole);
            }
        } else if ("org".equals(type)) {
            boolean exists = dataPolicyOnOrgCrudService.existsByUnionKey(targetSid, dataPolicySid);
            if (!exists) {
                DataPolicyOnOrg dataPolicyOnOrg = new DataPolicyOnOrg();
                dataPolicyOnOrg.setOrgSid(targetSid);
                dataPolicyOnOrg.setPolicySid(dataPolicySid);

                dataPolicyOnOrgCrudService.create(dataPolicyOnOrg);
            }
        }
    }

    /**
     * Resolves the system, module and action sids from their ids, then filters the caller's items
     * by the user's resolved row values. Any exception along the way, including a failed lookup or
     * cast, is logged and turned into an empty list.
     */
    @Override
    public List<DataPermissionFilterable> getActionData(long tenantSid,
                                                        long userSid,
                                                        List<DataPermissionFilterable> dataPermissionFilterables,
                                                        String sysId,
                                                        String moduleId,
                                                        String actionId) {
        try {
            long sysSid = sysCrudService.getSidById(sysId);
            long moduleSid = moduleCrudService.getSidByUnionKey(moduleId, sysSid);
            long actionSid = actionCrudService.getSidByUnionKey(actionId, moduleSid, 0);

            final DataPermission dataPermission = authService.getDataPermission(tenantSid, userSid, sysSid, actionSid);

            boolean superadmin = dataPermission.getSuperadmin();
            // A superadmin gets back the very list that was passed in, without filtering.
            if (superadmin) {
                return dataPermissionFilterables;
            }

            List<String> rowValues = new ArrayList<>();
            // Only the singular rowPermission is read. An "in" filter contributes its value list,
            // an "or" filter contributes fetchAllValues(), and any other filter type leaves the
            // value list empty for hasDataPermission.
            RowFilter rowMap = dataPermission.getRowPermission();

            String rowPermissionFilterType = rowMap.getFilterType();
            if ("in".equals(rowPermissionFilterType)) {
                rowValues.addAll((List<String>) rowMap.getFilterValue());
            } else if ("or".equals(rowPermissionFilterType)) {
                rowValues.addAll(rowMap.fetchAllValues());
            }

            List<DataPermissionFilterable> filterDataPermission = dataPermissionFilterables
                    .stream()
                    .filter(o -> o.hasDataPermission(rowValues))
                    .collect(Collectors.toList());

            return filterDataPermission;
        } catch (Exception e) {
            LOGGGER.error("getActionData error, return emptyList", e);
            return Collections.emptyList();
        }
    }

    /**
     * Adds or removes one dev app in the "default" row filter of each role whose membership
     * changed, for the action resolved from the request's system, module and action ids.
     */
    @Override
    public void updateDataPolicyForDev(long tenantSid, PermissionDataDTO reqDto) {
        List<RoleInfo> newAddRoles = new ArrayList<>();
        List<RoleInfo> deleteRoles = new ArrayList<>();
        // If only old roles are given, all of them are removed; if only new roles are given, all
        // of them are added. Otherwise both sides are compared by role id; for example, roles [A,
        // B] with old roles [B, C] add A and remove C, and leave B untouched.
        if (CollectionUtils.isEmpty(reqDto.getRoles()) && !CollectionUtils.isEmpty(reqDto.getOldRoles())) {
            deleteRoles = reqDto.getOldRoles();
        } else if (!CollectionUtils.isEmpty(reqDto.getRoles()) && CollectionUtils.isEmpty(reqDto.getOldRoles())) {
            newAddRoles = reqDto.getRoles();
        } else {
            newAddRoles = reqDto.getRoles().stream().filter(p -> !reqDto.getOldRoles().stream().anyMatch(o -> p.getId().equals(o.getId()))).collect(Collectors.toList());
            deleteRoles = reqDto.getOldRoles().stream().filter(p -> !reqDto.getRoles().stream().anyMatch(o -> p.getId().equals(o.getId()))).collect(Collectors.toList());
        }

        if (CollectionUtils.isEmpty(newAddRoles) && CollectionUtils.isEmpty(deleteRoles)) {
            LOGGGER.warn("无新增/删除的角色，无需更新");
            return;
        }

        // A missing system raises SYS_NOT_EXISTED with the requested id before any policy is
        // touched.
        Sys sys = this.sysCrudService.findById(reqDto.getSysId());
        if (null == sys) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, new Object[]{reqDto.getSysId()});
        } else {
            ActionVO actionVO = new ActionVO(0L, reqDto.getActionId(), sys.getSid(), reqDto.getSysId(), 0L, reqDto.getModuleId(), 0L);
            Long actionSid = actionService.getAction(actionVO);
            //新增角色的data policy和data statement
            if (!CollectionUtils.isEmpty(newAddRoles)) {
                // One batched query loads the policies of all added roles in this system; each
                // role then takes the first policy whose target sid matches its own.
                List<DataPolicyTargetVO> dataPolicies = this.dataPolicyMapper.findDataPolicyBySysInRoles(tenantSid, newAddRoles.stream().map(RoleInfo::getSid).collect(Collectors.toList()), sys.getSid());

                for (RoleInfo r : newAddRoles) {
                    DataPolicy dataPolicy = dataPolicies.stream().filter(p -> p.getTargetSid() == r.getSid()).findFirst().orElse(null);

                    if (dataPolicy == null) {
                        String dataPolicyId = UUID.randomUUID().toString();
                        dataPolicy = new DataPolicy();
                        dataPolicy.setId(dataPolicyId);
                        dataPolicy.setName(dataPolicyId);
                        dataPolicy.setTenantSid(tenantSid);
                        dataPolicy.setSysSid(sys.getSid());
                        dataPolicy.setTargetSid(r.getSid());
                        dataPolicy.setType(TargetType.role.name());
                        this.dataPolicyCrudService.create(dataPolicy);
                    }

                    this.addDataPolicyToTarget(TargetType.role.name(), r.getSid(), dataPolicy.getSid());

                    DataStatement dataStatement = this.dataStatementCrudService.findByUnionKey(new Object[]{dataPolicy.getSid(), actionSid});
                    if (dataStatement == null) {
                        dataStatement = new DataStatement();
                        dataStatement.setPolicySid(dataPolicy.getSid());
                        dataStatement.setActionSid(actionSid);
                        List<String> devAppIds = Collections.singletonList(reqDto.getDevAppId());
                        List<String> devAppNames = Collections.singletonList(reqDto.getDevAppName());
                        // A new statement gets an "in" filter on the dev app id column, with one
                        // id and one name, stored under the "default" key as a JSON map; no column
                        // include is set.
                        RowFilter rowFilter = new RowFilter(SnowFlake.getInstance().newId(), "in", "属于", "dev_app", "应用管理", "devAppId", "应用id", devAppIds, devAppNames, DataTypeEnum.STRING.toString(), "1");
                        Map<String, RowFilter> filterMap = new HashMap<>();
                        filterMap.put("default", rowFilter);
                        dataStatement.setFilter(JsonUtils.objToJson(filterMap));
                        dataStatement.setEffect("allow");
                        this.dataStatementCrudService.create(dataStatement);
                    } else {
                        try {
                            // The stored filter is parsed as a map and its "default" entry is
                            // re-parsed as a RowFilter. If that gives null, the whole filter is
                            // parsed as a single RowFilter instead.
                            Map filterMap = JsonUtils.createObjectMapper().readValue(dataStatement.getFilter(), Map.class);
                            RowFilter rowFilter = JsonUtils.createObjectMapper().readValue(JsonUtils.objToJson(filterMap.get("default")), RowFilter.class);
                            if (rowFilter == null) {
                                rowFilter = JsonUtils.createObjectMapper().readValue(dataStatement.getFilter(), RowFilter.class);
                            }

                            // A JSON round trip turns the stored filter values into a List<String>
                            // that can be changed.
                            List<String> devApps = (List) JsonUtils.createObjectMapper().readValue(JsonUtils.objToJson(rowFilter.getFilterValue()), new TypeReference<List<String>>() {
                            });
                            // Binding is idempotent: an id already present is only logged.
                            // Otherwise the id and name are appended to their parallel lists,
                            // which means the name list returned by getFilterValueName must be
                            // modifiable.
                            if (!devApps.contains(reqDto.getDevAppId())) {
                                devApps.add(reqDto.getDevAppId());
                                rowFilter.getFilterValueName().add(reqDto.getDevAppName());
                                rowFilter.setFilterValue(devApps);
                                filterMap.put("default", rowFilter);
                                dataStatement.setFilter(JsonUtils.objToJson(filterMap));
                                dataStatement.setEffect("allow");
                                this.dataStatementCrudService.update(dataStatement);
                            } else {
                                LOGGGER.warn("开发商应用{}已绑定到角色{}，无需重复绑定", reqDto.getDevAppId(), r.getId());
                            }
                        } catch (IOException e) {
                            LOGGGER.error("新增开发商应用绑定的角色,解析数据权限失败，{}", dataStatement.getFilter(), e);
                        }
                    }
                }
            }

            // Roles with no policy in this system, or with no statement for the action, are
            // skipped.
            if (!CollectionUtils.isEmpty(deleteRoles)) {
                List<DataPolicyTargetVO> dataPolicies = this.dataPolicyMapper.findDataPolicyBySysInRoles(tenantSid, deleteRoles.stream().map(RoleInfo::getSid).collect(Collectors.toList()), sys.getSid());

                for (RoleInfo r : deleteRoles) {
                    DataPolicy dataPolicy = dataPolicies.stream().filter(p -> p.getTargetSid() == r.getSid()).findFirst().orElse(null);
                    if (dataPolicy == null) {
                        continue;
                    }

                    DataStatement dataStatement = this.dataStatementCrudService.findByUnionKey(new Object[]{dataPolicy.getSid(), actionSid});
                    if (dataStatement != null) {
                        try {
                            Map filterMap = JsonUtils.createObjectMapper().readValue(dataStatement.getFilter(), Map.class);
                            RowFilter rowFilter = JsonUtils.createObjectMapper().readValue(JsonUtils.objToJson(filterMap.get("default")), RowFilter.class);
                            if (rowFilter == null) {
                                rowFilter = JsonUtils.createObjectMapper().readValue(dataStatement.getFilter(), RowFilter.class);
                            }

                            List<String> devApps = (List) JsonUtils.createObjectMapper().readValue(JsonUtils.objToJson(rowFilter.getFilterValue()), new TypeReference<List<String>>() {
                            });
                            // The id and the first matching name are removed by value from their
                            // lists.
                            devApps.remove(reqDto.getDevAppId());
                            rowFilter.getFilterValueName().remove(reqDto.getDevAppName());
                            rowFilter.setFilterValue(devApps);
                            // Removing the last dev app deletes the whole statement instead of
                            // saving a filter with no values.
                            if (CollectionUtils.isEmpty(devApps)) {
                                this.dataStatementCrudService.deleteByUnionKey(new Object[]{dataPolicy.getSid(), actionSid});
                            } else {
                                filterMap.put("default", rowFilter);
                                dataStatement.setFilter(JsonUtils.objToJson(filterMap));
                                dataStatement.setEffect("allow");
                                this.dataStatementCrudService.update(dataStatement);
                            }
                        } catch (IOException e) {
                            LOGGGER.error("删除开发商应用绑定的角色，解析数据权限失败，{}", dataStatement.getFilter(), e);
                        }
                    }
                }
            }

        }
    }

    /**
     * Within one transaction, deletes this policy's statement for every action of the system; the
     * policy row and its link row are kept. No policy means nothing to do, while a system with no
     * actions raises ACTION_NOT_EXIST.
     */
    @Override
    @Transactional
    public void deleteSysDataPolicy(Long tenantSid, String type, Long targetSid, Long sysSid) {
        //删除指定sys下数据策略声明
        DataPolicy dataPolicy = this.getDataPolicy(tenantSid, type, targetSid, sysSid);
        if (Objects.isNull(dataPolicy)) {
            return;
        }
        List<ActionQueryResultVO> actionQueryResultVOS = this.actionMapper.findActionBySys(tenantSid, sysSid);
        if (CollectionUtils.isEmpty(actionQueryResultVOS)) {
            throw new BusinessException(I18nError.ACTION_NOT_EXIST);
        }
        List<Long> actionSidList = actionQueryResultVOS.stream().map(ActionQueryResultVO::getSid).collect(Collectors.toList());
        for (Long actionSid : actionSidList) {
            this.dataStatementCrudService.deleteByUnionKey(new Object[]{dataPolicy.getSid(), actionSid});
        }

    }

}
