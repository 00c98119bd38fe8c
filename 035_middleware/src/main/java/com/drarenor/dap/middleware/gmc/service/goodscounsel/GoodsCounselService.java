package com.drarenor.dap.middleware.gmc.service.goodscounsel;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselVO;

/**
 * Consultations: asking, replying and moving to another type.
 */
public interface GoodsCounselService {

    /**
     * Returns the value of the crud create call for the new consultation.
     */
    long addGoodsCounsel(GoodsCounselDTO dto);

    /**
     * userName is stored as the one who replied.
     */
    void saveGoodsCounselReply(GoodsCounselVO goodsCounselVO, String userName);

    void updateGoodsCounselReplyType(Long sid, String counselTypeId);
}
