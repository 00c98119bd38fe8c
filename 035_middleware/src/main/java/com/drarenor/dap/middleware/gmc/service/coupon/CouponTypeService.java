package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.github.pagehelper.PageSerializable;

/**
 * Manages coupon types: paged listing, enabling or disabling, saving and removal.
 */
public interface CouponTypeService {

    /**
     * 获取优惠券类型列表
     * @param couponSearchParamVO
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    PageSerializable getCouponTypeList(CouponSearchParamVO couponSearchParamVO, int pageNum, int pageSize, String orderBy);

    /**
     * 根据sid，启用/禁用优惠券
     * @param sid
     * @param enabled
     */
    void updateCouponTypeStatus(long sid, Boolean enabled);

    /**
     * 保存
     *@apiNote 保存、修改逻辑
     * @param couponType
     */
    void save(CouponType couponType);

    /**
     * 通过sid删除优惠券
     * @param sid
     */
    void remove(long sid);
}
