/*
 * Reasons access is denied: no purchase, expired, or no authorization.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum NoAuthType {
    noPurchase, expired, noAuthorization
}
