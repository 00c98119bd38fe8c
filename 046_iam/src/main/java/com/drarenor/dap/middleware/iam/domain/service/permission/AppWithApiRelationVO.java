package com.drarenor.dap.middleware.iam.domain.service.permission;

import java.util.List;

import lombok.Data;

/**
 * An app element with its APIs; dataSid and type tell which element.
 */
@Data
public class AppWithApiRelationVO {
    private String actionId;
    private String actionName;
    private List<MetadataApiVO> apis;
    private String app;
    private String appName;
    private String conditionId;
    private String conditionName;
    private Long dataSid;
    private String moduleId;
    private String moduleName;
    private Integer type;
}
