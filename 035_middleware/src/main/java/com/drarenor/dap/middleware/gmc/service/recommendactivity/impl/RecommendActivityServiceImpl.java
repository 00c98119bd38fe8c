package com.drarenor.dap.middleware.gmc.service.recommendactivity.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.QueryParemater;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityResultVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivitySearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityVO;
import com.drarenor.dap.middleware.gmc.entity.RecommendActivity;
import com.drarenor.dap.middleware.gmc.mapper.RecommendActivityMapper;
import com.drarenor.dap.middleware.gmc.repository.RecommendActivityRepository;
import com.drarenor.dap.middleware.gmc.repository.RecommendUserRepository;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityCrudService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityDisableService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityEnableService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityQueryService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityService;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Objects;
import java.util.Optional;

/**
 * Referral activities: saving, switching on and off, and queries.
 */
@Service
public class RecommendActivityServiceImpl implements RecommendActivityService, RecommendActivityQueryService,
        RecommendActivityEnableService, RecommendActivityDisableService {

    @Autowired
    private RecommendActivityCrudService recommendActivityCrudService;

    @Autowired
    private RecommendActivityRepository recommendActivityRepository;

    @Autowired
    private RecommendUserRepository recommendUserRepository;

    @Autowired
    private RecommendActivityMapper recommendActivityMapper;

    @Override
    public long addRecommendActivity(RecommendActivityVO vo) {
        // Referral codes are unique across activities, so a duplicate is rejected before anything
        // is saved.
        if (recommendActivityRepository.existsByReferralCode(vo.getReferralCode())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "推荐码已存在");
        }
        RecommendActivity activity = new RecommendActivity();
        // sid is skipped so a new activity never takes an id from the caller.
        BeanUtils.copyProperties(vo, activity, "sid");
        return recommendActivityCrudService.create(activity);
    }

    @Override
    public void modifyRecommendActivity(RecommendActivityVO vo) {
        // Throws when the sid has no activity, before the code check runs.
        RecommendActivity activity = find(vo.getSid());
        RecommendActivity sameCode = recommendActivityRepository.findByReferralCode(vo.getReferralCode());
        // The same code is allowed only when it already belongs to this activity.
        if (sameCode != null && !Objects.equals(sameCode.getSid(), activity.getSid())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "推荐码已存在");
        }
        // status is kept, so an edit never switches the activity on or off; sid stays the loaded
        // one.
        BeanUtils.copyProperties(vo, activity, "sid", "status");
        recommendActivityCrudService.update(activity);
    }

    @Override
    public void updateShareAchievement(QueryParemater queryParemater) {
        // Only the share flag changes; an unknown sid throws.
        RecommendActivity activity = find(queryParemater.getSid());
        activity.setShareAchievement(queryParemater.isShareAchievement());
        recommendActivityCrudService.update(activity);
    }

    @Override
    public void removeRecommendActivity(long sid) {
        // Referral users go first so none is left pointing at a removed activity.
        recommendUserRepository.deleteAll(recommendUserRepository.getByRecommendActivitySid(sid));
        recommendActivityCrudService.deleteById(sid);
    }

    @Override
    public void enable(long sid) {
        // A direct update by sid with no load, so no not-found check is made here.
        recommendActivityRepository.updateRecommendActivityStatus(sid, true);
    }

    @Override
    public void disable(long sid) {
        recommendActivityRepository.updateRecommendActivityStatus(sid, false);
    }

    @Override
    public PageSerializable<RecommendActivityResultVO> getRecommendActivityResultVos(RecommendActivitySearchParamVO search,
                                                                                     Integer pageNum, Integer pageSize, String orderBy) {
        return new PageSerializable<>(recommendActivityMapper.findRecommendActivities(search, pageNum, pageSize, orderBy));
    }

    @Override
    public PageSerializable<RecommendActivityResultVO> getRecommendActivityResultVoList(RecommendActivitySearchParamVO search,
                                                                                        Integer pageNum, Integer pageSize) {
        // null orderBy leaves the order to the mapper.
        return getRecommendActivityResultVos(search, pageNum, pageSize, null);
    }

    @Override
    public RecommendActivityResultVO getRecommendActivityResultVo(long sid) {
        RecommendActivityResultVO vo = new RecommendActivityResultVO();
        // find throws for an unknown sid, so the copy never starts from null.
        BeanUtils.copyProperties(find(sid), vo);
        // An activity with no referrers gets whatever the repository returns for that sid, not
        // null from here.
        vo.setRecommendUsers(recommendUserRepository.getByRecommendActivitySid(sid));
        return vo;
    }

    /**
     * Shared lookup: a missing activity becomes BusinessException instead of null.
     */
    private RecommendActivity find(long sid) {
        return Optional.ofNullable(recommendActivityCrudService.findBySid(sid))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
    }
}
