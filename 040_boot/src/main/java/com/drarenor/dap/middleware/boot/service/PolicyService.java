/*
 * Contract for looking up a single Policy by its sid.
 */
package com.drarenor.dap.middleware.boot.service;

import com.drarenor.dap.middleware.boot.entity.Policy;

public interface PolicyService {

    Policy findBySid(long sid);

}
