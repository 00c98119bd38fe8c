package com.drarenor.dap.middleware.iam.domain.app;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * An app with its modules and actions. actions starts empty, while modules starts null.
 */
@Data
public class SysCascadeVO {
    private List<ActionVO> actions = new ArrayList<>();
    private SysVO app;
    private String appToken;
    private String id;
    private List<ModuleVO> modules;
}
