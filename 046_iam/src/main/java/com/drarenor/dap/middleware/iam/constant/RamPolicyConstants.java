/*
 * Format templates and two builders for the drn:iam:app policy keys and display names, which join
 * their parts with IamConstants.COLON.
 */
package com.drarenor.dap.middleware.iam.constant;

public class RamPolicyConstants {
    /**
     * app
     */
    public static String RAM_POLICY_APP = "drn:iam:app:%s";

    /**
     * app:module
     */
    public static String RAM_POLICY_APP_MODULE = "drn:iam:app:%s:%s";

    /**
     * app:module:action
     */
    public static String RAM_POLICY_APP_MODULE_ACTION = "drn:iam:app:%s:%s:%s";

    /**
     * app:module:action:condition
     */
    public static String RAM_POLICY_APP_MODULE_ACTION_CONDITION = "drn:iam:app:%s:%s:%s:%s";

    /**
     * 空对象，中间过程使用，不会入库
     */
    public static String RAM_POLICY_NONE = "NonePolicy";

    /**
     * Puts a colon before each arg and fills RAM_POLICY_APP with the result, so createRamKey("A",
     * "m", "x") gives drn:iam:app:A:m:x, the same as RAM_POLICY_APP_MODULE_ACTION. A null arg is
     * appended as null.
     */
    public static String createRamKey(String app, String... args) {
        StringBuilder uniqueKey = new StringBuilder(app);
        for (String arg : args) {
            uniqueKey.append(IamConstants.COLON).append(arg);
        }
        return String.format(RAM_POLICY_APP, uniqueKey.toString());
    }

    /**
     * Joins its parts the same way under the 应用: prefix, so ("Sales", "m") gives 应用:Sales:m.
     */
    public static String createRamName(String appName, String... args) {
        StringBuilder uniqueKey = new StringBuilder(appName);
        for (String arg : args) {
            uniqueKey.append(IamConstants.COLON).append(arg);
        }
        return String.format("应用:%s", uniqueKey.toString());
    }

}
