/*
 * Lists internal system notice types, each carrying a path string read through path().
 */
package com.drarenor.dap.middleware.iam.domain.enumeration;

public enum  InternalSysNoticeTypeEnum {
    SYS_SYNC(""),
    USER_RE_AUTHENTICATE(""),

    ;
    private String path;

    InternalSysNoticeTypeEnum(){

    }
    InternalSysNoticeTypeEnum(String path){
        this.path=path;
    }
    public String path(){return this.path;}
}
