package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

/**
 * The app part of an exported developer app.
 */
@Data
public class DevelopSys extends DevelopLanguage {
    /**
     * The app's id; its names come from DevelopLanguage.
     */
    private String id;
}
