/*
 * Top-level wrapper for a logs reply, holding an execution part and the list of EspEaiLogsLogs
 * records, each bound to the JSON key of the same name. A key absent from the JSON leaves its
 * field null, not an empty list.
 */
package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EspEaiLogsResponse {

    @JsonProperty("execution")
    private EspEaiLogsExecution execution;

    @JsonProperty("logs")
    private List<EspEaiLogsLogs> logs;

    public EspEaiLogsExecution getExecution() {
        return execution;
    }

    public void setExecution(EspEaiLogsExecution execution) {
        this.execution = execution;
    }

    public List<EspEaiLogsLogs> getLogs() {
        return logs;
    }

    public void setLogs(List<EspEaiLogsLogs> logs) {
        this.logs = logs;
    }
}
