/*
 * Serves the recommend-user endpoints under /api/gmc/v2/recommenduser. A single POST either
 * creates or modifies a record depending on its sid, and GET calls look records up by activity or
 * by sid. Two more POSTs build an exclusive referral code and validate a referral code for the
 * signed-in user. Each handler hands its work to one of four injected services and wraps the
 * result in ResponseEntity.ok, so a normal return is always status 200.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.BuildExclusiveReferralCodeVO;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.ReferralCodeVO;
import com.drarenor.dap.middleware.gmc.entity.RecommendUser;
import com.drarenor.dap.middleware.gmc.service.recommenduser.CreateExclusiveReferralCodeService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserCrudService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserQueryService;
import com.drarenor.dap.middleware.gmc.service.recommenduser.RecommendUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 推荐的人相关接口
 */
@RestController
@RequestMapping("/api/gmc/v2/recommenduser")
public class RecommendUserController {

    @Autowired
    RecommendUserCrudService recommendUserCrudService;

    @Autowired
    RecommendUserQueryService recommendUserQueryService;

    @Autowired
    RecommendUserService recommendUserService;

    @Autowired
    CreateExclusiveReferralCodeService createExclusiveReferralCodeService;

    /**
     * rollbackFor = Exception.class makes checked exceptions from the service roll back too, not
     * only runtime exceptions and errors as Spring does by default.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("")
    public ResponseEntity<?> updateRecommendUser(@RequestBody RecommendUserVO recommendUserVO){
        // Stays 0 unless the create branch runs; only that branch returns it.
        long sid =0;
        // A sid of exactly 0 marks a new record, and any other value, including a negative one, is
        // treated as an existing record to modify.
        if(recommendUserVO.getSid()==0){
            sid =recommendUserService.addRecommendActivity(recommendUserVO);
            // The body is the id the service assigned, for example 42.
            return ResponseEntity.ok(sid);
        }else{
            recommendUserService.modifyRecommendActivity(recommendUserVO);
            // Here the body is the HttpStatus.OK constant rather than an id, so callers get a
            // different body shape from each branch.
            return ResponseEntity.ok(HttpStatus.OK);
        }
    }

    /**
     * 查询活动的参与用户
     * @param activitySid
     * @return
     */
    @GetMapping("/activity/{activitySid}")
    public ResponseEntity<?> getRecommendUsers(@PathVariable("activitySid") long activitySid){
        List<RecommendUser> recommendUsers = recommendUserQueryService.getRecommendUsers(activitySid);
        return ResponseEntity.ok(recommendUsers);
    }

    @GetMapping("/{sid}")
    public ResponseEntity<?> getRecommendUser(@PathVariable("sid") long sid){
        // Whatever the service returns is sent with status 200, with no presence check in this
        // handler.
        RecommendUser recommendUser = recommendUserCrudService.findBySid(sid);
        return ResponseEntity.ok(recommendUser);
    }

    /**
     * 为该参与用户创建一个独享邀请码。
     * @param buildExclusiveReferralCodeVO
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/create/exclusivereferralcode")
    public ResponseEntity<?> createExclusiveReferralCode(@Validated @RequestBody BuildExclusiveReferralCodeVO buildExclusiveReferralCodeVO){
        // @Validated runs bean validation on the body before this line, so a request with
        // constraint violations never reaches the service.
        RecommendUser recommendUser = createExclusiveReferralCodeService.createExclusiveReferralCode(buildExclusiveReferralCodeVO);
        return ResponseEntity.ok(recommendUser);
    }

    /**
     * 对邀请码进行验证的接口
     * @param body
     * @param authoredUser
     * @return
     */
    @PostMapping("/validate/referralcodes")
    public ResponseEntity<?> validateReferralCode(@Validated @RequestBody ReferralCodeVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // Tenant and user ids come from the request attribute "digi-middleware-auth-user-data",
        // which must be set earlier in the request, and not from the body, which supplies only the
        // code and appId. @RequestAttribute is required by default, so a request without the
        // attribute is rejected before this call.
        return ResponseEntity.ok(this.recommendUserService.validateReferralCode(authoredUser.getTenantSid(), authoredUser.getSid(), body.getCode(), body.getAppId()));
    }
}
