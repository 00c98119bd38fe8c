package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponTypeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 优惠券类型Mapper 接口
 */
@Repository
public interface CouponTypeMapper {

    /**
     * 查询优惠券类型
     *
     * @param couponSearchParamVO
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    List<CouponTypeVO> findCouponTypes(@Param("couponSearchParamVO") CouponSearchParamVO couponSearchParamVO, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);
}
