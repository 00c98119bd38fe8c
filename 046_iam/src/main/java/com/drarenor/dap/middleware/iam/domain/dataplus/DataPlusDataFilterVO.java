package com.drarenor.dap.middleware.iam.domain.dataplus;

import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A data filter of a data-plus permission; options are the allowed values.
 */
@Data
@NoArgsConstructor
public class DataPlusDataFilterVO {
    private Object filter;
    private List<String> options;
    private String description;
    private String errorDescription;

    public DataPlusDataFilterVO(DataPlusStatement statement) {
        // A null filter stays null; otherwise the JSON text is parsed into plain objects.
        this.filter = statement.getFilter() == null ? null : JsonUtils.jsonToObj(statement.getFilter(), Object.class);
        // Options are the comma-split value, for example "a,b" gives [a, b]; a null value gives an
        // empty modifiable list, while Arrays.asList gives a fixed-size one.
        this.options = statement.getValue() == null ? new ArrayList<>() : Arrays.asList(statement.getValue().split(","));
        this.description = statement.getDescription();
        this.errorDescription = statement.getErrorDescription();
    }
}
