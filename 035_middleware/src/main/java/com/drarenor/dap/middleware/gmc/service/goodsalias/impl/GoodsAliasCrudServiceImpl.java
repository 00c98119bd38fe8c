package com.drarenor.dap.middleware.gmc.service.goodsalias.impl;

import com.drarenor.dap.middleware.gmc.domain.goodsalias.GoodsAliasDTO;
import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;
import com.drarenor.dap.middleware.gmc.mapper.GoodsAliasMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsAliasRepository;
import com.drarenor.dap.middleware.gmc.service.goodsalias.GoodsAliasCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class GoodsAliasCrudServiceImpl extends BaseEntityManagerService<GoodsAlias> implements GoodsAliasCrudService {

    /**
     * Writes go through the repository. The filtered list comes from the mapper.
     */
    @Autowired
    private GoodsAliasRepository goodsAliasRepository;

    @Autowired
    private GoodsAliasMapper goodsAliasMapper;

    @Override
    protected JpaRepository getRepository() {
        return goodsAliasRepository;
    }

    @Override
    public List<GoodsAlias> findGoodsAliasList(GoodsAliasDTO dto) {
        return goodsAliasMapper.findGoodsAliasList(dto);
    }

    @Override
    public void deleteByCodesCode(String goodsCode) {
        goodsAliasRepository.deleteByGoodsCode(goodsCode);
    }
}
