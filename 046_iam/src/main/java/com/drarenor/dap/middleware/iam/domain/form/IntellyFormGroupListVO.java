package com.drarenor.dap.middleware.iam.domain.form;

import java.util.List;

import lombok.Data;

/**
 * A form group with its forms; forms stays null unless set.
 */
@Data
public class IntellyFormGroupListVO {
    private String id;
    private String name;
    private List<IntellyFormListVO> forms;
    private long sid;
}
