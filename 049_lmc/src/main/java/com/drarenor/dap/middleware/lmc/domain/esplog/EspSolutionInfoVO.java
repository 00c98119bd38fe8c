/*
 * Holds, for one state code, an exception description and a list of suggested solutions in each of
 * three languages: simplified Chinese, traditional Chinese and English. EspVisualInspectionInfoVO
 * keeps a list of these. The class is a plain bean with no checks, so nothing keeps the three
 * language variants in step.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.util.List;

public class EspSolutionInfoVO {

    private String stateCode;
    private String exceptionDescriptionZhCn;
    private String exceptionDescriptionZhTw;
    private String exceptionDescriptionEn;
    /**
     * Each language has its own list, which may differ in length from the others or be null. Lists
     * are stored by reference, so changes made through a getter affect this object.
     */
    private List<String> solutionZhCnList;
    private List<String> solutionZhTwList;
    private List<String> solutionEnList;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getExceptionDescriptionZhCn() {
        return exceptionDescriptionZhCn;
    }

    public void setExceptionDescriptionZhCn(String exceptionDescriptionZhCn) {
        this.exceptionDescriptionZhCn = exceptionDescriptionZhCn;
    }

    public String getExceptionDescriptionZhTw() {
        return exceptionDescriptionZhTw;
    }

    public void setExceptionDescriptionZhTw(String exceptionDescriptionZhTw) {
        this.exceptionDescriptionZhTw = exceptionDescriptionZhTw;
    }

    public String getExceptionDescriptionEn() {
        return exceptionDescriptionEn;
    }

    public void setExceptionDescriptionEn(String exceptionDescriptionEn) {
        this.exceptionDescriptionEn = exceptionDescriptionEn;
    }

    public List<String> getSolutionZhCnList() {
        return solutionZhCnList;
    }

    public void setSolutionZhCnList(List<String> solutionZhCnList) {
        this.solutionZhCnList = solutionZhCnList;
    }

    public List<String> getSolutionZhTwList() {
        return solutionZhTwList;
    }

    public void setSolutionZhTwList(List<String> solutionZhTwList) {
        this.solutionZhTwList = solutionZhTwList;
    }

    public List<String> getSolutionEnList() {
        return solutionEnList;
    }

    public void setSolutionEnList(List<String> solutionEnList) {
        this.solutionEnList = solutionEnList;
    }
}
