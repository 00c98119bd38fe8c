package com.drarenor.dap.middleware.iam.domain.app;

import java.util.List;

import lombok.Data;

/**
 * A module with its actions. The actions list is null, not empty, when unset.
 */
@Data
public class ModuleQueryResultVO {
    private List<ActionQueryResultVO> actions;
    private String id;
    private String name;
    private long sid;
}
