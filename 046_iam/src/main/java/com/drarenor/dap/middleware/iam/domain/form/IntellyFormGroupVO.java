package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.entity.IntellyFormGroup;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

/**
 * A form group; sid is primitive, so it reads 0 when not given.
 */
@Data
public class IntellyFormGroupVO extends AbstractConverter<IntellyFormGroup> {
    private String id;
    private String name;
    private long sid;
}
