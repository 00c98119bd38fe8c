package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponTypeVO;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.gmc.mapper.CouponTypeMapper;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponTypeCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponTypeService;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import java.util.Optional;

@Service
public class CouponTypeServiceImpl implements CouponTypeService {

    @Autowired
    private CouponTypeCrudService couponTypeCrudService;

    @Autowired
    private CouponTypeMapper couponTypeMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public PageSerializable<CouponTypeVO> getCouponTypeList(CouponSearchParamVO search, int pageNum, int pageSize, String orderBy) {
        // Paging and ordering are passed to the mapper as given.
        return new PageSerializable<>(couponTypeMapper.findCouponTypes(search, pageNum, pageSize, orderBy));
    }

    @Override
    public void updateCouponTypeStatus(long sid, Boolean enabled) {
        // An unknown sid throws before any change. A null enabled is stored as given.
        CouponType couponType = find(sid);
        couponType.setStatus(enabled);
        couponTypeCrudService.update(couponType);
    }

    /**
     * Creates the type, or updates it when it has a sid.
     */
    @Override
    public void save(CouponType couponType) {
        // Sid 0 marks a new type. Any other sid updates that row.
        if (couponType.getSid() == 0L) {
            couponTypeCrudService.create(couponType);
        } else {
            couponTypeCrudService.update(couponType);
        }
    }

    /**
     * A type still used by a coupon rule cannot be removed.
     */
    @Override
    public void remove(long sid) {
        // Counts the rules that use this type straight from the couponrule table. A null count is
        // treated as no rules.
        Integer rules = jdbcTemplate.queryForObject("select count(*) from couponrule where coupon_type_sid = ?", Integer.class, sid);
        if (rules != null && rules > 0) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "券类型已被券规则使用，不可删除");
        }
        couponTypeCrudService.deleteById(sid);
    }

    /**
     * A null from findBySid becomes the data-not-existed business error.
     */
    private CouponType find(long sid) {
        return Optional.ofNullable(couponTypeCrudService.findBySid(sid))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
    }
}
