/*
 * Carries log counts per type (dev, event, operation, ESP) alongside counts for recent time
 * windows and an overall total. ifEmpty decides emptiness from the four per-type counts alone.
 */
package com.drarenor.dap.middleware.lmc.domain;

import java.util.StringJoiner;

public class LogCountVO {

    private Long devLog;                  //开发日志
    private Long eventLog;                //事件日志
    private Long opLog;               //操作日志
    private Long espLog;              //ESP日志
    private Long last3DayLogCount;    //近3天日志数量
    private Long last1DayLogCount;    //近24小时日志数量
    private Long todayLogCount;       //今天日志数量
    private Long total;               //所有日志总数量

    /**
     * Returns true when each of the four per-type counts is null or zero. The time-window counts
     * and the total are ignored, so an object with total=5 but devLog, eventLog, opLog and espLog
     * all 0 or null still counts as empty.
     */
    public boolean ifEmpty() {
        return !(
                (devLog != null && devLog != 0)
                        || (eventLog != null && eventLog != 0)
                        || (opLog != null && opLog != 0)
                        || (espLog != null && espLog != 0));
    }

    public Long getDevLog() {
        return devLog;
    }

    public void setDevLog(Long devLog) {
        this.devLog = devLog;
    }

    public Long getEventLog() {
        return eventLog;
    }

    public void setEventLog(Long eventLog) {
        this.eventLog = eventLog;
    }

    public Long getOpLog() {
        return opLog;
    }

    public void setOpLog(Long opLog) {
        this.opLog = opLog;
    }

    public Long getEspLog() {
        return espLog;
    }

    public void setEspLog(Long espLog) {
        this.espLog = espLog;
    }

    public Long getLast3DayLogCount() {
        return last3DayLogCount;
    }

    public void setLast3DayLogCount(Long last3DayLogCount) {
        this.last3DayLogCount = last3DayLogCount;
    }

    public Long getLast1DayLogCount() {
        return last1DayLogCount;
    }

    public void setLast1DayLogCount(Long last1DayLogCount) {
        this.last1DayLogCount = last1DayLogCount;
    }

    public Long getTodayLogCount() {
        return todayLogCount;
    }

    public void setTodayLogCount(Long todayLogCount) {
        this.todayLogCount = todayLogCount;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, printing nulls as the word null, for example
        // LogCountVO[devLog=3, eventLog=null, ..., total=10].
        return new StringJoiner(", ", LogCountVO.class.getSimpleName() + "[", "]")
                .add("devLog=" + devLog)
                .add("eventLog=" + eventLog)
                .add("opLog=" + opLog)
                .add("espLog=" + espLog)
                .add("last3DayLogCount=" + last3DayLogCount)
                .add("last1DayLogCount=" + last1DayLogCount)
                .add("todayLogCount=" + todayLogCount)
                .add("total=" + total)
                .toString();
    }
}
