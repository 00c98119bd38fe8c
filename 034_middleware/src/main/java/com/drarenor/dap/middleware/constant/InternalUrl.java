package com.drarenor.dap.middleware.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * IAM's own routes that the auth filters treat specially.
 */
public final class InternalUrl {

    private static final String IDENTITY = "/api/iam/v2/identity";

    /**
     * Compared by exact string, so a route with a trailing slash is not a member.
     */
    private static final Set<String> TOKEN = set(IDENTITY + "/token/analyze", IDENTITY + "/token/analyze/internal");

    private static final Set<String> INTERNAL_LOGIN = set(IDENTITY + "/login/internal", IDENTITY + "/internal/login",
            IDENTITY + "/oauth/token/grant/access/internal", IDENTITY + "/cross/region/login/inner");

    /**
     * A copy of both sets. It covers internal logins and token analysis, not the public login
     * routes.
     */
    private static final Set<String> AUTH = union(INTERNAL_LOGIN, TOKEN);

    private static final Set<String> LOGIN = set(IDENTITY + "/login", IDENTITY + "/publickey", IDENTITY + "/aeskey",
            IDENTITY + "/ota", IDENTITY + "/token/grant/access", IDENTITY + "/oauth/token/grant/access",
            IDENTITY + "/oauth/token/access/token", IDENTITY + "/token/temp/access", IDENTITY + "/sso/auth/code",
            IDENTITY + "/sso/accesstoken", IDENTITY + "/token/saml/access", IDENTITY + "/token/sso/access",
            IDENTITY + "/cross/region/login");

    private static final Map<String, String> POLICY_ALLOWS = map(LOGIN);

    /**
     * LOGIN plus INTERNAL_LOGIN. Token analysis routes are not among them, so they still go
     * through the RAM check.
     */
    private static final Map<String, String> AUTH_ALLOWS = map(LOGIN, INTERNAL_LOGIN);

    private static final Map<String, String> TOKEN_ANALYZES = map(TOKEN);

    private InternalUrl() {
    }

    /**
     * Token analysis routes.
     */
    public static Set<String> token() {
        return TOKEN;
    }

    /**
     * Routes other services call internally (login, token analysis).
     */
    public static Set<String> auth() {
        return AUTH;
    }

    /**
     * Routes that sign in, open to anonymous callers.
     */
    public static Set<String> login() {
        return LOGIN;
    }

    /**
     * Routes every RAM policy allows, by route.
     */
    public static Map<String, String> policyAllows() {
        return POLICY_ALLOWS;
    }

    /**
     * Routes that need no RAM authorization check, by route.
     */
    public static Map<String, String> authAllows() {
        return AUTH_ALLOWS;
    }

    /**
     * Token analysis routes, by route.
     */
    public static Map<String, String> tokenAnalyzes() {
        return TOKEN_ANALYZES;
    }

    /**
     * Duplicates collapse. The shared unmodifiable set throws UnsupportedOperationException on any
     * change by a caller.
     */
    private static Set<String> set(String... urls) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(urls)));
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> all = new HashSet<>(a);
        all.addAll(b);
        return Collections.unmodifiableSet(all);
    }

    @SafeVarargs
    private static Map<String, String> map(Set<String>... sets) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Set<String> urls : sets) {
            urls.forEach(url -> map.put(url, url));
        }
        return Collections.unmodifiableMap(map);
    }
}
