package com.drarenor.dap.middleware.iam.domain.form;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A page of product-trial applications, of one user or filtered by goods.
 */
@Data
@NoArgsConstructor
public class IntellyExperiencePageVO {
    private long userSid;
    /**
     * Starts at the first page when the request gives none; pageSize has no default and reads 0
     * unless set.
     */
    private int pageNum = 1;
    private int pageSize;
    private String orderBy;
    private List<String> goodsCodes;
    private String goodsPurposeNotEq;

    public IntellyExperiencePageVO(long userSid, int pageSize) {
        this.userSid = userSid;
        this.pageSize = pageSize;
    }
}
