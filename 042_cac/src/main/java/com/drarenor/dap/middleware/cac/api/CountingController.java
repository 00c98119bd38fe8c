/*
 * Exposes REST endpoints that read and change a tenant's usage counts and the users counted
 * against each purchased app. Each handler checks its input, either through one of the numbered
 * AuthorizeValidationService checks or through Spring Assert or AssertUtils. It then hands off to
 * UserCountService, UseCountService, AuthorizeQueryService, PurchaseCrudService or
 * UserInCountingMapper, and wraps the result in a ResponseEntity or a StdData. The tenant comes
 * from the path or the body, and two handlers fall back to the caller's tenant from UserUtils.
 * Most write handlers run in a Spring transaction. The base path is shared with
 * CountingTenantController, so mappings in the two classes must stay distinct or Spring rejects
 * them as ambiguous at startup.
 */
package com.drarenor.dap.middleware.cac.api;

import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.AppAuthUserDTO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.UserInCountingConditionVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.CountPattern;
import com.drarenor.dap.middleware.cac.domain.request.UserBatchUpdateRequest;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.mapper.UserInCountingMapper;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.UseCountService;
import com.drarenor.dap.middleware.cac.service.business.UserCountService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * control counting result api
 */
@RestController
@RequestMapping("/api/cac/v4/counting")
public class CountingController {
    @Autowired
    private UserCountService userCountService;

    @Autowired
    private UseCountService useCountService;

    /**
     * Used directly, with no service in between, only by the /app/authusers and /info reads.
     */
    @Autowired
    private UserInCountingMapper userInCountingMapper;

    @Autowired
    private AuthorizeQueryService authorizeQueryService;

    @Autowired
    private PurchaseCrudService purchaseCrudService;

    @Autowired
    private AuthorizeValidationService authorizeValidationService;

    /**
     * The :.+ pattern lets a tenant id that contains dots bind whole. The result is the usage
     * counting for one goods code and module of that tenant.
     */
    @GetMapping(value = "/query/{tenantId:.+}/{goodsCode}/{moduleId}")
    public ResponseEntity<?> getCounting(@PathVariable("tenantId") String tenantId,
                                         @PathVariable("goodsCode") String goodsCode,
                                         @PathVariable("moduleId")String moduleId) {
        UsageCountResultVO usageCountResultVO = useCountService.getAuthorizationCountingResult(tenantId,
                goodsCode,moduleId);
        return new ResponseEntity<>(usageCountResultVO, HttpStatus.OK);
    }
    /**
     * rollbackFor = Exception.class makes checked exceptions roll back as well as runtime ones.
     * The variant-3 check is called before the decrease.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/decrease")
    public ResponseEntity<?> decreaseCounting(@RequestBody OrderInfoVO orderInfoVO) {
        authorizeValidationService.checkOrderInfoVO3(orderInfoVO);
        UsageCountResultVO usageCountResultVO = useCountService.decreaseAuthorizationCounting(
                orderInfoVO.getTenantId(), orderInfoVO.getGoodsCode(), orderInfoVO.getDecreaseCount());
        return ResponseEntity.ok(usageCountResultVO);
    }

    /**
     * This two-segment GET is told apart from /info (one segment) and /query/... (four segments)
     * by segment count.
     */
    @GetMapping(value = "/{tenantId:.+}/{goodsCode}")
    public ResponseEntity<?> getUsersAuthorization(@PathVariable("tenantId") String tenantId,
                                                   @PathVariable("goodsCode") String goodsCode) {
        return ResponseEntity.ok(userCountService.getUserInCounting(tenantId, goodsCode));
    }

    /**
     * Targets one counting record by countingId and one user, after the variant-2 check that
     * /user/remove also uses.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/add")
    public ResponseEntity<?> addUserInCounting(@RequestBody OrderInfoVO orderInfoVO) {
        authorizeValidationService.checkOrderInfoVO2(orderInfoVO);
        CountResultVO countResult = userCountService.addUser(orderInfoVO.getTenantId(), orderInfoVO.getCountingId(),
                orderInfoVO.getUserId());
        return ResponseEntity.ok(countResult);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/remove")
    public ResponseEntity<?> removeUserInCounting(@RequestBody OrderInfoVO orderInfoVO) {
        authorizeValidationService.checkOrderInfoVO2(orderInfoVO);

        CountResultVO countResult = userCountService.removeUser(orderInfoVO.getTenantId(),
                        orderInfoVO.getCountingId(), orderInfoVO.getUserId());
        return new ResponseEntity<>(countResult, HttpStatus.OK);
    }

    /**
     * Unlike /user/add, it passes the whole users list of the body with the countingId, after the
     * variant-1 check.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/update")
    public ResponseEntity<?> updateUserInCounting(@RequestBody OrderInfoVO body) {
        authorizeValidationService.checkOrderInfoVO1(body);
        CountResultVO countResult = userCountService.addUserOverwrite(body.getTenantId(),
                body.getCountingId(), body.getUsers());
        return ResponseEntity.ok(countResult);
    }

    /**
     * Identifies the purchase by goods code rather than countingId. Unlike the other user writes
     * here, it declares no transaction of its own.
     */
    @PostMapping("/user/update/incremental")
    public StdData<?> batchAddUserInCounting(@RequestBody OrderInfoVO body) {
        // A null or empty body tenant falls back to the caller's tenant. For example, "" resolves
        // through UserUtils, while "t1" is used as given.
        String tenantId = StringUtils.hasLength(body.getTenantId()) ?
                body.getTenantId() : UserUtils.getTenantId();
        CountResultVO countResult = userCountService.addUserIncremental(tenantId,
                body.getGoodsCode(), body.getUsers());

        return StdData.ok(countResult);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/update/customunit")
    public ResponseEntity<?> updateGoodsCustomUnit(@RequestBody Map<String,String> customUnitMap){
        // Assert.hasText throws IllegalArgumentException when a key is absent, empty or only
        // whitespace.
        Assert.hasText(customUnitMap.get("goodsCode"),"參數錯誤: goodsCode");
        Assert.hasText(customUnitMap.get("customUnit"),"參數錯誤: customUnit");

        useCountService.updateCustomUnit(customUnitMap.get("goodsCode"),customUnitMap.get("customUnit"));
        // Success is a 200 with an empty body.
        return new ResponseEntity<>(HttpStatus.OK);

    }

    @Transactional
    @PostMapping(value = "/user/canused")
    public StdData<?> canAddUserInCounting(@RequestBody UserAuthorizationInfoVO userAuthorizationInfoVO) {
        Assert.hasText(userAuthorizationInfoVO.getTenantId(), "TenantId:租户id不允许为空");
        Assert.hasText(userAuthorizationInfoVO.getAppId(),"应用id不能为空");

        CloudPurchaseDTO cloudPurchaseDTO = authorizeQueryService
                .getCloudPurchase(userAuthorizationInfoVO.getTenantId(),userAuthorizationInfoVO.getAppId());
        // Only an over-full Traditional purchase answers false. With userCount 11 and totalCount
        // 10 the answer is false; with 10 and 10 it is true. Any other count type is true whatever
        // the counts.
        if(cloudPurchaseDTO != null){
            if(CountPattern.Traditional.name().equals(cloudPurchaseDTO.getCountType())
                    && cloudPurchaseDTO.getUserCount() > cloudPurchaseDTO.getTotalCount()){
                return StdData.of(false).build();
            }
            return StdData.of(true).build();
        }else{
            // A missing purchase is an error rather than false, with tenantId and appId as the
            // message arguments.
            throw new BusinessException(I18nError.ERROR_10012
                    ,new Object[]{userAuthorizationInfoVO.getTenantId(),
                    userAuthorizationInfoVO.getAppId()});
        }
    }

    @Transactional
    @PostMapping("/user/batch/update")
    public StdData<?> batchUpdateUserInCounting(@RequestBody UserBatchUpdateRequest body) {
        AssertUtils.paramHasText(body.getTenantId(), "tenantId");
        AssertUtils.paramHasText(body.getUserId(), "userId");

        String tenantId = body.getTenantId();
        String userId = body.getUserId();

        // Deletions run before additions, so an app listed in both ends with the user added.
        // Delete ids with no matching purchase are absent from the lookup result, and nothing is
        // removed for them.
        if (!body.getDeleteAppIds().isEmpty()) {
            List<Purchase> delPurchases = purchaseCrudService.findByTenantAndGoodsCodes(tenantId,
                    body.getDeleteAppIds());
            userCountService.removeUser(delPurchases, userId);
        }
        if (!body.getAddAppIds().isEmpty()) {
            List<Purchase> purchases = purchaseCrudService.findByTenantAndGoodsCodes(tenantId,
                    body.getAddAppIds());

            // Requested ids are matched against the product codes of the purchases found. For
            // example, addAppIds [A, B, C] with purchases for A and C leaves notExistedApps [B].
            Set<String> validAppIds = purchases.stream()

                    .map(Purchase::getProductCode)
                    .collect(Collectors.toSet());
            List<String> notExistedApps = body.getAddAppIds().stream()
                    .filter(appId -> !validAppIds.contains(appId))
                    .collect(Collectors.toList());

            if (!notExistedApps.isEmpty()) {
                // Any unknown app ends the call, before any user is added, with StdData code 500
                // naming the tenant and the ids joined by ";".
                return StdData.of(500, String.format(I18nCode.ADD_AUTHORIZATION_ERROR.getMessage(),
                        tenantId, String.join(";", notExistedApps)));
            }
            List<CountResultVO> countResultVO = userCountService.addUser(purchases, userId);
            // Each result without success contributes the goodsCode from its argument map. For
            // example, failures for A and C put "A;C" in the message.
            List<String> disableApps = countResultVO.stream()
                    .filter(p -> !p.getSuccess())
                    .map(p -> (String) p.getArgument().get("goodsCode"))
                    .collect(Collectors.toList());
            if (!disableApps.isEmpty()) {
                return StdData.of(500, String.format(I18nCode.ADD_AUTHORIZATION_ERROR1.getMessage(),
                        String.join(";", disableApps)));
            }
        }
        return StdData.ok().build();
    }


    /**
     * Removes the user by user id alone; no tenant is read from the body.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/remove/all")
    public ResponseEntity<?> batchRemoveUserInCounting(@RequestBody OrderInfoVO orderInfoVO) {
        Assert.hasText(orderInfoVO.getUserId(), "UserId:用户id不允许为空");
        CountResultVO countResult = userCountService.removeUser(orderInfoVO.getUserId());
        return ResponseEntity.ok(countResult);
    }

    /**
     * Reads straight from the mapper, while /app with the same body type goes through
     * UserCountService.
     */
    @PostMapping(value = "/app/authusers")
    public StdData<?> getAuthUsers(@RequestBody AppAuthUserDTO body) {
        return StdData.ok(userInCountingMapper.getAppAuthUsers(body));
    }

    @PostMapping(value = "/app")
    public StdData<?> getAuthUsersByApp(@RequestBody AppAuthUserDTO body) {
        return StdData.ok(userCountService.getAuthUsersByApp(body));
    }

    /**
     * Reuses the method name above with an OrderInfoVO body; Spring routes by path, not by
     * signature.
     */
    @PostMapping(value = "/authed")
    public StdData<?> getAuthUsersByApp(@RequestBody OrderInfoVO body) {
        return StdData.ok(userCountService.getAuthedUserIds(body));
    }

    /**
     * Only goodsCode is asserted. The tenant uses the same fallback as /user/update/incremental,
     * and the users list is passed as is.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/remove/batch")
    public StdData<?> batchRemoveUserFromPurchase(@RequestBody OrderInfoVO orderInfoVO) {
        Assert.hasText(orderInfoVO.getGoodsCode(), "goodsCode:不允许为空");

        String tenantId = StringUtils.hasLength(orderInfoVO.getTenantId()) ?
                orderInfoVO.getTenantId() : UserUtils.getTenantId();

        CountResultVO countResult = userCountService.removeUserBatch(tenantId, orderInfoVO.getGoodsCode(),
                orderInfoVO.getUsers());
        return StdData.ok(countResult);
    }

    @GetMapping(value = "/info")
    public StdData<?> getUsersAuthorization(UserInCountingConditionVO conditionVO) {
        return StdData.ok(userInCountingMapper.getUserInCountingVO(conditionVO));
    }
}
