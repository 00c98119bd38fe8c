package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import java.util.List;
import lombok.Data;

@Data
public class EnabledActionVO {

    private String id;
    /**
     * Self-nested: an action may hold child actions, forming a tree.
     */
    private List<EnabledActionVO> actions;
    private Boolean deleted;
    private String uri;
    private String name;
    private String parentId;
}
