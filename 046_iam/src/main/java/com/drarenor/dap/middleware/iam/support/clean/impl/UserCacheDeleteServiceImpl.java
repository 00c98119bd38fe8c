/*
 * Registers UserCacheDeleteServiceImpl as a Spring bean with no members of its own.
 */
package com.drarenor.dap.middleware.iam.support.clean.impl;

import com.drarenor.dap.middleware.iam.support.clean.UserCacheDeleteService;

import org.springframework.stereotype.Service;

@Service
public class UserCacheDeleteServiceImpl implements UserCacheDeleteService {

}
