package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface MultipleItemCrudService extends EntityManagerService<MultipleItem> {
    /**
     * An item code is looked up within one selling strategy.
     */
    MultipleItem findByCode(long strategySid,String code);
}
