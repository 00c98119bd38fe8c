package com.drarenor.dap.middleware.gmc.service.goodscounsel.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCounselType;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCounselTypeMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsCounselTypeRepository;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselTypeCrudService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselTypeService;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Optional;

@Service
public class GoodsCounselTypeServiceImpl implements GoodsCounselTypeService {

    @Autowired
    private GoodsCounselTypeMapper goodsCounselTypeMapper;

    @Autowired
    private GoodsCounselTypeCrudService goodsCounselTypeCrudService;

    @Autowired
    private GoodsCounselTypeRepository goodsCounselTypeRepository;

    @Override
    public PageSerializable<GoodsCounselTypeVO> getGoodsCounselTypePage(SearchGoodsCounselTypeVO vo) {
        // The mapper does the paging from pageNum, pageSize and orderBy. PageSerializable takes
        // the total from a PageHelper page, and otherwise uses the list size.
        return new PageSerializable<>(goodsCounselTypeMapper.findGoodsCounselType(vo, vo.getPageNum(), vo.getPageSize(), vo.getOrderBy()));
    }

    @Override
    public List<GoodsCounselTypeVO> getGoodsCounselTypeSimpleList(SearchGoodsCounselTypeVO vo) {
        return goodsCounselTypeMapper.findSimpleInfo(vo);
    }

    @Override
    public GoodsCounselTypeVO getGoodsCounselTypeBySid(Long sid) {
        // An unknown sid throws a BusinessException instead of returning null.
        GoodsCounselType type = Optional.ofNullable(goodsCounselTypeCrudService.findBySid(sid))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
        GoodsCounselTypeVO vo = new GoodsCounselTypeVO();
        BeanUtils.copyProperties(type, vo);
        return vo;
    }

    /**
     * A type without a code gets the next free one.
     */
    @Override
    public long addGoodsCounselType(GoodsCounselTypeVO vo) {
        // A code that is given must be unused. A null code skips this check and is generated
        // below.
        if (vo.getCode() != null && goodsCounselTypeRepository.existsByCode(vo.getCode())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "类型编码已存在");
        }
        GoodsCounselType type = new GoodsCounselType();
        // sid and disabled are never copied from the request, so a new type keeps the entity
        // defaults for both.
        BeanUtils.copyProperties(vo, type, "sid", "disabled");
        if (type.getCode() == null) {
            // The next code is the current maximum plus one, or 1 when no type exists yet. For
            // example, a maximum of 7 gives 8.
            type.setCode(Optional.ofNullable(goodsCounselTypeRepository.findMaxCode()).orElse(0) + 1);
        }
        return goodsCounselTypeCrudService.create(type);
    }

    @Override
    public void updateGoodsCounselType(GoodsCounselTypeVO vo) {
        GoodsCounselType type = Optional.ofNullable(goodsCounselTypeCrudService.findBySid(vo.getSid()))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
        // Identity, code, disabled state and creation fields stay as stored. Every other property
        // is overwritten from the VO, including nulls.
        BeanUtils.copyProperties(vo, type, "sid", "code", "disabled", "createDate", "createById");
        goodsCounselTypeCrudService.update(type);
    }
}
