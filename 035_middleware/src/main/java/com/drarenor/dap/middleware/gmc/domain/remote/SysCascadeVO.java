package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods module JSON: app header, modules and actions.
 */
@Data
public class SysCascadeVO {

    private DevSysVO app;
    private List<ModuleVO> modules;
    /**
     * Only actions defaults to an empty list; modules may be null.
     */
    private List<ActionVO> actions = new ArrayList<>();
}
