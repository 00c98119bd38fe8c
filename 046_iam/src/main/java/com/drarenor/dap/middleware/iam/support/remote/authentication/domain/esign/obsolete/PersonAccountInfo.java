package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The e-sign personal account of a user; thirdId is the user id.
 */
@Data
@NoArgsConstructor
public class PersonAccountInfo {
    private String thirdId;
    private String name;

    /**
     * Only thirdId is set; name stays null.
     */
    public PersonAccountInfo(String thirdId) {
        this.thirdId = thirdId;
    }
}
