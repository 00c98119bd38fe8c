/*
 * Holds an execution status and an optional info record, and renders them through toString as a
 * small XML Response text. The getters and setters do no checks, so toString is the only place
 * where the two fields are combined.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain;

public class AdExecution {

    private AdStatus status;

    private AdInfo info;

    public AdStatus getStatus() {
        return status;
    }

    public void setStatus(AdStatus status) {
        this.status = status;
    }

    public AdInfo getInfo() {
        return info;
    }

    public void setInfo(AdInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // With no info, only the Status element is written. Status is dereferenced in both
        // branches, so it must be set before toString is called.
        if(null == info){
            return String.format("<Response>\n" +
                    "  <Execution>\n" +
                    "    <Status Code=\"%s\" Message=\"%s\" />\n" +
                    "  </Execution>\n" +
                    "</Response>",status.getCode(),status.getMessage());
        }
        // Each of the fourteen values is inserted by String.format as its string form without any
        // escaping, so a null field prints as the text null. Compared with the status-only branch,
        // this template also puts spaces after several tags.
        return String.format("<Response> \n" +
                "  <Execution> \n" +
                "    <Status Code=\"%s\" Message=\"%s\"/>  \n" +
                "    <Info Name=\"%s\" Mail=\"%s\" JCode=\"%s\" Ext=\"%s\" Dept=\"%s\" Area=\"%s\" Floor=\"%s\" EmpType=\"%s\" JobTitle=\"%s\" DeptName=\"%s\" DeptName2=\"%s\" AreaCode=\"%s\"/> \n" +
                "  </Execution> \n" +
                "</Response>",status.getCode(),status.getMessage(),info.getName(),info.getMail(),info.getjCode(),info.getExt(),info.getDept(),info.getArea(),info.getFloor(),info.getEmpType(),info.getJobTitle(),info.getDeptName(),info.getDeptName2(),info.getAreaCode());
    }
}
