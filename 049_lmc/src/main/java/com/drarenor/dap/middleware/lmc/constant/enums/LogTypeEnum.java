/*
 * One constant per log kind, binding a numeric code, display name, name suffix, Elasticsearch
 * index and alias names, the field holding the entry's timestamp, and the entity class.
 * getLogTypeByContainsSuffix maps a name containing a suffix back to its constant.
 */
package com.drarenor.dap.middleware.lmc.constant.enums;

import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.entity.esplog.EspLog;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;

public enum LogTypeEnum {
    /**
     * 系统日志
     */
    DEV_LOG(0, "系统日志" , "_devlog" , "lmc-dev-log" , "lmc-dev-log-alias", "time" , DevLog.class),
    /**
     * 操作日志
     */
    OP_LOG(1, "操作日志" , "_oplog" , "lmc-op-log" , "lmc-op-log-alias", "createDate" , OpLog.class),
    /**
     * 事件日志
     */
    EVENT_LOG(2, "事件日志" ,  "_eventlog", "lmc-event-log" , "lmc-event-log-alias", "createDate" ,EventLog.class),
    /**
     * ESP日志
     */
    ESP_LOG(3, "ESP日志" ,  "_esp_log", "lmc-esp-log" , "lmc-esp-log-alias", "platformTime" ,EspLog.class)
    ;


    //=========log============
    private final Integer value;
    private final String name;
    private final String suffix;
    private final String indexName;
    private final String aliasName;
    /**
     * The timestamp field differs by kind: DEV_LOG uses "time", ESP_LOG "platformTime", and the
     * others "createDate", matching the LmcConstant field-name strings.
     */
    private final String createDateName;
    private final Class<?> aClass;

    LogTypeEnum(Integer value, String name, String suffix, String indexName, String aliasName ,String createDateName, Class<?> aClass){
        this.value = value;
        this.name = name;
        this.suffix = suffix;
        this.indexName=indexName;
        this.aliasName=aliasName;
        this.createDateName=createDateName;
        this.aClass = aClass;
    }


    /**
     * Substring match in declaration order, and the first hit wins: "t1_oplog" resolves to OP_LOG.
     * A name containing two suffixes resolves to the earlier constant, and a null or unmatched
     * name gives null.
     */
    public static LogTypeEnum getLogTypeByContainsSuffix(String suffix) {
        if(suffix==null) return null;
        for(LogTypeEnum objEnum: LogTypeEnum.values()){
            if(suffix.contains(objEnum.getSuffix())) return objEnum;
        }
        return null;
    }


    public Integer getValue(){
        return value;
    }
    public String getName(){
        return name;
    }
    public String getSuffix(){
        return suffix;
    }

    /**
     * Entity class for the kind, for example OpLog for OP_LOG.
     */
    public Class<?> getaClass() {
        return aClass;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getCreateDateName() {
        return createDateName;
    }
}
