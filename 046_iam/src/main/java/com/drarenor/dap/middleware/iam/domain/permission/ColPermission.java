package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The columns (fields) of a table a user may see.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ColPermission {
    /**
     * The all-args constructor takes table, type and fields in this order, so reordering the
     * fields changes it.
     */
    private String table;
    private String type;
    private List<String> fields;
}
