package com.drarenor.dap.middleware.gmc.domain.remote;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Action condition of the goods module JSON.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DevConditionVO {
    private Long sid;
    private Long devActionSid;
    private String key;
    private String name;
    private String type;
    /**
     * A wildcard list of unfixed element type, unlike DevCondition's plain string.
     */
    private List<?> typeParameter;
    private String parameter;
    private String defaultValue;
    private String actionId;
    private String hash;
    private String createBy;
}
