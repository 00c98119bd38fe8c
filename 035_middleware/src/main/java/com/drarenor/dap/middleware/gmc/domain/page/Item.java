package com.drarenor.dap.middleware.gmc.domain.page;

import lombok.Data;

/**
 * An option: code and name.
 */
@Data
public class Item {
    /**
     * Both fields are plain strings, whatever the option source.
     */
    private String code;
    private String name;
}
