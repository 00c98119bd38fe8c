package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;
import org.springframework.beans.BeanUtils;

/**
 * Query string of GET /api/gmc/v2/goods: goods code (or several, comma separated), category, name, and a
 * goods purpose the goods must not have (IAM's goodsPurposeNotEq).
 */
@Data
public class GoodsSimpleRequest {
    private String code;
    private String codes;
    private String categoryId;
    private String displayName;
    private Integer onSale;
    private String goodsPurposeNotEq;

    public GoodsDTO toGoodsDTO() {
        GoodsDTO dto = new GoodsDTO();
        // codes is left out of the copy and split on commas, so "a,b" gives [a, b]. Spaces are not
        // trimmed, and an empty string leaves codes null.
        BeanUtils.copyProperties(this, dto, "codes");
        if (codes != null && !codes.isEmpty()) {
            dto.setCodes(java.util.Arrays.asList(codes.split(",")));
        }
        return dto;
    }
}
