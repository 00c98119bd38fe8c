package com.drarenor.dap.middleware.iam.domain.form;

import lombok.Data;

/**
 * The number of relations per join month, form group and form.
 */
@Data
public class IntellyRelationStatResultVO {
    private String joinMonth;
    private String formGroupId;
    private String formGroupName;
    private String formId;
    private String formName;
    private Integer count;
}
