package com.drarenor.dap.middleware.gmc.domain.multilanguage;

import lombok.Data;

/**
 * One translated field: the field name and its text in some language.
 */
@Data
public class DataVO {

    private String fieldName;
    private String content;
}
