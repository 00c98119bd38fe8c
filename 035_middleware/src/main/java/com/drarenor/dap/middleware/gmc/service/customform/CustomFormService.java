package com.drarenor.dap.middleware.gmc.service.customform;

import com.drarenor.dap.middleware.gmc.domain.customform.CustomFormVO;

import java.util.List;

/**
 * Purchase forms and their fields.
 */
public interface CustomFormService {

    long save(CustomFormVO vo);

    void update(CustomFormVO vo);

    /**
     * Returns true when the form is deleted. A form still bound to goods throws instead.
     */
    boolean delete(long sid);

    List<CustomFormVO> getCustomFormList(CustomFormVO condition, Integer pageNum, Integer pageSize, String orderBy);

    CustomFormVO getCustomForm(long sid);

    /**
     * Null when the goods has no form.
     */
    CustomFormVO getCustomFormByGoodsCode(String goodsCode);
}
