package com.drarenor.dap.middleware.gmc.service.recommenduser.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.BuildExclusiveReferralCodeVO;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;
import com.drarenor.dap.middleware.gmc.entity.RecommendActivity;
import com.drarenor.dap.middleware.gmc.entity.RecommendUser;
import com.drarenor.dap.middleware.gmc.repository.RecommendActivityRepository;
import com.drarenor.dap.middleware.gmc.repository.RecommendUserRepository;
import com.drarenor.dap.middleware.gmc.service.recommenduser.CreateExclusiveReferralCodeService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserCrudService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserQueryService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserService;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Referrers of activities and their exclusive referral codes.
 */
@Service
public class RecommendUserServiceImpl implements RecommendUserService, RecommendUserQueryService,
        CreateExclusiveReferralCodeService {

    @Autowired
    private RecommendUserCrudService recommendUserCrudService;

    @Autowired
    private RecommendUserRepository recommendUserRepository;

    @Autowired
    private RecommendActivityRepository recommendActivityRepository;

    @Override
    public long addRecommendActivity(RecommendUserVO vo) {
        RecommendUser user = new RecommendUser();
        BeanUtils.copyProperties(vo, user, "sid");
        // A blank code gets a generated one that no referrer holds yet.
        if (!StringUtils.hasText(user.getExclusiveReferralCode())) {
            user.setExclusiveReferralCode(newCode());
        }
        // A blank link falls back to the code and a blank two-dimensional code to the link, so all
        // three end up set.
        if (!StringUtils.hasText(user.getExclusiveReferralUrl())) {
            user.setExclusiveReferralUrl(user.getExclusiveReferralCode());
        }
        if (!StringUtils.hasText(user.getTwoDimensionalCode())) {
            user.setTwoDimensionalCode(user.getExclusiveReferralUrl());
        }
        return recommendUserCrudService.create(user);
    }

    @Override
    public void modifyRecommendActivity(RecommendUserVO vo) {
        // Throws when no referral user has this sid.
        RecommendUser user = Optional.ofNullable(recommendUserCrudService.findBySid(vo.getSid()))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
        // The code, its activity and the sid stay as stored; every other property comes from vo,
        // nulls included.
        BeanUtils.copyProperties(vo, user, "sid", "exclusiveReferralCode", "recommendActivitySid");
        recommendUserCrudService.update(user);
    }

    @Override
    public List<RecommendUser> getRecommendUsers(long activitySid) {
        return recommendUserRepository.getByRecommendActivitySid(activitySid);
    }

    /**
     * A referrer keeps one code per activity; a new one gets a code and a link to the url with it.
     */
    @Override
    public RecommendUser createExclusiveReferralCode(BuildExclusiveReferralCodeVO vo) {
        // A referrer is matched by business and depart code within the activity; vo must carry
        // both, since equals is called on them.
        RecommendUser exist = recommendUserRepository.getByRecommendActivitySid(vo.getRecommendActivitySid()).stream()
                .filter(u -> vo.getBusinessCode().equals(u.getBusinessCode()) && vo.getDepartCode().equals(u.getDepartCode()))
                .findFirst().orElse(null);
        // Repeat calls return the stored referrer unchanged, so its code and link stay stable.
        if (exist != null) {
            return exist;
        }
        RecommendUser user = new RecommendUser();
        BeanUtils.copyProperties(vo, user);
        user.setExclusiveReferralCode(newCode());
        // The code is appended as a query parameter: "/p" gives "/p?referralCode=AB12CD34" and
        // "/p?a=1" gives "/p?a=1&referralCode=AB12CD34". Without a url, the link is the bare code.
        String url = StringUtils.hasText(vo.getUrl())
                ? vo.getUrl() + (vo.getUrl().contains("?") ? "&" : "?") + "referralCode=" + user.getExclusiveReferralCode()
                : user.getExclusiveReferralCode();
        user.setExclusiveReferralUrl(url);
        // The two-dimensional code holds the same text as the link.
        user.setTwoDimensionalCode(url);
        // The returned user is the one passed to create; the new sid is not set on it here.
        recommendUserCrudService.create(user);
        return user;
    }

    @Override
    public Map<String, Object> validateReferralCode(long tenantSid, long userSid, String code, String appId) {
        // An exclusive code is tried first; only when no referrer has it is the code looked up as
        // an activity's own code.
        RecommendUser referrer = recommendUserRepository.findByExclusiveReferralCode(code);
        RecommendActivity activity = referrer == null ? recommendActivityRepository.findByReferralCode(code)
                : recommendActivityRepository.findById(referrer.getRecommendActivitySid()).orElse(null);
        LocalDateTime now = LocalDateTime.now();
        // Valid needs an activity that is on and inside its begin and end dates, both inclusive,
        // with a null bound open. When appId is given, it must equal the activity's goods code.
        boolean valid = activity != null && activity.isStatus()
                && (activity.getBeginDate() == null || !now.isBefore(activity.getBeginDate()))
                && (activity.getEndDate() == null || !now.isAfter(activity.getEndDate()))
                && (!StringUtils.hasText(appId) || Objects.equals(appId, activity.getGoodsCode()));
        Map<String, Object> result = new HashMap<>();
        result.put("valid", valid);
        // The detail keys are present only when valid; otherwise the map holds just valid=false.
        if (valid) {
            result.put("recommendActivitySid", activity.getSid());
            // couponRuleSid is null unless the activity uses its coupon rule.
            result.put("couponRuleSid", activity.isUseCouponRule() ? activity.getCouponRuleSid() : null);
            result.put("shareAchievement", activity.isShareAchievement());
            // recommendUserSid is null when the code was the activity's own.
            result.put("recommendUserSid", referrer == null ? null : referrer.getSid());
        }
        return result;
    }

    /**
     * Eight upper-case hex characters from a random UUID, such as 3F9A0C1B; redrawn while any
     * referrer holds it.
     */
    private String newCode() {
        String code;
        do {
            code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase(Locale.ROOT);
        } while (recommendUserRepository.findByExclusiveReferralCode(code) != null);
        return code;
    }
}
