package com.drarenor.dap.middleware.iam.domain.form;

import java.time.LocalDateTime;
import lombok.Data;

/**
 * A relation with its form and form group; relationSid and formSid stay null when absent.
 */
@Data
public class IntellyRelationResultVO {
    private String id;
    private String name;
    private String type;
    private Long relationSid;
    private Long formSid;
    private String formId;
    private String formName;
    private String formGroupId;
    private String formGroupName;
    private String proof;
    private String remark;
    private LocalDateTime createDate;
}
