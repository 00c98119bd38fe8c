package com.drarenor.dap.middleware.gmc.domain.goods;

import org.springframework.util.StringUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.exception.BusinessException;
import java.util.List;
import lombok.Data;

@Data
public class SearchParamVO {

    /**
     * Only pageNum has a default; pageSize stays null unless sent.
     */
    private Integer pageNum = 1;
    private Integer pageSize;
    private String orderBy;
    private String servicerIdEq;
    private String devId;
    private Boolean option;
    private List<String> goodsCodes;
    private List<String> devIds;
    private String servicerId;
    private Integer onSaleStatus;
    private List<String> goodsCodeList;
    private String categoryId;
    private Boolean updateErp;

    /**
     * Blank or null params give an empty search; malformed JSON raises a general BusinessException
     * without the original cause.
     */
    public static SearchParamVO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.createObjectMapper().readValue(params, SearchParamVO.class) : new SearchParamVO();
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
    }
}
