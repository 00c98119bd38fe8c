/*
 * The outcome of a permission statement, allow or deny, with a case-sensitive lookup by name.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

/**
 * 权限授权结果
 *
 */
public enum MenuEffect {
    allow,deny;

    /**
     * Matches only the exact lower-case constant name; null, "Allow" or any other string returns
     * null.
     */
    public static MenuEffect of(String effect){
        for (MenuEffect menuEffect : values()) {
            if (menuEffect.name().equals(effect)){
                return menuEffect;
            }
        }
        return null;
    }
}
