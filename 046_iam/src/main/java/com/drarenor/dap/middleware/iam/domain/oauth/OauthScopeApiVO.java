package com.drarenor.dap.middleware.iam.domain.oauth;

import java.util.List;

import lombok.Data;

/**
 * An API, given by module, method and path, with the scopes linked to it.
 */
@Data
public class OauthScopeApiVO {
    private String api;
    private String method;
    private String module;
    private List<String> scopes;
    private Long sid;
}
