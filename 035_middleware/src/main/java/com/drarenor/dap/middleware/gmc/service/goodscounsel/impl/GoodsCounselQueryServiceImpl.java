package com.drarenor.dap.middleware.gmc.service.goodscounsel.impl;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselResultVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselVO;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCounselMapper;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselQueryService;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class GoodsCounselQueryServiceImpl implements GoodsCounselQueryService {

    @Autowired
    private GoodsCounselMapper goodsCounselMapper;

    @Override
    public PageSerializable<GoodsCounselResultVO> getGoodsCounselPage(SearchGoodsCounselVO search, Integer pageNum,
                                                                      Integer pageSize, String orderBy) {
        // The mapper result is wrapped in a PageSerializable as it is returned.
        return new PageSerializable<>(goodsCounselMapper.findGoodsCounsel(search, pageNum, pageSize, orderBy));
    }

    @Override
    public GoodsCounselResultVO getGoodsCounselDetail(Long sid) {
        return goodsCounselMapper.findGoodsCounselBySid(sid);
    }

    @Override
    public List<GoodsCounselResultVO> getGoodsCounsel(SearchGoodsCounselVO search) {
        // No page number, size or order is passed, unlike getGoodsCounselPage.
        return goodsCounselMapper.findGoodsCounsel(search, null);
    }
}
