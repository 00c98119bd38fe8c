package com.drarenor.dap.middle.encrypt.domain;

import com.drarenor.dap.middleware.domain.DapEncrypt;

/**
 * Encrypted data as the platform sends it: {@code {"eData": "..."}}.
 */
public class DapEncryptDTO extends DapEncrypt {
}
