package com.drarenor.dap.middleware.gmc.service.goodsextra.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsDmcDirectory;
import com.drarenor.dap.middleware.gmc.repository.GoodsDmcDirectoryRepository;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsDmcDirectoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class GoodsDmcDirectoryCrudServiceImpl extends BaseEntityManagerService<GoodsDmcDirectory> implements GoodsDmcDirectoryCrudService {

    @Autowired
    private GoodsDmcDirectoryRepository goodsDmcDirectoryRepository;

    /**
     * The inherited CRUD methods act only through this repository.
     */
    @Override
    protected JpaRepository getRepository() {
        return goodsDmcDirectoryRepository;
    }

    @Override
    public void deleteByGoodsCode(String goodsCode) {
        goodsDmcDirectoryRepository.deleteByGoodsCode(goodsCode);
    }

    @Override
    public List<GoodsDmcDirectory> findByGoodsCode(String goodsCode) {
        // Ordered ascending by the sort field, which is the Spring Data default when no direction
        // is named.
        return goodsDmcDirectoryRepository.findByGoodsCodeOrderBySort(goodsCode);
    }
}
