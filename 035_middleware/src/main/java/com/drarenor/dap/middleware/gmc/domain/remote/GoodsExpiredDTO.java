package com.drarenor.dap.middleware.gmc.domain.remote;

import org.springframework.util.StringUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.exception.BusinessException;
import java.util.List;
import lombok.Data;

@Data
public class GoodsExpiredDTO {

    private List<String> productCode;
    private List<String> productCodeGoodsCodes;

    /**
     * Blank or null params give an empty DTO; bad JSON raises a general BusinessException, losing
     * the cause.
     */
    public static GoodsExpiredDTO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.createObjectMapper().readValue(params, GoodsExpiredDTO.class) : new GoodsExpiredDTO();
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
    }
}
