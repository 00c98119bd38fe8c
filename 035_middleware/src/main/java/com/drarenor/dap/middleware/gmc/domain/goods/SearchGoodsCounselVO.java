package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;
import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * Search of consultations; endDate (yyyyMMdd) is the latest creation day.
 */
@Data
public class SearchGoodsCounselVO {
    private String content;
    private String goodsContent;
    private Integer businessType;
    private String counselStatus;
    private String counselStatusNotEquals;
    /**
     * Dates stay raw strings; nothing here checks their format.
     */
    private String beginDate;
    private String endDate;
    private Boolean excludeExpireNotify;

    /**
     * Blank or null params give an empty search; malformed JSON becomes a general
     * BusinessException and the parse cause is not kept.
     */
    public static SearchGoodsCounselVO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.createObjectMapper().readValue(params, SearchGoodsCounselVO.class) : new SearchGoodsCounselVO();
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
    }
}
