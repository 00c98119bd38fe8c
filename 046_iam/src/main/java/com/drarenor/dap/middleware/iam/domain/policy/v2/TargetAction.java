/*
 * Models one policy statement bound to a target: the policy, tenant, system and target it belongs
 * to, the menu item it covers and that item's effect. The Policy/StatementInfo constructor fills
 * the identifying fields, while sid, conditions, row, col and tick come through setters. Row and
 * column rules are kept as JSON text and parsed on demand. Each parse that meets empty or
 * unreadable text logs the problem and falls back to an empty or default value instead of
 * throwing. TargetCondition.mergeGroup reads the conditions and targetType of groups of these
 * objects.
 */
package com.drarenor.dap.middleware.iam.domain.policy.v2;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.iam.domain.datapolicy.RowFilter;
import com.drarenor.dap.middleware.iam.domain.permission.ColPermission;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuType;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TargetAction {

    private final static Logger logger = LoggerFactory.getLogger(TargetAction.class);

    private long sid;

    private long policySid;

    private long tenantSid;

    private long sysSid;

    private long targetSid;

    private String targetType;

    private String actionType;

    private long actionSid;

    private String effect;

    /**
     * Starts as an empty list so that toString and getConditionMap work before setConditions is
     * called. Passing a null list to setConditions makes both of them throw NullPointerException.
     */
    private List<TargetCondition> conditions = new ArrayList<>();

    /**
     * JSON text for row filters. getRowData reads it as a map, and getRowDataOld reads it as a
     * single RowFilter.
     */
    private String row;

    /**
     * JSON text for a list of ColPermission, parsed only when getColData is called.
     */
    private String col;

    private int tick;

    public TargetAction() {
    }

    /**
     * Takes tenant, system, target and type from the policy, and menu type, menu sid and effect
     * from the statement, storing the enums by name. sid, row, col and tick keep their defaults.
     */
    public TargetAction(Policy policy, StatementInfo statementInfo) {
        this.policySid = policy.getSid();
        this.tenantSid = policy.getTenantSid();
        this.sysSid = policy.getSysSid();
        this.targetSid = policy.getTargetSid();
        this.targetType = policy.getType();

        this.actionType = statementInfo.getMenuType().name();
        this.actionSid = statementInfo.getMenuSid();
        this.effect = statementInfo.getMenuEffect().name();
    }

    /**
     * Compares the stored strings with the enum names exactly. Only an action-type entry whose
     * effect is allow returns true; module entries and any other effect return false.
     */
    public boolean allowAction(){
        return MenuType.action.name().equals(this.actionType) && MenuEffect.allow.name().equals(this.effect);
    }

    /**
     * Puts an id check in front of allowAction(). With a stored actionSid of 7, a call with 7 can
     * return true, and a call with 8 always returns false.
     */
    public boolean allowAction(long actionSid){
        return actionSid == this.actionSid && allowAction();
    }

    /**
     * Joins the policy sid and action sid with a dash, so policySid 12 and actionSid 7 give
     * "12-7". The target is not part of the key.
     */
    public String uniqueKey(){
        return policySid + "-" + actionSid;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public long getSysSid() {
        return sysSid;
    }

    public void setSysSid(long sysSid) {
        this.sysSid = sysSid;
    }

    public long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(long targetSid) {
        this.targetSid = targetSid;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(long actionSid) {
        this.actionSid = actionSid;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public List<TargetCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<TargetCondition> conditions) {
        this.conditions = conditions;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    /**
     * Collectors.toMap throws IllegalStateException when two conditions share a key and
     * NullPointerException when a value is null. Keys must therefore be unique before this is
     * called.
     */
    public Map<String, String> getConditionMap() {
        return conditions.stream()
                .collect(Collectors.toMap(TargetCondition::getKey, TargetCondition::getValue));
    }

    /**
     * Reads row as a JSON object mapping names to RowFilter. Empty text gives a new empty map. A
     * parse failure logs the text with the exception and also returns a new empty map.
     */
    public Map<String, RowFilter> getRowData() {
        if (StrUtils.isNotEmpty(row)) {
            try {
                Map<String, RowFilter> rowFilterMap = JsonUtils.createObjectMapper().readValue(row, new TypeReference<Map<String, RowFilter>>() {
                });
                return rowFilterMap;
            } catch (Exception e) {
                logger.error("序列化{}失败", this.row, e);
                return new HashMap<>();
            }
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Reads row in the older single-object shape. On empty text or a parse error it returns the
     * shared RowFilter.NULL_ROW_FILTER rather than null.
     */
    @Deprecated
    public RowFilter getRowDataOld() {
        if (StrUtils.isNotEmpty(row)) {
            try {
                return JsonUtils.createObjectMapper().readValue(row, RowFilter.class);
            } catch (Exception e) {
                logger.error("序列化{}失败", this.row, e);
            }
        }
        return RowFilter.NULL_ROW_FILTER;
    }

    /**
     * Follows the same pattern as getRowData, but reads col as a JSON array of ColPermission. It
     * returns a new empty list when col is empty or cannot be parsed.
     */
    public List<ColPermission> getColData() {
        if (StrUtils.isNotEmpty(col)) {
            try {
                List<ColPermission> colPermissionList = JsonUtils.createObjectMapper().readValue(col, new TypeReference<List<ColPermission>>() {
                });
                return colPermissionList;
            } catch (Exception e) {
                logger.error("序列化{}失败", this.col, e);
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Produces targetType_targetSid: actionType_actionSid(condition count)[effect](tick). For
     * example, type user, target 5, action 7, two conditions, effect allow and tick 0 give
     * "user_5: action_7(2)[allow](0)".
     */
    @Override
    public String toString() {
        return targetType + "_" + targetSid + ": " + actionType + "_" + actionSid + "(" + conditions.size() + ")[" + effect + "](" + tick + ")";
    }

    /**
     * Parses row again in the old shape on each call. It returns true only when filterType, sid
     * and filterValue all come back non-null.
     */
    public boolean isOldRowData() {
        RowFilter rowFilter = this.getRowDataOld();
        return rowFilter.getFilterType() != null
                && rowFilter.getSid() != null
                && rowFilter.getFilterValue() != null;
    }
}
