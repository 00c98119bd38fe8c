package com.drarenor.dap.middleware.cac.domain.request;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * Period of authorizations to list.
 */
@Data
public class AuthDateRequest {
    private LocalDateTime startDate;
    private LocalDateTime endDate;

    public void valid() {
        // Equal dates pass; a null date, or an end before the start, throws
        // IllegalArgumentException.
        if (startDate == null || endDate == null || endDate.isBefore(startDate)) {
            throw new IllegalArgumentException("startDate and endDate are required, startDate before endDate");
        }
    }
}
