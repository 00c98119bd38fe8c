/*
 * Serves the FII-related IAM endpoints. Two of them look up users that come from FII: one maps a
 * tenant and a verify user id to the local user id, and the other reports whether an id belongs to
 * an FII user. A third exchanges authorisation parameters for a token user through
 * FiiIdentityServiceImpl. A missing user or a failed exchange becomes a BusinessException, and
 * blank required inputs become IllegalArgumentException.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.login.impl.FiiIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2")
public class FiiController {

    @Autowired
    private UserMappingService userMappingService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private FiiIdentityServiceImpl fiiIdentityService;

    @PostMapping(value="/fii/query/user/id/bymapper",produces = "application/json; charset=utf-8")
    public ResponseEntity<?> queryUserIdByMapperInfo(@RequestBody UserMappingQueryResultVO userMappingVO){
        // The tenant id and the verify user id are both required; null or empty values fail fast
        // before any lookup.
        if(ObjectUtils.isEmpty(userMappingVO.getTenantId())){
            throw new IllegalArgumentException("租户id不能为空");
        }
        if(ObjectUtils.isEmpty(userMappingVO.getVerifyUserId())){
            throw new IllegalArgumentException("用户id不能为空");
        }
        Long tenantSid = tenantCrudService.getSidById(userMappingVO.getTenantId());
        // The mapping is looked up under the source "FII" within the resolved tenant.
        Long userSid =  userMappingService.getUserSidByVerifyUserId( tenantSid, "FII", userMappingVO.getVerifyUserId(),null);
        User user = userCrudService.findBySid(userSid);
        // A mapping that leads to no stored user ends in USER_NOT_EXIST, so a successful response
        // always holds a user id.
        if(user==null){
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        return ResponseEntity.ok(Collections.singletonMap("userId",user.getId()));
    }

    /**
     * fii:查询用户是否来自fii
     * @param body
     * @return
     */
    @PostMapping("/fii/query/user/isfii")
    public ResponseEntity<?> isFii(@RequestBody RegisterUserVO body){
        if(ObjectUtils.isEmpty(body.getId())){
            throw new IllegalArgumentException("id不能为空！");
        }
        Map<String, Boolean> result = new HashMap<>(1);
        // Looks the user up either by the id with the "FII-" prefix or by the raw id as an alias,
        // within the "fii" source.
        User user = userCrudService.queryUserByIdOrAliasIdAndComeFrom("FII-"+body.getId(), body.getId(), "fii");
        if(Objects.isNull(user)){
            throw new BusinessException(I18nError.USER_NOT_EXIST);
        }
        String comeFrom = user.getComeFrom();
        // The comparison ignores case and gives false when comeFrom is null, so a found user
        // without a source is reported as not FII.
        result.put("isfii", "FII".equalsIgnoreCase(comeFrom));
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * 根据授权参数获取fii用户token
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value="/oauth/fii/usertoken",produces = "application/json; charset=utf-8")
    public ResponseEntity<?> login(@RequestBody Map<String, Object> paras) {
        // A null result from the identity service means the code exchange failed and is reported
        // as FII_EXCEPTION; rollbackFor = Exception.class rolls back any writes made during the
        // exchange.
        IamAuthoredUser authoredUser = fiiIdentityService.getByCode(paras);
        if(authoredUser != null){
            return ResponseEntity.ok(authoredUser);
        }else{
            throw new BusinessException(I18nError.FII_EXCEPTION);
        }
    }

    // fii回调地址
    @Transactional(rollbackFor = Exception.class)
    @GetMapping(value="/oauth/fii/callback",produces = "application/json; charset=utf-8")
    public void fiiCallBack(@RequestParam String code) {
        System.out.println(code);
    }

}
