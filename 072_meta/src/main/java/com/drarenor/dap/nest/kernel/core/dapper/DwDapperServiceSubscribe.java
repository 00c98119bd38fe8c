package com.drarenor.dap.nest.kernel.core.dapper;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services this process calls.
 */
public class DwDapperServiceSubscribe {

    private static final Set<String> Services = ConcurrentHashMap.newKeySet();

    private DwDapperServiceSubscribe() {
    }

    public static void subscribe(String service) {
        // add returns false for a known service, so each service is logged once per process.
        if (Services.add(service)) {
            DwLog.info("dapper subscribe service:{}", service);
        }
    }
}
