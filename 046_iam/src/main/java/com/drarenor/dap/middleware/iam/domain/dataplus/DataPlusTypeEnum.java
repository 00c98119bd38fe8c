/*
 * Names the five kinds of data-plus setting, matching the five lists in DataPlusPermission.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

public enum DataPlusTypeEnum {
    DEPT_DATA,
    DATA_FILTER,
    EDIT_LIMIT,
    FIELD_FILTER,
    OPERATION_UNIT;
}
