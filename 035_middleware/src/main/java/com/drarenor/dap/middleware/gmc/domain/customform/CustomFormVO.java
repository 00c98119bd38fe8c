package com.drarenor.dap.middleware.gmc.domain.customform;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.entity.CustomFormContent;
import com.drarenor.dap.middleware.util.JsonUtils;
import lombok.Data;
import org.springframework.util.StringUtils;

import javax.validation.constraints.NotBlank;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A purchase form with its fields; as search condition, content matches id or name.
 */
@Data
public class CustomFormVO {
    private Long sid;
    private String id;
    @NotBlank(message = "表单名称不能为空")
    private String name;
    private String remark;
    /**
     * content is the search text that matches id or name; contents holds the form fields.
     */
    private String content;
    private Integer goodsCount;
    private LocalDateTime createDate;
    private String createById;
    private List<CustomFormContent> contents;

    /**
     * Blank or null params give an empty form. Any parse failure, malformed JSON included, becomes
     * a BusinessException with ERROR_GENERAL.
     */
    public static CustomFormVO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.createObjectMapper().readValue(params, CustomFormVO.class) : new CustomFormVO();
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
    }
}
