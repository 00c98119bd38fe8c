/*
 * Carries the filter criteria for a query over change records. These are a begin/end time pair,
 * the editing user and place, the changed user, a list of action ids, tenant and child-tenant
 * info, an es flag and paging values. getSelf builds an instance from a JSON request string. The
 * rest of the class is plain accessors and a toString for logging. Nothing here validates,
 * defaults or cross-checks fields, so every rule about ranges or required values rests with the
 * code that reads the query.
 */
package com.drarenor.dap.middleware.lmc.domain.oplog;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * @Description: 异动查询参数封装
 */
public class ChangeQuery {

    /**
     * Times are kept as raw strings. Nothing here parses them or checks that beginTime precedes
     * endTime.
     */
    private String beginTime;

    private String endTime;

    private String editUserId;

    private String editPlace;

    private String changedUserId;

    /**
     * Null when the JSON omits it, which is distinct from an empty list. Readers must handle both
     * cases.
     */
    private List<String> actionIds;

    private String tenantInfo;

    private String childTenantInfo;

    /**
     * Boxed flag: null when absent, so a caller cannot treat it as false without checking.
     */
    private Boolean es;

    /**
     * Paging values get no defaults here and stay null if the JSON omits them. Negative or zero
     * values are not rejected either.
     */
    private Integer pageIndex;

    private Integer pageSize;

    /**
     * Uses the same parsing rule as the other DTO factories. Blank or null input returns an empty
     * query with all fields null. Any parse failure becomes BusinessException FIELD_PARSING_FAILED
     * naming "params". For example, {"pageIndex":2,"actionIds":["x"]} gives pageIndex 2, a
     * one-element actionIds list, and null for the rest.
     */
    public static ChangeQuery getSelf(String params) {
        ChangeQuery dto = new ChangeQuery();
        try {
            if (StringUtils.hasText(params)) {
                dto = JsonUtils.createObjectMapper().readValue(params, ChangeQuery.class);
            }
            return dto;
        } catch (Exception e) {
            throw new BusinessException(I18nError.FIELD_PARSING_FAILED, new Object[]{"params"});
        }
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEditUserId() {
        return editUserId;
    }

    public void setEditUserId(String editUserId) {
        this.editUserId = editUserId;
    }

    public String getEditPlace() {
        return editPlace;
    }

    public void setEditPlace(String editPlace) {
        this.editPlace = editPlace;
    }

    public String getChangedUserId() {
        return changedUserId;
    }

    public void setChangedUserId(String changedUserId) {
        this.changedUserId = changedUserId;
    }

    public List<String> getActionIds() {
        return actionIds;
    }

    public void setActionIds(List<String> actionIds) {
        this.actionIds = actionIds;
    }

    public String getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(String tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getChildTenantInfo() {
        return childTenantInfo;
    }

    public void setChildTenantInfo(String childTenantInfo) {
        this.childTenantInfo = childTenantInfo;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getEs() {
        return es;
    }

    public void setEs(Boolean es) {
        this.es = es;
    }

    @Override
    public String toString() {
        return "ChangeQuery{" +
                "beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", editUserId='" + editUserId + '\'' +
                ", editPlace='" + editPlace + '\'' +
                ", changedUserId='" + changedUserId + '\'' +
                ", actionIds=" + actionIds +
                ", tenantInfo='" + tenantInfo + '\'' +
                ", childTenantInfo='" + childTenantInfo + '\'' +
                ", es=" + es +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                '}';
    }
}
