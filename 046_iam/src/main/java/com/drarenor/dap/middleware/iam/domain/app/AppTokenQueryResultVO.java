package com.drarenor.dap.middleware.iam.domain.app;

import lombok.Data;

/**
 * An app with its token. Lombok's toString includes the token.
 */
@Data
public class AppTokenQueryResultVO {
    private long sid;
    private String id;
    private String name;
    private String token;
}
