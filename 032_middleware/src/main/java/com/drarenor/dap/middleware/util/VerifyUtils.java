package com.drarenor.dap.middleware.util;

import cn.hutool.core.date.DatePattern;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapSign;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.function.BooleanSupplier;

import org.springframework.util.StringUtils;

/**
 * Checks of signature arguments before the signature itself is verified.
 */
public final class VerifyUtils {

    /**
     * How far a signature's timestamp may be from now.
     */
    private static final long MAX_AGE_MILLIS = Duration.ofMinutes(10).toMillis();

    private VerifyUtils() {
    }

    /**
     * Requires timestamp, nonce and signature, a timestamp within ten minutes of now, and a nonce
     * the check accepts (not used before).
     */
    public static void sign(DapSign signInfo, BooleanSupplier nonceCheck) {
        // Missing or blank values are rejected before any parsing, so the timestamp and nonce
        // checks below never see null or empty input.
        if (signInfo == null || signInfo.getTimestamp() == null || !StringUtils.hasText(signInfo.getNonce())
                || !StringUtils.hasText(signInfo.getSign())) {
            throw new UnauthorizedException(CommonErrorCode.SIGN_HEADER_ARG_PARSING_FAILED, "timestamp, nonce, sign");
        }
        // The absolute value rejects timestamps on either side of now: one 11 minutes old and one
        // 11 minutes ahead both fail, while 9 minutes either way passes. Both sides are in the
        // server's local time.
        if (Math.abs(Duration.between(time(signInfo.getTimestamp()), LocalDateTime.now()).toMillis()) > MAX_AGE_MILLIS) {
            throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE, "timestamp");
        }
        // The nonce is checked last, so a request with a missing or out-of-range timestamp never
        // reaches nonceCheck.
        if (!nonceCheck.getAsBoolean()) {
            throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE, "nonce");
        }
    }

    /**
     * The timestamp as the signing clients write it (local time, {@code yyyyMMddHHmmss}).
     */
    private static LocalDateTime time(String timestamp) {
        try {
            // Expects exactly fourteen digits; any other form is reported with the same code as an
            // out-of-range timestamp.
            return LocalDateTime.parse(timestamp, DatePattern.PURE_DATETIME_FORMATTER);
        } catch (DateTimeParseException e) {
            throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE, "timestamp");
        }
    }
}
