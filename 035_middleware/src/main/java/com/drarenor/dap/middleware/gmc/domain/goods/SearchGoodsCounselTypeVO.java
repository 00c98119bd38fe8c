package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

import java.util.List;

/**
 * Search of consultation types.
 */
@Data
public class SearchGoodsCounselTypeVO {
    private String name;
    private List<Integer> codes;
    private Integer expireNotify;
    private Boolean disabled;
    /**
     * Defaults apply only when a field is absent; an explicit null overrides them.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String orderBy;
}
