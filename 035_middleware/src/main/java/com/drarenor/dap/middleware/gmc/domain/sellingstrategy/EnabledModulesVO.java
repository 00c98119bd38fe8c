package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * A module enabled in a selling strategy; modules are the same module when their ids match.
 */
@Data
@EqualsAndHashCode(of = "id")
public class EnabledModulesVO {

    /**
     * Only id counts in equals and hashCode, so a set keeps one module per id.
     */
    private String id;
    private String name;
    private List<EnabledActionVO> actions;
}
