package com.drarenor.dap.middleware.omc.service.business;

import com.drarenor.dap.middleware.omc.domain.request.CustomFormCartVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormContentVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormGoodsVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormVO;

import java.util.List;

public interface CustomFormCartService {

    void save(CustomFormCartVO customFormCartVO);

    /**
     * A cart sid yields a list of forms, while an order sid yields a single form.
     */
    List<CustomFormVO> getCustomFromByCartSid(long sid);

    CustomFormVO getCustomFromByOrderSid(long sid);

    /**
     * pageNum and pageSize are primitive ints, so callers cannot pass null for them.
     */
    List<CustomFormOrderVO> getCustomFormOrderList(CustomFormOrderVO condition, int pageNum, int pageSize, String orderBy);

    void update(List<CustomFormContentVO> customFormContentVOs);

    List<CustomFormGoodsVO> getAllGoods(String customFormId);
}
