package com.drarenor.dap.middleware.lmc.domain.devlog;

import com.drarenor.dap.middleware.lmc.util.JsonUtils;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Search parameters of the system log queries (the "params" JSON).
 */
@Data
public class DevLogDTO {

    private String appId;
    private String level;
    private String traceId;
    private String spanId;
    private String nodeType;
    private String type;
    private String nodeId;
    private String currentNodeSpanId;
    /**
     * Range bounds on time consumed and parameter size. They are boxed, so either bound may be
     * absent.
     */
    private Long timeConsumeStart;
    private Long timeConsumeEnd;
    private Long paramSizeStart;
    private Long paramSizeEnd;
    private String appender;
    private String loggerName;
    private String tenantId;
    private String tenantContent;
    private String message;
    private List<String> messages;
    private String log;
    private String source;
    private List<String> ids;
    private String timeStart;
    private String timeEnd;
    private Map<String, Object> customContent;
    private String thread;
    /**
     * Boxed: true, false or null.
     */
    private Boolean es;
    private String sourceCloudArea;
    private String userToken;
    private Map<String, Object> regexFilters;
    private Map<String, Object> eqFilters;
    private Map<String, Object> gteFilters;
    private Map<String, Object> lteFilters;
    private Map<String, Object> inFilters;

    /**
     * The params JSON is parsed into this type by JsonUtils.readParams.
     */
    public static DevLogDTO getSelf(String params) {
        return JsonUtils.readParams(params, DevLogDTO.class);
    }
}
