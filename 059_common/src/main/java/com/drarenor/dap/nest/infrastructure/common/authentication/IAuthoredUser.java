/*
 * Defines a contract for objects that store and return a string token.
 */
package com.drarenor.dap.nest.infrastructure.common.authentication;

public interface IAuthoredUser {
    void setToken(String token);
    String getToken();
}
