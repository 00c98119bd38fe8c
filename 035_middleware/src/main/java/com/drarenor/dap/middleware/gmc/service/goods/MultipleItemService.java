package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import java.util.List;

/**
 * Multiple items that belong to selling strategies.
 */
public interface MultipleItemService {
    void save(List<MultipleItemVO> multipleItemVOS,long sellingStrategySid);

    void deleteBySid(List<Long> sids);

    List<MultipleItemVO> getMultipleItemVOS(long sellingStrategySid);

    List<MultipleItemVO> getMultipleItemVOS(List<Long> sellingStrategySidList);
}
