/*
 * Exposes the v2 goods REST endpoints. Each handler checks or reshapes the bound request, then
 * hands it to the goods, selling-strategy, platform or mapping services, or straight to a MyBatis
 * mapper. Results come back wrapped in StdData or ResponseEntity, with PageSerializable around
 * paged lists. Some endpoints read the caller from a request attribute, either to limit results to
 * the caller's tenant or to check a whitelist. The remote IAM, CAC and MISWS services are asked
 * before deletes, developer option lists and item-code checks.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.goods.AthenaUrlSettingDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.DeletePurchase;
import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsResult;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsSimpleRequest;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO2;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexSearchVO;
import com.drarenor.dap.middleware.gmc.domain.goods.RemoveDevGoodVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.goods.landing.GoodsLandingInfoVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpiredDTO;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsMappingService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsOnPlatformService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.goods.MultipleItemCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.support.helper.CacheHelper;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.gmc.support.remote.MiswsService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.github.pagehelper.PageSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

/**
 * All handlers are mapped under /api/gmc/v2/goods. The injected collaborators below are the
 * controller's only fields and are never reassigned here, so no per-request state is kept between
 * calls.
 */
@RestController
@RequestMapping("/api/gmc/v2/goods")
public class GoodsV2Controller {
    /**
     * The remote IAM client supplies sold system ids, the operation whitelist and a developer
     * tenant's systems, and removes system info after a goods is deleted.
     */
    @Autowired
    private IamService iamService;

    /**
     * The remote CAC client reports authorizations that are about to expire and the tenants still
     * authorized for a goods, which blocks deletion.
     */
    @Autowired
    private CacService cacService;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private GoodsService goodsService;
    @Autowired
    private GoodsOnPlatformService goodsOnPlatformService;
    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;

    /**
     * Checks item codes against the area taken from envProperties in checkItem.
     */
    @Autowired
    private MiswsService miswService;
    @Autowired
    private GoodsMappingService goodsMappingService;
    /**
     * Cleared by key prefix in removeDevGoods before goods are cascade-deleted.
     */
    @Autowired
    private CacheHelper cacheHelper;

    @Autowired
    private GoodsCrudService goodsCrudService;

    @Autowired
    private SellingStrategyService sellingStrategyService;

    @Autowired
    private SellingStrategyCrudService sellingStrategyCrudService;

    @Autowired
    private MultipleItemCrudService multipleItemCrudService;

    /**
     * Read only for its area value, which scopes the MISWS item check.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * 保存API导入来的商品
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("")
    public StdData<?> saveGoods(@RequestBody GoodsVO goodsVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Only API-category goods may be saved here. The comparison ignores case, so a categoryId
        // of "api" or "API" both pass.
        if (!GoodsCategoryEnum.API.name().equalsIgnoreCase(goodsVO.getCategoryId())) {
            throw new BusinessException("只允许新增更新API商品");
        }
        // Defaults are filled in before the existence checks, so the code and id tested below are
        // the values that actually get saved.
        goodsVO.initDefaultValue(false);
        // 新增时校验CODE是否存在
        if (goodsVO.getId() == null || goodsVO.getId() == 0) {
            // An id of null or 0 means a create, and the code must not be in use yet. The third
            // argument true tells saveGoods this is a new record.
            if (this.goodsCrudService.existsByCode(goodsVO.getCode())) {
                throw new BusinessException("商品" + goodsVO.getCode() + "已存在");
            }
            this.goodsService.saveGoods(goodsVO, null, true);
        } else {
            // On update the record is fetched by sid, and its stored code must equal the request
            // code. A request therefore cannot rename a goods or point at someone else's record
            // through a mismatched id.
            Goods goods = this.goodsCrudService.findBySid(goodsVO.getId());
            if (goods == null || !Objects.equals(goods.getCode(), goodsVO.getCode())) {
                throw new BusinessException("商品不存在或CODE不正确");
            }
            this.goodsService.saveGoods(goodsVO, null, false);
        }

        // Each strategy is created or updated by the same null-or-0 id rule. Because the whole
        // method is transactional with rollbackFor Exception, a failure on any strategy also rolls
        // back the goods save above.
        for (SellingStrategyVO sellingStrategy : goodsVO.getSellingStrategys()) {
            if (sellingStrategy.getId() == null || sellingStrategy.getId() == 0) {
                this.sellingStrategyService.create(sellingStrategy);
            } else {
                this.sellingStrategyService.update(sellingStrategy);
            }
        }

        // 保存后返回SID, 以及价格策略和多计量单位SID
        Goods goods = this.goodsCrudService.findByCode(goodsVO.getCode());
        // The goods is read back by code so the response carries the sid assigned on create, which
        // the request did not have.
        GoodsResult goodsResult = new GoodsResult(goods.getSid(), goods.getCode());
        List<GoodsResult> strategies = new ArrayList<GoodsResult>();
        goodsResult.setStrategies(strategies);
        for (SellingStrategyVO sellingStrategyVO : goodsVO.getSellingStrategys()) {
            // Each strategy is re-read by its code to get its sid. The result becomes a tree of
            // goods, then strategies, then multiple-unit items.
            SellingStrategy sellingStrategy = this.sellingStrategyCrudService.findByCode(sellingStrategyVO.getCode());
            GoodsResult strategyResult = new GoodsResult(sellingStrategy.getSid(), sellingStrategy.getCode());
            strategies.add(strategyResult);
            List<GoodsResult> multipleItems = new ArrayList<GoodsResult>();
            strategyResult.setItems(multipleItems);
            for (MultipleItemVO multipleItemVO : sellingStrategyVO.getMultipleItems()) {
                // Items are resolved by the owning strategy's sid plus the item code, so the same
                // item code under two strategies maps to two different sids. For example, two
                // strategies with one item each give two strategy entries holding one item entry
                // apiece.
                MultipleItem multipleItem = this.multipleItemCrudService.findByCode(sellingStrategy.getSid(),
                        multipleItemVO.getItemCode());
                multipleItems.add(new GoodsResult(multipleItem.getSid(), multipleItem.getItemCode()));
            }
        }

        return StdData.ok(goodsResult);
    }

    /**
     * 一次性（不分页）返回不限制供应商的商品列表
     * */
    @PostMapping("/list")
    public StdData<?> getGoodsListBySids(@RequestBody GoodsDTO dto) {
        // Sids, codes and the onSale flag go straight to the mapper. There is no paging and no
        // supplier filter, so every match is returned at once.
        List<GoodsVO> list = goodsMapper.getGoodsBySids(dto.getSids(), dto.getCodes(), dto.getOnSale());
        return StdData.ok(list);
    }

    /**
     * 供商城隶属商家查询商品信息
     * <p>
     * data返回分页数据
     *
     * @param indexSearchVO 全文检索字段参数 goodsTypes: 商品类型 content: 检索的字段内容
     */
    @PostMapping("/list/search")
    public ResponseEntity<?> searchGoodsList(@RequestBody IndexSearchVO indexSearchVO) {
        // Stays empty when content is blank, so searchGoods receives an empty keyword list.
        // Otherwise the content is HTML-escaped and split on single spaces with empty pieces
        // dropped; for example "a  b" becomes ["a","b"].
        List<String> contents = new ArrayList<>();

        // 搜索关键字切分
        // content传过来时切割，存在空格的清空
        if (StringUtils.hasLength(indexSearchVO.getContent())) {
            // 转义HTML字符
            String content = HtmlUtils.htmlEscape(indexSearchVO.getContent());
            // 按空格切分并过滤空串
            contents = Arrays.asList(content.split(" ")).stream()
                    .filter(str -> str.length() > 0).collect(Collectors.toList());
        }

        List<IndexGoodsVO> indexGoodsVOList = goodsService.searchGoods(indexSearchVO, contents);
        // If the service returned a PageHelper Page, PageSerializable takes the total from it;
        // otherwise the total is just the list size.
        PageSerializable<IndexGoodsVO> pageResult = new PageSerializable<>(indexGoodsVOList);
        return ResponseEntity.ok(StdData.ok(pageResult));
    }

    /**
     * 查询CODE列表
     */
    @GetMapping("/code")
    public ResponseEntity<?> getGoodsCode(
            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "orderBy", required = false) String orderBy,
            @RequestParam(name = "code", required = false) String code,
            @RequestParam(name = "categoryId", required = false) String categoryId) {
        // Paging values go to the mapper unchanged. pageNum defaults to 1 and pageSize to 10 when
        // omitted.
        List<Map> codes = goodsMapper.findGoodsCodes(categoryId, code, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(new PageSerializable<>(codes));
    }
    /**
     * 按产品代码查询CODE列表
     */
    @PostMapping("/product/code")
    public ResponseEntity<?> getGoodsCaBy(
            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "orderBy", required = false) String orderBy,
            @RequestBody Map<String,String> requestContent) {

        // A body without a productCode key passes a null code to the mapper.
        String code = requestContent.containsKey("productCode") ? requestContent.get("productCode") : null;

        List<Map> codes = goodsMapper.findProductCodes(code, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(new PageSerializable<>(codes));
    }

    @PostMapping("/code")
    public ResponseEntity<?> getGoodsCodeByProductCodes(
            @RequestBody List<String> productCodes) {

        // Translates product codes into goods codes and returns a bare list, not wrapped in
        // StdData.
        List<String> codes = goodsMapper.findGoodsCodesByProductCodes(productCodes);
        return ResponseEntity.ok(codes);
    }


    /**
     * 查询商品简要信息
     */
    @GetMapping("")
    public ResponseEntity<?> getGoodsSimple(GoodsSimpleRequest req) {
        // The request is bound from query parameters and converted to a GoodsDTO for the mapper.
        List<GoodsVO2> goods = goodsMapper.findGoodsSimple(req.toGoodsDTO());
        return ResponseEntity.ok(goods);
    }

    /**
     * 查询即将过期的商品授权
     *
     * @param params 查询条件(JSON)
     */
    @GetMapping("/willexpired/apps")
    public ResponseEntity<?> goodsList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                       @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                       @RequestParam(name = "orderBy", required = false) String orderBy,
                                       @RequestParam(name = "params", required = false) String params) {

        // params is a JSON string turned into the query DTO by getSelf.
        GoodsExpiredDTO dto = GoodsExpiredDTO.getSelf(params);

        // 如果传入的是产品型代码
        if (!CollectionUtils.isEmpty(dto.getProductCode())) {
            // Product codes are first translated into goods codes and stored on the DTO for the
            // CAC query.
            List<String> codes = goodsMapper.findGoodsCodesByProductCodes(dto.getProductCode());

            dto.setProductCodeGoodsCodes(codes);

            // If no goods belong to the given products, an empty page is returned without calling
            // CAC, because nothing could match.
            if(codes.isEmpty()) {
                return ResponseEntity.ok(new PageSerializable<>(new ArrayList<>()));
            }


        }

        PageSerializable<PurchaseDetailVO> willExpiredApps = cacService.getWillExpiredGoods(pageNum, pageSize, dto);

        // The raw CAC page is passed through generalAuthExpireGoods to build the response body.
        return ResponseEntity.ok(goodsService.generalAuthExpireGoods(willExpiredApps));
    }

    /**
     * 查找当前商家下的商品
     */
    @PostMapping("/servicer")
    public StdData goodsTenant(@RequestBody SearchParamVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Without an explicit order, on-sale goods come first and then goods sorted by ascending
        // sort number.
        if (body.getOrderBy() == null) {
            body.setOrderBy("onsale desc, sortnumber asc");
        }
        // The servicer filter is overwritten with the caller's tenant id, so any servicer value in
        // the body is ignored and only the caller's goods are returned.
        body.setServicerIdEq(authoredUser.getTenantId());
        List<GoodsVO> goods = this.goodsService.getGoodsByCondition(body, body.getPageNum(), body.getPageSize(),
                body.getOrderBy());
        return StdData.ok(new PageSerializable<GoodsVO>(goods));
    }

    /**
     * 查找当前商家下的商品code
     */
    @PostMapping("/current/servicer/codes")
    public List<String> getCurrentServicerGoods(@RequestBody SearchParamVO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // Same default ordering and tenant restriction as goodsTenant. Only codes from the
        // requested page are returned, not codes across all pages.
        if (dto.getOrderBy() == null) {
            dto.setOrderBy("onsale desc, sortnumber asc");
        }
        dto.setServicerIdEq(authoredUser.getTenantId());
        List<GoodsVO> goods = this.goodsService.getGoodsByCondition(dto, dto.getPageNum(), dto.getPageSize(), dto.getOrderBy());
        return goods.stream().map(GoodsVO::getCode).collect(Collectors.toList());
    }


    /**
     * 供应商查找指定开发商可售的商品
     */
    @PostMapping("/dev/option")
    public StdData goodsSelect(@RequestBody SearchParamVO body) {
        // Without a developer id there is nothing to filter by, so an empty list is returned.
        if (StringUtils.isEmpty(body.getDevId())) {
            return StdData.ok(Collections.emptyList());
        }

        // The developer's sold system ids become the allowed goods codes. If there are none, the
        // empty result is returned before any goods query runs.
        List<String> sysIdSold = iamService.getSysIdSold(body.getDevId());
        if (sysIdSold.isEmpty()) {
            return StdData.ok(Collections.emptyList());
        }
        body.setOption(true);
        body.setGoodsCodes(sysIdSold);
        // Integer.MAX_VALUE as the page size makes the single page hold every match, so option
        // lists are never cut short.
        body.setPageSize(Integer.MAX_VALUE);
        List<GoodsVO> goods = goodsService.getGoodsByCondition(body, body.getPageNum(), body.getPageSize(), body.getOrderBy());
        return StdData.ok(goods);
    }

    @PostMapping("/delete/purchase")
    public StdData delPurchase(@RequestBody DeletePurchase body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Only users on the GOODS_OPERATION_ADMINS whitelist may delete purchases. Anyone else
        // gets a 401 code in the StdData body and no delete happens.
        List<String> whiteList = iamService.getWhiteList("GOODS_OPERATION_ADMINS");
        if (!whiteList.contains(authoredUser.getUserId())) {
            return StdData.of(401, String.format("用户[%s]禁止操作", authoredUser.getUserId()));
        }
        goodsService.deletePurchase(body);
        return StdData.ok().build();
    }

    /**
     * 保存商品上架类型
     */
    @PostMapping("/platform/{goodsCode}")
    public StdData saveGoodsPlatform(@PathVariable String goodsCode, @RequestBody List<String> platforms) {
        // Stores the list of platforms this goods code is published on.
        this.goodsOnPlatformService.save(goodsCode, platforms);
        return StdData.ok().build();
    }

    /**
     * 查询商品上架类型
     */
    @GetMapping("/platform/{goodsCode}")
    public StdData<?> getGoodsPlatforms(@PathVariable String goodsCode) {
        return StdData.ok(this.goodsOnPlatformMapper.getPlatformByGoodsCode(goodsCode));
    }

    /**
     * 根据平台编码查询商品code
     */
    @PostMapping("/code/platform")
    public StdData<?> getGoodsCodes(@RequestBody Map<String, String> body) {
        // A body without platformCode passes null to the mapper.
        return StdData.ok(this.goodsOnPlatformMapper.getGoodsCodeByPlatformCode(body.get("platformCode")));
    }

    /**
     * 删除商家商品信息
     */
    @DeleteMapping("/servicer/goods/{goodsCode}")
    public StdData deleteServicerGoods(@PathVariable String goodsCode, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Deletes by the path code alone; the authenticated user is bound but not consulted here.
        this.goodsService.deleteServicerGoodsByCode(goodsCode);
        return StdData.ok().build();
    }

    /**
     * 查询开发商和ISV有效的商品
     */
    @PostMapping("/dev/isv/option")
    public StdData getDevIsvGoods(@RequestBody SearchParamVO searchParamVO) {
        // Passes the developer id list and the servicer id on together to find the valid goods.
        return StdData.ok(this.goodsService.findAllByDevIdAndServicerId(searchParamVO.getDevIds(), searchParamVO.getServicerId()));
    }

    @GetMapping("/mappings")
    public StdData getCloudMappings(@RequestParam(name = "code") String code) {
        // Returns the integration-platform mappings stored for the goods code.
        List<Goods2CloudMapping> mappings = this.goodsMappingService.getMappings(code);
        return StdData.ok(mappings);
    }

    @PostMapping("/mapping")
    public StdData saveCloudMappings(@RequestBody Goods2CloudMapping goodsMapping) {
        // At least one mapping entry is required, and each entry needs a non-blank key and name.
        // Spring's Assert throws IllegalArgumentException on failure.
        Assert.isTrue(!goodsMapping.getDatas().isEmpty(), "集成平台的映射信息不能为空");
        goodsMapping.getDatas().forEach(d -> {
            Assert.hasText(d.getKey(), "key不能为空");
            Assert.hasText(d.getName(), "name不能为空");
        });
        // The goods code, platform and entries are handed to the service in a single call.
        this.goodsMappingService.saveGoodsMappings(goodsMapping.getGoodsCode(),
                goodsMapping.getPlatform(), goodsMapping.getDatas());
        return StdData.ok().build();
    }

    /**
     * 根据不同的集成平台查询映射值是否存在, 主要用于校验值是否冲突, 如果不为空则说明冲突了
     */
    @GetMapping("/mapping/platform/info")
    public ResponseEntity<?> getMappingById(@RequestParam Integer platform, @RequestParam(required = false) String key,
                                            @RequestParam(required = false) String value, @RequestParam(required = false) String sysId) {
        // A sysId takes precedence and looks the mapping up by system. Otherwise value is required
        // and key stays optional. A non-empty result signals a conflict.
        Map result = null;
        if (!StringUtils.isEmpty(sysId)) {
            result = this.goodsMappingService.getMappingInfo(sysId, platform);
        } else {
            if (StringUtils.isEmpty(value)) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "应用信息不能为空");
            }
            result = this.goodsMappingService.getMappingInfo(platform, key, value);
        }
        return ResponseEntity.ok(result);
    }

    /**
     * 没有租户开通的商品级联删除商品所有信息, 否则返回无法删除
     */
    @DeleteMapping("/{goodsCode}")
    public StdData<?> deleteGoods(@PathVariable String goodsCode) {
        // 如果cac有开通服务的租户就不能够删除
        List<PurchaseDetailVO> goodsAuthTenants = cacService.getGoodsAuthTenant(goodsCode);
        // Deletion proceeds only when CAC lists no authorized tenants. IAM is called after the
        // cascade delete, so if the cascade throws, the IAM system info is left in place.
        if (CollectionUtils.isEmpty(goodsAuthTenants)) {
            // 级联删除商品信息
            this.goodsService.cascadeDeleteGoods(goodsCode);
            // iam 删除服务提供信息, 最后调用
            iamService.deleteSysInfo(goodsCode);
            return StdData.ok().build();
        }
        // Otherwise a 500 code is returned with the localized message that names the goods code.
        return StdData.of(500, I18nError.CODE_GOODS_DELETE_CHECK.getMessage(new Object[]{goodsCode}));
    }

    /**
     * 设置雅典娜指定访问的路由
     */
    @PostMapping("/url/auto")
    public StdData<?> setAthenaUri(@RequestBody AthenaUrlSettingDTO dto) {
        // Stores the Athena access route from the DTO.
        this.goodsService.setAthenaUri(dto);
        return StdData.ok().build();
    }

    @PostMapping("/remove/dev")
    public StdData<?> removeDevGoods(@RequestBody RemoveDevGoodVO vo) {
        // tenantId is always required, even when a goods code is supplied.
        Assert.hasText(vo.getTenantId(), "tenantId:租户id不允许为空");
        // 删除商品的缓存
        this.cacheHelper.delCorrespondingCaches("gmc:/api/cloudgoods/list:");
        // A single goods code is deleted when one is given; otherwise every system IAM lists for
        // the developer tenant is deleted.
        List<String> codes = new ArrayList<>();
        if (StringUtils.hasLength(vo.getGoodsCode())) {
            codes.add(vo.getGoodsCode());
        } else {
            codes.addAll(this.iamService.getDevSys(vo.getTenantId()));
        }
        for (String code: codes) {
            this.goodsService.cascadeDeleteGoods(code);
        }
        return StdData.ok().build();
    }

    /**
     * 校验传入的物料编号和集成平台是否对应处理
     */
    @GetMapping("/item/check")
    public StdData<?> checkItem(GoodsVO cond) {
        // code is mandatory, because the goods and its strategies are both looked up by it.
        if (ObjectUtils.isEmpty(cond.getCode())) {
            throw new BusinessException(I18nError.PARAM_ERROR, new Object[]{"code"});
        }
        GoodsVO goodsVO = this.goodsMapper.selectGoodsByCode(cond.getCode());
        List<SellingStrategyVO> sellingStrategyVOList = this.sellingStrategyService
                .getSellingStrategyList(cond.getCode(), true);
        List<String> itemCodes = new ArrayList<>();
        // Only strategies with a positive price contribute item codes; null or zero prices are
        // skipped. For example, with strategies priced 0 and 100 holding items A and B, only B is
        // checked.
        sellingStrategyVOList.forEach(s -> {
            if (s.getPrice() != null && s.getPrice().compareTo(BigDecimal.ZERO) > 0) {
                // 只校验金额>0, 因为0的物料编号是没有的, 校验出来不对
                itemCodes.addAll(s.getMultipleItems().stream().map(MultipleItemVO::getItemCode).collect(Collectors.toList()));
            }
        });
        // The MISWS check runs only when the goods is marked market or displayIntelly. A null flag
        // counts as false, and then the method returns ok.
        if (Boolean.TRUE.equals(goodsVO.getMarket()) || Boolean.TRUE.equals(goodsVO.getDisplayIntelly())) {
            List<String> errorItemCodes = this.miswService.checkItem(itemCodes, this.envProperties.getArea());
            if (!CollectionUtils.isEmpty(errorItemCodes)) {
                // The error code comes from GMC_GOODS_ITEMCODE_CHECK_ERROR, and the message lists
                // the rejected item codes joined with commas, such as "X1,X2".
                return StdData.of(Integer.valueOf(I18nError.GMC_GOODS_ITEMCODE_CHECK_ERROR.getErrorCode()),
                        errorItemCodes.stream().collect(Collectors.joining(",")));
            }
        }
        return StdData.ok().build();
    }

    /**
     * 保存商品默认落地页信息
     */
    @PostMapping("/default/landing/info")
    public StdData<?> saveLanding(@RequestBody GoodsLandingInfoVO goodsLandingInfo) {
        // The goods code must be non-blank and must already exist before any landing info is
        // saved.
        AssertUtils.paramHasText(goodsLandingInfo.getGoodsCode(), "goodsCode");
        if (!this.goodsCrudService.existsByCode(goodsLandingInfo.getGoodsCode())) {
            throw new BusinessException("商品不存在");
        }
        // The DMC bucket and user are required only when a directory list is supplied.
        if (!CollectionUtils.isEmpty(goodsLandingInfo.getDirectoryList())) {
            AssertUtils.paramHasText(goodsLandingInfo.getDmcBucket(), "dmcBucket");
            AssertUtils.paramHasText(goodsLandingInfo.getDmcUser(), "dmcUser");
            AssertUtils.paramHasText(goodsLandingInfo.getDmcBucket(), "dmcBucket");
        }
        this.goodsService.saveDefaultLandingInfo(goodsLandingInfo);
        return StdData.ok().build();
    }

    @GetMapping("/default/landing/info")
    public StdData<?> getLandingInfo(GoodsLandingInfoVO goodsLandingInfo) {
        // Returns the stored default landing info for the goods code, which is required.
        AssertUtils.paramHasText(goodsLandingInfo.getGoodsCode(), "goodsCode");
        GoodsLandingInfoVO goodsLandingInfoVO = this.goodsService.getDefaultLandingInfo(goodsLandingInfo.getGoodsCode());
        return StdData.ok(goodsLandingInfoVO);
    }
}
