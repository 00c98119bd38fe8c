package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import java.util.Map;

import lombok.Data;

@Data
public class EsignResponseVO {
    /**
     * Every value in data is a string.
     */
    private Map<String,String> data;
    private int errCode;
    private String msg;
}
