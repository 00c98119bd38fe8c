/*
 * Exposes the REST endpoints under /api/cac/v4/authorizations that create, recalculate, update,
 * copy, expire and delete tenants' purchase records for goods, and that answer queries and access
 * checks against them. Most handlers validate the body or path values, then hand off to the
 * authorize query, archive, registrar or other services; a few read PurchaseMapper or the CRUD
 * services directly and build the response themselves. Handlers marked transactional roll back on
 * any Exception, so a throw partway through undoes writes already made in that call. The
 * controller holds no state beyond its injected services and logger, and the calling user, where
 * needed, comes from the "digi-middleware-auth-user-data" request attribute.
 */
package com.drarenor.dap.middleware.cac.api;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.constant.ResourceCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.AppAuthUserVO;
import com.drarenor.dap.middleware.cac.domain.AuthCompareResultVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationApiVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckRequest;
import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleWithPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationResult;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.BatchCodeQueryRequest;
import com.drarenor.dap.middleware.cac.domain.BatchCodeQueryResponse;
import com.drarenor.dap.middleware.cac.domain.CalcExpire;
import com.drarenor.dap.middleware.cac.domain.CancelAuth;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CopyAppAuthVO;
import com.drarenor.dap.middleware.cac.domain.CustomAttributeByGoodsVO;
import com.drarenor.dap.middleware.cac.domain.CustomAttributeWithPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.CustomQueryCondition;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.InPackCheckResponse;
import com.drarenor.dap.middleware.cac.domain.MigrateAppVO;
import com.drarenor.dap.middleware.cac.domain.ModuleAuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PackAuthExcel;
import com.drarenor.dap.middleware.cac.domain.PackRenewCheckResponse;
import com.drarenor.dap.middleware.cac.domain.ProductTypeVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseDetailVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseModuleVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.QueryPageTenantVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.TenantAppsVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseParameterVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.TenantVO;
import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.domain.request.AuthDateRequest;
import com.drarenor.dap.middleware.cac.domain.request.ResourceGoodsCheckRequest;
import com.drarenor.dap.middleware.cac.domain.request.UpdateBufferPeriodRequest;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.service.basic.ApiGoodsCrudService;
import com.drarenor.dap.middleware.cac.service.basic.GoodsResourceCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseApiCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseModuleCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeArchiveService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeOtherService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService;
import com.drarenor.dap.middleware.cac.service.excel.ExcelService;
import com.drarenor.dap.middleware.cac.service.paymenttype.CalcUtil;
import com.drarenor.dap.middleware.cac.service.paymenttype.PaymentTypeContext;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.ErrorType;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
import javax.transaction.Transactional;
import javax.validation.Valid;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cac/v4/authorizations")
public class AuthorizationsController {

    /**
     * Used only by the date-range endpoint, to log rejected input before it falls back to an empty
     * list.
     */
    private static final Logger logger = LoggerFactory.getLogger(AuthorizationsController.class);
    /**
     * Supplies the tenant ids of an app, the operator white list and a tenant's dev systems.
     */
    @Autowired
    private IamService iamService;

    /**
     * Looks up goods with their on-sale state and the calling servicer's goods codes.
     */
    @Autowired
    private GmcService gmcService;

    /**
     * Used for direct queries that bypass the business services: module expiry lists, will-expire
     * details, tenant and app listings, and the pack export.
     */
    @Autowired
    private PurchaseMapper purchaseMapper;

    @Autowired
    private PurchaseCrudService purchaseCrudService;

    /**
     * Performs the deletion for each cancel request; used only by deletePurchase.
     */
    @Autowired
    private PaymentTypeContext paymentTypeContext;

    @Autowired
    private AuthorizeQueryService authorizeQueryService;

    @Autowired
    private AuthorizeOtherService authorizeOtherService;

    @Autowired
    private AuthorizeArchiveService authorizeArchiveService;

    @Autowired
    private AuthorizeRegistrarService authorizeRegistrarService;

    @Autowired
    private AuthorizeValidationService authorizeValidationService;

    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    @Autowired
    private GoodsResourceCrudService goodsResourceCrudService;

    @Autowired
    private PurchaseModuleCrudService purchaseModuleCrudService;

    @Autowired
    private ApiGoodsCrudService apiGoodsCrudService;

    @Autowired
    private ExcelService excelService;

    /**
     * Used only for APIQUOTA checks, to find the APIs bought that match a method and path.
     */
    @Autowired
    private PurchaseApiCrudService purchaseApiCrudService;

    /**
     * Deletes one authorization per CancelAuth in list order. Because the method is transactional,
     * an exception on any element rolls back the deletions already done for earlier ones; an empty
     * list changes nothing and still answers ok.
     */
    @Transactional(rollbackOn = Exception.class)
    @DeleteMapping
    public StdData<?> deletePurchase(@RequestBody List<CancelAuth> body) {
        body.forEach((o) -> {
            paymentTypeContext.deleteAuthorization(o);
        });
        return StdData.ok().build();
    }

    /**
     * Records purchases for the calling user's tenant, whose id and name come from the
     * authenticated user rather than from the body. The answer has HTTP status 200 with the
     * CREATED constant as its body.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("")
    public ResponseEntity<?> purchaseAuthorizations(@RequestBody List<PurchaseVO> body, @RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser) {
        TenantPurchaseVO tenantPurchaseVO = new TenantPurchaseVO(authoredUser.getTenantId(), authoredUser.getTenantName(), body);

        // Validation runs first, so an invalid batch is rejected before anything is archived.
        authorizeValidationService.checkTenantPurchaseVO(tenantPurchaseVO);

        authorizeArchiveService.purchaseAuthorization(tenantPurchaseVO);

        return ResponseEntity.ok(HttpStatus.CREATED);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/calculate")
    public StdData<?> calculateAuthorizations(@RequestBody PurchaseVO body, @RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser) {
        // Same tenant wrapping as the purchase endpoint but around a single PurchaseVO, so the
        // calculation always uses the caller's tenant.
        TenantPurchaseVO tenantPurchaseVO = new TenantPurchaseVO(authoredUser.getTenantId(), authoredUser.getTenantName(), body);

        authorizeValidationService.checkTenantPurchaseVO(tenantPurchaseVO);

        List<CloudPurchaseDTO> results = authorizeArchiveService.calculateAuthorization(tenantPurchaseVO);
        // The service returns a list; only its first entry is sent back, and an empty list yields
        // a blank CloudPurchaseDTO rather than null, so clients always receive an object.
        if (results.size() > 0) {
            return StdData.ok(results.get(0));
        }
        return StdData.ok(new CloudPurchaseDTO());
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/update")
    public ResponseEntity<?> updateAuthorizations(@RequestBody EditParamVO body) {

        // The whole edit is delegated; the controller performs no validation of its own here.
        authorizeArchiveService.updatePurchaseAuthorization(body);

        return ResponseEntity.ok(HttpStatus.CREATED);
    }

    /**
     * Changes the buffer period of one tenant's product. The method is not transactional, so any
     * atomicity has to come from the service.
     */
    @PostMapping("/bufferperiod/update")
    public StdData<?> updateBufferPeriod(@RequestBody UpdateBufferPeriodRequest body) throws CloneNotSupportedException {

        // Assert.hasText rejects null, empty and whitespace-only values with
        // IllegalArgumentException, so all three required fields are checked before the service
        // runs.
        Assert.hasText(body.getTenantId(), "租户id不能为空");

        Assert.hasText(body.getProductCode(), "应用id不能为空");

        Assert.notNull(body.getAuthorizationDays(), "授权天数不能为空");

        authorizeArchiveService.updateAuthorizationsBufferPeriod(body);

        return StdData.ok().build();
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/batchupdate")
    public ResponseEntity<?> batchUpdateAuthorizations(@RequestBody @Valid TenantPurchaseParameterVO body) {
        // An empty module list is rejected first with ERROR_10021, before any tenant lookup is
        // made.
        if (body.getModules().size() == 0) {
            throw new IllegalArgumentException(I18nError.ERROR_10021.getErrorMessage());
        }
        // With allChecked the supplied tenant ids are discarded and replaced by the tenants the
        // identity service reports for the app; for example tenantIds [T1] plus allChecked becomes
        // whatever list IAM returns for appId.
        if (body.getAllChecked()) {
            List<String> tenantIds = iamService.getTenantIdsByAppId(body.getAppId());
            body.setTenantIds(tenantIds);
        }
        // Whether the ids came from the body or from IAM, a null or empty list ends in ERROR_10011
        // and nothing is updated.
        if (body.getTenantIds() != null && body.getTenantIds().size() > 0) {
            authorizeArchiveService.batchUpdatePurchaseAuthorization(body);
        } else {
            throw new IllegalArgumentException(I18nError.ERROR_10011.getErrorMessage());
        }
        // Unlike the other write endpoints, this one answers with HTTP status 201 and an empty
        // body.
        return new ResponseEntity<>(HttpStatus.CREATED);
    }

    @PostMapping("/add/bundle")
    public StdData<?> batchAddBundleChildren(@RequestBody @Valid TenantPurchaseParameterVO body) {
        // @Valid has already checked the body's constraints; adding the bundle children happens
        // entirely in the service.
        authorizeArchiveService.batchAddBundleChildren(body);
        return StdData.ok().build();
    }

    @GetMapping("")
    public ResponseEntity<?> getAuthorizations() {

        // Returns the service's full authorization list with no paging or filtering.
        return ResponseEntity.ok(authorizeQueryService.getAuthorizationInfos());
    }

    @GetMapping("/category/{categoryId}")
    public ResponseEntity<?> getAuthorizationsByCategoryId(@PathVariable("categoryId") String categoryId,
                                                           @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                                           @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                           @RequestParam(name = "orderBy", defaultValue = "createDateTime desc") String orderBy,
                                                           @RequestParam(name = "params", required = false) String params) {

        // Builds the filter from the optional params query string, then sets the category filter
        // from the path. Paging and ordering default to page 1, 10 rows, newest createDateTime
        // first.
        SearchParamVO searchParamVO = SearchParamVO.getSelf(params);
        GoodsCategoryEnum.getCategoryIds(categoryId);
        searchParamVO.flushCategoryIds(categoryId);
        // Passes Boolean.TRUE as the last argument; the exclude/policy endpoint below is the same
        // except that it passes FALSE.
        PageSerializable authorizations = authorizeArchiveService.getAuthorizationByPage(searchParamVO, pageNum, pageSize, orderBy, Boolean.TRUE);

        return ResponseEntity.ok(authorizations);
    }

    /**
     * Writes an Excel export of authorizations straight to the response; the filter is bound from
     * query parameters rather than a params string.
     */
    @GetMapping("/info/export")
    public void exportAuthorizations(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                     @RequestParam(name = "pageSize", defaultValue = "99999") Integer pageSize,
                                     @RequestParam(name = "orderBy", defaultValue = "createDateTime desc") String orderBy,
                                     SearchParamVO searchParamVO
            , HttpServletResponse response) {
        // The category is always forced to app, whatever the request asked for.
        searchParamVO.flushCategoryIds("app");

        // The default page size of 99999 lets one call export up to that many rows.
        excelService.exportAuthorizationInfo(searchParamVO, pageNum, pageSize, orderBy, response);

    }


    @GetMapping("/category/{categoryId}/exclude/policy")
    public ResponseEntity<?> getAuthorizationsExcludePolicy(@PathVariable("categoryId") String categoryId,
                                                            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                                            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                            @RequestParam(name = "orderBy", defaultValue = "createDateTime desc") String orderBy,
                                                            @RequestParam(name = "params", required = false) String params) {
        SearchParamVO searchParamVO = SearchParamVO.getSelf(params);
        searchParamVO.flushCategoryIds(categoryId);
        // Same query as the category endpoint, with FALSE as the last argument.
        PageSerializable authorizations = authorizeArchiveService.getAuthorizationByPage(searchParamVO, pageNum, pageSize, orderBy, Boolean.FALSE);

        return ResponseEntity.ok(authorizations);
    }

    /**
     * Lists authorizations limited to the goods owned by the calling servicer.
     */
    @GetMapping("/category/{categoryId}/servicer")
    public ResponseEntity<?> getServicerAuthorizationsExcludePolicy(@PathVariable("categoryId") String categoryId,
                                                                    @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                                                    @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                                    @RequestParam(name = "orderBy", defaultValue = "createDateTime desc") String orderBy,
                                                                    @RequestParam(name = "params", required = false) String params,
                                                                    @RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser) {
        // The caller must carry a tenant id; the assertion message names the user id.
        Assert.hasText(authoredUser.getTenantId(), String.format("用户[%s]租户id不能为空", authoredUser.getUserId()));
        SearchParamVO searchParamVO = SearchParamVO.getSelf(params);
        searchParamVO.flushCategoryIds(categoryId);
        List<String> servicerGoods = this.gmcService.getCurrentServicerGoods();
        // When GMC reports no servicer goods, an empty page is answered at once without querying
        // authorizations.
        if (CollectionUtils.isEmpty(servicerGoods)) {
            return ResponseEntity.ok(new PageSerializable());
        }
        // Restricts the page query to exactly those goods codes.
        searchParamVO.setGoodsCodes(servicerGoods);
        PageSerializable authorizations = authorizeArchiveService.getAuthorizationByPage(searchParamVO, pageNum, pageSize, orderBy, Boolean.FALSE);

        return ResponseEntity.ok(authorizations);
    }

    /**
     * The :.+ pattern captures tenant ids that contain dots whole, instead of Spring treating the
     * text after the last dot as a suffix. countApiInvoke is passed straight to the service,
     * possibly null.
     */
    @GetMapping("/tenants/{tenantId:.+}")
    public ResponseEntity<?> getAuthorizationsByTenantId(@PathVariable("tenantId") String tenantId, @RequestParam(required = false) Boolean checkShelve, @RequestParam(required = false) Boolean countApiInvoke) {

        List<AuthorizationVO> authorizations = authorizeQueryService.getAuthorizations(tenantId, countApiInvoke);
        // Only when checkShelve is true are the goods looked up in GMC, in one batch call for all
        // codes.
        if (Boolean.TRUE.equals(checkShelve)) {
            Map<String, GoodsVO> goodsByGoodsIds = gmcService.getGoodsByGoodsIds(authorizations.stream().map(AuthorizationVO::getCode).collect(Collectors.toList()));
            for (AuthorizationVO authorization : authorizations) {
                // A code GMC does not return falls back to a new GoodsVO, so that authorization
                // gets the default onSale value of a fresh object instead of failing.
                authorization.setOnShelve(goodsByGoodsIds.getOrDefault(authorization.getCode(), new GoodsVO()).getOnSale());
            }
        }
        return ResponseEntity.ok(authorizations);
    }

    @GetMapping("/tenants/{tenantId:.+}/goods/{goodsCode}")
    public ResponseEntity<?> getAuthorizationsByTenantIdAndGoodCode(@PathVariable("tenantId") String tenantId, @PathVariable("goodsCode") String goodsCode, RecordConditionCon condition) {

        // RecordConditionCon is bound from query parameters; only its order code and goods
        // category reach the query.
        return ResponseEntity.ok(authorizeQueryService
                .getAuthorization(tenantId, goodsCode, condition.getOrderCode(), condition.getGoodsCategory()));
    }

    @GetMapping("/tenants/{tenantId:.+}/goods/{goodsCode}/modules/unexpired")
    public ResponseEntity<?> getAuthorizationsAndModulesUnexpiredByTenantIdAndGoodCode(@PathVariable("tenantId") String tenantId, @PathVariable("goodsCode") String goodsCode) {

        // Same path plus /modules/unexpired, served by the two-argument overload of
        // getAuthorization.
        return ResponseEntity.ok(authorizeQueryService
                .getAuthorization(tenantId, goodsCode));
    }

    @GetMapping("/tenants/{tenantId:.+}/goods/{goodsCode}/modules")
    public ResponseEntity<?> getModulesByTenantIdAndGoodsCode(@PathVariable("tenantId") String tenantId, @PathVariable("goodsCode") String goodsCode) {

        // Returns the module view, with purchase data, for one tenant and goods.
        AuthorizationModuleWithPurchaseVO authorizationModule = authorizeArchiveService.getAuthorizationModule(tenantId, goodsCode);
        return ResponseEntity.ok(authorizationModule);
    }

    @GetMapping("/tenants/{tenantId:.+}/goods/{goodsCode}/modules/ids")
    public ResponseEntity<?> getModules(@PathVariable("tenantId") String tenantId, @PathVariable("goodsCode") String goodsCode) {

        // Reads the modules directly through the mapper and keeps only those still valid at this
        // moment.
        List<PurchaseModuleVO> modules = this.purchaseMapper.findModulesByTenantIdAndGoodsCode(tenantId, goodsCode);
        // isBefore is strict, so a module expiring exactly now is dropped; at 10:00 a module
        // expiring 10:01 is kept and one expiring 09:59 is not. LocalDateTime.now() is read per
        // element, in the server's default time zone.
        List<String> moduleIds = modules.stream().filter(o -> LocalDateTime.now().isBefore(o.getExpiredDateTime())).map(PurchaseModuleVO::getModuleId).collect(Collectors.toList());
        return ResponseEntity.ok(moduleIds);
    }

    @Deprecated
    @GetMapping("/tenants/{tenantId:.+}/goods/{goodsCode}/customAttributes")
    public ResponseEntity<?> getAttributesByTenantIdAndGoodsCode(@PathVariable("tenantId") String tenantId, @PathVariable("goodsCode") String goodsCode) {

        // Deprecated read of the custom attributes of one tenant's goods.
        CustomAttributeWithPurchaseVO customAttributeWithPurchaseVO = authorizeArchiveService.
                getAuthorizationCustomAttribute(tenantId, goodsCode);
        return new ResponseEntity(customAttributeWithPurchaseVO, HttpStatus.OK);
    }

    @Deprecated
    @PostMapping("/update/tenants/{tenantId:.+}/goods/{goodsCode}/customAttributes")
    public ResponseEntity<?> updateAttributesByTenantIdAndGoodsCode(@PathVariable("tenantId") String tenantId, @PathVariable("goodsCode") String goodsCode,
                                                                     @RequestBody CustomAttributeByGoodsVO customAttribute) {
        // The body is accepted but nothing is stored; the response is always {"status":"success"}.
        return ResponseEntity.ok(Collections.singletonMap("status", "success"));
    }

    @GetMapping("/tenants/{tenantId:.+}/users/{userId:.+}/enabled")
    public ResponseEntity<?> getGoodsCodeByTenantIdAndUserId(@PathVariable("tenantId") String tenantId, @PathVariable("userId") String userId) {

        // Goods codes the user may use in the tenant, as listed by the service.
        return ResponseEntity.ok(authorizeOtherService.findGoodsCode(tenantId, userId));
    }

    @GetMapping("/tenants/{tenantId:.+}/users/{userId:.+}/goodCode/enabled")
    public ResponseEntity<?> getRandomGoodsCodeByTenantIdAndUserId(@PathVariable("tenantId") String tenantId, @PathVariable("userId") String userId) {

        // Wraps the same lookup in a map holding tenantId, userId and one goods code.
        Map<String, Object> resultMap = new HashMap<>();
        List<String> goodsCodes = authorizeOtherService.findGoodsCode(tenantId, userId);
        resultMap.put("tenantId", tenantId);
        resultMap.put("userId", userId);
        // The first code in the service's order is used, or an empty string when the user has
        // none.
        resultMap.put("goodsCode", goodsCodes.isEmpty() ? "" : goodsCodes.get(0));
        return ResponseEntity.ok(resultMap);
    }

    @GetMapping("/tenants/{tenantId:.+}/users/{userId:.+}/goods/{goodsCode}")
    public ResponseEntity<?> checkGoodsAuthorization(@PathVariable("tenantId") String tenantId, @PathVariable("userId") String userId, @PathVariable("goodsCode") String goodsCode) {

        // Passes true as the last argument of checkUserCanUseProduct; the isAuthorization endpoint
        // below calls checkUserProductAuthorization instead.
        AuthorizationCheckedVO authorizationChecked = authorizeArchiveService.checkUserCanUseProduct(tenantId, goodsCode, userId, true);
        return ResponseEntity.ok(authorizationChecked);
    }

    @GetMapping("/tenants/{tenantId:.+}/users/{userId:.+}/goods/{goodsCode}/isAuthorization")
    public ResponseEntity<?> checkGoodsIsAuthorization(@PathVariable("tenantId") String tenantId, @PathVariable("userId") String userId, @PathVariable("goodsCode") String goodsCode) {

        AuthorizationCheckedVO authorizationChecked = authorizeArchiveService.checkUserProductAuthorization(tenantId, goodsCode, userId);
        return ResponseEntity.ok(authorizationChecked);
    }

    /**
     * Three-variable path; Spring prefers mappings with fewer variables, so paths such as
     * /tenants/goods/{goodsCode} still reach their own handlers. The cloud segment must convert to
     * a Boolean or binding fails.
     */
    @GetMapping("/{tenantId:.+}/{userId:.+}/{cloud}")
    public ResponseEntity<?> getGoodsAuthorizations(@PathVariable String tenantId, @PathVariable String userId, @PathVariable Boolean cloud) {

        List<AuthorizationVO> authorizations;
        // true lists the user's authorizations in the tenant; false lists the whole tenant's,
        // ignoring userId.
        if (cloud) {
            authorizations = authorizeQueryService.getAuthorizations(tenantId, userId);
        } else {
            authorizations = authorizeQueryService.getAuthorizations(tenantId);
        }
        return ResponseEntity.ok(authorizations);
    }

    @GetMapping("/tenants/{tenantId:.+}/users/{userId:.+}/goods/{goodsCode}/module/{moduleId}")
    public ResponseEntity<?> checkModuleAuthorization(@PathVariable("tenantId") String tenantId, @PathVariable("userId") String userId, @PathVariable("goodsCode") String goodsCode, @PathVariable("moduleId") String moduleId) {

        // Checks a single module of one goods for the user.
        AuthorizationCheckedVO authorizationCheckedVO = authorizeArchiveService.checkUserCanUseModule(tenantId, goodsCode, moduleId, userId);
        return ResponseEntity.ok(authorizationCheckedVO);
    }

    @GetMapping("/tenants/{tenantId:.+}/users/{userId:.+}/goods/{goodsCode}/modules")
    public ResponseEntity<?> checkModulesAuthorization(@PathVariable("tenantId") String tenantId, @PathVariable("userId") String userId, @PathVariable("goodsCode") String goodsCode) {

        // Checks every module of the goods for the user, one result per module.
        List<ModuleAuthorizationCheckedVO> moduleCheckedVOList = authorizeArchiveService.checkUserCanUseModules(tenantId, goodsCode, userId);
        return ResponseEntity.ok(moduleCheckedVOList);
    }

    @GetMapping("/tenants/goods/{goodsCode}")
    public ResponseEntity<?> getTenantsByGoodsCode(@PathVariable("goodsCode") String goodsCode, @RequestParam(defaultValue = "false") Boolean excludeName) {
        // excludeName defaults to false when the parameter is absent.
        return ResponseEntity.ok(authorizeOtherService.findTenants(goodsCode, excludeName));
    }

    @GetMapping("/tenants/goods/search")
    public StdData<?> getPageTenantsByGoodsCode(Page page, QueryPageTenantVO queryPageTenantVO) {
        // A missing or blank goodsCode fails with the common validation error before any query;
        // Page and the filter are bound from query parameters.
        if (!StringUtils.hasText(queryPageTenantVO.getGoodsCode())) {
            throw new BusinessException(CommonErrorCode.VALIDATION);
        }
        PageSerializable<TenantVO> list = authorizeOtherService.findTenants(page, queryPageTenantVO);
        return StdData.ok(list);
    }

    /**
     * Updates expiry dates for a product type inside a transaction.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/tenants/goods/expire")
    public ResponseEntity<?> updateExpiredDateTime(@RequestBody ProductTypeVO productType) {
        authorizeRegistrarService.updateExpiredDateTime(productType);
        return ResponseEntity.ok().build();
    }

    /**
     * Same input as above but also moves module expiry; this one is not transactional.
     */
    @PostMapping("/tenants/goods/module/expire")
    public ResponseEntity<?> updateGoodsAndModuleExpiredDateTime(@RequestBody ProductTypeVO productType) {
        authorizeRegistrarService.updateGoodsAndModuleExpiredDateTime(productType);
        return ResponseEntity.ok().build();
    }

    @Transactional(rollbackOn = Exception.class)
    @DeleteMapping("/tenants/{tenantId:.+}")
    public ResponseEntity<?> deleteTenantAuth(@PathVariable("tenantId") String tenantId) {
        // Removes every purchase of the tenant; the transaction undoes all of it if any step
        // throws.
        authorizeRegistrarService.deletePurchaseByTenantId(tenantId);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/willexpired/apps")
    public ResponseEntity<?> getWillExpiredApps(@RequestBody SearchParamVO dto) {
        // Only the app product type is searched, between the body's begin and end times.
        List<PurchaseDetailVO> purchases = this.purchaseMapper.findPurchaseDetail(Collections.singletonList("app"), dto.getBeginTime(), dto.getEndTime());
        return ResponseEntity.ok(purchases);
    }

    @PostMapping("/willexpired")
    public ResponseEntity<?> getWillExpired(@RequestBody SearchParamVO dto) {
        // Same mapper query, with the product types taken from the body.
        List<PurchaseDetailVO> purchases = this.purchaseMapper.findPurchaseDetail(dto.getProductTypes(), dto.getBeginTime(), dto.getEndTime());
        return ResponseEntity.ok(purchases);
    }

    @PostMapping("/willexpired/apps/query")
    public ResponseEntity<?> queryWillExpiredApps(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                                  @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                  @RequestParam(name = "orderBy", defaultValue = "expiredTime") String orderBy,
                                                  @RequestParam(name = "params", required = false) String params) {
        // The filter comes from the params query string; the /new variant below takes the same
        // SearchParamVO as a request body. The default order is expiredTime.
        SearchParamVO searchParamVO = SearchParamVO.getSelf(params);
        PageSerializable<PurchaseDetailVO> purchaseDetailVOs = authorizeArchiveService.queryAuthExpireGoods(searchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(purchaseDetailVOs);
    }

    @PostMapping("/willexpired/apps/query/new")
    public ResponseEntity<?> queryWillExpiredApps2(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                                  @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                  @RequestParam(name = "orderBy", defaultValue = "expiredTime") String orderBy,
                                                  @RequestBody SearchParamVO searchParamVO) {
        PageSerializable<PurchaseDetailVO> purchaseDetailVOs = authorizeArchiveService.queryAuthExpireGoods(searchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(purchaseDetailVOs);
    }

    @PostMapping("/tenants/{tenantId:.+}/goods/{goodscode}/appcansetauthtime")
    public ResponseEntity<?> getAppCanSetAuthTime(@PathVariable("tenantId") String tenantId, @PathVariable("goodscode") String goodsCode) {
        // The effective time may be set only when the tenant has no cloud purchase for these goods
        // yet.
        CloudPurchaseDTO cloudPurchaseDTO = this.authorizeQueryService.getCloudPurchase(tenantId, goodsCode);
        Map<String, Object> responseMap = new HashMap<>();
        if (cloudPurchaseDTO == null) {
            responseMap.put("setAuthEffectiveTime", true);
        } else {
            responseMap.put("setAuthEffectiveTime", false);
        }
        return ResponseEntity.ok(responseMap);
    }

    @PostMapping("/tenants/{tenantId:.+}/goods/{goodscode}/getauthusernumber")
    public ResponseEntity<?> getAppAuthUserNumber(@PathVariable("tenantId") String tenantId, @PathVariable("goodscode") String goodsCode) {
        CloudPurchaseDTO cloudPurchaseDTO = this.authorizeQueryService.getCloudPurchase(tenantId, goodsCode);
        Map<String, Object> responseMap = new HashMap<>();
        // With no cloud purchase both counts are reported as 0, so the two keys are always
        // present.
        if (cloudPurchaseDTO == null) {
            responseMap.put("authUserNumber", 0);
            responseMap.put("userCount", 0);
            return new ResponseEntity<>(responseMap, HttpStatus.OK);
        }

        // authUserNumber is the purchase's total count and userCount its user count.
        responseMap.put("authUserNumber", cloudPurchaseDTO.getTotalCount());
        responseMap.put("userCount", cloudPurchaseDTO.getUserCount());
        return ResponseEntity.ok(responseMap);
    }

    @PostMapping("copyappauth")
    @Transactional(rollbackOn = Exception.class)
    public ResponseEntity<?> copyAppAuth(@RequestBody CopyAppAuthVO copyAppAuthVO) {
        // Validation comes before the copy, so rejected input copies nothing; the copy to child
        // tenants then runs in the same transaction.
        authorizeValidationService.checkCopyAuthorization(copyAppAuthVO);

        authorizeArchiveService.copyAppAuthToChildTenants(copyAppAuthVO);

        return ResponseEntity.ok(StdData.ok().build());
    }

    @PostMapping("/obsolete/appauth")
    @Transactional(rollbackOn = Exception.class)
    public ResponseEntity<?> obsoleteAppAuth(@RequestBody List<ObsoleteTenantAuthInfo> tenantAuthInfos) {

        // All tenant entries are validated before any is obsoleted; the service's result becomes
        // the response body.
        authorizeValidationService.checkObsoleteAuthorization(tenantAuthInfos);

        return ResponseEntity.ok(authorizeArchiveService.obsoleteAuthorization(tenantAuthInfos));
    }

    @PostMapping("/copy/auth/source/app")
    @Transactional(rollbackOn = Exception.class)
    public ResponseEntity<?> copyAuthFromSourceApp(@RequestBody CopyAppAuthVO copyAppAuthVO) {
        // Same validate-then-copy order as copyappauth, but the authorizations come from a source
        // app.
        authorizeValidationService.checkCopySourceAppAuthorization(copyAppAuthVO);

        authorizeArchiveService.copyAuthFromSourceApp(copyAppAuthVO);

        return ResponseEntity.ok(StdData.ok().build());
    }

    @PostMapping("copyappauth/compareresult")
    public ResponseEntity<?> getCompareResult(@Validated @RequestBody CopyAppAuthVO copyAppAuthVO) {
        List<AuthCompareResultVO> authCompareResultVOS = authorizeArchiveService.getCompareResult(copyAppAuthVO);
        return ResponseEntity.ok(StdData.ok(authCompareResultVOS));
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/remove/tenant/goods")
    public StdData<?> removeTenantGoods(@Validated @RequestBody CancelAuth body) {
        // Looks up the single purchase of that tenant and goods and hands it to the registrar for
        // deletion.
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(body.getTenantId(), body.getGoodsCode());
        authorizeRegistrarService.deletePurchase(purchase);
        return StdData.ok().build();
    }


    /**
     * Deletes one goods from every tenant. The auth attribute is required here, so a request
     * without it fails binding.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/remove/goods")
    public StdData<?> removeGoods(@Validated @RequestBody CancelAuth body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Only users on the GOODS_OPERATION_ADMINS white list may proceed; others get a StdData
        // carrying code 401 and a message, and no purchase is touched.
        List<String> whiteList = iamService.getWhiteList("GOODS_OPERATION_ADMINS");
        if (!whiteList.contains(authoredUser.getUserId())) {
            return StdData.of(401, String.format("用户[%s]禁止操作", authoredUser.getUserId()));
        }
        // Collects the purchases of the goods across all tenants.
        List<Purchase> purchases = purchaseCrudService.findByGoodsCode(body.getGoodsCode());
        authorizeRegistrarService.deletePurchase(purchases);
        return StdData.ok().build();
    }

    @PostMapping("/tenant/user/goods/check")
    public ResponseEntity<?> checkGoodsAuthorization(@RequestBody AuthorizationCheckRequest body) {

        // Apps, tenants and the checkUserAuth flag from the request all go to the service.
        AuthorizationCheckedVO authorizationCheckedVO = authorizeArchiveService.checkUserCanUsePlatformProduct(body.getTenantId(), body.getGoodsCode(), body.getUserId(), body.getApps(), body.getTenants(), body.getCheckUserAuth());
        // platformApps takes no part in the check; it is copied onto the result after the service
        // returns.
        authorizationCheckedVO.setPlatformIds(body.getPlatformApps());
        return ResponseEntity.ok(authorizationCheckedVO);
    }

    @PostMapping("/tenant/goods/check")
    public StdData<?> checkGoods(@RequestBody AuthorizationCheckRequest body) {
        // Shares its lookup with checkResourceGoods.
        AuthorizationResult result = getAuthorizationResult(body);
        return StdData.ok(result);
    }

    /**
     * Builds the authorization snapshot for one tenant and goods: the purchase, its count record
     * and its modules form the base result, and the API goods of the code are always attached. For
     * APIQUOTA purchases it also attaches the bought APIs matching the request's method and path
     * and, unless the payment type is NoControl, the tenant's points resource purchase as a nested
     * result. A tenant without a purchase of the goods fails with ERROR_10012 naming both.
     */
    @NotNull
    private AuthorizationResult getAuthorizationResult(AuthorizationCheckRequest body) {
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(body.getTenantId(), body.getGoodsCode());
        if (purchase == null) {
            throw new BusinessException(I18nError.ERROR_10012, body.getTenantId(), body.getGoodsCode());
        }
        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
        List<PurchaseModule> purchaseModules = purchaseModuleCrudService.findByPurchaseId(purchase.getId());
        AuthorizationResult result = buildAuthResult(purchase, purchaseCount, purchaseModules);
        result.setApiGoods(apiGoodsCrudService.list(body.getGoodsCode()));
        // The product type is compared with the enum name ignoring case, so "apiquota" and
        // "APIQUOTA" both qualify.
        if (GoodsCategoryEnum.APIQUOTA.name().equalsIgnoreCase(purchase.getProductType())) {
            List<PurchaseApi> purchaseApis = this.purchaseApiCrudService.findByPurchaseIdAndMethodAndPath(purchase.getId(), body.getMethod(), body.getPath());
            // When no API matches the method and path, apis is left unset rather than set to an
            // empty list.
            if (!CollectionUtils.isEmpty(purchaseApis)) {
                result.setApis(purchaseApis.stream().map(AuthorizationApiVO::new).collect(Collectors.toList()));
            }
            // The payment type is stored as an enum ordinal, so this test and the stored values
            // depend on the declaration order of PaymentType.
            if (PaymentType.NoControl.ordinal() != purchaseCount.getPaymentType()) {
                Purchase resourcePurchase = this.goodsResourceCrudService.findByCodeAndResourceCategory(body.getTenantId(), body.getGoodsCode(), ResourceCategoryEnum.POINTS.getCategory());
                if (resourcePurchase != null) {
                    PurchaseCount resourceCount = purchaseCountCrudService.findByPurchaseId(resourcePurchase.getId());
                    // The points purchase gets no modules; its result carries only identity, dates
                    // and usage.
                    AuthorizationResult resourceResult = buildAuthResult(resourcePurchase, resourceCount, new ArrayList<>());
                    result.setResourceGood(resourceResult);
                }
            }
        }
        return result;
    }

    @PostMapping("/tenant/resource/goods/check")
    public Object checkResourceGoods(@RequestBody ResourceGoodsCheckRequest body) {
        // The OTHER resource category must name its goodsCode; without it CAC_PARAM_EMPTY is
        // thrown naming that field.
        if (Objects.equals(ResourceCategoryEnum.OTHER.getCategory(), body.getResourceCategory())
                && !StringUtils.hasLength(body.getGoodsCode())) {
            throw new BusinessException(I18nError.CAC_PARAM_EMPTY, "goodsCode");
        }
        AuthorizationResult result;
        // With a goods code the full check runs on the request converted by check(); without one,
        // the resource purchase is found from the main goods code and the resource category.
        if (StrUtils.isNotEmpty(body.getGoodsCode())) {
            result = getAuthorizationResult(body.check());
        } else {
            Purchase purchase = this.goodsResourceCrudService.findByCodeAndResourceCategory(body.getTenantId(), body.getMainCode(), body.getResourceCategory());
            // A missing resource purchase fails with a message naming the tenant, the main goods
            // and the category.
            if (purchase == null) {
                throw new BusinessException(String.format("租户(%s)没有购买主商品(%s)的计量商品(%s)",
                        body.getTenantId(), body.getMainCode(), body.getResourceCategory()));
            }
            PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchase.getId());
            // Resource results carry no modules.
            result = buildAuthResult(purchase, purchaseCount, new ArrayList<>());
        }
        // Exhausted usage is reported in the body rather than thrown: remainUsage 0 or -3 returns
        // a StdError with code 500 and success false, while a null remaining usage passes as ok.
        // The return type is Object so both shapes fit.
        if (result.getRemainUsage() != null && result.getRemainUsage() <= 0) {
            StdError stdError = StdError.of("CAC", ErrorType.Business.name(), I18nError.CAC_TENANT_RESOURCE_USAGE_EXHAUSTED_ERROR, null);
            stdError.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
            stdError.setMessage("用量已耗尽");
            stdError.setSuccess(false);
            return stdError;
        }
        return StdData.ok(result);
    }

    /**
     * Copies identity, dates and usage bounds into a new result. tenantId comes from the
     * purchase's customerId, modules map one to one so an empty list gives empty modules, and
     * purchaseCount must be non-null since its fields are read.
     */
    private AuthorizationResult buildAuthResult(Purchase purchase, PurchaseCount purchaseCount, List<PurchaseModule> purchaseModules) {
        AuthorizationResult result = new AuthorizationResult();
        result.setTenantId(purchase.getCustomerId());
        result.setGoodsCode(purchase.getProductCode());
        result.setCategory(purchase.getProductType());
        result.setEffectiveDateTime(purchase.getEffectiveDateTime());
        result.setExpiredDateTime(purchase.getExpiredDateTime());
        // 商品统计信息
        result.setPaymentType(purchaseCount.getPaymentType());
        result.setTotalUsage(purchaseCount.getTotalUsageBound());
        result.setRemainUsage(purchaseCount.getRemainUsageBound());

        result.setModules(purchaseModules.stream().map(AuthorizationModuleVO::new).collect(Collectors.toList()));
        return result;
    }

    /**
     * The tenants (without tenantIds every tenant) with their authorizations of the apps; with allowNull also the
     * tenants asked for that hold none of them.
     */
    @PostMapping("/tenants/apps")
    public StdData<List<TenantAppsVO>> getTenantsAndApps(@RequestBody Map<String, Object> body) {
        // Jackson delivers JSON arrays inside a Map<String,Object> as lists, so these unchecked
        // casts hold for arrays of strings; an absent key yields null.
        List<String> tenantIds = (List<String>) body.get("tenantIds");
        List<String> appIds = (List<String>) body.get("appIds");
        // Insertion order decides output order: tenants seeded from tenantIds come first in
        // request order, the rest in the order their purchases are returned.
        Map<String, TenantAppsVO> tenants = new LinkedHashMap<>();
        // allowNull must be the boolean true; only then are the requested tenants seeded, so those
        // without purchases still appear with empty app lists.
        if (Boolean.TRUE.equals(body.get("allowNull")) && tenantIds != null) {
            tenantIds.forEach(t -> tenants.put(t, new TenantAppsVO(t)));
        }
        // Null or empty tenantIds means the apps' purchases across all tenants.
        List<Purchase> purchases = CollectionUtils.isEmpty(tenantIds) ? purchaseCrudService.findByGoodsCodeIn(appIds)
                : purchaseCrudService.findByTenantAndGoodsCodes(tenantIds, appIds);
        for (Purchase purchase : purchases) {
            TenantAppsVO.App app = new TenantAppsVO.App();
            app.setAppId(purchase.getProductCode());
            app.setAppName(purchase.getProductName());
            app.setMemo(purchase.getMemo());
            app.setEffectiveDateTime(purchase.getEffectiveDateTime());
            app.setExpiredDateTime(purchase.getExpiredDateTime());
            // A tenant not seeded above gets its entry on its first purchase.
            TenantAppsVO tenant = tenants.computeIfAbsent(purchase.getCustomerId(), TenantAppsVO::new);
            tenant.getApps().add(app);
            // Overwritten on every purchase, so a tenant ends with the strategy of its last
            // purchase in query order; purchases with s1 then s2 leave s2.
            tenant.setLastStrategyId(purchase.getStrategyId());
        }
        return StdData.ok(new ArrayList<>(tenants.values()));
    }

    @PostMapping("/tenant/app/willexpired")
    public StdData getWillExpiredByTenant(@RequestBody Map<String, Object> objectMap) {
        // Every filter is optional; a missing key stays null and reaches the mapper as null.
        List<String> tenantIds = null;
        List<String> appIds = null;
        String beginTime = null;
        String endTime = null;
        if (objectMap.containsKey("tenantIds")) {
            tenantIds = (List<String>) objectMap.get("tenantIds");
        }
        if (objectMap.containsKey("appIds")) {
            appIds = (List<String>) objectMap.get("appIds");
        }
        if (objectMap.containsKey("beginTime")) {
            beginTime = (String) objectMap.get("beginTime");
        }

        if (objectMap.containsKey("endTime")) {
            endTime = (String) objectMap.get("endTime");
        }

        // showDetail defaults to false when the key is absent.
        Boolean showDetail = false;
        if (objectMap.containsKey("showDetail")) {
            showDetail = (Boolean) objectMap.get("showDetail");
        }

        // The detail branch ignores beginTime and endTime and returns full authorization rows for
        // the tenants and apps; the summary branch applies the time window.
        if (showDetail) {
            List<AuthorizationVO> authorizationVOS = purchaseMapper.findAuthsInTenants(tenantIds, appIds);
            // Each row's total usage is refreshed with updateTotalUsage before it is returned.
            authorizationVOS.forEach(a -> a.updateTotalUsage());
            return StdData.ok(authorizationVOS);
        } else {
            List<AppAuthUserVO> appAuthUserVOS = purchaseMapper.findAppsByParams(tenantIds, appIds, beginTime, endTime);
            return StdData.ok(appAuthUserVOS);
        }
    }

    @PostMapping("/app/tenant/user/auth/check")
    public ResponseEntity<?> checkAuth(@RequestBody TenantPurchaseParameterVO parameterVO) {

        // Checks run in the order app, user, tenants, so the first missing field decides the
        // error: ERROR_10009, ERROR_10010, then ERROR_10011.
        if (StringUtils.isEmpty(parameterVO.getAppId())) {
            throw new BusinessException(I18nError.ERROR_10009);
        }

        if (StringUtils.isEmpty(parameterVO.getUserId())) {
            throw new BusinessException(I18nError.ERROR_10010);
        }

        // An empty tenant list is rejected; the list itself must be present.
        if (parameterVO.getTenantIds().isEmpty()) {
            throw new BusinessException(I18nError.ERROR_10011);
        }

        List<Map> appAuthUserVOS = authorizeArchiveService.checkAuthResult(parameterVO.getAppId(), parameterVO.getUserId(), parameterVO.getTenantIds());
        return ResponseEntity.ok(appAuthUserVOS);
    }

    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/app/tenant/user/auth")
    public ResponseEntity<?> addAuth(@RequestBody TenantPurchaseVO purchaseVO) {

        // Unlike the purchase endpoint, the tenant comes from the body; general validation runs
        // before the user check.
        authorizeValidationService.checkTenantPurchaseVO(purchaseVO);

        // A user id is required only when the purchase authorizes a user.
        if (purchaseVO.isAuthUser() && StringUtils.isEmpty(purchaseVO.getUserId())) {
            throw new BusinessException(I18nError.ERROR_10010);
        }
        authorizeArchiveService.purchaseAuthorizationWithCountUser(purchaseVO);

        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping("/tenants/goods/module")
    public StdData<?> getGoodsAndTenantAuthorizationByModule(@RequestParam String moduleId, @RequestParam(required = false) Boolean test) {
        // test is optional and passed through, possibly null.
        return StdData.ok(authorizeQueryService.getAuthorizationInfoByModuleId(moduleId, test));
    }


    @PostMapping("/tenants/goods/calc/expire")
    public ResponseEntity<?> calcExpire(@RequestBody CalcExpire body) {
        // afterPropertiesSet prepares the body before either calculation; nothing is written, and
        // the mutated body itself is the response.
        body.afterPropertiesSet();
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(body.getTenantId(), body.getGoodsCode());
        // Without an existing purchase the expiry is computed as for a new one; otherwise the
        // current expiry is set as the actual date and the update calculation receives it.
        if (purchase == null) {
            CalcUtil.calcNewPurchaseExpiredTime(body);
        } else {
            body.setPurchaseActualDate(purchase.getExpiredDateTime());
            CalcUtil.calcUpdatePurchaseExpiredTime(body);
        }
        return ResponseEntity.ok(body);
    }

    @PostMapping("/tenants/auth/date")
    public StdData<?> calcExpire(@RequestBody AuthDateRequest body) {
        try {
            // Any exception, from valid() or from the query, is logged and answered as ok with an
            // empty list, so an error and an empty result look alike to the caller.
            body.valid();
            return StdData.ok(authorizeQueryService.findByDate(body.getStartDate(), body.getEndDate()));
        } catch (Exception e) {
            logger.error("参数错误：{}", e.getMessage(), e);
        }
        return StdData.ok(new ArrayList<>());
    }

    @PostMapping("/tenant/goods/initialize/update")
    public StdData updateInitializeState(@RequestBody AuthorizationVO authorizationVO) {
        // Passes tenant id, goods code and the initialize value straight through.
        authorizeRegistrarService.updateInitializeState(authorizationVO.getTenantId(), authorizationVO.getCode(), authorizationVO.getInitialize());
        return StdData.ok().build();
    }

    @PostMapping("/custom/query")
    public ResponseEntity<?> customQueryAuthorization(@RequestBody @Valid CustomQueryCondition queryCondition) {
        // @Valid enforces the condition's constraints before the query runs.
        return ResponseEntity.ok(authorizeQueryService.findByCondition(queryCondition));
    }

    @GetMapping("/isv/tenants")
    public StdData getIsvAppAuthorization(@RequestParam("tenantId") String tenantId,
                                          @RequestParam(value = "pageSize", required = false, defaultValue = "500") Integer pageSize) {
        // tenantId is a required parameter but may be empty; then the current user's tenant from
        // UserUtils is used, and ERROR_10019 is thrown if that is empty too.
        if (StringUtils.isEmpty(tenantId)) {
            if (StringUtils.isEmpty(UserUtils.getTenantId())) {
                throw new BusinessException(I18nError.ERROR_10019);
            }
            tenantId = UserUtils.getTenantId();
        }
        List<TenantInfo> authTenants = authorizeOtherService.findTenantsByIsvApps(tenantId);
        return StdData.ok(authTenants);
    }

    @PostMapping("/tenant/apps/users")
    public StdData<?> getAppAuthorizationUsers(@RequestBody UserAuthorizationInfoVO tenantAuthInfo) {
        // Both asserts throw IllegalArgumentException; notEmpty rejects null and empty lists
        // alike.
        Assert.hasText(tenantAuthInfo.getTenantId(), "租户Id不能为空");
        Assert.notEmpty(tenantAuthInfo.getAppIds(), "应用清单不能为空");
        return StdData.ok(authorizeOtherService.findAuthUsersInApps(tenantAuthInfo.getTenantId(), tenantAuthInfo.getAppIds()));
    }

    @PostMapping("/bundle/unbundle")
    public StdData<?> updateBundleNull(@RequestBody AuthorizationVO vo) {
        // Clears the bundle link of the purchase given by purchaseId.
        authorizeRegistrarService.updateBundleNull(vo.getPurchaseId());
        return StdData.ok().build();
    }

    @PostMapping("/current/strategy")
    public StdData<?> getCurrentStrategy(@RequestBody(required = false) AuthorizationVO vo) {
        // The body is optional: its code wins, and a missing body or null code falls back to the
        // caller's system id. orElse evaluates UserUtils.getSysId() on every call, even when the
        // body supplies a code.
        String appId = Optional.ofNullable(vo).map(AuthorizationVO::getCode).orElse(UserUtils.getSysId());
        // ObjectUtils.isEmpty treats null and "" alike, both ending in ERROR_10009.
        if (ObjectUtils.isEmpty(appId)) {
            throw new BusinessException(I18nError.ERROR_10009);
        }
        // The strategy is looked up for the caller's tenant, never a tenant from the body.
        return StdData.ok(authorizeOtherService.getCurrentStrategy(appId, UserUtils.getTenantId()));
    }

    @PostMapping("/tenants/goods/simple")
    public StdData<?> getTenantsByGoodsCode(@RequestBody AuthorizationCheckRequest vo) {
        // Only the request's goodsCode is used.
        return StdData.ok(authorizeOtherService.findTenantAuth(vo.getGoodsCode()));
    }

    @PostMapping("/remove/dev")
    public StdData<?> removeDev(@Validated @RequestBody CancelAuth body) {
        // tenantId is always required, although in the goods code branches it does not limit which
        // purchases are collected.
        Assert.hasText(body.getTenantId(), "TenantId:租户id不允许为空");
        List<Purchase> purchases = new ArrayList<>();
        // Three cases: a goods code selects that goods' purchases in every tenant; devGoods true
        // selects, in every tenant, purchases of the dev systems IAM lists for this tenant;
        // otherwise every purchase of the tenant. An empty IAM list leaves nothing to delete.
        if (StringUtils.hasLength(body.getGoodsCode())) {
            purchases.addAll(this.purchaseCrudService.findByGoodsCode(body.getGoodsCode()));
        } else {
            if (Boolean.TRUE.equals(body.getDevGoods())) {
                List<String> devGoods = iamService.getDevSys(body.getTenantId());
                if (!devGoods.isEmpty()) {
                    purchases.addAll(this.purchaseCrudService.findByGoodsCodeIn(devGoods));
                }
            } else {// devGoods!=true
                purchases.addAll(this.purchaseCrudService.findByTenantId(body.getTenantId()));
            }
        }
        // Not transactional; when nothing matched, an empty list is passed to the registrar.
        authorizeRegistrarService.deletePurchase(purchases);
        return StdData.ok().build();
    }

    @PostMapping("/tenants/expire/modules")
    public StdData<?> expireCertainModules(@RequestBody MigrateAppVO vo) {
        // Both checks run before any module is expired.
        Assert.hasText(vo.getTargetAppId(), "应用id不能为空");
        Assert.notEmpty(vo.getOldModuleIds(), "oldModuleIds不允许为空");
        authorizeOtherService.expireModules(vo);
        return StdData.ok().build();
    }

    @GetMapping("/tenants/app/updateerp")
    public StdData<?> findUpdateErpTenant(TenantPurchaseDTO dto) {
        // The DTO is bound from request parameters.
        return StdData.ok(authorizeQueryService.findUpdateErpTenant(dto));
    }

    @GetMapping("/batch/detail")
    public StdData<?> findBatchDetail(BatchCodeQueryRequest input) {
        // BatchCodeQueryRequest is bound from query parameters.
        List<BatchCodeQueryResponse> result = authorizeQueryService.findBatchDetail(input);
        return StdData.ok(result);
    }

    @GetMapping("/pack/renew/check")
    public StdData<?> checkPackRenew(@RequestParam String batchCode) {
        // batchCode is a required parameter.
        PackRenewCheckResponse result = authorizeQueryService.checkPackRenew(batchCode);
        return StdData.ok(result);
    }

    @GetMapping("/pack/export")
    public void exportAccountOrders(Page page, SearchParamVO condition, HttpServletResponse response) throws Exception {
        // The category filter comes from the condition's own categoryId; paging and order come
        // from the Page parameters.
        condition.flushCategoryIds(condition.getCategoryId());
        List<Purchase> orders = this.purchaseMapper.findPurchases(condition, page.getPageNum(), page.getPageSize(), page.getOrderBy());
        List<PackAuthExcel> accountOrders = new ArrayList<>();
        orders.forEach(o -> accountOrders.add(new PackAuthExcel(o)));
        // Headers are set before the workbook is written, because once the output stream is
        // committed they can no longer change. The download is named pack.xlsx, with columns sized
        // to their longest content.
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        String fileName = URLEncoder.encode("pack", "UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        (EasyExcel.write(response.getOutputStream(), PackAuthExcel.class).
                registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())).sheet("Sheet1").
                doWrite(accountOrders);
    }

    @GetMapping("/pack/check")
    public StdData<?> checkInPack(@RequestParam(required = false) String goodsCode,
                                  @RequestParam(required = false) String batchCode,
                                  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant comes from the authenticated user; goodsCode and batchCode are optional and
        // passed on possibly null.
        InPackCheckResponse result = authorizeQueryService.checkInPack(goodsCode, authoredUser.getTenantId(), batchCode);
        return StdData.ok(result);
    }

}
