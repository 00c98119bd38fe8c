package com.drarenor.dap.middleware.commons.crypto.constant;

/**
 * Algorithms of the platform's keys.
 */
public enum AlgorithmEnum {
    AES,
    RSA
}
