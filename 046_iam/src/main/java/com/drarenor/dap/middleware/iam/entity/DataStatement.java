/*
 * Stores one data-permission statement for a policy and an action: an effect string, a row filter
 * kept as JSON object text, and a column include list kept as JSON array text. The unique key on
 * policy_sid and action_sid allows one statement per policy and action. getRowData and getColData
 * parse the stored text on each call with a new ObjectMapper from JsonUtils. Nothing is cached, so
 * a change made through setFilter or setInclude shows up on the next call.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.alibaba.druid.util.StringUtils;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.permission.ColPermission;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "datastatement",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_datastatement_policysid_actionsid",
                columnNames = {"policy_sid","action_sid"}
        )})
public class DataStatement extends BaseEntity {

    @Column(name = "effect",nullable = false,length = 40)
    private String effect;

    @Column(name = "policy_sid",nullable = false,columnDefinition = "BIGINT(20)")
    private long policySid;

    // include holds the JSON array that getColData reads, and the column length caps it at 1024
    // characters.
    @Column(length = 1024)
    private String include;

    // filter holds the JSON object that getRowData reads, up to 4000 characters.
    @Column(length = 4000)
    private String filter;

    @Column(name = "action_sid",nullable = false)
    private long actionSid;

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }

    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(long actionSid) {
        this.actionSid = actionSid;
    }

    // Never returns null. A null or empty filter gives an empty LinkedHashMap; an unparsable
    // filter throws IllegalStateException. The result is a raw Map whose
    // values come from Jackson's default typing.
    public Map getRowData() {
        Map filterMap = new LinkedHashMap();
        if(!StringUtils.isEmpty(filter)){
            try {
                // Jackson maps a JSON object to a LinkedHashMap, so the key order of the stored
                // text is kept. A top-level JSON array cannot map to Map and lands in the catch
                // below.
                filterMap = JsonUtils.createObjectMapper().readValue(filter, Map.class);
            } catch (Exception e) {
                // The Jackson exception is kept as the cause, so the parse position and message
                // stay available to the caller.
                throw new IllegalStateException("Unparsable row filter in data statement", e);
            }
        }

        return filterMap;
    }

    // Never returns null. A null or empty include gives an empty list; a malformed include
    // throws IllegalStateException. Each element must match the ColPermission shape
    // for Jackson to map it.
    public List<ColPermission> getColData() {
        List<ColPermission> includeList = new ArrayList<>();
        if(!StringUtils.isEmpty(include)){
            try {
                // The anonymous TypeReference keeps the generic element type at run time, so
                // Jackson builds ColPermission objects. With List.class alone, the elements would
                // come back as maps.
                includeList = JsonUtils.createObjectMapper().readValue(include, new TypeReference<List<ColPermission>>() {});
            } catch (Exception e) {
                throw new IllegalStateException("Unparsable column include in data statement", e);
            }
        }
        return includeList;
    }
}
