/*
 * Mutable record of one execution: whether it ran singly or in a batch, the command and SQL, the
 * outcome, the elapsed time and any feedback. Every field uses a boxed or reference type, so each
 * one stays null until set, except time.
 */
package com.drarenor.dap.middle.console.domain;

import java.time.LocalDateTime;

public class MariadbEntity {

    private Boolean single;     // 单次执行或批次执行

    private String execute;     // 执行指令

    private Boolean success;    // 执行结果

    private String sql;         // 执行SQL语句

    /**
     * Initialized when the object is constructed, so a record has a timestamp even if setTime is
     * never called; setTime replaces it.
     */
    private LocalDateTime time = LocalDateTime.now();    // 执行时间

    private Double second;      // 执行时长

    /**
     * Typed as Object, so feedback of any kind can be stored without conversion.
     */
    private Object result;      // 执行反馈

    public Boolean getSingle() {
        return single;
    }

    public void setSingle(Boolean single) {
        this.single = single;
    }

    public String getExecute() {
        return execute;
    }

    public void setExecute(String execute) {
        this.execute = execute;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public LocalDateTime getTime() {
        return time;
    }

    public void setTime(LocalDateTime time) {
        this.time = time;
    }

    public Double getSecond() {
        return second;
    }

    public void setSecond(Double second) {
        this.second = second;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
