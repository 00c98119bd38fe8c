package com.drarenor.dap.middleware.gmc.domain.multilanguage;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of one goods (id = goods code) or selling strategy (dataSid) in one language.
 */
@Data
public class MultiLanguageQueryVO {

    private Long dataSid;

    private String id;

    private String language;

    /**
     * Starts empty so adds need no null check; an explicit JSON null still replaces it.
     */
    private List<DataVO> contents = new ArrayList<>();

    private List<String> platformCodes;

    private String description;

    private String logoImage;

    private String cloudwebsite;
}
