/*
 * Represents one authorized module with its validity window and an actions field holding JSON
 * text. getActionVOList converts that text on demand into a list of AuthorizationActionVO and
 * keeps the result in actionVOList. The cached list is rebuilt whenever it is null or empty.
 * setActions does not clear the cache, so once a non-empty list has been parsed or set, later
 * changes to actions are not reflected until setActionVOList replaces it.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class PurchaseModuleVO {

    private Long sid;
    private String moduleId; // 模组代号
    private LocalDateTime effectiveDateTime; // 生效日期时间
    private LocalDateTime expiredDateTime; // 失效日期时间
    private String actions; // json
    /**
     * Parsed form of actions, filled lazily by getActionVOList or supplied directly through
     * setActionVOList.
     */
    private List<AuthorizationActionVO> actionVOList; // json转换转换类

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public LocalDateTime getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public List<AuthorizationActionVO> getActionVOList() {
        // A null or empty cache triggers a rebuild. An actions array that parses to an empty list
        // is therefore parsed again on every call, and an explicitly set empty list is replaced by
        // the parsed actions.
        if (CollectionUtils.isEmpty(actionVOList)) {
            actionVOList = new ArrayList<>();
            // Null or zero-length actions skips parsing and leaves the fresh empty list as the
            // result.
            if (StringUtils.hasLength(this.getActions())) {
                try {
                    // Parses the JSON into a typed list. On JsonProcessingException the empty list
                    // assigned above remains, so malformed JSON yields no actions rather than an
                    // exception.
                    actionVOList = JsonUtils.createObjectMapper().readValue(this.getActions(), new TypeReference<List<AuthorizationActionVO>>() {
                    });
                } catch (JsonProcessingException e) {
                    // 解析失敗時保留空列表
                }
            }
        }
        return actionVOList;
    }

    public void setActionVOList(List<AuthorizationActionVO> actionVOList) {
        this.actionVOList = actionVOList;
    }
}
