package com.drarenor.dap.middleware.iam.domain.dev;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * An app secret with its id and the time it expires.
 */
@Data
public class AppSecretDTO {
    private String appSecret;
    private LocalDateTime expireTime;
    private String id;
}
