package com.drarenor.dap.middleware.gmc.domain.customform;

import lombok.Data;

/**
 * A goods bound to a purchase form.
 */
@Data
public class CustomFormGoodsVO {
    private Long sid;
    private Long customFormSid;
    /**
     * The form id and name come along with the form sid, for display.
     */
    private String customFormId;
    private String customFormName;
    private String goodsCode;
    private String goodsName;
}
