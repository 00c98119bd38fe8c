package com.drarenor.dap.middleware.gmc.service.goodsextra.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsMessage;
import com.drarenor.dap.middleware.gmc.repository.GoodsMessageRepository;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsMessageCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * CRUD for landing page messages, read and removed by goods code.
 */
@Service
public class GoodsMessageCrudServiceImpl extends BaseEntityManagerService<GoodsMessage> implements GoodsMessageCrudService {

    @Autowired
    private GoodsMessageRepository goodsMessageRepository;

    @Override
    protected JpaRepository getRepository() {
        return goodsMessageRepository;
    }

    @Override
    public void deleteByGoodsCode(String goodsCode) {
        // Deletes all messages of the goods in one repository call.
        goodsMessageRepository.deleteByGoodsCode(goodsCode);
    }

    @Override
    public List<GoodsMessage> findByGoodsCode(String goodsCode) {
        // Ordered ascending by the sort field, since the method name gives no direction.
        return goodsMessageRepository.findByGoodsCodeOrderBySort(goodsCode);
    }
}
