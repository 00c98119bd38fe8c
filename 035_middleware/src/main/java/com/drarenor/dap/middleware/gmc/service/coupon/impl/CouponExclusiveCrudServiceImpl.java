/*
 * Spring service that manages CouponExclusive rows through the base entity manager and removes an
 * exclusive allotment together with its coupons and the MyCoupon records users hold. Deletion
 * reads the exclusive row and the coupons linked to it through the mapper, then counts those
 * marked USED. It goes ahead only when no email time is recorded or no coupon has been used;
 * otherwise it returns without changing anything.
 */
package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponExclusive;
import com.drarenor.dap.middleware.gmc.mapper.CouponMapper;
import com.drarenor.dap.middleware.gmc.repository.CouponExclusiveRepository;
import com.drarenor.dap.middleware.gmc.repository.CouponRepository;
import com.drarenor.dap.middleware.gmc.repository.MyCouponRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponExclusiveCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CouponExclusiveCrudServiceImpl extends BaseEntityManagerService<CouponExclusive> implements CouponExclusiveCrudService {

    @Autowired
    private CouponExclusiveRepository couponExclusiveRepository;

    @Autowired
    private CouponMapper couponMapper;

    @Autowired
    private CouponRepository couponRepository;

    @Autowired
    private MyCouponRepository myCouponRepository;

    @Override
    protected JpaRepository getRepository() {
        return couponExclusiveRepository;
    }

    @Override
    public void deleteExclusiveCoupon(long exclusiveSid) {
        final CouponExclusive couponExclusive = this.findBySid(exclusiveSid);
        final List<CouponInfoVO> couponInfoVOS = couponMapper.queryCouponByExclusiceSid(exclusiveSid);
        final long usedCount = couponInfoVOS.stream().filter(c -> UseStatus.USED.equals(c.getUseStatus())).count();
        // Example: an exclusive that has been emailed and has 2 of 5 coupons USED is kept, while
        // one that was never emailed is deleted even if some of its coupons were used.
        if (StringUtils.isEmpty(couponExclusive.getEmailTime()) || usedCount <= 0) {
            this.deleteById(exclusiveSid);
            couponRepository.deleteByExclusiveSid(exclusiveSid);
            // Coupon sids come from the list read before deletion, because the coupon rows have
            // just been removed by exclusive sid; the MyCoupon rows are then removed by those
            // sids.
            final List<Long> couponSids = couponInfoVOS.stream().map(CouponInfoVO::getSid).collect(Collectors.toList());
            myCouponRepository.deleteByCouponSidIn(couponSids);
        }
    }
}
