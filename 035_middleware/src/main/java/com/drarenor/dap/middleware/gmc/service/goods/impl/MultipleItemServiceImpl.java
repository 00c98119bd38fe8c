/*
 * Converts between MultipleItemVO and the MultipleItem entity for selling strategies. Saving turns
 * each VO into an entity and writes it through MultipleItemCrudService. Deleting removes items by
 * sid one at a time. Reading loads entities by one strategy sid or by a list of sids and wraps
 * each in a new VO.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.service.goods.MultipleItemCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.MultipleItemService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MultipleItemServiceImpl implements MultipleItemService {

    @Autowired
    private MultipleItemCrudService multipleItemCrudService;

    @Autowired
    private MultipleItemRepository multipleItemRepository;

    @Override
    public void save(List<MultipleItemVO> multipleItemVOS,long sellingStrategySid) {
        multipleItemVOS.forEach(multipleItemVO -> {
            MultipleItem multipleItem = multipleItemVO.generateMultipleItem();
            // The strategy sid argument overrides any sid carried by the VO, so every item in the
            // call is attached to the same strategy.
            multipleItem.setSellingStrategySid(sellingStrategySid);
            // A sid of 0 marks an item that is not yet stored, so it is created; any other sid is
            // sent to update.
            if(multipleItemVO.getSid() == 0){
                multipleItemCrudService.create(multipleItem);
            }else {
                multipleItemCrudService.update(multipleItem);
            }
        });
    }

    @Override
    public void deleteBySid(List<Long> sids) {
        // A null list is a no-op, while an empty list simply deletes nothing.
        if (sids == null)
            return;

        sids.forEach(sid -> multipleItemCrudService.deleteById(sid));
    }

    @Override
    public List<MultipleItemVO> getMultipleItemVOS(long sellingStrategySid) {
        List<MultipleItem> multipleItems = multipleItemRepository.findAllBySellingStrategySid(sellingStrategySid);
        List<MultipleItemVO> multipleItemVOS = new ArrayList<>();
        multipleItems.forEach(multipleItem -> {
            MultipleItemVO multipleItemVO = new MultipleItemVO();
            multipleItemVO.generateMultipleItemVO(multipleItem);
            multipleItemVOS.add(multipleItemVO);
        });
        return multipleItemVOS;
    }

    @Override
    public List<MultipleItemVO> getMultipleItemVOS(List<Long> sellingStrategySidList) {
        List<MultipleItem> multipleItems = this.multipleItemRepository.findAllBySellingStrategySidIn(sellingStrategySidList);
        // The list holds whatever generateMultipleItemVO returns, whereas the single-strategy
        // variant above ignores that return value and adds the VO it created itself.
        return multipleItems.stream().map((MultipleItem multipleItem) -> new MultipleItemVO().generateMultipleItemVO(multipleItem))
                .collect(Collectors.toList());
    }
}
