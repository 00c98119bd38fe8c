/*
 * Carries one caller's authentication data: the token and the key it came from, its source, user
 * and tenant identities, and a free-form profile map. It also holds the key names under which a
 * token may be looked up.
 */
package com.drarenor.dap.nest.infrastructure.common.authentication;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DwAuthenticationContextEntity {

    /**
     * 默认 token
     */
    public static final String TOKEN = "token";
    public static String[] tokenNames;

    /**
     * authentication token
     */
    private String token;
    /**
     * token key name
     */
    private String tokenKeyName;
    /**
     * authentication source
     */
    private String source;

    private long userSid;
    private String userId;
    private String userName;
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private Map<String, Object> profile = new HashMap<>();

    static {
        // The names come from dw.authentication.tokenNames, with the two names here passed as the
        // default, then are split on commas and trimmed, so "token, auth" gives [token, auth];
        // this runs once, when the class loads.
        String tokeNamesStr = DwProperty.get("dw.authentication.tokenNames", "token,digi-middleware-auth-user");
        tokenNames = Arrays.stream(tokeNamesStr.split(",")).map(String::trim).toArray(String[]::new);
    }

}
