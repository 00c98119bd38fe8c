/*
 * Holds a state code together with its solution texts in three languages, each a list of strings
 * bound from a snake_case JSON key.
 */
package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EspSolutionResponse {

    @JsonProperty("stateCode")
    private String stateCode;
    /**
     * The annotation maps solution_zh_cn to this field for both reading and writing, so renaming
     * the field does not change the JSON key. An absent key leaves the list null.
     */
    @JsonProperty("solution_zh_cn")
    private List<String> solutionZhCn;
    @JsonProperty("solution_zh_tw")
    private List<String> solutionZhTw;
    @JsonProperty("solution_en")
    private List<String> solutionEn;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public List<String> getSolutionZhCn() {
        return solutionZhCn;
    }

    public void setSolutionZhCn(List<String> solutionZhCn) {
        this.solutionZhCn = solutionZhCn;
    }

    public List<String> getSolutionZhTw() {
        return solutionZhTw;
    }

    public void setSolutionZhTw(List<String> solutionZhTw) {
        this.solutionZhTw = solutionZhTw;
    }

    public List<String> getSolutionEn() {
        return solutionEn;
    }

    public void setSolutionEn(List<String> solutionEn) {
        this.solutionEn = solutionEn;
    }
}
