package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * Plain id and name of a module, as read back.
 */
@Data
public class ModuleVO {

    private String name;
    private String id;
}
