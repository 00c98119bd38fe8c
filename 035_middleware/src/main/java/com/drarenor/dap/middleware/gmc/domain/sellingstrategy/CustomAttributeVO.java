package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import lombok.Data;

/**
 * Carries only an id, so equals compares that id alone.
 */
@Data
public class CustomAttributeVO {

    private String id;
}
