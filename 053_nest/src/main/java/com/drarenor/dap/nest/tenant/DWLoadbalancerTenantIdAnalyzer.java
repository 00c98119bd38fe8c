/*
 * Maps a token to its tenant id via DwIamManager.tokenAnalyze, caching results so a repeated token
 * skips that call. A blank token returns null without touching the cache.
 */
package com.drarenor.dap.nest.tenant;

import com.drarenor.dap.nest.component.authentication.iam.manager.DwIamManager;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class DWLoadbalancerTenantIdAnalyzer implements TenantIdAnalyzer {
    /**
     * Holds up to 15000 tokens, and evicts any entry unused for 15 minutes.
     */
    Cache<String, String> tokenCache = CacheBuilder.newBuilder().initialCapacity(3000).maximumSize(15000).expireAfterAccess(15, TimeUnit.MINUTES).build();

    @Override
    public String tokenAnalyzeTenantId(String token) {
        if (StringUtils.isBlank(token)) {
            return null;
        }

        try {
            return tokenCache.get(token, () -> DwIamManager.tokenAnalyze(token).getTenantId());
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }
}
