package com.drarenor.dap.middleware.iam.domain.dataplus;

import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.util.JsonUtils;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A field a data-plus permission limits editing of, with the filter of the rows it applies to.
 */
@Data
@NoArgsConstructor
public class DataPlusEditLimitVO {
    private Object filter;
    private String field;
    private String description;
    private String errorDescription;

    public DataPlusEditLimitVO(DataPlusStatement statement) {
        // Parsed the same way as the data filter: a null filter stays null.
        this.filter = statement.getFilter() == null ? null : JsonUtils.jsonToObj(statement.getFilter(), Object.class);
        // The statement's value holds the name of the limited field, taken as is.
        this.field = statement.getValue();
        this.description = statement.getDescription();
        this.errorDescription = statement.getErrorDescription();
    }
}
