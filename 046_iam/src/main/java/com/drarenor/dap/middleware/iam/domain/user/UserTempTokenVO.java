package com.drarenor.dap.middleware.iam.domain.user;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A temporary login token of a user.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserTempTokenVO {
    /**
     * Field order sets the all-args constructor order: userId, then token.
     */
    private String userId;
    private String token;
}
