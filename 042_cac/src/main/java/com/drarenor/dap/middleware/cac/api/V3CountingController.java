/*
 * Exposes REST endpoints that read and change usage counts for a tenant's purchased goods and
 * manage which users are counted against a purchase. Handlers other than the user-count query run
 * in a transaction that rolls back on any exception, including checked ones. They delegate to the
 * use-count or user-count service and return its result with status 200. The decrease endpoint
 * does the most work: it may rewrite the request from a header-supplied secret key and scale
 * resource-type amounts by a unit conversion. It then adds or subtracts, and writes a log record
 * only when the change succeeds.
 */
package com.drarenor.dap.middleware.cac.api;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogEnum;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;
import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.constant.ResourceCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.domain.UserInCountingCountVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.domain.request.AppUserUserRequest;
import com.drarenor.dap.middleware.cac.domain.unitconversion.vo.UnitConversionVO;
import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.repository.GoodsResourceRepository;
import com.drarenor.dap.middleware.cac.service.basic.GoodsResourceCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.UnitConversionService;
import com.drarenor.dap.middleware.cac.service.business.DecreaseLogService;
import com.drarenor.dap.middleware.cac.service.business.UseCountService;
import com.drarenor.dap.middleware.cac.service.business.UserCountService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cac/v3/counting")
public class V3CountingController {

    private static final Logger log = LoggerFactory.getLogger(V3CountingController.class);

    //region 业务变量(成员变量Autowired)
    @Autowired
    private AuthorizeValidationService authorizeValidationService;
    @Autowired
    private UserCountService userCountService;
    @Autowired
    private UseCountService useCountService;
    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    @Autowired
    private GoodsResourceCrudService goodsResourceCrudService;

    @Autowired
    private GoodsResourceRepository goodsResourceRepository;

    @Autowired
    private UnitConversionService unitConversionService;

    @Autowired
    private PurchaseCrudService purchaseCrudService;

    @Autowired
    private DecreaseLogService decreaseLogService;
    //endregion 业务变量定义结束

    //region 计量接口(CountingControllerz)
    @Transactional(rollbackFor = Exception.class)
    @GetMapping(value = "/query/{tenantId:.+}/{goodsCode}/{moduleId}")
    public ResponseEntity<?> getCounting(@PathVariable("tenantId") String tenantId,
                                         @PathVariable("goodsCode") String goodsCode,@PathVariable("moduleId") String moduleId){
        // The result goes back with status 200 whatever its success flag; the path values are not
        // validated here, and the tenant pattern lets that segment contain dots.
        UsageCountResultVO usageCountResultVO = this.useCountService.getAuthorizationCountingResult(tenantId,goodsCode,moduleId);
        return new ResponseEntity(usageCountResultVO, HttpStatus.OK);
    }

    //decrease接口入参需要兼容API商品类型
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/decrease")
    @CacheLock("cac-decrease-task-02")
    public ResponseEntity<?> decreaseCounting(@RequestBody OrderInfoVO orderInfoVO, HttpServletRequest request){
        // The caller's system id and tenant are the defaults; the secret-key branch below may
        // replace both.
        String appId = UserUtils.getSysId();
        String tenantId = UserUtils.getTenantId();
        // The header is optional; when it is absent or blank the whole key branch is skipped and
        // the body is used as sent.
        String secretKey = request.getHeader(DapHttpHeaders.SECRET_KEY.getHeader());
        if(StringUtils.hasText(secretKey)) {
            String content = AES.decryptCBC(secretKey, KeyConstant.OTHER);
            // The decrypted key must split on a fixed separator into exactly four parts or the
            // request fails; only the first part (tenant) and the second (goods code) are read.
            String[] split = content.split("@#\\$%\\^_");
            if (split.length!=4) {
                throw new BusinessException("非法授权码："+secretKey);
            }
            //授权码租户号，授权码商品代码
            String appTenantId = split[0];
            String apiGoodsCode = split[1];
            // If no purchase matches the key's tenant and goods code, nothing is rewritten and
            // processing continues with the caller's own tenant and id.
            Purchase purchase = this.purchaseCrudService.findByTenantIdAndGoodsCode(appTenantId, apiGoodsCode);
            if (purchase!=null){
                // Quota-type purchases are matched by enum name ignoring case, plain API purchases
                // by the enum id; any other product type is rejected.
                if (GoodsCategoryEnum.APIQUOTA.name().equalsIgnoreCase(purchase.getProductType())) {
                    //API计量商品情况下使用授权码租户和商品代码计量
                    //无控制用量包直接返回当前用量
                    PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
                    // For an uncontrolled payment type no count is changed and no log is written;
                    // the stored remaining and total bounds are returned at once as a success.
                    if(PaymentType.NoControl.ordinal() == purchaseCount.getPaymentType()){
                        UsageCountResultVO usageCountResultVO = new UsageCountResultVO(true, purchaseCount.getRemainUsageBound(), purchaseCount.getTotalUsageBound());
                        return ResponseEntity.ok(usageCountResultVO);
                    }
                    // From here on, tenant and app id come from the key, so the resource checks
                    // below run against the key's tenant and use the key's goods code as the app
                    // id.
                    tenantId = appTenantId;
                    appId = apiGoodsCode;
                    /**
                     * API计量商品按资源消费流水扣减,使用计点类型的关联商品,
                     * 依据以上属性替换decreaseCounting参数内容
                     */
                    orderInfoVO.setType(DecreaseLogEnum.RESOURCE.getCode().toString());
                    // Operate type 1 is forced, and with the resource type set above the request
                    // takes the resource branch further down, which copies the replaced tenant and
                    // app id into the body.
                    orderInfoVO.setOperateType(1);
                    // The goods actually charged is the points-category resource linked to the
                    // key's goods; without one the request fails.
                    Purchase resourcePurchase = goodsResourceCrudService.findByCodeAndResourceCategory(tenantId, appId, ResourceCategoryEnum.POINTS.getCategory());
                    if(Objects.isNull(resourcePurchase)){
                        throw new BusinessException(appId + "应用未关联计量商品");
                    }
                    orderInfoVO.setGoodsCode(resourcePurchase.getProductCode());
                }else if(!GoodsCategoryEnum.API.id().equals(purchase.getProductType())){
                    throw new BusinessException("非API商品授权码禁止使用");
                }else {
                    //API商品使用授权码中的租户和商品代码
                    orderInfoVO.setTenantId(appTenantId);
                    orderInfoVO.setGoodsCode(apiGoodsCode);
                }
            }
        }

        // Stays null unless a unit conversion is applied; it is passed to the log along with the
        // unscaled count.
        Integer conversionPoint = null;
        //1.校验参数
        Integer decreaseCount = orderInfoVO.getDecreaseCount();
        // Only resource-type requests get the operate-type, resource-link and unit-conversion
        // checks; other types go straight to the general validation.
        if (Objects.equals(orderInfoVO.getType(),DecreaseLogEnum.RESOURCE.getCode().toString())){
            // Operate type must be 0 or 1, otherwise the request fails with a parameter error
            // naming operateType.
            AssertUtils.isTrue(Arrays.asList(0,1).contains(orderInfoVO.getOperateType()), CommonErrorCode.PARAM_EMPTY,"operateType");
            orderInfoVO.setAppId(appId);
            orderInfoVO.setTenantId(tenantId);
            //校验是否使用计量商品
            List<GoodsResource> resources = goodsResourceRepository.findByResourceCodeAndCode(orderInfoVO.getGoodsCode(), appId);
            if(CollectionUtils.isEmpty(resources)){
                throw new BusinessException(appId + "应用未关联计量商品"+orderInfoVO.getGoodsCode());
            }
            if(StringUtils.hasLength(orderInfoVO.getUnitConversionId())){
                //查询单位转换进行校验
                UnitConversionVO unitConversionVO = unitConversionService.findUnitConversionByIdAndGoodsCode(orderInfoVO.getUnitConversionId(), orderInfoVO.getGoodsCode());
                if(! Objects.nonNull(unitConversionVO)){
                    throw new BusinessException(I18nError.DECREASE_UNIT_CONVERSION_NULL, new Object[]{orderInfoVO.getGoodsCode(), orderInfoVO.getUnitConversionId()});
                }
                conversionPoint = unitConversionVO.getConversionPoint();
                // The amount is scaled in place: a decrease count of 3 with conversion point 10
                // becomes 30, while the unscaled 3 stays in decreaseCount for the log.
                orderInfoVO.setDecreaseCount(orderInfoVO.getDecreaseCount() * conversionPoint);
            }
        }
        // Validation runs after all rewriting, so it sees the final tenant, goods code and scaled
        // count.
        authorizeValidationService.checkOrderInfoVO3(orderInfoVO);
        //2.扣减或增加计量数
        UsageCountResultVO usageCountResultVO = Objects.equals(orderInfoVO.getOperateType(),DecreaseLogOperationTypeEnum.ADD.getCode()) ? this.useCountService.addAuthorizationCounting(orderInfoVO.getTenantId(), orderInfoVO.getGoodsCode(), orderInfoVO.getDecreaseCount())
                : this.useCountService.decreaseAuthorizationCounting(orderInfoVO.getTenantId(), orderInfoVO.getGoodsCode(), orderInfoVO.getDecreaseCount());
        //3.记录扣减流水
        if (usageCountResultVO.isSuccess()) {
            // The service may return extra arguments; a missing product name or purchase id
            // becomes an empty string.
            if(Objects.nonNull(usageCountResultVO.getArgument())){
                orderInfoVO.setGoodsName((String)usageCountResultVO.getArgument().getOrDefault("productName", ""));
                orderInfoVO.setPurchaseId((String)usageCountResultVO.getArgument().getOrDefault("purchaseId", ""));
            }
            // The log gets the original count, the multiplier and the totals after the change; a
            // failed result is returned without any log entry.
            decreaseLogService.addRecord(orderInfoVO, decreaseCount, conversionPoint, usageCountResultVO.getTotalUsage(), usageCountResultVO.getRemainingUsage());
        }
        return ResponseEntity.ok(usageCountResultVO);
    }


    @Transactional(rollbackFor = Exception.class)
    @GetMapping(value = "/{tenantId:.+}/{goodsCode}")
    public ResponseEntity<?> getUsersAuthorization(@PathVariable("tenantId") String tenantId,
                                                    @PathVariable("goodsCode") String goodsCode){
        // Returns the ids of users counted for this tenant and goods code as a plain list.
        List<String> userList = this.userCountService.getUserInCounting(tenantId, goodsCode);
        return new ResponseEntity(userList, HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/add")
    public ResponseEntity<?> addUserInCounting(@RequestBody OrderInfoVO orderInfoVO){
        // The same validation guards both add and remove of a single user for the counting id in
        // the body.
        this.authorizeValidationService.checkOrderInfoVO2(orderInfoVO);
        CountResultVO countResult = this.userCountService.addUser(orderInfoVO.getTenantId(), orderInfoVO.getCountingId(), orderInfoVO.getUserId());
        return new ResponseEntity(countResult, HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/remove")
    public ResponseEntity<?> removeUserInCounting(@RequestBody OrderInfoVO orderInfoVO){
        this.authorizeValidationService.checkOrderInfoVO2(orderInfoVO);
        CountResultVO countResult = this.userCountService.removeUser(orderInfoVO.getTenantId(), orderInfoVO.getCountingId(), orderInfoVO.getUserId());
        return new ResponseEntity(countResult, HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/update")
    public ResponseEntity<?> updateUserInCounting(@RequestBody OrderInfoVO orderInfoVO){
        // A different validation is used here because the body carries a user list, which is
        // passed whole to the service.
        this.authorizeValidationService.checkOrderInfoVO1(orderInfoVO);
        CountResultVO countResult = this.userCountService.addUserOverwrite(orderInfoVO.getTenantId(), orderInfoVO.getCountingId(), orderInfoVO.getUsers());
        return new ResponseEntity(countResult, HttpStatus.OK);
    }

    /**
     * 获取租户下指定应用的授权使用者
     */
    @GetMapping(value = "/tenant/current/users/count")
    public StdData getAuthUsers(AppUserUserRequest appAuthUserVO) {
        //验证入参数量
        AssertUtils.isTrue(!CollectionUtils.isEmpty(appAuthUserVO.getAppIds()) && appAuthUserVO.getAppIds().size() <= 200, I18nError.CAC_PARAMS_SIZE_ERROR, "apps", 200);
        // The assertion above requires one to 200 app ids. The tenant comes from the current user,
        // never from the request.
        List<String> userIds = userCountService.getAuthedUserIds(UserUtils.getTenantId(), appAuthUserVO.getAppIds(), appAuthUserVO.getExcludeDrarenor());
        UserInCountingCountVO result = new UserInCountingCountVO();
        // The total is always set; the id list is included only when showDetail is exactly true,
        // so null or false hides it.
        result.setTotalSize(userIds.size());
        if (ObjectUtils.nullSafeEquals(Boolean.TRUE, appAuthUserVO.getShowDetail())) {
            result.setUsers(userIds);
        }
        return StdData.ok(result);
    }
    //endregion 计量接口结束
}
