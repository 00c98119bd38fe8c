/*
 * Declares a single entry point that runs API access handling for an ApiSubAccessUser request.
 */
package com.drarenor.dap.middle.ram.service.core;

import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;

public interface RamAccessService {

    void api(ApiSubAccessUser request);
}
