/*
 * Input object for a policy on one target. The @NotBlank/@NotNull fields are checked when a caller
 * runs bean validation, and either a module sid or an action sid selects the menu item. The
 * @JsonIgnore getters derive the menu type, the menu sid and the condition JSON, so Jackson does
 * not write them out as properties. getValues is the static reverse of getValue and turns stored
 * JSON back into conditions.
 */
package com.drarenor.dap.middleware.iam.domain.policy.v2;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuType;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class TargetPolicy {

    private Long tenantSid;

    @NotBlank
    private String type;

    @NotNull
    private Long targetSid;

    @NotNull
    private Long sysSid;

    private Long moduleSid;

    private Long actionSid;

    private Boolean effect;

    private List<TargetCondition> conditions;

    /**
     * Starts as an empty list, unlike conditions, which starts as null. getValue serializes this
     * list and never conditions.
     */
    private List<TargetCondition> conditionValue = new ArrayList<>();

    /**
     * Null or empty text gives an immutable Collections.emptyList(), so callers must not add to
     * it. An IOException becomes a BusinessException carrying its message, and the JSON literal
     * null parses to null.
     */
    public static List<TargetCondition> getValues(String conditionValue) {
        try {
            if (conditionValue == null || conditionValue.isEmpty()) {
                return Collections.emptyList();
            } else {
                return JsonUtils.createObjectMapper().readValue(conditionValue, new TypeReference<List<TargetCondition>>() {
                });
            }
        } catch (IOException e) {
            throw new BusinessException(e.getMessage(), e);
        }
    }

    /**
     * A set moduleSid wins even when actionSid is also set. moduleSid 3 with actionSid 9 gives
     * module, and only a null moduleSid gives action.
     */
    @JsonIgnore
    public MenuType getMenuType(){
        return this.getModuleSid() != null ? MenuType.module : MenuType.action;
    }

    /**
     * Makes the same choice as getMenuType, so it returns null when both sids are null.
     */
    @JsonIgnore
    public Long getMenuSid(){
        return this.getModuleSid() != null ? this.moduleSid : this.actionSid;
    }

    @JsonIgnore
    public String getValue(){
        return JsonUtils.objToJson(conditionValue);
    }


    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(Long targetSid) {
        this.targetSid = targetSid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getModuleSid() {
        return moduleSid;
    }

    public void setModuleSid(Long moduleSid) {
        this.moduleSid = moduleSid;
    }

    public Long getActionSid() {
        return actionSid;
    }

    public void setActionSid(Long actionSid) {
        this.actionSid = actionSid;
    }

    public Boolean getEffect() {
        return effect;
    }

    public void setEffect(Boolean effect) {
        this.effect = effect;
    }

    public List<TargetCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<TargetCondition> conditions) {
        this.conditions = conditions;
    }

    public List<TargetCondition> getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(List<TargetCondition> conditionValue) {
        this.conditionValue = conditionValue;
    }
}
