/*
 * Exposes REST endpoints for recommendation activities and passes each request to one of the
 * injected services. The save endpoint writes an activity and then its participating users, in
 * that order, because the activity's sid must be known before any user row can point to it. Both
 * list endpoints decode an optional JSON filter with the shared static mapper before paging
 * through the query service. Each write endpoint is marked to roll back on any Exception, so a
 * failure partway through is meant to undo the earlier writes of that request.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.ActivityAndUserVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.QueryParemater;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityResultVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivitySearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityVO;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityCrudService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityDisableService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityEnableService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityQueryService;
import com.drarenor.dap.middleware.gmc.service.recommendactivity.RecommendActivityService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserCrudService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 推荐有礼活动相关接口
 */
@RestController
@RequestMapping("/api/gmc/v2/recommendactivity")
public class RecommendActivityController {

    /**
     * Shared by both list endpoints to turn the JSON in the params query string into a
     * RecommendActivitySearchParamVO.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    /**
     * Serves all three read endpoints: the filtered list, the list without data-policy control,
     * and the single-activity detail.
     */
    @Autowired
    RecommendActivityQueryService recommendActivityQueryService;

    @Autowired
    RecommendActivityCrudService recommendActivityCrudService;

    @Autowired
    RecommendUserCrudService recommendUserCrudService;

    /**
     * Handles adding and modifying activities, updating share achievements and removing
     * activities.
     */
    @Autowired
    RecommendActivityService recommendActivityService;

    /**
     * Saves the participating users sent with an activity in the combined save endpoint.
     */
    @Autowired
    RecommendUserService recommendUserService;

    @Autowired
    RecommendActivityDisableService recommendActivityDisableService;

    @Autowired
    RecommendActivityEnableService recommendActivityEnableService;

    /**
     * 同时修改活动主档和参与用户的接口
     * @param activityAndUserVO
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("")
    public ResponseEntity<?> updateRecommendActivity(@RequestBody @Valid ActivityAndUserVO activityAndUserVO){
        RecommendActivityVO recommendActivityVO = activityAndUserVO.getRecommendActivityVO();
        List<RecommendUserVO> recommendUserVOS = activityAndUserVO.getRecommendUserVOS();
        // A sid of 0 marks a new activity; any other value is treated as an existing activity to
        // modify.
        long recommendActivitySid =recommendActivityVO.getSid();
        if(recommendActivitySid==0){
            // The add call returns the generated sid, which replaces the 0. For example, if it
            // returns 57, every user below is linked to 57 and the response body is 57.
            recommendActivitySid =recommendActivityService.addRecommendActivity(recommendActivityVO);
        }else{
            recommendActivityService.modifyRecommendActivity(recommendActivityVO);
        }
        // An empty user list skips the loop, so only the activity itself is saved.
        if(recommendUserVOS.size()>0) {
            for (RecommendUserVO recommendUserVO : recommendUserVOS) {
                // Set before saving so each user row points to this activity, overwriting any
                // activity sid the client sent.
                recommendUserVO.setRecommendActivitySid(recommendActivitySid);
                // Users follow the same rule as activities: a sid of 0 is inserted and any other
                // sid is updated.
                if(recommendUserVO.getSid()==0){
                    recommendUserService.addRecommendActivity(recommendUserVO);
                }else{
                    recommendUserService.modifyRecommendActivity(recommendUserVO);
                }
            }
        }
        // The response body is the activity sid, which is either newly generated or the one the
        // caller supplied.
        return ResponseEntity.ok(recommendActivitySid);
    }

    /**
     * Defaults to page 1, 10 rows, ordered by g.create_date desc; the orderBy text goes to the
     * query service exactly as received.
     */
    @GetMapping("")
    public ResponseEntity<?> getRecommendActivityList(@RequestParam(name="pageNum", defaultValue = "1")Integer pageNum,
                                                      @RequestParam(name="pageSize", defaultValue = "10") Integer pageSize,
                                                      @RequestParam(name="orderBy", defaultValue = "g.create_date desc") String orderBy,
                                                      @RequestParam(name="params", required = false) String params){
        RecommendActivitySearchParamVO recommendActivitySearchParamVO = null;
        // If params is missing or empty, the filter stays null and the query service receives no
        // search conditions.
        if(!StringUtils.isEmpty(params)){
            try {
                recommendActivitySearchParamVO = objectMapper.readValue(params, RecommendActivitySearchParamVO.class);
            } catch (IOException e) {
                // A malformed JSON filter is reported as a general business error rather than an
                // IOException.
                throw new BusinessException(I18nError.ERROR_GENERAL, "params解析错误");
            }
        }

        PageSerializable recommendActivityPage = recommendActivityQueryService.getRecommendActivityResultVos(recommendActivitySearchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(recommendActivityPage);
    }

    /**
     * 不受数据权限控制的活动列表查询
     * @param pageNum
     * @param pageSize
     * @param params
     * @return
     */
    @GetMapping("/noneed/datapolicy")
    public ResponseEntity<?> getRecommendActivities(@RequestParam(name="pageNum", defaultValue = "1")Integer pageNum,
                                                      @RequestParam(name="pageSize", defaultValue = "10") Integer pageSize,
                                                      @RequestParam(name="params", required = false) String params){
        // The filter is decoded exactly as in the other list endpoint.
        RecommendActivitySearchParamVO recommendActivitySearchParamVO = null;
        if(!StringUtils.isEmpty(params)){
            try {
                recommendActivitySearchParamVO = objectMapper.readValue(params, RecommendActivitySearchParamVO.class);
            } catch (IOException e) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "params解析错误");
            }
        }

        // Unlike the other list endpoint, no sort order is taken from the caller.
        PageSerializable recommendActivityPage = recommendActivityQueryService.getRecommendActivityResultVoList(recommendActivitySearchParamVO, pageNum, pageSize);
        return ResponseEntity.ok(recommendActivityPage);
    }

    /**
     * 获取活动详情
     * @param sid
     * @return
     */
    @GetMapping("/{sid}")
    public ResponseEntity<?> getRecommendActivity(@PathVariable("sid") long sid){
        // Returns the result VO for the sid in the path.
        RecommendActivityResultVO recommendActivityResultVO = recommendActivityQueryService.getRecommendActivityResultVo(sid);
        return ResponseEntity.ok(recommendActivityResultVO);
    }

    /**
     * 启用活动
     * @param sid
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/{sid}/enable")
    public ResponseEntity<?> enableRecommendActivity(@PathVariable long sid){
        // Enabling runs inside this request's transaction, so an exception from the service rolls
        // back its changes.
        recommendActivityEnableService.enable(sid);
        // The body is the HttpStatus.OK constant, and the response status is also 200.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 停用活动
     * @param sid
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/{sid}/disable")
    public ResponseEntity<?> disableRecommendActivity(@PathVariable long sid){
        // Disabling is likewise transactional.
        recommendActivityDisableService.disable(sid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 更新分享有礼活动的分享成果
     * @param queryParemater
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/shareachievement")
    public ResponseEntity<?> updateShareAchievement(@RequestBody QueryParemater queryParemater){
        // The request body is not annotated with @Valid, so it reaches the service without bean
        // validation.
        recommendActivityService.updateShareAchievement(queryParemater);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Removal runs in a transaction that rolls back on any Exception, like the other write
     * endpoints.
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/{sid}")
    public ResponseEntity<?> deleteRecommendActivity(@PathVariable long sid){
        recommendActivityService.removeRecommendActivity(sid);
        return ResponseEntity.ok(HttpStatus.OK);
    }
}
