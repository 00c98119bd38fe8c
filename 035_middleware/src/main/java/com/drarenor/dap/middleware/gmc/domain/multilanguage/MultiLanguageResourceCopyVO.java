package com.drarenor.dap.middleware.gmc.domain.multilanguage;

import lombok.Data;

/**
 * A text of a goods or selling strategy, keyed by the owner's code so it survives the copy.
 */
@Data
public class MultiLanguageResourceCopyVO {
    private String code;
    private String fieldName;
    /**
     * Each row holds one field of one owner in one language.
     */
    private String language;
    private String content;
}
