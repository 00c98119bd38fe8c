/*
 * Sits in the servlet filter chain and resolves an access decision for each request under an
 * obsolete policy. The request is matched against the policy, and the result is stored on the
 * TargetInfo held by TargetInfoContextHolder. A request with an OBSOLETE_DENY result gets an
 * unauthorized response here; any other result continues down the chain, where
 * PolicyResultInterceptor reads the same holder. The holder's context is cleared once the chain
 * returns.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.domain.TargetInfo;
import com.drarenor.dap.middle.ram.domain.TargetInfoContextHolder;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.service.policy.PolicyHandler;
import com.drarenor.dap.middleware.util.ExceptionUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.OncePerRequestFilter;

public class ObsoletePolicyFilter extends OncePerRequestFilter {

    private final static Logger logger = LoggerFactory.getLogger(ObsoletePolicyFilter.class);

    private final PolicyHandler policyHandler;

    public ObsoletePolicyFilter(PolicyHandler policyHandler) {
        this.policyHandler = policyHandler;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {

        TargetInfo targetInfo = TargetInfoContextHolder.getTargetInfo();
        // Marking the info obsolete is what lets PolicyResultInterceptor later accept
        // IMPLICIT_DENY as well as ALLOW.
        targetInfo.setObsolete(true);
        try {
            ResultType result = policyHandler.matches(request);
            targetInfo.setResultType(result);

        } catch (Exception e) {
            // A matching failure fails closed: the result becomes OBSOLETE_DENY, so the request is
            // rejected in the next block rather than passed on.
            TargetInfoContextHolder.clearContext();
            logger.error("RAM filter handler error", e);
            targetInfo.setResultType(ResultType.OBSOLETE_DENY);
        }

        try {
            // Only OBSOLETE_DENY is rejected here; IMPLICIT_DENY and other results go on to the
            // interceptor, which makes the final decision.
            if (targetInfo.getResultType() == ResultType.OBSOLETE_DENY) {
                ExceptionUtils.writeUnAuth(request,response,"RAM",targetInfo.getResultType());
            } else {
                filterChain.doFilter(request,response);
            }
        } finally {
            // This runs in a finally block, so the holder is cleared after the downstream chain
            // even if that chain throws.
            TargetInfoContextHolder.clearContext();
        }
    }
}
