package com.drarenor.dap.middleware.gmc.domain.remote;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Action of the goods module JSON.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DevActionVO {
    /**
     * Carries one name instead of DevAction's four locale names.
     */
    private String moduleId;
    private String id;
    private String name;
    private String parentId;
    private List<DevConditionVO> condition;
}
