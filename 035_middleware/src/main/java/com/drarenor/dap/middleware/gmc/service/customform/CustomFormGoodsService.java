package com.drarenor.dap.middleware.gmc.service.customform;

import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormGoodsVO;

import java.util.List;

/**
 * Goods bound to purchase forms; a goods is bound to one form.
 */
public interface CustomFormGoodsService {

    /**
     * Replaces the goods of the form and returns the form sid.
     */
    long update(Long customFormSid, List<CustomFormGoodsVO> goods);

    List<CustomFormGoodsVO> getCustomFormGoodsList();
}
