package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

/**
 * A form; groupSid ties it to its form group and reads 0 when unset.
 */
@Data
public class IntellyFormVO extends AbstractConverter<IntellyForm> {
    private String id;
    private String name;
    private long groupSid;
    private long sid;
}
