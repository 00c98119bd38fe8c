package com.drarenor.dap.middleware.gmc.domain.authoritysummary;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A main goods and a child goods under it, with names and the last change.
 */
@Data
public class AuthoritySummaryVO {
    private String parentGoodsCode;
    private String parentGoodsName;
    private String childGoodsCode;
    private String childGoodsName;
    /**
     * The creator and the modifier are user ids; this class holds no user names.
     */
    private String createById;
    private LocalDateTime createDate;
    private String modifyById;
    private LocalDateTime modifyDate;
}
