/*
 * Registers an empty RamService implementation as a Spring bean, overriding nothing.
 */
package com.drarenor.dap.middleware.boss.support.auth;

import com.drarenor.dap.middleware.iam.support.auth.RamService;

import org.springframework.stereotype.Service;

@Service
public class RamEmptyService implements RamService {
}
