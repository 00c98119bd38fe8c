package com.drarenor.dap.middleware.gmc.service.goodsextra.impl;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.gmc.repository.GoodsExtraRepository;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsExtraCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class GoodsExtraCrudServiceImpl extends BaseEntityManagerService<GoodsExtra> implements GoodsExtraCrudService {

    @Autowired
    private GoodsExtraRepository goodsExtraRepository;

    @Override
    protected JpaRepository getRepository() {
        return goodsExtraRepository;
    }

    @Override
    public void save(GoodsVO goodsVO) {
        // Looking up by goods code means a second save updates the same row instead of adding
        // another.
        GoodsExtra extra = findByGoodsCode(goodsVO.getCode());
        // When a row is stored, toExtra fills that row, so its identity is kept. The single row
        // goes through the inherited saveAll.
        saveAll(java.util.Collections.singletonList(extra == null ? goodsVO.toExtra() : goodsVO.toExtra(extra)));
    }

    @Override
    public void updateGoodsPurpose(GoodsVO goodsVO) {
        // Other extra fields keep their stored values. A new row gets only the goods code and the
        // purpose.
        GoodsExtra extra = findByGoodsCode(goodsVO.getCode());
        if (extra == null) {
            extra = new GoodsExtra();
            extra.setGoodsCode(goodsVO.getCode());
        }
        extra.setGoodsPurpose(goodsVO.getGoodsPurpose());
        saveAll(java.util.Collections.singletonList(extra));
    }

    @Override
    public GoodsExtra findByGoodsCode(String goodsCode) {
        // Returns the first match only, and null when the goods has no extra row.
        return goodsExtraRepository.findFirstByGoodsCode(goodsCode);
    }

    @Override
    public List<GoodsExtra> findByGoodsCodeIn(List<String> goodsCodes) {
        return goodsExtraRepository.findByGoodsCodeIn(goodsCodes);
    }
}
