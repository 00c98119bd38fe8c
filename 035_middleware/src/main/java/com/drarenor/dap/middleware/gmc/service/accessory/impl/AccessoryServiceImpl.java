package com.drarenor.dap.middleware.gmc.service.accessory.impl;

import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsSaveVO;
import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsVO;
import com.drarenor.dap.middleware.gmc.entity.AccessoryGoods;
import com.drarenor.dap.middleware.gmc.mapper.AccessoryGoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.AccessoryGoodsRepository;
import com.drarenor.dap.middleware.gmc.service.accessory.AccessoryService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@Service
public class AccessoryServiceImpl implements AccessoryService {

    @Autowired
    private AccessoryGoodsRepository accessoryGoodsRepository;

    @Autowired
    private AccessoryGoodsMapper accessoryGoodsMapper;

    /**
     * Replaces the accessories of the main strategy, in the order given.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(AccessoryGoodsSaveVO input) {
        // Replaces the strategy's accessories: old rows are deleted before new ones are inserted.
        accessoryGoodsRepository.deleteByStrategySid(input.getStrategySid());
        // Sends the delete before the inserts. Hibernate runs inserts before deletes within a
        // single flush, so without this the old and new rows could exist together.
        accessoryGoodsRepository.flush();
        // A null or empty list only clears the strategy's accessories.
        if (CollectionUtils.isEmpty(input.getAccessories())) {
            return;
        }
        List<AccessoryGoods> accessories = new ArrayList<>();
        for (int i = 0; i < input.getAccessories().size(); i++) {
            AccessoryGoodsVO vo = input.getAccessories().get(i);
            AccessoryGoods accessory = new AccessoryGoods();
            accessory.setStrategySid(input.getStrategySid());
            accessory.setAccessoryCode(vo.getAccessoryCode());
            accessory.setAccessoryStrategySid(vo.getAccessoryStrategySid());
            // An accessory without its own type takes the request's type.
            accessory.setType(vo.getType() == null ? input.getType() : vo.getType());
            // A missing sort falls back to list position. For example, the third accessory with no
            // sort gets 2.
            accessory.setSort(vo.getSort() == null ? i : vo.getSort());
            EntityUtils.setCreateFields(accessory);
            accessories.add(accessory);
        }
        accessoryGoodsRepository.saveAll(accessories);
    }

    @Override
    public List<AccessoryGoodsVO> findList(AccessoryGoodsVO input) {
        return accessoryGoodsMapper.findListByStrategySid(input);
    }
}
