package com.drarenor.dap.middleware.iam.domain.authorization.record;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.util.JsonUtils;
import org.springframework.util.StringUtils;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * An agent user record of a service authorization code, as requested or searched.
 */
@Data
public class ServiceAuthorizationRecordDTO {
    private long sid;
    private long tenantSid;
    private String code;
    private Integer type;
    private Long userSid;
    private String userId;
    private String userName;
    private List<Long> userSids;
    private Boolean disabled;
    private Boolean accountAuthorizationAgreement;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private Integer stopType;
    private String remark;

    /**
     * The search conditions given as JSON; none gives an empty condition.
     */
    public static ServiceAuthorizationRecordDTO getSelf(String params) {
        // A blank or whitespace-only string gives an empty DTO, as in the code DTO.
        return StringUtils.hasText(params) ? JsonUtils.jsonToObj(params, ServiceAuthorizationRecordDTO.class) : new ServiceAuthorizationRecordDTO();
    }

    /**
     * Code, dates and remark are copied even when null, so a null value overwrites the entity's
     * value.
     */
    public void copyToEntity(ServiceAuthorizationRecord record) {
        record.setCode(code);
        // A null userSid leaves the entity's current user in place.
        if (userSid != null) {
            record.setUserSid(userSid);
        }
        record.setStartDate(startDate);
        record.setEndDate(endDate);
        record.setRemark(remark);
        // A null agreement is stored as false.
        record.setAccountAuthorizationAgreement(Boolean.TRUE.equals(accountAuthorizationAgreement));
    }
}
