package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain;

import lombok.Data;

@Data
public class AdStatus {
    /**
     * Both are plain strings; nothing here interprets the code.
     */
    private String code;
    private String message;
}
