/*
 * Fills a DwAuthenticationContextEntity from a string map: inherit walks the configured token
 * names in order and stores the first non-empty value together with the name it was found under.
 */
package com.drarenor.dap.nest.infrastructure.common.authentication;

import com.drarenor.dap.nest.kernel.core.context.DwMapContextLink;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import java.util.Map;

public class AuthenticationContextLink implements DwMapContextLink<DwAuthenticationContextEntity> {

    @Override
    public void inherit(final Map<String, String> source, final DwAuthenticationContextEntity target) {
        // The order of tokenNames sets priority, so with the default names a map holding both
        // token and digi-middleware-auth-user keeps only the token value; if no name matches, the
        // target is left unchanged.
        for (String candidateTokenName : DwAuthenticationContextEntity.tokenNames) {
            String tokenValue = source.get(candidateTokenName);
            if (DwStringUtil.isNotEmpty(tokenValue)) {
                target.setToken(tokenValue);
                target.setTokenKeyName(candidateTokenName);
                break;
            }
        }
    }

    @Override
    public void transmit(final DwAuthenticationContextEntity source, final Map<String, String> target) {
    }

}
