/*
 * Exposes the REST endpoints for selling strategies (the sale plans of a goods item) and the price
 * calculations built on them, under /api/cloudgoods. Saving and deleting clear the cached goods
 * list first, then check the business rules, and only then write through the injected services and
 * repositories inside one transaction. Price endpoints check the required fields in the request
 * body and hand the calculation to CalculateService. Most endpoints wrap their result in StdData;
 * the older ones return the bare value or the HttpStatus.OK enum in a ResponseEntity.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.constant.I18nCode;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.calculate.OrderDetailItemsVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.TotalPriceVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.QueryStrategyDTO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyRequest;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.PackDetail;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.PackDetailRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.CalculateService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.service.pack.PackService;
import com.drarenor.dap.middleware.gmc.support.helper.CacheHelper;
import com.drarenor.dap.middleware.util.AssertUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cloudgoods")
public class SellingStrategyController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SellingStrategyController.class);

    @Autowired
    private SellingStrategyService sellingStrategyService;

    @Autowired
    private SellingStrategyCrudService sellingStrategyCrudService;

    @Autowired
    private SellingStrategyRepository sellingStrategyRepository;

    @Autowired
    private CalculateService calculateService;

    @Autowired
    private PackDetailRepository packDetailRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private CacheHelper cacheHelper;

    @Autowired
    private PackService packService;

    @Autowired
    private GoodsService goodsService;

    /**
     * Creates a strategy when the body has no id (null or 0) and updates the stored one otherwise.
     * Any exception, checked or not, rolls back the writes. Validation errors are thrown as
     * BusinessException before anything is written. The list cache is cleared first, so even a
     * rejected request invalidates it.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/{goodsCode}/sellingstrategy", method = RequestMethod.POST)
    public StdData<?> saveSellingStrategy(@PathVariable String goodsCode, @Validated @RequestBody SellingStrategyVO sellingStrategyVO) {
        //list缓存
        cacheHelper.delCorrespondingCaches("gmc:/api/cloudgoods/list:");
        //先订后付附加校验
        if (Boolean.TRUE.equals(sellingStrategyVO.getBnpl())) {
            // With pay-later turned on, the form group id and form id are checked before the
            // credential description, so a request missing both gets only the form error.
            if (ObjectUtils.isEmpty(sellingStrategyVO.getIntellyFormGroupId()) ||
                    (ObjectUtils.isEmpty(sellingStrategyVO.getIntellyFormId()))) {
                throw new BusinessException("选择先订后付之后，租户型态信息不能为空");
            } else if (ObjectUtils.isEmpty(sellingStrategyVO.getCredentialDescription())) {
                throw new BusinessException("选择先订后付之后，凭证描述不能为空");
            }
        }
        //开启租期后，租期不能为空
        if (ObjectUtils.nullSafeEquals(Boolean.TRUE, sellingStrategyVO.getEnableTenancy())
                && ObjectUtils.isEmpty(sellingStrategyVO.getTenancyPeriod())) {
            throw new BusinessException("启用租期之后，租期不能为空");
        }
        //允许再次购买不同方案，售价为0限制
        if (Objects.equals(true, sellingStrategyVO.getRepurchase())
                && !CollectionUtils.isEmpty(sellingStrategyVO.getMultipleItems())) {
            // compareTo rather than equals, so a price of 0.00 counts as zero; a single item
            // priced 10 rejects the whole request.
            sellingStrategyVO.getMultipleItems().forEach(item -> {
                if (item.getStandardPrice().compareTo(BigDecimal.ZERO) != 0) {
                    throw new BusinessException("售价为0时，才允许再次购买不同方案");
                }
            });
        }
        // The repeat-item check runs only when the goods exists, has purchase-sales open and has
        // purchase-sales type 1.
        GoodsVO goodsVO = goodsService.getGoodsInfoByCode(goodsCode);
        // 商品开启采购销售,并且采购销售类型为001，组合商品新增/修改销售方案做项次重复校验
        if (!Objects.isNull(goodsVO) && goodsVO.getPurchaseSalesOpen() && goodsVO.getPurchaseSalesType() == 1) {
            // 此商品下所有的销售方案
            List<SellingStrategyVO> sellingStrategyVOList = sellingStrategyService.getSellingStrategyList(goodsVO.getCode(), true);
            // 修改后，过滤后的销售方案
            sellingStrategyVOList.removeIf(sellingStrategy -> Objects.equals(sellingStrategyVO.getId(), sellingStrategy.getId()));
            // The incoming strategy replaces its stored copy (matched by id) or, when new, is
            // added. This way the repeat check sees the set of strategies exactly as it would be
            // after the save.
            sellingStrategyVOList.add(sellingStrategyVO);
            goodsService.checkRepeatItemInGoods(sellingStrategyVOList);
        }
        // StringUtils.isEmpty on a Long is true only for null. Together with the zero test, this
        // sends ids null and 0 to the create branch.
        if (!StringUtils.isEmpty(sellingStrategyVO.getId()) && sellingStrategyVO.getId() != 0) {
            //关闭销售方案前，检查销售方案是否被使用
            List<String> goodsNames = new ArrayList<>();
            // The stored row is read before the update so the old enable flag can be compared with
            // the new one.
            SellingStrategy oldSellingStrategy = sellingStrategyCrudService.findBySid(sellingStrategyVO.getId());
            // The usage lookup runs only on a switch from enabled to disabled; saving an already
            // disabled strategy skips it.
            if (Boolean.TRUE.equals(oldSellingStrategy.getEnable()) &&
                    Boolean.FALSE.equals(sellingStrategyVO.getEnable())) {
                List<PackDetail> packDetails = packDetailRepository.findByStrategySid(sellingStrategyVO.getId());
                if (!packDetails.isEmpty()) {
                    // Pack details point to the pack goods by packSid. Duplicates are removed so
                    // each pack goods is loaded once. Only packs still on sale (onSale equal to
                    // the OnSale ordinal) are named in the reply.
                    final Set<Long> sidSet = packDetails.stream().map(PackDetail::getPackSid).collect(Collectors.toSet());
                    goodsNames = goodsRepository.findAllById(sidSet)
                            .stream()
                            .filter(goods -> GmcConstant.GoodsStatus.OnSale.ordinal() == goods.getOnSale())
                            .map(Goods::getDisplayName)
                            .collect(Collectors.toList());
                }
            }
            // The update is applied even when on-sale packs use the strategy. The names only turn
            // the reply into a warning message listing them comma-separated.
            sellingStrategyService.update(sellingStrategyVO);
            if (!goodsNames.isEmpty()) {
                return StdData.ok(String.format(I18nCode.SELLING_STRATEGY_DISABLE_PACKAGE_TIPS.getMessage(), StringUtil.join(",", goodsNames.toArray())));
            }
            return StdData.ok(Collections.singletonMap("sid", oldSellingStrategy.getSid()));
        } else {
            // 判断是存在sellingStrategyVO.code是否存在
            if (sellingStrategyRepository.existsByCode(sellingStrategyVO.getCode())) {
                // A duplicate code is reported as a StdData with status 500 instead of an
                // exception, so nothing has been written at that point.
                return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), "销售方案id已存在");
            }
            // create
            final long sid = sellingStrategyService.create(sellingStrategyVO);
            return StdData.ok(Collections.singletonMap("sid", sid));
        }
    }

    /**
     * Clears the list cache, then asks PackService to confirm that the strategy is not part of any
     * kit or bundle. The delete by code runs only if that check returns normally.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/{goodsCode}/sellingstrategys/{sellingStrategyCode}", method = RequestMethod.DELETE)
    public ResponseEntity<?> deleteSellingStrategy(@PathVariable String goodsCode, @PathVariable String sellingStrategyCode) {
        //list缓存
        cacheHelper.delCorrespondingCaches("gmc:/api/cloudgoods/list:");

        // 删除SellingStrategy前，确保当前方案不在任何套件或捆绑品中
        this.packService.checkDeletableResourceGoodsStrategy(sellingStrategyCode);

        // 删除销售方案
        sellingStrategyCrudService.deleteByCode(sellingStrategyCode);

        return ResponseEntity.ok(org.springframework.http.HttpStatus.OK);
    }

    @RequestMapping(value = "/{goodsCode}/sellingstrategys/code/{sellingStrategyCode}", method = RequestMethod.GET)
    public ResponseEntity<?> getSellingStrategy(@PathVariable String goodsCode, @PathVariable String sellingStrategyCode) {
        SellingStrategyVO sellingStrategyWithGoodsVO = sellingStrategyService.getSellingStrategyWithGoodsByCode(goodsCode, sellingStrategyCode);
        return ResponseEntity.ok(sellingStrategyWithGoodsVO);
    }

    /**
     * Same lookup as the goods-scoped version, but the goods code comes from no path variable and
     * is passed as an empty string.
     */
    @RequestMapping(value = "/sellingstrategys/code/{sellingStrategyCode}", method = RequestMethod.GET)
    public ResponseEntity<?> getSellingStrategy(@PathVariable String sellingStrategyCode) {
        SellingStrategyVO sellingStrategyWithGoodsVO = sellingStrategyService.getSellingStrategyWithGoodsByCode("", sellingStrategyCode);
        return ResponseEntity.ok(sellingStrategyWithGoodsVO);
    }

    @RequestMapping(value = "/{goodsId}/sellingstrategys/{sellingStrategyId}", method = RequestMethod.GET)
    public ResponseEntity<?> getSellingStrategyById(@PathVariable String sellingStrategyId) {
        SellingStrategyVO sellingStrategyWithGoodsVO = sellingStrategyService.getSellingStrategyWithGoodsById(sellingStrategyId);
        return ResponseEntity.ok(sellingStrategyWithGoodsVO);
    }

    /**
     * mainPush is bound from the path, so a request like .../ismainpush/true sets the flag and
     * .../ismainpush/false clears it.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/{goodsCode}/sellingstrategys/{sellingStrategyCode}/ismainpush/{mainPush}", method = RequestMethod.POST)
    public ResponseEntity<?> setIsMainPush(
            @PathVariable String goodsCode,
            @PathVariable String sellingStrategyCode,
            @PathVariable boolean mainPush
    ) {
        this.sellingStrategyService.setMainPush(goodsCode, sellingStrategyCode, mainPush);
        return ResponseEntity.ok(org.springframework.http.HttpStatus.OK);
    }

    //计算总价
    @RequestMapping(value = {"/calculatetotalprice", "/calculatetotalprice/"}, method = RequestMethod.POST)
    public ResponseEntity<?> calculateTotalPrice(@Validated @RequestBody PriceParamVO priceParamVO) {
        // For payment type 1, UserNumber and CacUserNumber are both required. Assert.notNull
        // raises IllegalArgumentException with the given message when either is missing.
        if (priceParamVO.getPaymentType() == 1) {
            Assert.notNull(priceParamVO.getUserNumber(), "UserNumber:UserNumber不允许为空");
            Assert.notNull(priceParamVO.getCacUserNumber(), "CacUserNumber:CacUserNumber不允许为空");
        }
        AssertUtils.paramHasText(priceParamVO.getSellingStrategyId(), "SellingStrategyId(销售方案ID)");
        // The strategy id must hold non-blank text before the monthly total is computed.
        TotalPriceVO totalPriceVO = calculateService.calculateMonthTotalPrice(priceParamVO);
        return ResponseEntity.ok(totalPriceVO);
    }

    //计算购买用户数价格
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/calculatetotalprice/purchaseuser", method = RequestMethod.POST)
    public ResponseEntity<?> calculatePurchaseUserPrice(@Validated @RequestBody PriceParamVO priceParamVO) {
        // Any payment type other than 1 returns the HttpStatus.OK enum as the body with no price
        // calculated. Only payment type 1 requires UserNumber.
        if (priceParamVO.getPaymentType() != 1) {
            return ResponseEntity.ok(org.springframework.http.HttpStatus.OK);
        }
        Assert.notNull(priceParamVO.getUserNumber(), "UserNumber:UserNumber不允许为空");
        TotalPriceVO totalPriceVO = calculateService.calculatePurchaseUserPrice(priceParamVO);
        return ResponseEntity.ok(totalPriceVO);
    }

    //计算购物车总价
    @RequestMapping(value = "/calculatetotalprice/shoppingcart", method = RequestMethod.POST)
    public ResponseEntity<?> calculateShoppingCartPrice(@Validated @RequestBody ShoppingCartVO shoppingCartVO) {
        // The tenant id must have text, the contract tenant must be set and the goods list must be
        // non-empty before the cart is priced.
        AssertUtils.paramHasText(shoppingCartVO.getTenantId(), "tenantId");
        AssertUtils.paramNotNull(shoppingCartVO.getContractTenant(), "contractTenant");
        Assert.notEmpty(shoppingCartVO.getGoods(), "Goods:购物车商品不能为空");
        return ResponseEntity.ok(calculateService.calculateShoppingCartPrice(shoppingCartVO));
    }

    //计算订单项价格
    @RequestMapping(value = "/calculateitemprice", method = RequestMethod.POST)
    public ResponseEntity<?> calculateItemPrice(@Validated @RequestBody OrderDetailItemsVO orderDetailItemsVO) {
        OrderDetailItemsVO orderItemPrice = calculateService.calculateOrderItemPrice(orderDetailItemsVO);
        return ResponseEntity.ok(orderItemPrice);
    }
    //计算购物车总价
    @RequestMapping(value = "/calculatetotalprice/dev/shoppingcart", method = RequestMethod.POST)
    public ResponseEntity<?> calculateDevShoppingCartPrice(@Validated @RequestBody ShoppingCartVO shoppingCartVO) {
        // Unlike the shopping-cart endpoint above, no fields are checked here; the body goes to
        // the dev cart calculation as it is.
        return ResponseEntity.ok(calculateService.calculateDevShoppingCartPrice(shoppingCartVO));
    }

    @PostMapping(value = "/sellingstrategy/list")
    public StdData<?> getSellingStrategy(@RequestBody QueryStrategyDTO dto) {
        return StdData.ok(sellingStrategyService.getSellingStrategy(dto));
    }

    /**
     * The auth user attribute is required by default, so a request that lacks it fails binding
     * before the existence check runs.
     */
    @GetMapping("/sellingstrategy/code/exists")
    public StdData<?> existByCode(@RequestParam String code,
                                  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        return StdData.ok(sellingStrategyRepository.existsByCode(code));
    }

    /**
     * 允许调整再订周期
     */
    @PostMapping(value = "/sellingstrategy/simple/mod")
    public StdData<?> updateSellingStrategy(@RequestBody SellingStrategyRequest req,
                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Only the optional order periods can change here. The sid must be present and name a
        // stored strategy, or the request fails with the not-existed error carrying that sid.
        AssertUtils.paramNotNull(req.getSid(), "sid");
        SellingStrategy sellingStrategy = sellingStrategyCrudService.findBySid(req.getSid());
        AssertUtils.isTrue(sellingStrategy != null, I18nError.GMC_SELLING_STRATEGY_NOT_EXISTED, req.getSid());
        //允许调整再订周期
        if (req.getOptionalOrderPeriods()!=null) {
            // The periods are stored as one comma-joined string: [1, 3, 12] becomes "1,3,12". An
            // empty list stores an empty string, and a null list leaves the stored value
            // unchanged.
            sellingStrategy.setOptionalOrderPeriod(req.getOptionalOrderPeriods().stream()
                    .map(String::valueOf).collect(Collectors.joining(",")));
        }
        // The update is written even when no periods were sent. The reply always carries the sid
        // of the loaded strategy.
        sellingStrategyCrudService.update(sellingStrategy);
        return StdData.ok(Collections.singletonMap("sid", sellingStrategy.getSid()));
    }


}
