package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.entity.IntellyRelation;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

/**
 * A form relation of the given type. All sids are primitive and read 0 when unset.
 */
@Data
public class IntellyRelationVO extends AbstractConverter<IntellyRelation> {
    private long formSid;
    private String proof;
    private long relationSid;
    private String remark;
    private long sid;
    private String type;
}
