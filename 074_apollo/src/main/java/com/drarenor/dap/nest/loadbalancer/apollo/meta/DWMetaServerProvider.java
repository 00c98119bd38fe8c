package com.drarenor.dap.nest.loadbalancer.apollo.meta;

import com.ctrip.framework.apollo.core.enums.Env;
import com.ctrip.framework.apollo.core.spi.MetaServerProvider;
import com.drarenor.dap.nest.loadbalancer.apollo.util.DWApolloUtil;

/**
 * Ensures the compatible Apollo meta settings are initialized; supplies no address itself.
 */
public class DWMetaServerProvider implements MetaServerProvider {

  /**
   * Used only to trigger meta initialization; the empty string supplies no address.
   */
  @Override
  public String getMetaServerAddress(Env env) {
        DWApolloUtil.initCompatibleApolloMeta();
        return "";
  }

  /**
   * Minimum order puts this provider ahead of others, so initialization runs before lookups.
   */
  @Override
  public int getOrder() {
    return Integer.MIN_VALUE;
  }

}
