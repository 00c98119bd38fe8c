package com.drarenor.dap.middleware.lmc.domain.event;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Event log as it is posted (converted to {@link EventLog}) and the search parameters of the
 * event log queries.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class EventLogDTO extends AbstractConverter<EventLog> {

    private String appId;
    private String eventId;
    private String eventName;
    private Integer eventType;
    /**
     * eventType holds a single value and eventTypes a list of them.
     */
    private List<Integer> eventTypes;
    private String eventSource;
    private String tenantId;
    private String tenantName;
    private String tenantContent;
    private String method;
    private String userId;
    private String userName;
    private String userContent;
    private List<String> notInUserIds;
    private String sysId;
    private String sysName;
    private String sysContent;
    private String ip;
    private String requestUrl;
    private String requestParam;
    private Integer status;
    private List<String> ids;
    private String createDateStart;
    private String createDateEnd;
    private Map<String, Object> content;
    private Boolean es;
    private Map<String, Object> regexFilters;
    private Map<String, Object> eqFilters;
    private Map<String, Object> gteFilters;
    private Map<String, Object> lteFilters;
    private Map<String, Object> inFilters;

    /**
     * The bean copy skips content (a map of other value types): the entity keeps its values as
     * text, objects as JSON.
     */
    @Override
    public EventLog doForward() {
        EventLog eventLog = super.doForward();
        // When content is null, the entity's content stays as the bean copy left it, because that
        // copy skips content.
        if (content != null) {
            Map<String, String> values = new LinkedHashMap<>();
            // Null and String values are kept as they are, and anything else becomes JSON text,
            // e.g. the list [1,2] becomes "[1,2]". LinkedHashMap keeps the posted key order.
            content.forEach((key, value) -> values.put(key, value == null || value instanceof String ? (String) value : JsonUtils.writeValueAsString(value)));
            eventLog.setContent(values);
        }
        return eventLog;
    }

    /**
     * The params JSON is parsed into this type by JsonUtils.readParams.
     */
    public static EventLogDTO getSelf(String params) {
        return JsonUtils.readParams(params, EventLogDTO.class);
    }
}
