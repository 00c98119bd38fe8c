/*
 * Answers read-only questions about what each tenant has bought: authorizations per purchase,
 * cloud purchase views, export rows, filters by module rules, and pack (bundle) renewal checks.
 * The public overloads resolve purchases from a purchase id, a tenant, a tenant plus goods code,
 * or a search, then hand the list to one private batch builder. That builder loads counts,
 * modules, actions, conditions, APIs, resource links and optional call statistics in bulk, then
 * assembles one view per purchase by matching on purchase id. The pack checks share
 * getLatestPackDetail, which reads the batch records and resolves the current purchases behind a
 * pack.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.AuthorizationExportVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.BatchCodeQueryRequest;
import com.drarenor.dap.middleware.cac.domain.BatchCodeQueryResponse;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CurrentTenantQueryDTO;
import com.drarenor.dap.middleware.cac.domain.CustomQueryCondition;
import com.drarenor.dap.middleware.cac.domain.InPackCheckResponse;
import com.drarenor.dap.middleware.cac.domain.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.cac.domain.PackRenewCheckResponse;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseModuleVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.StatisticInvokeLogDTO;
import com.drarenor.dap.middleware.cac.domain.StatisticInvokeLogVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.TenantVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.DenyRenewReasonEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO2;
import com.drarenor.dap.middleware.cac.domain.remote.PaymentTypeVO;
import com.drarenor.dap.middleware.cac.domain.remote.ResourceGoods;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.cac.mapper.InvokeLogMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseActionMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountLogMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.mapper.StatisticInvokeLogMapper;
import com.drarenor.dap.middleware.cac.repository.RecordRepository;
import com.drarenor.dap.middleware.cac.service.basic.CustomerCrudService;
import com.drarenor.dap.middleware.cac.service.basic.GoodsResourceCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseApiCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseModuleCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.cac.support.remote.OmcService;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.github.pagehelper.PageSerializable;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class AuthorizeQueryServiceImpl implements AuthorizeQueryService {

	/**
	 * Used only by findByCondition, to log why a purchase failed the module rules.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AuthorizeQueryServiceImpl.class);

	@Autowired
	private CustomerCrudService customerCrudService;

	@Autowired
	private PurchaseCrudService purchaseCrudService;

	@Autowired
	private PurchaseCountCrudService purchaseCountCrudService;

	@Autowired
	private PurchaseModuleCrudService purchaseModuleCrudService;

	/**
	 * Runs the custom purchase queries: paged searches, lookups by module, date or app id, and
	 * pack detail by tenant and goods codes.
	 */
	@Autowired
	private PurchaseMapper purchaseMapper;

	@Autowired
	private IamService iamService;

	@Autowired
	private GmcService gmcService;

	@Autowired
	private InvokeLogMapper invokeLogMapper;

	@Autowired
	private StatisticInvokeLogMapper statisticInvokeLogMapper;

	@Autowired
	private GoodsResourceCrudService goodsResourceCrudService;

	/**
	 * Holds the order records grouped by batch code; the pack methods use it to find which goods a
	 * pack batch contained.
	 */
	@Autowired
	private RecordRepository recordRepository;

	@Autowired
	private OmcService omcService;

	@Autowired
	private PurchaseApiCrudService purchaseApiCrudService;

	@Autowired
	private PurchaseCountLogMapper purchaseCountLogMapper;

	@Autowired
	private PurchaseActionMapper purchaseActionMapper;

	/**
	 * Product types for which a pack keeps only the newest purchase per product code;
	 * isSpecialProductType compares against these after lower-casing, so "Device" and "DEVICE"
	 * both match.
	 */
	private static final Set<String> SPECIAL_PRODUCT_TYPES;
	static {
		Set<String> types = new HashSet<>();
		types.add("device");
		types.add("service");
		SPECIAL_PRODUCT_TYPES = Collections.unmodifiableSet(types);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService#
	 * getAuthorization(java.lang.String)
	 */
	@Override
	public AuthorizationVO getAuthorization(String purchaseId) {
		// Expired modules are included, so the view shows the full module history of the purchase.
		Purchase purchase = this.purchaseCrudService.findByPurchaseId(purchaseId);
		return getAuthorization(purchase, Boolean.TRUE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService#
	 * getAuthorization(java.lang.String, java.lang.String)
	 */
	@Override
	public AuthorizationVO getAuthorization(String tenantId, String goodsCode) {
		return this.getAuthorization(tenantId, goodsCode, Boolean.TRUE);
	}

	@Override
	public AuthorizationVO getAuthorization(String tenantId, String goodsCode, String sourceCode, String goodsCategory) {
		// The base authorization is built first; the usage fields below are overlaid on it only
		// for resource goods with a non-blank source code.
		AuthorizationVO authorizationVO= this.getAuthorization(tenantId, goodsCode, Boolean.TRUE);
		if (authorizationVO !=null && StringUtils.hasText(sourceCode) && GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(goodsCategory)) {
			// Only the first row returned for the source code is used; its usage, validity window
			// and count sid replace the values built from the purchase.
			List< PurchaseCountLogVO> details = purchaseCountLogMapper.findBySourceCode(sourceCode,1);
			if (!CollectionUtils.isEmpty(details)) {
				authorizationVO.setCurrentTotalUsage(details.get(0).getCurrentTotalUsage());
				authorizationVO.setCurrentEffectiveTime(details.get(0).getEffectiveDateTime());
				authorizationVO.setCurrentExpiredTime(details.get(0).getExpiredDateTime());
				authorizationVO.setPurchaseCountSid(details.get(0).getPurchaseCountSid());

			}
		}
		return authorizationVO;
	}

	@Override
	public AuthorizationVO getAuthorization(String tenantId, String goodsCode, boolean containExpiredModules) {
		Purchase purchase = this.purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
		return getAuthorization(purchase, containExpiredModules);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService#
	 * getAuthorizations(java.lang.String)
	 */
	@Override
	public List<AuthorizationVO> getAuthorizations(String tenantId) {
		// Expired modules are included and API call counting is off, so no invoke-log queries run.
		List<Purchase> purchases = this.purchaseCrudService.findByTenantId(tenantId);
		return getAuthorizations(purchases, Boolean.TRUE, Boolean.FALSE);
	}

	@Override
	public List<AuthorizationVO> getAuthorizations(String tenantId, Boolean countApiInvoke) {
		List<Purchase> purchases = this.purchaseCrudService.findByTenantId(tenantId);
		return getAuthorizations(purchases, Boolean.TRUE, countApiInvoke);
	}

	@Override
	public List<AuthorizationVO> getAuthorizations(String tenantId, String userId) {
		List<Purchase> purchases = this.purchaseCrudService.findByTenantIdAndUserId(tenantId, userId);
		return getAuthorizations(purchases, Boolean.TRUE, Boolean.FALSE);
	}

	@Override
	public PageSerializable<AuthorizationVO> getAuthorizations(SearchParamVO searchParamVO, int pageNum, int pageSize,
			String orderBy, boolean enableDataPolicy) {
		// The data-policy flag only picks which mapper query runs; both take the same search,
		// paging and ordering arguments.
		List<Purchase> purchases = null;
		if (enableDataPolicy) {
			purchases = purchaseMapper.findPurchases(searchParamVO, pageNum, pageSize, orderBy);
		} else {
			purchases = purchaseMapper.findPurchasesExcludePolicy(searchParamVO, pageNum, pageSize, orderBy);
		}
		
		//根据商品分类ID过滤商品Code
		if (com.drarenor.dap.middleware.util.StringUtils.isNotEmpty(searchParamVO.getGoodsCategoryId())
				&& !CollectionUtils.isEmpty(purchases)) {
			// Asks the goods service which of this page's product codes fall in the requested
			// category and keeps only those purchases; when the service returns nothing the list
			// is left unfiltered rather than emptied.
			List<String> goodsCodeList = purchases.stream().map(Purchase::getProductCode).collect(Collectors.toList());
			List<GoodsVO> goods = gmcService.getGoodsByGoodsCategoryId(goodsCodeList, searchParamVO.getGoodsCategoryId());
			if (!CollectionUtils.isEmpty(goods)) {
				List<String> goodsCodeByCategoryIds = goods.stream().map(GoodsVO::getGoodsCode).collect(Collectors.toList());
				purchases = purchases.stream().filter(o -> goodsCodeByCategoryIds.contains(o.getProductCode())).collect(Collectors.toList());
			}
		}
		
		// The total is read from the purchase list and copied onto the authorization page, because
		// the authorization list is built afresh by the batch builder and holds only this page's
		// items.
		PageSerializable<Purchase> purchasePage = PageSerializable.of(purchases);
		List<AuthorizationVO> authorizations = this.getAuthorizations(purchases, Boolean.TRUE,
				Boolean.TRUE.equals(searchParamVO.getCountApiInvoke()));
		this.populateGoodsInfo(authorizations);
		PageSerializable<AuthorizationVO> authorizationPage = PageSerializable.of(authorizations);
		authorizationPage.setTotal(purchasePage.getTotal());
		return authorizationPage;
	}

	/**
	 * 填充商品信息
	 *
	 * @param authorizations
	 */
	private void populateGoodsInfo(List<AuthorizationVO> authorizations) {
		if (CollectionUtils.isEmpty(authorizations)) {
			return;
		}
		List<GoodsVO> goodsList = gmcService.getGoodsByGoodsCodes(authorizations.stream()
				.map(AuthorizationVO::getCode).collect(Collectors.toList()));
		Map<String, GoodsVO> goodsMap = goodsList.stream()
				.collect(Collectors.toMap(GoodsVO::getCode, Function.identity()));
		authorizations.forEach(a -> {
			GoodsVO goodVO = goodsMap.getOrDefault(a.getCode(), new GoodsVO());
			a.setMarket(goodVO.getMarket());
			a.setOnShelve(goodVO.getOnSale());
			a.setGoodsSid(goodVO.getId());
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService#
	 * getAuthorizationInfo(java.lang.String)
	 */
	@Override
	public AuthorizationInfoVO getAuthorizationInfo(String tenantId) {
		// The customer is looked up separately from the purchases; the purchase list uses the
		// tenant-only overload, so expired modules are included and calls are not counted.
		return new AuthorizationInfoVO(customerCrudService.findById(tenantId), getAuthorizations(tenantId));
	}

	@Override
	public AuthorizationInfoVO getAuthorizationInfo(String tenantId, String userId) {
		return new AuthorizationInfoVO(customerCrudService.findById(tenantId), getAuthorizations(tenantId, userId));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService#
	 * getAuthorizationInfos()
	 */
	@Override
	public List<AuthorizationInfoVO> getAuthorizationInfos() {
		// Loads every customer and every purchase once and builds all authorizations in one batch,
		// rather than one query set per tenant.
		List<AuthorizationInfoVO> authorizationInfos = new ArrayList<>();
		List<Customer> tenants = this.customerCrudService.findAll();
		List<Purchase> purchases = this.purchaseCrudService.findAll();
		List<AuthorizationVO> purchaseDetail = getAuthorizations(purchases, Boolean.TRUE, Boolean.FALSE);
		// Groups by customer id so each tenant picks up its own list; a tenant with no purchases
		// gets an empty list, and authorizations whose customer is not among the loaded customers
		// are left out.
		Map<String, List<AuthorizationVO>> authorizationMap = purchaseDetail.stream()
				.collect(Collectors.groupingBy(AuthorizationVO::getCustomerId));
		for (Customer tenant : tenants) {
			List<AuthorizationVO> authorizations = authorizationMap.getOrDefault(tenant.getId(),
					Collections.emptyList());
			authorizationInfos.add(new AuthorizationInfoVO(tenant, authorizations));
		}
		return authorizationInfos;
	}

	// Private

	/**
	 * 获取产品授权信息
	 *
	 * @param purchase
	 * @return
	 */
	private AuthorizationVO getAuthorization(Purchase purchase, Boolean containExpiredModules) {
		if (purchase == null) {
			return null;
		}
		List<AuthorizationVO> authorizations = getAuthorizations(Collections.singletonList(purchase), containExpiredModules, Boolean.FALSE);
		return authorizations.isEmpty() ? null : authorizations.get(0);
	}

	/**
	 * 获取产品授权信息
	 *
	 * @param purchases
	 * @return
	 */
	private List<AuthorizationVO> getAuthorizations(List<Purchase> purchases, Boolean containExpiredModules, Boolean countApiInvoke) {
		if (purchases == null || purchases.isEmpty()) {
			return Collections.emptyList();
		}
		List<String> purchaseIds = purchases.stream().map(Purchase::getId).collect(Collectors.toList());
		List<String> purchaseCodes = purchases.stream().map(Purchase::getProductCode).collect(Collectors.toList());
		List<PurchaseCount> purchaseCounts = purchaseCountCrudService.findByPurchaseIds(purchaseIds);
		// All goods-resource links are loaded and filtered in memory by the purchased product
		// codes further down.
		List<GoodsResource> goodsResources = goodsResourceCrudService.findAll();
		List<PurchaseModule> purchaseModules;
		// The flag picks between all module rows and unexpired ones only, and the same flag is
		// passed on to the action and condition queries.
		if (containExpiredModules) {
			purchaseModules = purchaseModuleCrudService.findByPurchaseIds(purchaseIds);
		} else {
			purchaseModules = purchaseModuleCrudService.findUnExpiredByPurchaseIds(purchaseIds);
		}
		List<PurchaseAction> purchaseActions = new ArrayList<>();
		List<PurchaseCondition> purchaseConditions = new ArrayList<>();
		// Actions and conditions are queried only when there are modules; otherwise the empty
		// lists stay, which avoids a query with an empty sid list.
		if (!CollectionUtils.isEmpty(purchaseModules)) {
			List<Long> moduleSids = purchaseModules.stream().map(PurchaseModule::getSid).collect(Collectors.toList());
			purchaseActions = purchaseActionMapper.findActionsInModule(moduleSids, containExpiredModules, LocalDateTime.now());
			purchaseConditions = purchaseActionMapper.findConditionsInModule(moduleSids, containExpiredModules, LocalDateTime.now());
		}
		// Module ids from every purchase are combined, so the API query may return rows for a
		// module id under another purchase; the per-purchase filter by purchase id below keeps
		// them apart.
		List<String> moduleIds = purchaseModules.stream().map(PurchaseModule::getModuleId).collect(Collectors.toList());
		List<PurchaseApi> purchaseApis = purchaseApiCrudService.findByPurchaseIdsAndModuleIds(purchaseIds, moduleIds);
		Map<String, Long> todayInvokeCountMap = new HashMap<>();
		Map<String, StatisticInvokeLogVO> statisticInvokeLogMap = new HashMap<>();
		if (Boolean.TRUE.equals(countApiInvoke)) {
			// Only purchases whose product type is API contribute codes to the statistics, while
			// tenant ids come from all purchases; if no API product is present the statistics step
			// is skipped and every count below stays 0.
			List<String> productCodeList = purchases.stream().filter(e -> GoodsCategoryEnum.API.name().equalsIgnoreCase(e.getProductType())).map(Purchase::getProductCode).collect(Collectors.toList());
			List<String> tenantIdList = purchases.stream().map(Purchase::getCustomerId).collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(productCodeList) && !CollectionUtils.isEmpty(tenantIdList)) {
				// Today's window runs from local midnight up to, but not including, the next
				// midnight.
				LocalDateTime todayStartTime = LocalDate.now().atStartOfDay();
				LocalDateTime tomorrowStartTime = todayStartTime.plusDays(1);
				List<StatisticInvokeLogDTO> todayInvokeStatisticList = invokeLogMapper.statisticInvokeLog(productCodeList, tenantIdList, todayStartTime, tomorrowStartTime);
				if (!CollectionUtils.isEmpty(todayInvokeStatisticList)) {
					// Keys join tenant and product code with ":-", for example tenant "t1" and
					// product "p9" give "t1:-p9"; on a repeated key the first row is kept.
					todayInvokeCountMap = todayInvokeStatisticList.stream()
							.collect(Collectors.toMap(e -> e.getAppTenantId() + ":-" + e.getProductCode(), StatisticInvokeLogDTO::getInvokeCount, (v1, v2) -> v1));
				}
				// The monthly statistics supply the total and failed counts, keyed the same way as
				// today's counts.
				List<StatisticInvokeLogVO> statisticInvokeLogList = statisticInvokeLogMapper.statisticAllMonthLog(productCodeList, tenantIdList);
				if (!CollectionUtils.isEmpty(statisticInvokeLogList)) {
					statisticInvokeLogMap = statisticInvokeLogList.stream()
							.collect(Collectors.toMap(e -> e.getAppTenantId() + ":-" + e.getProductCode(), Function.identity(), (v1, v2) -> v1));
				}
			}
		}
		// Both maps take the links whose main code is one of the purchased codes; the first groups
		// them by main code into resource goods, the second by resource code into main goods.
		Map<String, List<ResourceGoods>> mainResourceMap = goodsResources.stream()
				.filter(p -> purchaseCodes.contains(p.getCode()))
				.collect(Collectors.groupingBy(GoodsResource::getCode,
						Collectors.mapping(ResourceGoods::resourceGoods, Collectors.toList())));
		Map<String, List<ResourceGoods>> resourceMainMap = goodsResources.stream()
				.filter(p -> purchaseCodes.contains(p.getCode()))
				.collect(Collectors.groupingBy(GoodsResource::getResourceCode,
						Collectors.mapping(ResourceGoods::mainGoods, Collectors.toList())));

		List<AuthorizationVO> authorizations = new ArrayList<>();
		for (Purchase purchase : purchases) {
			// At most one count row is taken per purchase; a purchase without one is passed to the
			// constructor with a null count.
			PurchaseCount purchaseCount = purchaseCounts.stream()
					.filter(o -> purchase.getId().equals(o.getPurchaseId())).findFirst().orElse(null);
			List<PurchaseModule> purchaseModule = purchaseModules.stream()
					.filter(o -> purchase.getId().equals(o.getPurchaseId())).collect(Collectors.toList());
			Map<String, List<PurchaseApi>> purchaseApiMap = purchaseApis.stream()
					.filter(o -> purchase.getId().equals(o.getPurchaseId()))
					.collect(Collectors.groupingBy(PurchaseApi::getModuleId));
			// The action and condition lists are passed whole to each view, not split per
			// purchase.
			AuthorizationVO authorization = new AuthorizationVO(purchase, purchaseCount, purchaseModule, purchaseApiMap, purchaseActions, purchaseConditions);
			authorization.setResourceGoods(mainResourceMap.getOrDefault(purchase.getProductCode(), new ArrayList<>()));
			authorization.setMainGoods(resourceMainMap.getOrDefault(purchase.getProductCode(), new ArrayList<>()));
			// Built the same way as the statistics keys, so a purchase finds the counts for its
			// own tenant and product code.
			String key = purchase.getCustomerId() + ":-" + purchase.getProductCode();
			// 获取当前租户、商品编码的调用量数据，如果没有则初始化为0
			authorization.setTodayInvokeCount(Optional.ofNullable(todayInvokeCountMap.get(key)).orElse(0L));
			authorization.setTotalInvokeCount(Optional.ofNullable(statisticInvokeLogMap.get(key)).map(StatisticInvokeLogVO::getTotalInvokeCount).orElse(0L));
			authorization.setFailInvokeCount(Optional.ofNullable(statisticInvokeLogMap.get(key)).map(StatisticInvokeLogVO::getFailInvokeCount).orElse(0L));
			authorizations.add(authorization);
		}

		return authorizations;
	}

	@Override
	public CloudPurchaseDTO getCloudPurchase(String tenantId, String goodsCode) {
		return this.getCloudPurchase(tenantId, goodsCode, Boolean.TRUE);
	}

	@Override
	public CloudPurchaseDTO getCloudPurchase(String tenantId, String goodsCode, boolean containExpiredModules) {
		// Looks up the tenant's purchase of this goods code; a missing purchase yields null from
		// the single-purchase overload.
		Purchase purchase = this.purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
		return this.getCloudPurchase(purchase);
	}

	@Override
	public List<CloudPurchaseDTO> getCloudPurchase(String tenantId) {
		List<Purchase> purchases = this.purchaseCrudService.findByTenantId(tenantId);
		return this.getCloudPurchases(purchases);
	}

	@Override
	public List<CloudPurchaseDTO> getCloudPurchase(String tenantId, List<String> goodsCode) {
		// Unlike the tenant-only overload, this one goes straight to the two-argument batch
		// builder with expired modules included.
		List<Purchase> purchases = this.purchaseCrudService.findByTenantAndGoodsCodes(tenantId, goodsCode);
		return this.getCloudPurchases(purchases, Boolean.TRUE);
	}

	public CloudPurchaseDTO getCloudPurchase(Purchase purchase) {
		return this.getCloudPurchase(purchase, Boolean.TRUE);
	}

	/**
	 * Returns null for a null purchase, otherwise the one view built for it by the batch method.
	 */
	public CloudPurchaseDTO getCloudPurchase(Purchase purchase, Boolean containExpiredModule) {
		if (purchase == null) {
			return null;
		}
		List<CloudPurchaseDTO> cloudPurchases = this.getCloudPurchases(Collections.singletonList(purchase), containExpiredModule);
		return cloudPurchases.isEmpty() ? null : cloudPurchases.get(0);
	}

	public List<CloudPurchaseDTO> getCloudPurchases(List<Purchase> purchases) {
		return this.getCloudPurchases(purchases, Boolean.TRUE);
	}

	/**
	 * Same bulk load and per-purchase matching as the authorization builder, without goods
	 * resources or call statistics, producing CloudPurchaseDTOs in input order.
	 */
	public List<CloudPurchaseDTO> getCloudPurchases(List<Purchase> purchases, Boolean containExpiredModule) {
		if (purchases == null || purchases.isEmpty()) {
			return Collections.emptyList();
		}
		List<String> purchaseIds = purchases.stream().map(Purchase::getId).collect(Collectors.toList());
		List<PurchaseCount> purchaseCounts = this.purchaseCountCrudService.findByPurchaseIds(purchaseIds);
		List<PurchaseModule> purchaseModules;
		if (containExpiredModule) {
			purchaseModules = this.purchaseModuleCrudService.findByPurchaseIds(purchaseIds);
		} else {
			purchaseModules = this.purchaseModuleCrudService.findUnExpiredByPurchaseIds(purchaseIds);
		}
		List<PurchaseAction> purchaseActions;
		List<PurchaseCondition> purchaseConditions;
		if (!CollectionUtils.isEmpty(purchaseModules)) {
			List<Long> moduleSids = purchaseModules.stream().map(PurchaseModule::getSid).collect(Collectors.toList());
			purchaseActions = this.purchaseActionMapper.findActionsInModule(moduleSids, containExpiredModule, LocalDateTime.now());
			purchaseConditions = this.purchaseActionMapper.findConditionsInModule(moduleSids, containExpiredModule, LocalDateTime.now());
		} else {
			purchaseActions = new ArrayList<>();
			purchaseConditions = new ArrayList<>();
		}
		List<String> moduleIds = purchaseModules.stream().map(PurchaseModule::getModuleId).collect(Collectors.toList());
		List<PurchaseApi> purchaseApis = this.purchaseApiCrudService.findByPurchaseIdsAndModuleIds(purchaseIds, moduleIds);
		List<CloudPurchaseDTO> result = new ArrayList<>();
		purchases.forEach(purchase -> {
			// Optional.get throws when no count row matches, so each purchase passed in needs a
			// count row.
			PurchaseCount purchaseCount = purchaseCounts.stream()
					.filter(o -> purchase.getId().equals(o.getPurchaseId())).findFirst().get();
			List<PurchaseModule> purchaseModule = purchaseModules.stream()
					.filter(o -> purchase.getId().equals(o.getPurchaseId())).collect(Collectors.toList());
			Map<String, List<PurchaseApi>> purchaseApiMap = purchaseApis.stream()
					.filter(o -> purchase.getId().equals(o.getPurchaseId()))
					.collect(Collectors.groupingBy(PurchaseApi::getModuleId));
			result.add(new CloudPurchaseDTO(purchase, purchaseCount, purchaseModule, purchaseApiMap, purchaseActions,purchaseConditions));
		});
		return result;
	}

	@Override
	public List<AuthorizationInfoVO> getAuthorizationInfoByModuleId(String moduleId, Boolean test) {
		List<AuthorizationInfoVO> auths = purchaseMapper.findByModuleId(moduleId);
		if (auths.isEmpty()) {
			return auths;
		}
		List<TenantInfo> filterTenants = iamService.getTenantInfos(auths.stream().map(AuthorizationInfoVO::getTenantId).collect(Collectors.toList()), test, false);
		if (filterTenants == null) {
			return auths;
		}
		if (filterTenants.isEmpty()) {
			return Collections.emptyList();
		}
		List<AuthorizationInfoVO> finalAuths = new ArrayList<>();
		auths.forEach(a -> {
			// Linear search per authorization; the first tenant with an equal id is used.
			TenantInfo tenantInfo = filterTenants.stream().filter(t -> t.getId().equals(a.getTenantId())).findFirst().orElse(null);
			if (tenantInfo != null) {
				a.setTest(tenantInfo.getTestTenant());
				finalAuths.add(a);
			}
		});
		return finalAuths;
	}

	@Override
	public List<AuthorizationExportVO> findByDate(LocalDateTime beginTime, LocalDateTime endTime) {
		List<AuthorizationExportVO> authInfos = new ArrayList<>();
		List<AuthorizationVO> purchases = purchaseMapper.findByDate(beginTime, endTime);
		if (CollectionUtils.isEmpty(purchases)) {
			return authInfos;
		}
		List<PaymentTypeVO> paymentTypes = gmcService.getPaymentType();
		// Payment type names are keyed by PaymentTypeVO.uniqueKey, and the lookup below builds its
		// key as category id, "-", payment type, so both sides have to follow that form.
		Map<String, String> paymentTypeMap = paymentTypes.stream().collect(Collectors.toMap(PaymentTypeVO::uniqueKey, PaymentTypeVO::getName));
		List<PurchaseModule> purchaseModules = purchaseModuleCrudService.findByPurchaseIds(
				purchases.stream().map(AuthorizationVO::getId).collect(Collectors.toList()));
		purchases.forEach(p -> {
			AuthorizationExportVO authorizationExportVO = new AuthorizationExportVO(p);
			// A positive user count takes priority as the total; otherwise the usage total is
			// used, for example user count 0 and usage 500 exports 500.
			if (p.getTotalUserCount() > 0) {
				authorizationExportVO.setTotalUsage(p.getTotalUserCount());
			} else {
				authorizationExportVO.setTotalUsage(p.getTotalUsage());
			}
			String paymentTypeName = paymentTypeMap.get(p.getCategoryId() + "-" + p.getPaymentType());
			// Default text is the total followed by the payment type name; platform and app goods
			// may replace it below.
			authorizationExportVO.setTotalUserNumInfo(String.format("%s %s", authorizationExportVO.getTotalUsage(),  paymentTypeName));
			if (GoodsCategoryEnum.PLATFORM.name().equalsIgnoreCase(p.getCategoryId()) || GoodsCategoryEnum.APP.name().equalsIgnoreCase(p.getCategoryId())) {
				// For platform or app goods, unlimited and monthly payment show the infinity sign
				// instead of a number; count-by-month shows the total, the custom unit and the
				// name from its first "/" on, for example 100, "GB" and "x/month" give "100
				// GB/month".
				if (p.getPaymentType() == PaymentType.NoControl.ordinal() || p.getPaymentType() == PaymentType.Month.ordinal()) {
					authorizationExportVO.setTotalUserNumInfo(String.format("\u221E %s", paymentTypeName));
				} else if (p.getPaymentType() == PaymentType.CountByMonth.ordinal()) {
					authorizationExportVO.setTotalUserNumInfo(String.format("%s %s%s", authorizationExportVO.getTotalUsage(),p.getCustomUnit(), paymentTypeName.substring(paymentTypeName.indexOf("/"))));
				}
			}
			// Modules come from the batch loaded above, including expired ones, matched by
			// purchase id.
			List<AuthorizationModuleVO> modules = purchaseModules.stream().filter(o -> p.getId().equals(o.getPurchaseId())).map(AuthorizationModuleVO::new).collect(Collectors.toList());
			authorizationExportVO.setEnabledModules(modules);
			authInfos.add(authorizationExportVO);
		});
		return authInfos;
	}

	@Override
	public List<CloudPurchaseDTO> getCloudPurchase(List<String> tenantIds, List<String> goodsCode) {
		// Takes several tenants at once and uses the one-argument batch overload, so expired
		// modules are included.
		List<Purchase> purchases = this.purchaseCrudService.findByTenantAndGoodsCodes(tenantIds, goodsCode);
		return this.getCloudPurchases(purchases);
	}

	@Override
	public List<AuthorizationVO> findByCondition(CustomQueryCondition customQueryCondition) {
		List<AuthorizationVO> finalAuthorizations = new ArrayList<>();
		if (!CollectionUtils.isEmpty(customQueryCondition.getGoodsCodes())) {
			customQueryCondition.getGoodsCodes().forEach(code -> finalAuthorizations.addAll(purchaseMapper.findByAppId(code)));
			return finalAuthorizations;
		}
		List<AuthorizationVO> authorizationVOS = purchaseMapper.findByAppId(customQueryCondition.getAppId());
		if (!CollectionUtils.isEmpty(customQueryCondition.getUnexpiredModules())) {
			//检查moduleIds的未过期的模组
			authorizationVOS.forEach(a-> {
				// A purchase passes this branch only if every listed module is enabled and still
				// unexpired now, since the count of such matches must equal the list size, and no
				// other enabled module is unexpired.
				List<AuthorizationModuleVO> matchModules = a.getEnabledModules().stream().filter(m-> customQueryCondition.getUnexpiredModules().contains(m.getId()) && LocalDateTime.now().isBefore(m.getExpiredTime())).collect(Collectors.toList());
				if (customQueryCondition.getUnexpiredModules().size() != matchModules.size()) {
					logger.warn("租户{}购买的应用{}下的模组[{}]与指定模组[{}]不匹配", a.getTenantId(),a.getCode(),matchModules.stream().map(AuthorizationModuleVO::getId).collect(Collectors.joining(";")),String.join(";",customQueryCondition.getUnexpiredModules()));
					return;
				}
				// The second check ignores the listed modules and rejects the purchase if any
				// other enabled module expires after now.
				matchModules = a.getEnabledModules().stream().filter(m-> !customQueryCondition.getUnexpiredModules().contains(m.getId()) && LocalDateTime.now().isBefore(m.getExpiredTime())).collect(Collectors.toList());
				if (!matchModules.isEmpty()) {
					logger.warn("租户{}购买的应用{}下的其他模组[{}]未过期",a.getTenantId(), a.getCode(), matchModules.stream().map(AuthorizationModuleVO::getId).collect(Collectors.joining(";")));
					return;
				}
				finalAuthorizations.add(a);
			});
		} else if (!CollectionUtils.isEmpty(customQueryCondition.getIncludeModulesOnly())) {
			//检查moduleIds的全模组
			List<String> moduleIds = customQueryCondition.getIncludeModulesOnly().stream().map(PurchaseModuleVO::getModuleId).collect(Collectors.toList());
			authorizationVOS.forEach(a-> {
				// The purchase must hold no module outside the list; any extra module rejects it
				// before the per-module checks.
				List<AuthorizationModuleVO> noMatchModules = a.getEnabledModules().stream().filter(m-> !moduleIds.contains(m.getId())).collect(Collectors.toList());
				if (!noMatchModules.isEmpty()) {
					logger.warn("租户{}购买的应用{}下存在其他的模组[{}]",a.getTenantId(),a.getCode(),noMatchModules.stream().map(AuthorizationModuleVO::getId).collect(Collectors.joining(";")));
					return;
				}
				// Each listed module must be present; when a requested expiry is given, the
				// module's own expiry must be earlier than it. A module expiring at or after the
				// requested time is rejected, for example requested T with module expiry T fails.
				customQueryCondition.getIncludeModulesOnly().forEach(c-> {
					AuthorizationModuleVO authorizationModuleVO = a.getEnabledModules().stream().filter(m-> m.getId().equals(c.getModuleId())).findFirst().orElse(null);
					if (authorizationModuleVO == null) {
						logger.error("租户{}购买的应用{}下的模组无指定模组[{}]",a.getTenantId(),a.getCode(),customQueryCondition.getIncludeModulesOnly().stream().map(PurchaseModuleVO::getModuleId).collect(Collectors.joining(";")));
						AuthorizationModuleVO authorizationModuleVO1 = new AuthorizationModuleVO();
						authorizationModuleVO1.setId(c.getModuleId());
						noMatchModules.add(authorizationModuleVO1);
					} else {
						// A null requested expiry skips the time check, so presence alone is
						// enough for that module.
						if (c.getExpiredDateTime() != null && !c.getExpiredDateTime().isAfter(authorizationModuleVO.getExpiredTime())) {
							noMatchModules.add(authorizationModuleVO);
						}
					}
				});
				if (!noMatchModules.isEmpty()) {
					logger.warn("租户{}购买的应用{}下的模组[{}]过期",a.getTenantId(),a.getCode(),noMatchModules.stream().map(AuthorizationModuleVO::getId).collect(Collectors.joining(";")));
					return;
				}
				finalAuthorizations.add(a);
			});
		} else if (!CollectionUtils.isEmpty(customQueryCondition.getModules())) {
			//检查moduleIds的指定模组
			List<String> moduleIds = customQueryCondition.getModules().stream().map(PurchaseModuleVO::getModuleId).collect(Collectors.toList());
			authorizationVOS.forEach(a-> {
				List<AuthorizationModuleVO> matchModules = a.getEnabledModules().stream().filter(m-> moduleIds.contains(m.getId())).collect(Collectors.toList());
				// Fewer enabled matches than listed modules rejects at once, for example three
				// requested and two enabled; the per-module checks follow only when each could
				// have a match.
				if (customQueryCondition.getModules().size() > matchModules.size()) {
					logger.warn("租户{}购买的应用{}下的模组[{}]与指定模组[{}]不匹配",a.getTenantId(), a.getCode(), matchModules.stream().map(AuthorizationModuleVO::getId).collect(Collectors.joining(";")), customQueryCondition.getModules().stream().map(PurchaseModuleVO::getModuleId).collect(Collectors.joining(";")));
					return;
				}
				List<AuthorizationModuleVO> noMatchModules = new ArrayList<>();
				customQueryCondition.getModules().forEach(m -> {
					// A listed module counts as met when an enabled module with its id has an
					// expiry strictly before the requested one, or when no expiry was requested;
					// an unmet id is recorded with a placeholder holding only its id.
					AuthorizationModuleVO authorizationModuleVO = matchModules.stream().filter(d-> d.getId().equals(m.getModuleId()) && ((m.getExpiredDateTime()!=null && m.getExpiredDateTime().isAfter(d.getExpiredTime())) || m.getExpiredDateTime() == null)).findFirst().orElse(null);
					if (authorizationModuleVO == null) {
						authorizationModuleVO = new AuthorizationModuleVO();
						authorizationModuleVO.setId(m.getModuleId());
						noMatchModules.add(authorizationModuleVO);
					}
				});
				if (!noMatchModules.isEmpty()) {
					logger.warn("租户{}购买的应用{}下的模组[{}]过期",a.getTenantId(),a.getCode(), noMatchModules.stream().map(AuthorizationModuleVO::getId).collect(Collectors.joining(";")));
					return;
				}
				finalAuthorizations.add(a);
			});
		}
		return finalAuthorizations;
	}

	@Override
	public AuthorizationInfoVO getAuthorizationsSimple(String tenantId, CurrentTenantQueryDTO body) {

		List<Purchase> purchases = this.purchaseCrudService.findByTenantId(tenantId);
		// Zero keeps purchases expiring after now, one keeps those that expired before now, and
		// any other value keeps all; a purchase expiring exactly now drops out of both filters.
		if (body.getQueryExpire()==0) {
			purchases = purchases.stream().filter(a-> a.getExpiredDateTime().isAfter(LocalDateTime.now())).collect(Collectors.toList());
		} else if (body.getQueryExpire()==1) {
			purchases = purchases.stream().filter(a-> a.getExpiredDateTime().isBefore(LocalDateTime.now())).collect(Collectors.toList());
		}
		return new AuthorizationInfoVO(customerCrudService.findById(tenantId), purchases.stream().map(AuthorizationVO::new).collect(Collectors.toList()));
	}

	@Override
	public List<TenantVO> findUpdateErpTenant(TenantPurchaseDTO dto) {
		
		List<GoodsVO2> goodsList = gmcService.getGoodsSimpleInfoList(Collections.singletonMap("updateErp", true));
		if(goodsList.isEmpty()) return Collections.emptyList();
		
		// The goods codes are written into the caller's dto, so the caller sees them set after the
		// call.
		dto.setGoodsCodes(goodsList.stream().map(GoodsVO2::getCode).collect(Collectors.toList()));
		
		List<TenantVO> list = this.purchaseMapper.findTenantMaxExpiredDateTime(dto);
		// Keeps one row per tenant, the first the mapper returned, and copies the values into a
		// new list.
		return new ArrayList<>(list.stream().collect(Collectors.toMap(TenantVO::getTenantId, v->v,(v1,v2)->v1)).values());
	}

	@Override
	public List<BatchCodeQueryResponse> findBatchDetail(BatchCodeQueryRequest input) {
		String batchCode = input.getBatchCode();
		List<Purchase> processedGoods = getLatestPackDetail(batchCode);

		List<BatchCodeQueryResponse> response = new ArrayList<>();
		for (Purchase purchase : processedGoods) {
			BatchCodeQueryResponse aResponse = new BatchCodeQueryResponse();
			response.add(aResponse);
			BeanUtils.copyProperties(purchase, aResponse);
			aResponse.setStrategy(gmcService.getSellingStrategy(purchase.getProductCode(), purchase.getStrategyId()));
			PurchaseCount count = purchaseCountCrudService.findByPurchaseId(purchase.getId());
			aResponse.setTotalCountBound(count.getTotalCountBound());
			aResponse.setTotalUsageBound(count.getTotalUsageBound());
			aResponse.setPaymentType(count.getPaymentType());
			if (GoodsCategoryEnum.isDevice(purchase.getProductType())) {
				List<OrderCloudDeviceVO> devices = omcService.findDeviceByOrderCode(purchase.getProductId());
				aResponse.setTotalUsageBound(devices.size());
				aResponse.setDeviceCodes(devices.stream().map(OrderCloudDeviceVO::getCode).collect(Collectors.toList()));
			}
		}
		return response;
	}

	@NotNull
	private List<Purchase> getLatestPackDetail(String batchCode) {
		List<Record> records = this.recordRepository.findByBatchCode(batchCode);
		Record packRecord = records.stream()
				.filter(a -> GoodsCategoryEnum.PACK.id().equalsIgnoreCase(a.getGoodsCategory()))
				.findFirst().orElseThrow(() -> new BusinessException("不存在"));
		List<String> detailGoodsCodes = records.stream()
				.filter(a -> !GoodsCategoryEnum.PACK.id().equalsIgnoreCase(a.getGoodsCategory()))
				.map(Record::getGoodsCode)
				.collect(Collectors.toList());
		if (detailGoodsCodes.isEmpty()) {
			return new ArrayList<>();
		}
		List<Purchase> detailGoods = purchaseMapper.findPurchasesByTenantAndGoodsCodes(packRecord.getTenantId(), detailGoodsCodes);

		// For device or service products only the purchase with the highest sid per product code
		// is kept, for example sids 4 and 9 for one device code keep sid 9. Other products keep
		// every purchase found.
		Map<String, Purchase> latestSpecialTypesMap = detailGoods.stream()
				.filter(p -> isSpecialProductType(p.getProductType()))
				.collect(Collectors.groupingBy(Purchase::getProductCode,
						Collectors.collectingAndThen(
								Collectors.maxBy(Comparator.comparing(BaseEntity::getSid)),
								optional -> optional.orElse(null)
						)));
		List<Purchase> processedGoods = detailGoods.stream()
				.filter(p -> !isSpecialProductType(p.getProductType()))
				.collect(Collectors.toList());
		// Non-special purchases come first, in mapper order, and the newest special purchases
		// follow.
		processedGoods.addAll(latestSpecialTypesMap.values());
		return processedGoods;
	}

	private boolean isSpecialProductType(String productType) {
		// A null product type is never special; otherwise the type is lower-cased before the set
		// lookup.
		return productType != null && SPECIAL_PRODUCT_TYPES.contains(productType.toLowerCase());
	}

	@Override
	public PackRenewCheckResponse checkPackRenew(String batchCode) {
		List<Purchase> latestPackDetail = this.getLatestPackDetail(batchCode);

		List<Record> records = this.recordRepository.findByBatchCode(batchCode);
		Record packRecord = records.stream()
				.filter(a -> GoodsCategoryEnum.PACK.id().equalsIgnoreCase(a.getGoodsCategory()))
				.findFirst().orElseThrow(() -> new BusinessException("不存在"));
		String packCode = packRecord.getGoodsCode();
		Purchase packPurchase = this.purchaseCrudService.findByTenantIdAndGoodsCode(packRecord.getTenantId(), packCode);

		DenyRenewReasonEnum reason = null;
		// Reasons are tested in order, so only the first that applies is reported: a detail
		// purchase from another batch, then the pack expired more than seven days ago, then a
		// change in the pack contents.
		if (latestPackDetail.stream().anyMatch(a -> !batchCode.equals(a.getBatchCode()))) {
			reason = DenyRenewReasonEnum.INDIVIDUALLY_AUTHORIZED;
		} else if (packPurchase.getExpiredDateTime().isBefore(LocalDateTime.now().minusDays(7))) {
			reason = DenyRenewReasonEnum.OVERDUE;
		} else if (packDetailChanged(latestPackDetail, packRecord.getGoodsCode())) {
			reason = DenyRenewReasonEnum.PACK_DETAIL_CHANGED;
		}

		return new PackRenewCheckResponse(reason == null, reason);
	}

	private boolean packDetailChanged(List<Purchase> latestPackDetail, String packCode) {
		// Compares the purchases with the pack's current goods list from the goods service:
		// different sizes mean changed, as does any listed goods code without a purchase.
		List<GoodsVO> detailGoods = gmcService.getPackDetail(packCode);

		if (latestPackDetail.size() != detailGoods.size()) {
			return true;
		}

		// Repeated product codes keep the first purchase; only the key set is used for the check.
		Map<String, Purchase> purchaseMap = latestPackDetail.stream()
				.collect(Collectors.toMap(
						Purchase::getProductCode,
						purchase -> purchase,
						(p1, p2) -> p1
				));

		return detailGoods.stream()
				.anyMatch(goods -> !purchaseMap.containsKey(goods.getCode()));
	}

	@Override
	public InPackCheckResponse checkInPack(String goodsCode, String tenantId, String batchCode) {
		boolean inPack = false;
		if (ObjectUtils.isEmpty(batchCode)){
			batchCode = "";
			Purchase purchase = this.purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, goodsCode);
			if (purchase != null) {
				batchCode = purchase.getBatchCode();
			}
		}
		// Only a pack record in the batch can make the result true; a batch without one leaves it
		// false.
		List<Record> records = this.recordRepository.findByBatchCode(batchCode);
		Optional<Record> optionalRecord = records.stream()
				.filter(a -> GoodsCategoryEnum.PACK.id().equalsIgnoreCase(a.getGoodsCategory()))
				.findFirst();
		if (optionalRecord.isPresent()) {
			Record record = optionalRecord.get();
			Purchase packPurchase = this.purchaseCrudService.findByTenantIdAndGoodsCode(record.getTenantId(), record.getGoodsCode());
			LocalDateTime expiredDateTime = packPurchase.getExpiredDateTime();
			LocalDateTime now = LocalDateTime.now();
			// toDays drops partial days, so a pack expired seven days and twenty hours ago still
			// gives 7 and counts as in pack, while eight full days does not.
			if (now.isBefore(expiredDateTime) || Duration.between(expiredDateTime, now).toDays() <= 7) {
				inPack = true;
			}
		}
		return new InPackCheckResponse(inPack);
	}

}
