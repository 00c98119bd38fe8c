package com.drarenor.dap.middleware.iam.domain.authorization.code;

import com.drarenor.dap.middleware.util.JsonUtils;
import org.springframework.util.StringUtils;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A service authorization code as requested or searched.
 */
@Data
public class ServiceAuthorizationCodeDTO {
    private Long sid;
    private long tenantSid;
    private String code;
    private Integer type;
    /**
     * Primitive here but Boolean in the VO, so a search built from JSON cannot leave it unset; it
     * reads false.
     */
    private boolean disabled;
    private Boolean accountAuthorizationAgreement;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private LocalDateTime stopDate;
    private Integer stopType;

    /**
     * The search conditions given as JSON; none gives an empty condition.
     */
    public static ServiceAuthorizationCodeDTO getSelf(String params) {
        // A whitespace-only string counts as none, because hasText needs a non-whitespace
        // character. For example, "  " gives an empty DTO.
        return StringUtils.hasText(params) ? JsonUtils.jsonToObj(params, ServiceAuthorizationCodeDTO.class) : new ServiceAuthorizationCodeDTO();
    }
}
