package com.drarenor.dap.middleware.iam.support.remote.domain;

import lombok.Data;

/**
 * Pairs a field name with its content text.
 */
@Data
public class MultiLanguageDataVO {
    private String content;
    private String fieldName;
}
