package com.drarenor.dap.middleware.cac.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether one module of a goods may be used.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ModuleAuthorizationCheckedVO {
    private String moduleId;
    /**
     * This is boxed, so it stays null after the no-argument constructor until it is set.
     */
    private Boolean authorized;
}
