/*
 * Builds colon-joined cache keys from fixed segments and caller values. Each pair of overloads
 * shares one layout: the shorter overload gives the key that starts with "ram", and the longer one
 * puts a prefix, documented as the app name, in front of it for local caches. The last five
 * builders use neither "ram" nor a prefix. String.join writes a null argument as "null".
 */
package com.drarenor.dap.middle.ram.support.cache;

public class CacheKeyBuilder {

    private static final String RAM = "ram";            // 快取統一識別前綴
    private static final String COLON = ":";            // 快取key的冒號分隔
    private static final String GRANT = "grant";        // EXECUTOR-快取前綴 授權
    private static final String POLICY = "policy";      // EXECUTOR-快取前綴 策略
    private static final String ROUTE = "route";        // EXECUTOR-快取前綴 路由
    private static final String TARGET = "target";      // EXECUTOR-快取前綴 主體類型
    private static final String GROUP = "group";        // EXECUTOR-快取前綴 分組

    /**
     * 主體授權-本地快取
     *
     * @param prefix 應用名
     * @return 快取Key
     */
    public static String getPolicyByTargetId(String prefix, String app, String targetType, String targetId) {
        // Example: prefix "svc", app "a", targetType "USER", targetId "u1" gives
        // "svc:ram:grant:policy:a:USER:u1".
        return String.join(COLON, prefix, getPolicyByTargetId(app, targetType, targetId));
    }

    /**
     * 主體授權-Redis快取
     *
     * @return 快取Key
     */
    public static String getPolicyByTargetId(String app, String targetType, String targetId) {
        return String.join(COLON, RAM, GRANT, POLICY, app, targetType, targetId);
    }

    /**
     * 授權策略-本地快取
     *
     * @param prefix 應用名
     * @return 快取Key
     */
    public static String getRouteByPolicyId(String prefix, String app, String policyId) {
        return String.join(COLON, prefix, getRouteByPolicyId(app, policyId));
    }

    /**
     * 授權策略-Redis快取
     *
     * @return 快取Key
     */
    public static String getRouteByPolicyId(String app, String policyId) {
        // The key is "ram:policy:{app}:{policyId}".
        return String.join(COLON, RAM, POLICY, app, policyId);
    }

    /**
     * 授權策略-本地快取
     *
     * @param prefix 應用名
     * @return 快取Key
     */
    public static String getRouteByPolicyType(String prefix, String app, String policyType) {
        return String.join(COLON, prefix, getRouteByPolicyType(app, policyType));
    }

    /**
     * 授權策略-Redis快取
     *
     * @return 快取Key
     */
    public static String getRouteByPolicyType(String app, String policyType) {
        // The layout matches getRouteByPolicyId, so a policy type and a policy ID with the same
        // text give the same key. Only the map or cache the key goes into keeps them apart.
        return String.join(COLON, RAM, POLICY, app, policyType);
    }

    /**
     * 路徑策略-本地快取
     *
     * @return 快取Key
     */
    public static String getPolicyByPath(String prefix, String app, String method, String path) {
        return String.join(COLON, prefix, getPolicyByPath(app, method, path));
    }

    /**
     * 路徑策略-Redis快取
     *
     * @return 快取Key
     */
    public static String getPolicyByPath(String app, String method, String path) {
        // Method and path are joined by a space and wrapped in braces as one segment. For example,
        // app "a", "GET", "/users" gives "ram:policy:a:{GET /users}", so the colons split out only
        // the fixed parts.
        return String.join(COLON, RAM, POLICY, app, "{" + method + " " + path + "}");
    }

    /**
     * 應用路由-本地快取
     *
     * @return 快取Key
     */
    public static String getRouteByApp(String prefix, String appId) {
        return String.join(COLON, prefix, getRouteByApp(appId));
    }

    /**
     * 應用路由-Redis快取
     *
     * @return 快取Key
     */
    public static String getRouteByApp(String appId) {
        return String.join(COLON, RAM, ROUTE, appId);
    }

    /**
     * Example: app "a", targetType "USER", policyId "p1" gives "grant:target:a:USER:p1".
     */
    public static String getPolicyGrantByPolicyId(String app, String targetType, String policyId) {
        return String.join(COLON, GRANT, TARGET, app, targetType, policyId);
    }

    /**
     * This is the key from getPolicyGrantByPolicyId with ":" and targetId added to its end.
     */
    public static String getGrantByPolicyIdAndTargetId(String app, String targetType, String policyId, String targetId) {
        return String.join(COLON, GRANT, TARGET, app, targetType, policyId, targetId);
    }

    /**
     * The layout matches getGroupRouteByPolicyId, so equal policy types and policy IDs give equal
     * keys.
     */
    public static String getGroupRouteByPolicyType(String app, String policyType) {
        return String.join(COLON, POLICY, app, policyType);
    }

    public static String getGroupRouteByPolicyId(String app, String policyId) {
        return String.join(COLON, POLICY, app, policyId);
    }

    /**
     * The route goes into braces the same way as in getPolicyByPath, under the "group" segment,
     * e.g. "group:a:{GET /users}".
     */
    public static String getGroupSidByRoute(String app, String method, String path) {
        return String.join(COLON, GROUP, app, "{" + method + " " + path + "}");
    }

}
