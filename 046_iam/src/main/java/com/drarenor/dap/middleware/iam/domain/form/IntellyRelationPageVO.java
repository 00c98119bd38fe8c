package com.drarenor.dap.middleware.iam.domain.form;

import java.util.List;

import lombok.Data;

/**
 * Filters for a page of relations by tenant ids, form group ids and type; pageSize reads 0 unless
 * set.
 */
@Data
public class IntellyRelationPageVO {
    private String orderBy;
    private int pageSize;
    private List<String> tenantIds;
    private List<String> formGroupIds;
    private String type;
}
