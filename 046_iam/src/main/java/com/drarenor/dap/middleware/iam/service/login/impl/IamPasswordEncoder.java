/*
 * Implements Spring Security's PasswordEncoder by hashing the raw password with DigestUtils.sha256
 * and comparing that digest string with the stored value by plain string equality.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.commons.crypto.DigestUtils;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class IamPasswordEncoder implements PasswordEncoder {

    @Override
    public String encode(CharSequence rawPassword) {
        return DigestUtils.sha256(rawPassword.toString());
    }

    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        // A null on either side counts as a mismatch, not an error.
        if (null == rawPassword || null == encodedPassword) {
            return false;
        }
        return DigestUtils.sha256(rawPassword.toString()).equals(encodedPassword);
    }

}
