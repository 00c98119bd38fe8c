package com.drarenor.dap.middle.ram.domain.request;

import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

/**
 * Result of a policy handler: ALLOW ends the chain, IMPLICIT_DENY hands on to the next handler.
 */
public class AccessResult {

    private final ResultType resultType;

    private AccessResult(ResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * IMPLICIT_DENY does not stop the chain; the next handler decides.
     */
    public static AccessResult next() {
        return new AccessResult(ResultType.IMPLICIT_DENY);
    }

    public static AccessResult allow() {
        return new AccessResult(ResultType.ALLOW);
    }

    public ResultType getResultType() {
        return resultType;
    }

    /**
     * Throws unless the access was allowed: a chain that no handler allowed denies implicitly.
     */
    public void checkAccessResult() {
        if (resultType != ResultType.ALLOW) {
            // The result type goes into the exception, so an implicit deny is reported as such.
            throw new UnauthorizedException(resultType);
        }
    }
}
