package com.drarenor.dap.middleware.iam.domain.policy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The target a policy is attached to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AttachedVO {
    /**
     * The id of the target; type says which kind of target it is.
     */
    private String id;
    private String type;
}
