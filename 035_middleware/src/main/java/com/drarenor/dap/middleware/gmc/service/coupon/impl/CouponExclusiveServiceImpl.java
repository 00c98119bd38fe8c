/*
 * Creates exclusive coupon allotments for a coupon rule and emails a summary of one allotment.
 * create first checks that the requested counts fit within the rule's total. For each new
 * allotment it stores the CouponExclusive row, one Coupon per listed coupon with a generated
 * number, and a matching unused MyCoupon for the allotment's tenant and user.
 * sendExclusiveCouponEmail builds an email VO from the allotment's first coupon, its date range
 * and the rule's suitable goods, hands it to the message service, and then records who sent it and
 * when.
 */
package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveEmailVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponExclusive;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.gmc.repository.CouponRepository;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleSuitableGoodsRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponExclusiveCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponExclusiveService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponTypeCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.MyCouponCrudService;
import com.drarenor.dap.middleware.gmc.support.cache.RedisCache;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service

public class CouponExclusiveServiceImpl implements CouponExclusiveService {

    @Autowired
    private CouponExclusiveCrudService couponExclusiveCrudService;

    @Autowired
    private CouponTypeCrudService couponTypeCrudService;

    @Autowired
    private CouponCrudService couponCrudService;

    @Autowired
    private CouponRepository couponRepository;

    @Autowired
    private MyCouponCrudService myCouponCrudService;

    @Autowired
    private CouponRuleSuitableGoodsRepository couponRuleSuitableGoodsRepository;

    @Autowired
    private PutawayMessageService messageService;

    /**
     * Supplies the per-day counter that getCouponNum increments to build coupon numbers.
     */
    @Autowired
    private RedisCache redisCache;

    /**
     * Pattern for the eight-digit date, used both as the Redis counter key and as the prefix of
     * the generated number.
     */
    public static final String FORMAT_YYYY_MM_DD = "yyyyMMdd";

    @Override
    public void create(List<CouponExclusiveVO> couponExclusiveVOS, CouponRule couponRule) {
        // The sum covers every VO, including saved ones with a non-zero sid that the loop skips;
        // for example, counts of 30 and 80 against a rule count of 100 give 110 and fail.
        final int sum = couponExclusiveVOS.stream().map(CouponExclusiveVO::getCount).mapToInt(count -> count).sum();
        if (sum > couponRule.getCount()) {
            throw new BusinessException(I18nError.ERROR_GENERAL,"超出劵总数量！");
        }
        couponExclusiveVOS.forEach(couponExclusiveVO -> {
            // VOs with a non-zero sid are treated as existing allotments and skipped, so only new
            // ones create rows.
            if (couponExclusiveVO.getSid() != 0) return;
            // The rule sid is set on the VO before the VO is turned into the entity that gets
            // stored.
            couponExclusiveVO.setCouponRuleSid(couponRule.getSid());
            final long exclusiveSid = couponExclusiveCrudService.create(couponExclusiveVO.generateCouponExclusive());

            // The coupon type is looked up by the rule's type sid once for each new allotment.
            final CouponType couponType = couponTypeCrudService.findBySid(couponRule.getCouponTypeSid());

            // One Coupon object is reused for every coupon of this allotment; its number, sid and
            // dates are overwritten before each create call.
            final Coupon coupon=new Coupon(couponType,couponRule);
            coupon.setExclusiveSid(exclusiveSid);

            couponExclusiveVO.getCoupons().forEach(couponInfoVO -> {
                // The number is the rule code, a hyphen, the date and a six-digit daily sequence;
                // for example, code R1 with counter 7 gives R1-, then the date, then 000007.
                coupon.setCouponNumber(couponRule.getCode()+"-"+getCouponNum());
                coupon.setSid(couponInfoVO.getSid());
                coupon.setEffectiveDate(couponInfoVO.getEffectiveDate());
                coupon.setExpiredDate(couponInfoVO.getExpiredDate());
                // The sid returned by create is what links the new MyCoupon to this coupon.
                final long couponSid = couponCrudService.create(coupon);
                MyCoupon myCoupon = new MyCoupon();
                myCoupon.setTenantSid(couponExclusiveVO.getTenantSid());
                myCoupon.setUserSid(couponExclusiveVO.getUserSid());
                myCoupon.setCouponRuleSid(couponRule.getSid());
                myCoupon.setCouponSid(couponSid);
                // Each coupon is assigned to the allotment's tenant and user as UNUSED, with no
                // used date.
                myCoupon.setUseStatus(UseStatus.UNUSED);
                myCoupon.setUsedDate(null);
                myCouponCrudService.create(myCoupon);
            });
        });
    }

    @Override
    public Map<String, String> sendExclusiveCouponEmail(long sid, AuthoredUser authoredUser) {
        // Coupons are loaded by exclusive sid; when there are none, the method sends nothing and
        // returns an empty map.
        final List<Coupon> coupons = couponRepository.findByExclusiveSid(sid);
        if (coupons.size() > 0) {
            // Only the first coupon supplies the coupon fields and the rule name of the email.
            final Coupon coupon = coupons.get(0);
            final CouponExclusiveEmailVO couponExclusiveEmailVO = new CouponExclusiveEmailVO(coupon);
            couponExclusiveEmailVO.setName(coupon.getCouponRuleName());
            final CouponExclusive couponExclusive = couponExclusiveCrudService.findBySid(sid);
            // The exclusive row's properties are copied onto the VO afterwards, so matching
            // properties overwrite values taken from the coupon.
            BeanUtils.copyProperties(couponExclusive, couponExclusiveEmailVO);
            //替换时间
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // Both dates are then replaced with yyyy-MM-dd strings taken from the exclusive row.
            couponExclusiveEmailVO.setEffectiveDate(df.format(couponExclusive.getEffectiveDate()));
            couponExclusiveEmailVO.setExpiredDate(df.format(couponExclusive.getExpiredDate()));
            //适用商品
            final StringBuffer stringBuffer = new StringBuffer();
            final List<CouponRuleSuitableGoods> suitableGoods = couponRuleSuitableGoodsRepository.findByCouponRuleSid(couponExclusive.getCouponRuleSid());
            // Goods names are joined with a slash and the trailing slash is cut; for example, A
            // and B give "A/" then "B/", so "A/B/" becomes "A/B", and no goods give an empty
            // string.
            suitableGoods.forEach(couponRuleSuitableGoods -> stringBuffer.append(couponRuleSuitableGoods.getGoodsName() + "/"));
            couponExclusiveEmailVO.setSuitableGoods(stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "");
            try {
                // Send time and sender are stored only after send returns; any exception from send
                // or from the update is rethrown as a BusinessException with its message appended.
                messageService.send(couponExclusiveEmailVO);
                couponExclusive.setEmailTime(LocalDateTime.now());
                couponExclusive.setSendUserId(authoredUser.getUserId());
                couponExclusive.setSendUserName(authoredUser.getUserName());
                couponExclusiveCrudService.update(couponExclusive);
                Map<String, String> emailMap = new HashMap<>();
                // The returned map carries the stored email time as yyyy-MM-dd HH:mm:ss, plus the
                // sender's id and name.
                df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                emailMap.put("emailTime", df.format(couponExclusive.getEmailTime()));
                emailMap.put("sendUserId", authoredUser.getUserId());
                emailMap.put("sendUserName", authoredUser.getUserName());
                return emailMap;
            } catch (Exception e) {
                throw new BusinessException(I18nError.ERROR_GENERAL,"邮件发送异常" + e.getMessage());
            }
        }
        return new HashMap<>();
    }


    /**
     * 获取优惠券编号
     *
     * @return
     */
    private String getCouponNum() {
        // Formats today's date, increments the Redis counter keyed by that date by 1, and appends
        // the new value zero-padded to six digits; a counter returning 42 yields the date followed
        // by 000042, and values above 999999 print with more digits.
        final LocalDateTime now = LocalDateTime.now();
        final DateTimeFormatter dtf = DateTimeFormatter.ofPattern(FORMAT_YYYY_MM_DD);
        String dateStr = dtf.format(now);
        final StringBuilder sb = new StringBuilder();
        sb.append(dateStr);
        final long sequence = redisCache.increment(sb.toString(), 1);
        sb.append(String.format("%06d",sequence));
        return sb.toString();
    }

}
