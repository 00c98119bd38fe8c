package com.drarenor.dap.middleware.gmc.domain.pack;

import org.springframework.util.StringUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.exception.BusinessException;
import lombok.Data;

/**
 * A goods strategy in a pack, with pack, goods and strategy names; the contents are search
 * conditions.
 */

@Data
public class PackGoodsVO {

    private Long sid;
    private Long packSid;
    private String packCode;
    private String packName;
    private Long goodsSid;
    private String goodsCode;
    private String goodsName;
    private String categoryId;
    private Integer onSale;
    private Long strategySid;
    private String strategyCode;
    private String strategyName;
    private Integer count;
    /**
     * packPrice is a Double, so sums can carry binary rounding error.
     */
    private Double packPrice;
    private Integer sortNum;
    private String packContent;
    private String goodsContent;
    private String strategyContent;

    /**
     * Blank or null params give an empty VO; malformed JSON raises a general BusinessException and
     * the parse cause is not kept.
     */
    public static PackGoodsVO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.createObjectMapper().readValue(params, PackGoodsVO.class) : new PackGoodsVO();
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
    }
}
