/*
 * Base type for handlers that check API subscription requests, typed to ApiSubAccessUser.
 */
package com.drarenor.dap.middle.ram.service.access.apisub;

import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;

public abstract class RamApiSubPolicyHandler implements SecurityHandler<ApiSubAccessUser> {

}
