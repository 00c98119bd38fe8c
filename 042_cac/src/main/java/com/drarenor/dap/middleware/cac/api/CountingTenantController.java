/*
 * Offers counting endpoints that take the tenant from the authenticated-user object carried as a
 * request attribute instead of from the path or body. It adds per-user lookups and removals keyed
 * by tenant and user id, and a batch add/remove limited to super administrators. Validation runs
 * first through AuthorizeValidationService, then the work goes to the counting services, with
 * PurchaseCrudService finding the purchases to act on. The base path is shared with
 * CountingController, so no mapping may repeat one declared there.
 */
package com.drarenor.dap.middleware.cac.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.Operate;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.UseCountService;
import com.drarenor.dap.middleware.cac.service.business.UserCountService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cac/v4/counting")
public class CountingTenantController {
    @Autowired
    private UserCountService userCountService;

    @Autowired
    private UseCountService useCountService;

    @Autowired
    private AuthorizeQueryService authorizeQueryService;

    @Autowired
    private AuthorizeValidationService authorizeValidationService;

    /**
     * Only used for the super-admin check in batchUpdateUser.
     */
    @Autowired
    private IamService iamService;

    /**
     * Only used to find the purchases a user is removed from.
     */
    @Autowired
    private PurchaseCrudService purchaseCrudService;

    /**
     * Same lookup as the /query/{tenantId}/... endpoint, with the request-attribute tenant in
     * place of the path one.
     */
    @GetMapping(value = "/query/currenttenant/goods/{goodsCode}/module/{moduleId}")
    public ResponseEntity<?> getCounting(@PathVariable("goodsCode") String goodsCode,
                                         @PathVariable("moduleId") String moduleId,
                                         @RequestAttribute(value = "digi-middleware-auth-user-data", required = false)
                                         AuthoredUser authoredUser) {
        UsageCountResultVO usageCountResultVO = useCountService.getAuthorizationCountingResult(authoredUser.getTenantId(),
                goodsCode,moduleId);
        return new ResponseEntity<>(usageCountResultVO, HttpStatus.OK);
    }
    /**
     * goodsCode and decreaseCount come from the body, but the tenant comes from the request
     * attribute, so a body tenantId has no effect.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/decrease/bycurrenttenant")
    public ResponseEntity<?> decreaseCountingByCurrentTenant(@RequestBody OrderInfoVO orderInfoVO,
                                                             @RequestAttribute(value = "digi-middleware-auth-user-data", required = false)
                                                             AuthoredUser authoredUser) {
        authorizeValidationService.checkOrderInfoVO3(orderInfoVO);
        UsageCountResultVO usageCountResultVO = useCountService.decreaseAuthorizationCounting(
                authoredUser.getTenantId(), orderInfoVO.getGoodsCode(), orderInfoVO.getDecreaseCount());
        return new ResponseEntity<>(usageCountResultVO, HttpStatus.OK);
    }

    /**
     * Returns the same user list as the path-tenant variant, in a ResponseEntity.
     */
    @GetMapping(value = "/currenttenant/goods/{goodsCode}")
    public ResponseEntity<?> getUsersAuthorization(@PathVariable("goodsCode") String goodsCode,
                                                   @RequestAttribute(value = "digi-middleware-auth-user-data", required = false)
                                                   AuthoredUser authoredUser) {
        List<String> userList = userCountService.getUserInCounting(authoredUser.getTenantId(), goodsCode);
        return new ResponseEntity<>(userList,HttpStatus.OK);
    }

    /**
     * Same check and service call as /user/add, with the attribute tenant replacing the body's.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/add/bycurrenttenant")
    public ResponseEntity<?> addUserInCountingByCurrentTenant(@RequestBody OrderInfoVO orderInfoVO,
                                                             @RequestAttribute(value = "digi-middleware-auth-user-data", required = false)
                                                             AuthoredUser authoredUser) {
        authorizeValidationService.checkOrderInfoVO2(orderInfoVO);
        CountResultVO countResult = userCountService.addUser(authoredUser.getTenantId(), orderInfoVO.getCountingId(),
                orderInfoVO.getUserId());
        return new ResponseEntity<>(countResult,HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/remove/bycurrenttenant")
    public ResponseEntity<?> removeUserInCountingByCurrentTenant(@RequestBody OrderInfoVO orderInfoVO,
                                                                 @RequestAttribute(value = "digi-middleware-auth-user-data", required = false)
                                                                 AuthoredUser authoredUser) {
        authorizeValidationService.checkOrderInfoVO2(orderInfoVO);

        CountResultVO countResult = userCountService.removeUser(authoredUser.getTenantId(),
                        orderInfoVO.getCountingId(), orderInfoVO.getUserId());
        return new ResponseEntity<>(countResult,HttpStatus.OK);
    }

    /**
     * Uses the variant-1 check, then the overwrite call with the body users under the attribute
     * tenant.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/update/bycurrenttenant")
    public ResponseEntity<?> updateUserInCountingByCurrentTenant(@RequestBody OrderInfoVO orderInfoVO,
                                                               @RequestAttribute(value = "digi-middleware-auth-user-data", required = false)
                                                               AuthoredUser authoredUser) {
       authorizeValidationService.checkOrderInfoVO1(orderInfoVO);

        CountResultVO countResult = userCountService.addUserOverwrite(authoredUser.getTenantId(),
                orderInfoVO.getCountingId(), orderInfoVO.getUsers());
        return new ResponseEntity<>(countResult,HttpStatus.OK);
    }

    /**
     * Both ids come from the path; the :.+ patterns keep dots inside them.
     */
    @GetMapping(value = "/queryByUserId/{tenantId:.+}/{userId:.+}")
    public ResponseEntity<?> getUsersAuthorizationByUserId(@PathVariable("tenantId") String tenantId,
                                 @PathVariable("userId") String userId) {

        return ResponseEntity.ok(authorizeQueryService.getAuthorizations(tenantId, userId));
    }

    /**
     * Passes whatever purchases findByTenantIdAndUserId returns to a single removeUser call. If
     * none are found, the service receives an empty list.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/remove/{tenantId:.+}/{userId:.+}")
    public ResponseEntity<?> removeUserInCountingByTenantId(@PathVariable("tenantId") String tenantId,
                                                            @PathVariable("userId") String userId) {
        List<Purchase> purchases = purchaseCrudService.findByTenantIdAndUserId(tenantId, userId);
        CountResultVO countResultVO = userCountService.removeUser(purchases, userId);
        return ResponseEntity.ok(countResultVO);
    }

    /**
     * The variant-4 body check runs before the IAM super-admin call. A caller who is not
     * super-admin gets CAC_USER_PERMISSION_ERROR before anything changes.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/batch/user/update")
    public StdData batchUpdateUser(@RequestBody OrderInfoVO orderInfoVO) {
        authorizeValidationService.checkOrderInfoVO4(orderInfoVO);
        if(!iamService.checkSuperAdmin()){
            throw new BusinessException(I18nError.CAC_USER_PERMISSION_ERROR);
        }
        // Only a type equal to the string of Operate.Delete removes users; any other value, null
        // included, adds them incrementally. Both branches use the caller's tenant from UserUtils
        // and pass appId where /user/update/incremental passes goodsCode.
        if(Operate.Delete.toString().equals(orderInfoVO.getType())){
            return StdData.ok(userCountService.removeUserBatch(
                    UserUtils.getTenantId(), orderInfoVO.getAppId(),
                    orderInfoVO.getUsers()));
        }else{
            return StdData.ok(userCountService.addUserIncremental(
                    UserUtils.getTenantId(), orderInfoVO.getAppId(),
                    orderInfoVO.getUsers()));
        }
    }

}
