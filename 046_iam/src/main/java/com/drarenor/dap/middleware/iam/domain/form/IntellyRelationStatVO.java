package com.drarenor.dap.middleware.iam.domain.form;

import lombok.Data;

/**
 * Time range of relation statistics; beginTime and endTime are kept as plain strings.
 */
@Data
public class IntellyRelationStatVO {
    private String type;
    private String beginTime;
    private String endTime;
}
