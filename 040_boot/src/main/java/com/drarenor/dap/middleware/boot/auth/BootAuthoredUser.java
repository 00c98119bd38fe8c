package com.drarenor.dap.middleware.boot.auth;

import com.drarenor.dap.middleware.auth.AuthoredUser;

import lombok.Getter;
import lombok.Setter;

/**
 * The boot application's log-in user: an authored user with a school.
 */
@Getter
@Setter
public class BootAuthoredUser extends AuthoredUser {

    /**
     * The user's school; null until something sets it.
     */
    private String school;
}
