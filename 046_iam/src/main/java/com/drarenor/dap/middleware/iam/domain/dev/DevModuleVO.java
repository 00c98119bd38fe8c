package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

@Data
public class DevModuleVO {
    /**
     * A module with its app's id, name and sid and its names per language.
     */
    private String appId;
    private String appName;
    private long appSid;
    private String id;
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;
    private long sid;
}
