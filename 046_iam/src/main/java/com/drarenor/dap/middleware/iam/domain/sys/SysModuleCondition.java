package com.drarenor.dap.middleware.iam.domain.sys;

import java.util.List;

import lombok.Data;

@Data
public class SysModuleCondition {
    /**
     * The field is named modelIds, so JSON input must use that key.
     */
    private List<String> modelIds;
    private List<String> paths;
}
