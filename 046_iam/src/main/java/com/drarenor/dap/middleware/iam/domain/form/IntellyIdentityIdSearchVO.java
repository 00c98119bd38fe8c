package com.drarenor.dap.middleware.iam.domain.form;

import java.util.List;

import lombok.Data;

/**
 * Filters for an identity lookup: an ID code and a list of user ids.
 */
@Data
public class IntellyIdentityIdSearchVO {
    private String idCode;
    private List<Long> userIds;
}
