package com.drarenor.dap.middleware.iam.domain.form;

import lombok.Data;

/**
 * The sid, id and name of a form as listed inside a form group.
 */
@Data
public class IntellyFormListVO {
    private long sid;
    private String id;
    private String name;
}
