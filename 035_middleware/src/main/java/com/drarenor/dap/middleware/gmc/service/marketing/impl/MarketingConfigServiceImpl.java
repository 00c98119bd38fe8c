/*
 * Maintains marketing configurations, which link a main goods code (optionally narrowed by a main
 * selling strategy) to attached goods and strategies under a type. save reads every stored config
 * for the main goods code, validates type coexistence against them, reconciles the rows of the
 * request's type, main goods and main strategy group, then mails one notice per added or removed
 * link. search loads a page of summary rows, fetches their detail rows in one query, groups them
 * by a shared key and attaches them. getPlatformByMainGoodsCode collapses matched goods rows by
 * code and attaches their distinct default selling strategies.
 */
package com.drarenor.dap.middleware.gmc.service.marketing.impl;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.MarketingConfigTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigAddRequest;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigChangeMailVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigSearchRequest;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigSearchResponse;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.MarketConfigMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MarketingConfigRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.service.marketing.MarketingConfigCrudService;
import com.drarenor.dap.middleware.gmc.service.marketing.MarketingConfigService;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class MarketingConfigServiceImpl implements MarketingConfigService {

	/**
	 * Used only for the batch save, while lookups and deletes go through the repository below.
	 */
	@Resource
	private MarketingConfigCrudService marketingConfigCrudService;

	@Resource
	private MarketingConfigRepository marketingConfigRepository;

	@Resource
	private SellingStrategyRepository sellingStrategyRepository;

	@Resource
	private PutawayMessageService putawayMessageService;

	@Resource
	private GoodsRepository goodsRepository;

	@Resource
	private MarketConfigMapper marketConfigMapper;

	@Autowired
	private SellingStrategyService sellingStrategyService;

	/**
	 * 保存
	 * <p>
	 * {@code type + mainGoodsCode + mainStrategySid}
	 *
	 */
	@Override
	@Transactional
	public void save(MarketingConfigAddRequest request) {

		// Read once, before doSave runs, so both the validation and the mail diff compare against
		// the stored state prior to this save; read afterwards, the mail diff would already
		// contain the new rows and report nothing.
		List<MarketingConfig> exist = this.marketingConfigRepository.findByMainGoodsCode(request.getMainGoodsCode());

		// 校验
		checkRequest(request, exist);

		// 保存
		doSave(request);

		// 发送邮件
		// 同个产品同个渠道下各自的变更情况
		sendMail(request, exist.stream()
			.filter(a -> Objects.equals(a.getType(), request.getType())
							&& Objects.equals(a.getMainStrategySid(), request.getMainStrategySid()))
			.collect(Collectors.toList()));
	}

	/**
	 * Replaces the stored group with the request's details, matching rows by MarketingConfig
	 * equality through list contains. For example, stored {A, B} and requested {B, C} delete A,
	 * add C and resave B; empty or null details delete the whole group.
	 */
	private void doSave(MarketingConfigAddRequest request) {
		// 合并、删除、更新
		List<MarketingConfigDetailVO> details = request.getDetails();

		// Only this type, main goods and main strategy group is reconciled; rows of other types or
		// strategies for the same goods are left untouched.
		List<MarketingConfig> existingConfigs = marketingConfigRepository.findByMainGoodsCodeAndTypeAndMainStrategySid(
			request.getMainGoodsCode(), request.getType(), request.getMainStrategySid());
		List<MarketingConfig> newConfigs = CollectionUtils.isEmpty(details) ? Collections.emptyList()
			: details.stream()
				.map(a -> new MarketingConfig(request.getType(), request.getMainGoodsCode(), request.getMainStrategySid(),
					a.getAttachedGoodsCode(), a.getAttachedStrategySid()))
				.collect(Collectors.toList());

		// 删除
		List<MarketingConfig> toDelete = existingConfigs.stream()
			.filter(existing -> !newConfigs.contains(existing))
			.collect(Collectors.toList());

		// 新增
		List<MarketingConfig> toAdd = newConfigs.stream()
			.filter(newConfig -> !existingConfigs.contains(newConfig))
			.collect(Collectors.toList());

		// 更新
		List<MarketingConfig> toUpdate = existingConfigs.stream()
			.filter(newConfigs::contains)
			.collect(Collectors.toList());
		// 新增的实体与更新的实体一起保存
		toUpdate.addAll(toAdd);
		// 执行操作
		if (!CollectionUtils.isEmpty(toDelete)) {
			// Deletes run before saveAll, so a removed row is gone before the inserts and updates
			// are written.
			this.marketingConfigRepository.deleteAll(toDelete);
		}
		// Matched rows are the stored entities rather than the freshly built ones, so they are
		// saved with their existing state alongside the new inserts.
		if (!CollectionUtils.isEmpty(toUpdate)) {
			// 这里可以使用saveAll方法来同时执行插入和更新操作
			this.marketingConfigCrudService.saveAll(toUpdate);
		}

	}

	/**
	 * Rebuilds the requested configs exactly as doSave does, then diffs them against the pre-save
	 * rows of the same group: requested but not stored gives an "add" mail, stored but not
	 * requested gives a "del" mail, and entries that toMailVO turns into null are dropped.
	 */
	private void sendMail(MarketingConfigAddRequest request, List<MarketingConfig> exist) {

		List<MarketingConfig> newConfigs = CollectionUtils.isEmpty(request.getDetails()) ? Collections.emptyList()
			: request.getDetails().stream()
			.map(a -> new MarketingConfig(request.getType(), request.getMainGoodsCode(), request.getMainStrategySid(),
				a.getAttachedGoodsCode(), a.getAttachedStrategySid()))
			.collect(Collectors.toList());

		// 新增
		List<MarketingConfigChangeMailVO> addedList = newConfigs.stream()
			.filter(newConfig -> !exist.contains(newConfig))
			.map(config -> toMailVO(config, "add"))
			.filter(Objects::nonNull)
			.collect(Collectors.toList());

		// 取消
		List<MarketingConfigChangeMailVO> canceledList = exist.stream()
			.filter(existConfig -> !newConfigs.contains(existConfig))
			.map(config -> toMailVO(config, "del"))
			.filter(Objects::nonNull)
			.collect(Collectors.toList());

		// Sends one mail per changed link, all additions before all cancellations.
		if (!addedList.isEmpty())
			addedList.forEach(a -> this.putawayMessageService.sendMarketConfigChangeMail(a));
		if (!canceledList.isEmpty())
			canceledList.forEach(a -> this.putawayMessageService.sendMarketConfigChangeMail(a));

	}

	/**
	 * Returns null when the attached strategy id is not found, which suppresses the mail for that
	 * link.
	 */
	private MarketingConfigChangeMailVO toMailVO(MarketingConfig config, String flag) {
		Optional<SellingStrategy> optionalSellingStrategy =
			this.sellingStrategyRepository.findById(config.getAttachedStrategySid());
		if (!optionalSellingStrategy.isPresent()) {
			return null;
		}
		MarketingConfigChangeMailVO vo = new MarketingConfigChangeMailVO();
		vo.setChangeFlag(flag);
		vo.setType(config.getType());
		vo.setCode(config.getAttachedGoodsCode());
		// Formats as "displayName(code) - strategyName(strategyCode)"; a goods code that is not
		// found is replaced by an empty Goods, so the formatting still runs.
		vo.setGoodsInCharge(optionalSellingStrategy.map(a -> {
			Goods goods = Optional
				.ofNullable(this.goodsRepository.findByCode(a.getGoodsCode()))
				.orElse(new Goods());
			return CharSequenceUtil.format("{}({}) - {}({})", goods.getDisplayName(), goods.getCode(), a.getName(), a.getCode());
		}).orElse(""));

		Goods mainGoods = this.goodsRepository.findByCode(config.getMainGoodsCode());

		String selector;
		// Without a main strategy the selector names only the main goods; otherwise the main
		// strategy is appended, falling back to an empty SellingStrategy if its id is not found.
		if (config.getMainStrategySid() == null) {
			selector = CharSequenceUtil.format("{}({})", mainGoods.getDisplayName(), mainGoods.getCode());
		} else {
			SellingStrategy mainStrategy = this.sellingStrategyRepository.findById(config.getMainStrategySid())
				.orElse(new SellingStrategy());
			selector = CharSequenceUtil.format("{}({}) - {}({})", mainGoods.getDisplayName(), mainGoods.getCode(),
				mainStrategy.getName(), mainStrategy.getCode());
		}
		vo.setSelector(selector);
		return vo;
	}

	/**
	 * Validates against every stored config of the main goods code across all types and
	 * strategies. Empty or null details return at once, so even the type goes unchecked.
	 */
	private static void checkRequest(MarketingConfigAddRequest request, List<MarketingConfig> exist) {
		if (CollectionUtils.isEmpty(request.getDetails())) {
			return;
		}
		Integer type = request.getType();

		List<String> attachedGoodsCodes = request.getDetails()
			.stream()
			.map(MarketingConfigDetailVO::getAttachedGoodsCode)
			.collect(Collectors.toList());

		// A platform type is rejected when the goods already holds a different platform type, or
		// when any of its RELATED rows uses one of the requested attached goods codes.
		if (MarketingConfigTypeEnum.isPlatform(type)) {
			// 平台的 不能同时和其他平台并存

			boolean hasOtherPlatformType = exist.stream()
				.anyMatch(e -> MarketingConfigTypeEnum.isPlatform(e.getType()) && !Objects.equals(type, e.getType()));

			if (hasOtherPlatformType) {
				// Same platform type under another main strategy does not trip this check; only a
				// differing platform type does.
				throw new BusinessException(I18nError.GMC_MARKETING_COEXIST, request.getMainGoodsCode());
			}

			// 平台的不能和，平台配销共享出现过的商品代码
			List<MarketingConfig> collect = exist.stream()
				.filter(e -> MarketingConfigTypeEnum.RELATED.getType().equals(e.getType())
								&& attachedGoodsCodes.contains(e.getAttachedGoodsCode()))
				.collect(Collectors.toList());

			if (!collect.isEmpty()) {
				// The message lists every conflicting attached code joined by commas.
				throw new BusinessException(I18nError.GMC_MARKETING_BOTH_CONFIG_PLATFORM_RELATED_ERROR,
					request.getMainGoodsCode(),
					collect.stream().map(MarketingConfig::getAttachedGoodsCode).collect(Collectors.joining(",")));
			}
			return;
		}
		// RELATED mirrors the second platform rule: it fails if any stored platform row shares a
		// requested attached goods code.
		if (MarketingConfigTypeEnum.RELATED.getType().equals(type)) {
			// 配销不能和平台共享出现过的商品代码
			List<MarketingConfig> collect = exist.stream()
				.filter(e -> MarketingConfigTypeEnum.isPlatform(e.getType())
								&& attachedGoodsCodes.contains(e.getAttachedGoodsCode()))
				.collect(Collectors.toList());

			if (!collect.isEmpty()) {
				throw new BusinessException(I18nError.GMC_MARKETING_BOTH_CONFIG_PLATFORM_RELATED_ERROR,
					request.getMainGoodsCode(),
					collect.stream().map(MarketingConfig::getAttachedGoodsCode).collect(Collectors.joining(",")));
			}
			return;
		}

		// Any type that is neither a platform type nor RELATED is rejected here, but only when
		// details are present.
		throw new BusinessException(StrUtil.format("不支持的营销配置类型: {}", type));
	}

	@Override
	public PageSerializable<MarketingConfigSearchResponse> search(MarketingConfigSearchRequest request, Page page) {
		// Paging and ordering are passed straight to the mapper query, which returns the summary
		// rows for this page.
		List<MarketingConfigSearchResponse> list = marketConfigMapper.searchMarketConfig(request, page.getPageNum(),
			page.getPageSize(), page.getOrderBy());
		List<String> mainGoodsCodes = list.stream().map(MarketingConfigSearchResponse::getMainGoodsCode).collect(Collectors.toList());
		List<MarketingConfigDetailVO> details = new ArrayList<>();
		// Skips the detail query when the page is empty, leaving details empty so every response
		// gets an empty list.
		if (!CollectionUtils.isEmpty(mainGoodsCodes)) {
			// Details are loaded for all main goods codes on the page in one query, restricted to
			// the requested types.
			details = marketConfigMapper.findDetail(mainGoodsCodes, request.getTypes());
			// 更改匹配前端module
			details.forEach(MarketingConfigDetailVO::changeModules);
		}

		// 预先对所有详细信息进行分组
		Map<String, List<MarketingConfigDetailVO>> groupedDetails = details.stream()
				.collect(Collectors.groupingBy(detail ->
						generateGroupKey(detail.getType(), detail.getMainGoodsCode(), detail.getMainStrategySid())
				));

		// 关联操作
		list.forEach(response -> {
			// Built with the same key function as the detail grouping, so a summary row and its
			// details match only when type, main goods code and main strategy id all agree.
			String key = generateGroupKey(response.getType(), response.getMainGoodsCode(), response.getMainStrategySid());
			// A fresh empty list is used when no details share the key.
			List<MarketingConfigDetailVO> detailList = groupedDetails.getOrDefault(key, new ArrayList<>());
			response.setDetails(detailList);
			// 取明细中最新的修改时间和修改人
			for (MarketingConfigDetailVO detail : detailList) {
				// Keeps the latest modification date: a response dated T1 with details at T2 and
				// T3 (T3 latest) ends up with T3 and that detail's modifier.
				if (detail.getModifyDate().isAfter(response.getModifyDate())) {
					response.setModifyDate(detail.getModifyDate());
					response.setModifyById(detail.getModifyById());
				}
			}
		});
		return PageSerializable.of(list);
	}

	/**
	 * The mapper can return several rows for one goods code; they are merged into a single GoodsVO
	 * that carries all their distinct default strategies.
	 */
	@Override
	public List<GoodsVO> getPlatformByMainGoodsCode(String goodsCode, List<Long> mainStrategySids) {
		List<GoodsVO> matchGoods = this.marketConfigMapper.findPlatformByMainGoods(goodsCode,mainStrategySids);
		List<GoodsVO> finalMatchGoods = new ArrayList<>();
		if(!CollectionUtils.isEmpty(matchGoods)){
			List<String> goodsCodeList = matchGoods.stream().map(GoodsVO::getCode).collect(Collectors.toList());
			// One service call fetches the strategies for all matched codes; each row's default
			// strategy is then located in that list by id.
			List<SellingStrategyVO> sellingStrategyVOList = this.sellingStrategyService.getSellingStrategyList(goodsCodeList,true);
			// 按商品代码分组
			Map<String, List<GoodsVO>> groupedGoodsVO = matchGoods.stream()
					.collect(Collectors.groupingBy(g -> g.getCode()));
			groupedGoodsVO.forEach((key, value) -> {
				// The first row of each code group stands for the goods; only that instance is
				// adjusted and returned.
				GoodsVO goodsVO = value.get(0);
				goodsVO.changeModulesAndCustomAttributeType();
				List<SellingStrategyVO> matchSellingStrateryList = new ArrayList<>();
				List<Boolean> strategyTypes = new ArrayList<>();
				value.forEach(v -> {
					SellingStrategyVO matchSellingStrategy = sellingStrategyVOList.stream()
							.filter(s -> ObjectUtils.nullSafeEquals(s.getId(), v.getDefaultStrategySid()))
							.findFirst().orElse(null);
					if(null != matchSellingStrategy){
						// Adds a strategy once per goods even if several rows point to the same
						// default strategy id.
						if(!matchSellingStrateryList.stream().anyMatch(s -> ObjectUtils.nullSafeEquals(matchSellingStrategy.getId(), s.getId()))){
							matchSellingStrateryList.add(matchSellingStrategy);
							if(strategyTypes.contains(Boolean.TRUE)){
								strategyTypes.add(Boolean.TRUE);
							}else{
								strategyTypes.add(Boolean.FALSE);
							}
						}
					}
				});
				goodsVO.setSellingStrategys(matchSellingStrateryList);
				finalMatchGoods.add(goodsVO);
			});
		}
		return finalMatchGoods;
	}

	/**
	 * Null parts are replaced with fixed text so the key never fails to format: type 1, code "G1"
	 * and no strategy give "1_G1_null", while a null type becomes 0.
	 */
	private String generateGroupKey(Integer type, String mainGoodsCode, Long mainStrategySid) {
		return String.format("%d_%s_%s",
				type == null ? 0 : type,
				mainGoodsCode == null ? "" : mainGoodsCode,
				mainStrategySid == null ? "null" : mainStrategySid.toString());
	}
}
