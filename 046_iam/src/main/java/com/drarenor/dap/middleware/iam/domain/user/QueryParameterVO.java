package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * Carries an id, sid, type and uri; sid defaults to 0.
 */
@Data
public class QueryParameterVO {
    private String id;
    private long sid;
    private String type;
    private String uri;
}
