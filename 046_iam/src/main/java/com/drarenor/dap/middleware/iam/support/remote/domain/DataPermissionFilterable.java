/*
 * Declares one check: whether the given user permission strings grant data access to the
 * implementing object.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.util.List;

public interface DataPermissionFilterable {

    boolean hasDataPermission(List<String> userPermissions);
}
