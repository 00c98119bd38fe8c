package com.drarenor.dap.middleware.lmc.domain.oplog;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.lmc.entity.oplog.ChangeInfo;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Operation log as it is posted (converted to {@link OpLog}; the compare calls add the origin and
 * modified JSON and what to compare) and the search parameters of the operation log queries.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OpLogDTO extends AbstractConverter<OpLog> {

    /**
     * The same fields serve two uses: the posted log, converted to OpLog, and the search criteria
     * of the queries. Not every field applies to both.
     */
    private String appId;
    private String moduleId;
    private String actId;
    private String operationType;
    private String tenantId;
    private String tenantName;
    private String tenantContent;
    private String primaryKey;
    private String primaryName;
    private String primaryContent;
    private String modifyById;
    private String createById;
    /**
     * Exclusion lists. Rows whose createById or source is in the list are left out of the search.
     */
    private List<String> notInCreateByIds;
    private String editUserId;
    private String editUserName;
    private String editTime;
    private String editPlace;
    private String beginTime;
    private String endTime;
    private String actionId;
    private List<String> actionIds;
    private String source;
    private List<String> notInSources;
    private String operationObject;
    private String template;
    private String remark;
    private String tableName;
    private List<String> ids;
    private String createDateStart;
    private String createDateEnd;
    private Map<String, Object> content;
    private List<ChangeInfo> changeInfoList;
    /**
     * These four fields are input to the comparison only. OpLog has no field for them, so they are
     * never stored.
     */
    private Map<String, Object> originJson;
    private Map<String, Object> modifyJson;
    private List<Map<String, String>> logFieldList;
    private List<Map<String, String>> primaryKeyList;
    private Boolean es;
    /**
     * Filters keyed by field name, one map per kind of match: regex, equal, at least, at most, and
     * in.
     */
    private Map<String, Object> regexFilters;
    private Map<String, Object> eqFilters;
    private Map<String, Object> gteFilters;
    private Map<String, Object> lteFilters;
    private Map<String, Object> inFilters;

    /**
     * Parses the raw JSON request parameters into this DTO. What empty or malformed input yields
     * is left to JsonUtils.readParams.
     */
    public static OpLogDTO getSelf(String params) {
        return JsonUtils.readParams(params, OpLogDTO.class);
    }
}
