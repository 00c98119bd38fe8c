/*
 * Flat log record that is sent to Kafka as JSON. createCommon fills in the application and pod
 * names and empty defaults. createTrace builds on it and copies trace, span, thread and time data
 * from a NodeSpan, leaving type, timeConsume and level for callers to adjust.
 */
package com.drarenor.dap.nest.component.lmc.meta;

import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.DwDateUtil;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DwLmcEntity {
    //----------------日志公共属性---------------------------------------------------
    private String appId;
    private String appName;
    private String source;
    private String time;
    private String thread;
    private String appender;
    private String traceId;
    private String spanId;
    private String level;
    private String loggerName;
    //----------------日志公共属性----------------------------------------------------

    //--------------trace扩展属性--------------------------------------------------------
    /**
     * 结点类型
     */
    private String nodeType;

    /**
     * 类型 req/rsp
     */
    private String type;

    /**
     * 当前结点 内容
     */
    private String nodeId;

    /**
     * 当前结点的spanId
     */
    private String currentNodeSpanId;

    /**
     * 耗时
     */
    private String timeConsume;

    /**
     * 参数大小
     */
    private String paramSize;
    //--------------trace扩展属性--------------------------------------------------------

    /**
     * 自定义内容
     */
    private Map<String, String> customContent;

    /**
     * 消息
     */
    private String message;

    /**
     * 错误
     */
    private String throwable;

    /**
     * One map instance is handed to every entity that createCommon builds, so all of those
     * entities share it.
     */
    private static final Map<String, String> emptyCustomContent = new HashMap<>(0);

    public static DwLmcEntity createCommon(String message) {
        DwLmcEntity entity = new DwLmcEntity();
        // appId and appName both hold the application name.
        entity.setAppId(DwEnvProperty.getApplicationName());
        entity.setAppName(DwEnvProperty.getApplicationName());
        entity.setSource(DwEnvProperty.getEntity().getPodName());
        entity.setCustomContent(emptyCustomContent);
        // These defaults keep the fields as non-null strings; createTrace later overwrites
        // paramSize.
        entity.setTimeConsume("0");
        entity.setParamSize("");
        entity.setThrowable("");
        entity.setMessage(message);

        return entity;
    }

    public static DwLmcEntity createTrace(String message, long paramSize, NodeSpan nodeSpan) {
        DwLmcEntity entity = DwLmcEntity.createCommon(message);
        entity.setAppender("nest-kafka");
        entity.setLevel("INFO");
        entity.setLoggerName("dapper");
        // For a response record this is still the span's start timestamp, because the response
        // handler passes the same NodeSpan.
        entity.setTime(DwDateUtil.stringTime(nodeSpan.getTimestamp(),"yyyy-MM-dd HH:mm:ss.SSS"));
        entity.setThread(nodeSpan.getThreadName());
        entity.setTraceId(nodeSpan.getTraceId());
        // spanId takes the parent span id, while the span's own id goes to currentNodeSpanId.
        entity.setSpanId(nodeSpan.getPspanId());
        entity.setNodeType(nodeSpan.getNodeKind().getKind());
        entity.setNodeId(nodeSpan.getNodeId());
        entity.setCurrentNodeSpanId(nodeSpan.getSpanId());
        // The count is stored as text, so 512 becomes "512".
        entity.setParamSize(paramSize + "");

        return entity;
    }
}
