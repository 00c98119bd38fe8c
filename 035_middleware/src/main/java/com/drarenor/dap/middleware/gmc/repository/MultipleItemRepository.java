/*
 * Spring Data JPA repository for items attached to a selling strategy. Items are queried by item
 * code and strategy sid, for one strategy or several at once.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface MultipleItemRepository extends BaseEntityRepository<MultipleItem,Long> {
    /**
     * Returns a boxed Boolean. The matching findBy returns null when the pair is absent.
     */
    Boolean existsByItemCodeAndSellingStrategySid(String itemCode, long sellingStrategySid);
    MultipleItem findByItemCodeAndSellingStrategySid(String itemCode, long sellingStrategySid);
    void deleteBySellingStrategySid(long sellingStrategySid);
    List<MultipleItem> findAllBySellingStrategySid(long sellingStrategySid);
    List<MultipleItem> findAllBySellingStrategySidIn(List<Long> strategySids);
}
