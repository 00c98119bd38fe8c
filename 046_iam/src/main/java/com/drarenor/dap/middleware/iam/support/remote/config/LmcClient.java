/*
 * Gives the process one shared LMC client, built from the EnvProperties bean the first time
 * getInstance is called and returned unchanged on every later call.
 */
package com.drarenor.dap.middleware.iam.support.remote.config;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.util.SpringBeanUtils;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.LMCClient;

public class LmcClient {
    private LmcClient() {
    }

    public static LMC getInstance() {
        return LazyHolder.instance;
    }

    private static class LazyHolder {
        /**
         * This runs only when LazyHolder is first loaded, so the Spring context must already hold
         * EnvProperties by then. The application name is upper-cased before it is passed.
         */
        private static final LMC instance = new LMCClient(SpringBeanUtils.getBean(EnvProperties.class).getLmcUri(), SpringBeanUtils.getBean(EnvProperties.class).getApplicationName().toUpperCase(),"","");
    }
}
