package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.auth.domain.AuthResult;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CAC's answer to an app-licence check of a user in a tenant; noAuthType tells why it failed
 * (noPurchase, expired, noAuthorization).
 */
@Getter
@Setter
public class AuthAppResultVO extends AuthResult {
    /**
     * Boxed, so an answer that leaves success out stays null rather than false.
     */
    private Boolean success;
    private String noAuthType;
    private LocalDateTime expiredDateTime;
}
