/*
 * Maps one JSON record, whose keys are uppercase codes from MV001 to MV022, onto plain String
 * fields through Jackson, with matching getters and setters and no conversion or validation.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResignedEmployeeDataVO {
    @JsonProperty("MV001")
    private String MV001;//"A01",

    @JsonProperty("MV002")
    private String MV002;//"A001",

    @JsonProperty("MV004")
    private String MV004;

    /**
     * Date-times stay as text; nothing here parses them, so parsing, time zone handling and
     * comparison with MV021 are left to the caller.
     */
    @JsonProperty("MV020")
    private String MV020;//"2021-10-14T00:00:00",

    @JsonProperty("MV021")
    private String MV021;//"2022-10-13T00:00:00",

    @JsonProperty("MV022")
    private String MV022;//"1"

    public String getMV001() {
        return MV001;
    }

    public void setMV001(String MV001) {
        this.MV001 = MV001;
    }

    public String getMV002() {
        return MV002;
    }

    public void setMV002(String MV002) {
        this.MV002 = MV002;
    }

    public String getMV004() {
        return MV004;
    }

    public void setMV004(String MV004) {
        this.MV004 = MV004;
    }

    public String getMV020() {
        return MV020;
    }

    public void setMV020(String MV020) {
        this.MV020 = MV020;
    }

    public String getMV021() {
        return MV021;
    }

    public void setMV021(String MV021) {
        this.MV021 = MV021;
    }

    public String getMV022() {
        return MV022;
    }

    public void setMV022(String MV022) {
        this.MV022 = MV022;
    }
}
