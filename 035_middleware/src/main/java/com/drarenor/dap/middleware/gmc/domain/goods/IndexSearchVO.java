package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * No paging defaults here, so unset page fields stay null.
 */
@Data
public class IndexSearchVO {

    private String content;
    private Integer pageNum;
    private Integer pageSize;
    private String orderBy;
}
