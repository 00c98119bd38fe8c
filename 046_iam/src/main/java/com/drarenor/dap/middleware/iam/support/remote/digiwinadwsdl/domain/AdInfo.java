package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain;

import lombok.Data;

/**
 * The account attributes an AD check returns (the Info element of the response).
 */
@Data
public class AdInfo {
    private String name;
    private String mail;
    private String jCode;
    private String ext;
    private String dept;
    private String area;
    private String floor;
    private String empType;
    private String jobTitle;
    private String deptName;
    private String deptName2;
    private String areaCode;

    /**
     * Written by hand so the bean property is jCode; a getJCode would name it JCode under
     * JavaBeans rules.
     */
    public String getjCode() {
        return jCode;
    }

    public void setjCode(String jCode) {
        this.jCode = jCode;
    }
}
