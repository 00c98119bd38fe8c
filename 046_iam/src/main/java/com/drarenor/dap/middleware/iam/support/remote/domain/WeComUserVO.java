package com.drarenor.dap.middleware.iam.support.remote.domain;

import lombok.Data;

@Data
public class WeComUserVO {
    private String email;
    private String mobile;
    /**
     * The underscore stays in the name so the property maps to the JSON key open_userid.
     */
    private String open_userid;
    private String userid;
}
