/*
 * Update modes: apply changes incrementally or overwrite existing data.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum UpdateMode {
    INCREMENTAL, OVERWRITE
}
