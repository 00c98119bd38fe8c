package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class GoodsCrudServiceImpl extends BaseEntityManagerService<Goods> implements GoodsCrudService {

    @Autowired
    private GoodsRepository goodsRepository;

    /**
     * The inherited CRUD calls use this repository. The code-based methods below go to it
     * directly.
     */
    @Override
    protected JpaRepository getRepository() {
        return goodsRepository;
    }

    @Override
    public Goods findByCode(String code) {
        return goodsRepository.findByCode(code);
    }

    @Override
    public boolean existsByCode(String code) {
        return goodsRepository.existsByCode(code);
    }

    /**
     * Removes the goods row by code only. Rows that refer to it are not touched here.
     */
    @Override
    public void deleteByCode(String code) {
        goodsRepository.deleteByCode(code);
    }
}
