/*
 * Declares two string-list lookups, one keyed by platform ID and one by system ID.
 */
package com.drarenor.dap.middle.ram.support;

import java.util.List;

public interface RamCacheSupport {

    List<String> getSysByPlatformId(String platformId);

    List<String> getPlatformSysBySysId(String sysId);

}
