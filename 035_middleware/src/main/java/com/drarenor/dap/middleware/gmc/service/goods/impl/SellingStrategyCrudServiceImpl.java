/*
 * Adds deletion by code to the generic SellingStrategy CRUD. Before deleting a strategy, it runs a
 * pack check and refuses to delete when orders still reference the strategy. It then removes the
 * strategy row, its multiple items and its marketing configs, in that order. Lookup by code goes
 * straight to the repository.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.OrderMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.service.marketing.MarketingConfigCrudService;
import com.drarenor.dap.middleware.gmc.service.pack.PackService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class SellingStrategyCrudServiceImpl extends BaseEntityManagerService<SellingStrategy> implements SellingStrategyCrudService {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private SellingStrategyRepository sellingStrategyRepository;

    @Autowired
    private MultipleItemRepository multipleItemRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private PackService packService;

    @Autowired
    private MarketingConfigCrudService marketingConfigCrudService;

    @Override
    protected JpaRepository getRepository() {
        return sellingStrategyRepository;
    }

    @Override
    public void deleteByCode(String sellingStrategyCode) {

        // An unknown code yields null and the method returns quietly without deleting anything.
        SellingStrategy sellingStrategy = sellingStrategyRepository.getByCode(sellingStrategyCode);
        if (sellingStrategy != null) {
            // The pack check is called before the order count and before any delete.
            packService.checkDeletablePackStrategy(sellingStrategy.getSid());
            long count = orderMapper.countByStrategySid(sellingStrategy.getSid());
            // Any referencing order blocks deletion, and the strategy code is passed as the
            // message argument of the BusinessException.
            if(count > 0){
                throw new BusinessException(I18nError.ERROR_SELLING_STRATEGYE_ORDER_COMPLETED_DELET, new Object[] { sellingStrategy.getCode() });
            }
            // Deletion starts only after both checks have passed, and all three deletes are keyed
            // on the same strategy sid.
            deleteById(sellingStrategy.getSid());
            multipleItemRepository.deleteBySellingStrategySid(sellingStrategy.getSid());
            //删除营销配置单
            marketingConfigCrudService.deleteByMainStrategySid(sellingStrategy.getSid());
        }
    }

    @Override
    public SellingStrategy findByCode(String code) {
        // Returns null for an unknown code, the same result deleteByCode treats as "nothing to
        // delete".
        return sellingStrategyRepository.getByCode(code);
    }
}
