/*
 * Serves the goods REST API: creating and editing goods, listing and searching them, changing
 * their shelf status, and reading or writing single attributes such as modules, images and e-mail
 * lists. Handlers check the input and permissions themselves, then hand persistence and business
 * rules to the injected services, repositories and mapper. Saving runs through the auto-shipment
 * checks, the course-id and category checks, then an insert or update, then the extra and website
 * records. Shelf-status handlers check an IAM whitelist, update the status, and on unshelving
 * publish a notice message. Handlers marked transactional with rollbackFor Exception undo all
 * their writes when any exception escapes.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.constant.I18nCode;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsTrialTypeEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.NoticeTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.goods.DeployGoodsInfo;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsResult;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsTrialTypeRequest;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO2;
import com.drarenor.dap.middleware.gmc.domain.goods.ISVGoodsShelveVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.remote.ModuleVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysCascadeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.CustomAttributeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledModulesVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.PackDetail;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.PackDetailRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsVersionService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsExtraCrudService;
import com.drarenor.dap.middleware.gmc.service.goodswebsite.GoodsCloudWebsiteCrudService;
import com.drarenor.dap.middleware.gmc.service.pack.PackService;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.gmc.support.remote.MiswsService;
import com.drarenor.dap.middleware.gmc.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler path is relative to /api/cloudgoods; some paths are shared by GET and POST or
 * DELETE mappings and are told apart by HTTP method.
 */
@RestController
@RequestMapping("/api/cloudgoods")
public class GoodsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(GoodsController.class);

    @Autowired
    private GoodsService goodsService;

    @Autowired
    private GoodsCrudService goodsCrudService;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private PutawayMessageService putawayMessageService;

    @Autowired
    private CacService cacService;

    @Autowired
    private PackDetailRepository packDetailRepository;

    @Autowired
    private IamService iamService;

    @Autowired
    private RemoteLMCService remoteLMCService;

    @Autowired
    private SellingStrategyService sellingStrategyService;

    @Autowired
    private PackService packService;

    @Autowired
    private GoodsExtraCrudService goodsExtraCrudService;

    /**
     * Used only when goods are put on sale, to check the item codes of paid selling strategies
     * against the current area.
     */
    @Autowired
    private MiswsService miswService;

    @Autowired
    private GoodsCloudWebsiteCrudService goodsCloudWebsiteCrudService;

    /**
     * Supplies the area value that is passed to the item-code check when goods go on sale.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private GoodsVersionService goodsVersionService;

    /**
     * Creates goods when the incoming id is null or 0 and updates them by code otherwise; any
     * exception rolls back the version record, the goods row, the strategy cascade and the extra
     * and website saves together.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping
    public ResponseEntity<?> saveCloudGoods(@Validated @RequestBody GoodsVO goodsVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Collects the saved sid and the goods code for the response body.
        GoodsResult goodsResult = new GoodsResult();
        // The auto-shipment rules are checked only when purchase-sales is switched on; otherwise
        // the related fields are not checked here.
        if (goodsVO.getPurchaseSalesOpen()){
            // Once auto-shipment is on, a basis type is required before it is compared with 0 or
            // 1.
            if (goodsVO.getPurchaseSalesType() == null){
                throw new BusinessException(I18nError.ERROR_GENERAL, "自动出货销售方案依据不能为空");
            }
            // Type 0 needs a preset offline selling-strategy sid, and a sid of 0 counts as not
            // given.
            if (goodsVO.getPurchaseSalesType() == 0 && goodsVO.getPurchaseStrategySid() == 0){
                throw new BusinessException(I18nError.ERROR_GENERAL,"自动出货销售方案预设线下销售方案的销售方案不能为空");
            }
            // Type 1 passes the goods' current selling strategies, looked up by code, to the
            // repeat-item check; other type values get no further check.
            if (goodsVO.getPurchaseSalesType() == 1){
                goodsService.checkRepeatItemInGoods(sellingStrategyService.getSellingStrategyList(goodsVO.getCode(), true));
            }
        }

        //csp 场景: 用户输入的课程id不能与其他商品绑定
        if (StringUtils.hasText(goodsVO.getCourseId())){
            // A course id may belong to only one goods. Saving goods A with course "C1" fails when
            // goods B already holds "C1", but passes when the stored holder is A itself.
            Goods goodsDb = goodsRepository.findByCourseId(goodsVO.getCourseId());
            if (Objects.nonNull(goodsDb) && !Objects.equals(goodsDb.getCode(), goodsVO.getCode())) {
                throw new BusinessException(I18nError.COURSE_ID_BIND_OTHER_GOOD, new Object[]{goodsDb.getDisplayName(), goodsDb.getCode()});
            }
        }

        // Serializes the modules to JSON and parses them back as SysCascadeVO, so the app category
        // can be read whatever object type the modules value has.
        SysCascadeVO sysCascadeVO = JsonUtils.jsonToObj(JsonUtils.objToJson(goodsVO.getModules()), SysCascadeVO.class);
        // When an app is present, the save is rejected in two cases: the app has no category and
        // the goods category is the lowercased APIQUOTA enum name, or the app has a category that
        // differs from the goods categoryId. For example, app category "app" with goods category
        // "device" fails. Without modules or an app, nothing is checked.
        if (sysCascadeVO != null && sysCascadeVO.getApp() != null && (Objects.isNull(sysCascadeVO.getApp().getCategory()) && ObjectUtils.nullSafeEquals(GoodsCategoryEnum.APIQUOTA.name().toLowerCase(), goodsVO.getCategoryId()) || Objects.nonNull(sysCascadeVO.getApp().getCategory()) && !ObjectUtils.nullSafeEquals(sysCascadeVO.getApp().getCategory(), goodsVO.getCategoryId()))){
            throw new BusinessException(I18nError.GMC_GOODS_IMPORT_CATEGORY_NOT_SAME);
        }

        // The update path looks the stored goods up by code, not by id, so the id only decides
        // which branch runs.
        if (goodsVO.getId() != null && goodsVO.getId() != 0) {
            Goods goodsDb = goodsCrudService.findByCode(goodsVO.getCode());
            if (null == goodsDb) {
                // Returns a 500 instead of throwing; no writes have happened yet, so there is
                // nothing to roll back.
                return new ResponseEntity<>("商品Id不存在", HttpStatus.INTERNAL_SERVER_ERROR);
            }
            // A payment-type change is checked only when a new value is sent and differs from the
            // stored one; a null new value skips the permission check.
            Integer oldPaymentType = goodsDb.getPaymentType();
            Integer newPaymentType = goodsVO.getPaymentType();
            if (Objects.nonNull(newPaymentType) && !Objects.equals(oldPaymentType, newPaymentType)) {
                // Unlike the on-sale whitelist, an empty or missing list here blocks every user,
                // and only listed user ids may change the payment type.
                List<String> whiteList = iamService.getWhiteList("UPDATE_GOODS_PAYMENT_TYPE_USERS");
                if(CollectionUtils.isEmpty(whiteList) || !whiteList.contains(UserUtils.getUserId())){
                    throw new BusinessException(I18nError.CURRENT_USER_NO_PERMISSION, new Object[]{UserUtils.getUserId()});
                }
            }
            // Records the version change before the row is overwritten, passing the stored modules
            // JSON together with the new and old version values.
            goodsVersionService.update(goodsDb.getSid(), goodsVO.getCode(), JsonUtils.objToJson(goodsDb.getModules()), goodsVO.getVersion(), goodsDb.getVersion());
            // The stored entity and false select the update mode of saveGoods; the insert path
            // passes null and true.
            goodsResult.setSid(goodsService.saveGoods(goodsVO, goodsDb,false));
            goodsResult.setGoodsCode(goodsVO.getCode());
            //更新销售方案的自定义型号
            sellingStrategyService.updateCascade(goodsVO.getCode(), JsonUtils.objToJson(goodsVO.getModules()));
        } else {
            // A new goods code must be unused; a duplicate returns a 500 before anything is
            // written.
            if (goodsRepository.existsByCode(goodsVO.getCode())) {
                return new ResponseEntity<>("商品Id已存在", HttpStatus.INTERNAL_SERVER_ERROR);
            }
            goodsResult.setSid(goodsService.saveGoods(goodsVO, null,true));
            goodsResult.setGoodsCode(goodsVO.getCode());
        }

        // 保存商品扩展信息
        goodsExtraCrudService.save(goodsVO);
        // 保存商品官网信息
        goodsCloudWebsiteCrudService.saveAll(goodsVO);
        // The 500 responses above are plain strings, while success wraps the result in StdData.
        return ResponseEntity.ok(StdData.ok(goodsResult));
    }

    /**
     * 保存商品并创建默认销售方案
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/add/with/strategy")
    public StdData<?> saveCloudGoodsWithDefaultStrategy(@Validated @RequestBody GoodsVO goodsVO) {

        // Calls the save handler directly inside this method's transaction, with the user from
        // UserUtils, so a failure in the default-strategy step below also rolls back the goods
        // save.
        ResponseEntity<?> saveResult = saveCloudGoods(goodsVO, UserUtils.getAuthoredUser());
        // Turns the two non-2xx string responses from the save (id not found, id already used)
        // into a StdData error that carries that text; exceptions from the save propagate instead.
        if (!saveResult.getStatusCode().is2xxSuccessful()) {
            return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), String.valueOf(saveResult.getBody()));
        }
        // The default strategy is created only after the goods are saved, and its sid is then
        // stored on the goods.
        long strategySid = sellingStrategyService.createDefaultStrategy(goodsVO.getCode(), goodsVO.getDisplayName());
        // Reloads the row saved above by code so that the default strategy sid is set on the
        // current entity.
        Goods goods = goodsRepository.findByCode(goodsVO.getCode());
        goods.setDefaultStrategySid(strategySid);
        goodsCrudService.update(goods);
        return StdData.ok().build();
    }

    @Transactional
    @PutMapping(value = "/code")
    public StdData<?> updateGoods(@RequestBody GoodsDTO dto){
        // Rejects a missing or blank code with an IllegalArgumentException before any lookup.
        Assert.hasText(dto.getCode(), "商品code不能为空");

        // Unknown codes throw a BusinessException that names the code.
        Goods goods = Optional.ofNullable(goodsRepository.findByCode(dto.getCode()))
                .orElseThrow(() -> new BusinessException(String.format("商品[%s]不存在", dto.getCode())));

        // Takes a shallow copy before any setter runs, so the change log below can compare the new
        // values with the values held before this request.
        Goods goodsSnapShot = new Goods();
        BeanUtils.copyProperties(goods, goodsSnapShot);

        Optional.ofNullable(dto.getDisabled()).ifPresent(o -> goods.setDisabled(dto.getDisabled()));
        Optional.ofNullable(dto.getShowEntry()).ifPresent(o -> goods.setShowEntry(dto.getShowEntry()));
        Optional.ofNullable(dto.getSourceCloud()).ifPresent(o -> goods.setSourceCloud(dto.getSourceCloud()));
        Optional.ofNullable(dto.getSourceArea()).ifPresent(o -> goods.setSourceArea(dto.getSourceArea()));
        Optional.ofNullable(dto.getDevId()).ifPresent(o -> goods.setDevId(dto.getDevId()));
        Optional.ofNullable(dto.getDevName()).ifPresent(o -> goods.setDevName(dto.getDevName()));
        Optional.ofNullable(dto.getDisplayName()).ifPresent(o -> goods.setDisplayName(dto.getDisplayName()));
        Optional.ofNullable(dto.getDescription()).ifPresent(o -> goods.setDescription(dto.getDescription()));
        // Joins the period list with commas, so [1, 3, 12] is stored as "1,3,12"; an empty list
        // stores an empty string, and a null list keeps the stored value.
        if (dto.getOptionalOrderPeriods() != null) {
            goods.setOptionalOrderPeriod(dto.getOptionalOrderPeriods().stream().map(String::valueOf).collect(Collectors.joining(",")));
        }

        goodsCrudService.update(goods);
        // Logs the changed fields by comparing the request DTO with the snapshot taken before the
        // edit.
        remoteLMCService.logChangeFields(dto, goodsSnapShot);
        return StdData.ok(goods);
    }

    /**
     * Validates the code and trial-type rules first, so the service only receives a known trial
     * type together with the fields it requires.
     */
    @PostMapping(value = "/code/trial-type/mod")
    public StdData<?> updateGoodsTrialType(@RequestBody GoodsTrialTypeRequest req){
        // Throws on invalid input, so the update below never runs for a request that fails the
        // checks.
        checkTrialTypeInfo(req);
        goodsService.updateTrialTypeInfo(req.toDTO());
        return StdData.ok(req.getCode());
    }

    @GetMapping(value = "/code/trial-type/find")
    public StdData<?> updateGoodsTrialType(@RequestParam String code){
        return StdData.ok(goodsService.getTrialTypeInfo(code));
    }

    /**
     * The request body is bean-validated before the call, the parameters are logged, and the
     * deployment runs inside a transaction that rolls back on any exception.
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/autoCreate", method = RequestMethod.POST)
    public StdData autoCreateCloudGoods(@RequestBody @Valid DeployGoodsInfo deployGoodsInfo) {
        LOGGER.info("申请部署参数 {}", deployGoodsInfo);
        goodsService.deployGoods(deployGoodsInfo);
        return StdData.ok().build();
    }

    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/autoCreate/other/sys", method = RequestMethod.POST)
    public ResponseEntity<?> autoCreateCloudGoodsForTest(@RequestBody DeployGoodsInfo  deployGoodsInfo) {

        // A missing or empty sysId is rejected before any user context is touched.
        if (StrUtils.isEmpty(deployGoodsInfo.getSysId())) {
            throw new BusinessException("sysId不能为空");
        }
        //如果userName为空则手动填一个默认的用户名
        if (ObjectUtils.isEmpty(UserUtils.getUserName())) {
            AuthoredUser authoredUser = new AuthoredUser();
            authoredUser.setUserName("系统产生");
            AppAuthContextHolder.getContext().setAuthoredUser(authoredUser);
        }
        // Creates or updates the goods for the other system under the user context prepared above.
        goodsService.autoCreateOrUpdateGoodsForOther(deployGoodsInfo);
        return ResponseEntity.ok(StdData.ok(null));
    }

    @PostMapping("/auto/deploy")
    public StdData<?> autoDeployGoods(@RequestBody DeployGoodsInfo deployGoodsInfo,
                                   @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // Failed Spring asserts throw IllegalArgumentException; a tenant sid of 0 counts as having
        // no tenant.
        Assert.isTrue(authoredUser.getTenantSid() != 0L,"用户租户信息不能为空");
        Assert.hasText(deployGoodsInfo.getSysId(), "应用id不能为空");
        Assert.hasText(deployGoodsInfo.getPlatformCode(), "关联的平台商品code不能为空");
        // The Boolean result from the service is returned unchanged inside StdData.
        Boolean result = goodsService.autoDeployGoods(deployGoodsInfo);
        return StdData.ok(result);
    }


    @RequestMapping(value = "/{goodsCode}/simple", method = RequestMethod.GET)
    public ResponseEntity<?> getGoodsInfo(@PathVariable String goodsCode) {
        // Returns the goods VO as the raw body, not wrapped in StdData.
        GoodsVO goodsInfo = goodsService.getGoodsInfoByCode(goodsCode);
        return ResponseEntity.ok(goodsInfo);
    }

    @RequestMapping(value = "/{goodsCode}", method = RequestMethod.GET)
    public ResponseEntity<?> getGoodsDetail(@PathVariable String goodsCode,
                                            @RequestParam(name = "isIncludeDealerSales",defaultValue = "true") Boolean isIncludeDealerSales,
                                            @RequestAttribute(value = "digi-middleware-auth-user-data",required = false) AuthoredUser authoredUser) {
        // The user attribute is optional here, so the service may receive a null user; dealer
        // sales are included unless the query sets false.
        GoodsVO goodsVO = this.goodsService.getGoodsDetailByCode(goodsCode,isIncludeDealerSales,authoredUser);
        return ResponseEntity.ok(goodsVO);
    }

    /**
     * 根据商品sid查询商品详细信息
     */
    @RequestMapping(value = "/sid/{goodsSid}", method = RequestMethod.GET)
    public ResponseEntity<?> getGoodsDetailBySid(@PathVariable Long goodsSid,
                                            @RequestParam(name = "isIncludeDealerSales",defaultValue = "true") Boolean isIncludeDealerSales,
                                            @RequestAttribute(value = "digi-middleware-auth-user-data",required = false) AuthoredUser authoredUser) {
        // Same as the code-based detail lookup but keyed by the numeric sid.
        GoodsVO goodsVO = this.goodsService.getGoodsDetailBySid(goodsSid,isIncludeDealerSales,authoredUser);
        return ResponseEntity.ok(goodsVO);
    }

    /**
     * 查询上架商品列表
     */
    @RequestMapping(value = "/list/onsale/{containSellingStrategy}", method = RequestMethod.GET)
    public ResponseEntity<?> getOnSaleGoodsList(@PathVariable Boolean containSellingStrategy) {
        // Uses OnSale status and always passes true for including dealer sales; only the strategy
        // flag comes from the path.
        List<GoodsVO> goodsList = goodsService.getGoodsList(GmcConstant.GoodsStatus.OnSale, containSellingStrategy, true);
        return ResponseEntity.ok(goodsList);
    }
    @RequestMapping(value = "/list/onsale/search/sellingstrategy", method = RequestMethod.GET)
    public ResponseEntity<?> getOnSaleGoodsListWithSellingStrategy(
            @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
            @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
            @RequestParam(name = "orderBy", defaultValue = "onsale desc,sortnumber") String orderBy,
            @RequestParam(name = "params", required = false) String params) {
        // The params query value is a JSON object; only its "content" and "isIncludeDealerSales"
        // keys are read.
        HashMap<String,Object> searchParamMap;
        try {
            // An absent or empty params value is treated as an empty filter, not as an error.
            if (StrUtils.isEmpty(params)) {
                searchParamMap = new HashMap<>();
            } else {
                searchParamMap = JsonUtils.createObjectMapper().readValue(params, HashMap.class);
            }
        } catch (Exception e) {
            // Any parse failure, such as malformed JSON or JSON that is not an object, becomes a
            // BusinessException.
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
        // A missing "content" key becomes "". "isIncludeDealerSales" defaults to true when it is
        // missing, null or empty; any other text goes through Boolean.valueOf, so "TRUE" gives
        // true but "yes" or "1" gives false.
        PageSerializable goodsList = goodsService.getOnSaleGoodsWithSellingStratery(searchParamMap.containsKey("content") ? Objects.toString(searchParamMap.get("content"), "") : "",
                searchParamMap.containsKey("isIncludeDealerSales") ? (StrUtils.isEmpty(Objects.toString(searchParamMap.get("isIncludeDealerSales"), null)) ? true : Boolean.valueOf(Objects.toString(searchParamMap.get("isIncludeDealerSales"), null))) : true,
                pageNum, pageSize, orderBy);
        return ResponseEntity.ok(goodsList);
    }


    @RequestMapping(value = "/list/{containSellingStrategy}", method = RequestMethod.GET)
    public ResponseEntity<?> cloudGoodsList(@PathVariable Boolean containSellingStrategy,@RequestParam(name = "isIncludeDealerSales",defaultValue = "true") Boolean isIncludeDealerSales) {
        // Passes UnShelve status where the on-sale list passes OnSale; the dealer-sales flag comes
        // from the query string.
        List<GoodsVO> goodsList = goodsService.getGoodsList(GmcConstant.GoodsStatus.UnShelve, containSellingStrategy,isIncludeDealerSales);
        return ResponseEntity.ok(goodsList);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseEntity<?> goodsList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                       @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                       @RequestParam(name = "orderBy", defaultValue = "onsale desc,sortnumber,code") String orderBy,
                                       @RequestParam(name = "params", required = false) String params) {
        // The raw params string is parsed by SearchParamVO.getSelf; the default sort adds code as
        // a third key after on-sale and sort number.
        SearchParamVO searchParamVO = SearchParamVO.getSelf(params);
        PageSerializable<GoodsVO> goodsList = this.goodsService.getGoodsDetails(searchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(goodsList);
    }

    /**
     * 商品列表 不加数据权限过滤
     */
    @GetMapping("/list/without/datapolicy")
    public ResponseEntity<?> goodsListWithoutDataPolicy(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                       @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                       @RequestParam(name = "orderBy", defaultValue = "onsale desc,sortnumber") String orderBy,
                                       @RequestParam(name = "params", required = false) String params) {
        SearchParamVO searchParamVO = SearchParamVO.getSelf(params);
        // Same as the paged list but calls the service method that skips the data-policy filter;
        // its default sort has no code key.
        PageSerializable<GoodsVO> goodsList = this.goodsService.getGoodsDetailsWithoutDataPolicy(searchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(goodsList);
    }

    @GetMapping("/simple/all")
    public StdData<?> goodsListWithoutDataPolicy(SearchParamVO searchParamVO){
        List<GoodsVO2> goodsList = this.goodsService.listGoodsSimpleInfo(searchParamVO);
        return StdData.ok(goodsList);
    }

    @RequestMapping(value = "/{goodsCode}", method = RequestMethod.DELETE)
    public ResponseEntity<?> deleteGoods(@PathVariable String goodsCode) {
        // The service deletes the goods together with its related records; the response body is
        // the HttpStatus.OK constant itself.
        goodsService.cascadeDeleteGoods(goodsCode);
        return ResponseEntity.ok(HttpStatus.OK);
    }


    /**
     * 检查商品是否可以上下架
     */
    @RequestMapping(value = "/check/{goodsCode}/{onSale}", method = RequestMethod.POST)
    public StdData<?> checkOnSale(@PathVariable String goodsCode, @PathVariable int onSale) {
        // A missing goods code gives an error StdData, not an exception.
        Goods goods = goodsCrudService.findByCode(goodsCode);
        if (goods == null) {
            return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), "商品" + goodsCode + "不存在");
        }
        // 下架
        if (onSale == GmcConstant.GoodsStatus.UnShelve.ordinal()) {
            // The pack check returns an error text or null; null means the goods may be taken off
            // sale.
            String errMsg = packService.checkDeletableResourceGoods(goods.getCategoryId(), goods.getCode(), false);
            if (errMsg != null) {
                return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), errMsg);
            }
            // 上架到审核
        } else if (onSale == GmcConstant.GoodsStatus.Audit.ordinal() &&
                GoodsCategoryEnum.PACK.name().equalsIgnoreCase(goods.getCategoryId())) {
            // Only pack goods, matched case-insensitively, are checked when sent to audit; any
            // other target status passes with no check.
            this.packService.checkAuditResourceGoods(goods.getSid());
        }
        return StdData.ok().build();
    }

    /**
     * 更新商品上架状态
     */
    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/{goodsCode}/{onSale}", method = RequestMethod.POST)
    public StdData setIsOnSale(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                                  @PathVariable String goodsCode,
                                                  @PathVariable int onSale, @RequestBody GoodsVO body) {
        // The whitelist applies only when putting goods on sale: an empty list lets every user
        // through, and otherwise the user id must be on it. This runs before the existence check.
        if(onSale == GmcConstant.GoodsStatus.OnSale.ordinal()){
            List<String> whiteList = iamService.getWhiteList("GOODS_ON_SALE_ADMINS");
            if (!whiteList.isEmpty() && !whiteList.contains(authoredUser.getUserId())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("用户%s没有上架商品%s的权限", authoredUser.getUserId(), goodsCode));
            }
        }

        // A missing code gives an error result before the mapper loads the VO used by the rest of
        // the method.
        if (!goodsRepository.existsByCode(goodsCode)) {
            return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), "商品不存在");
        }
        //补充参数
        GoodsVO goodsVO = goodsMapper.selectGoodsByCode(goodsCode);
        // Every check in this block runs only when going on sale; other status values go straight
        // to the status update.
        if (onSale == GmcConstant.GoodsStatus.OnSale.ordinal()) {
            //服务商商品上架核准时需校验相关文件是否已维护
            if(StrUtils.isNotEmpty(goodsVO.getServicerId()) && "app".equals(goodsVO.getCategoryId()) &&
                    (StrUtils.isEmpty(goodsVO.getIntellectualPropertyFile()) || StringUtils.isEmpty(goodsVO.getServiceSupportFile()))){
                // Servicer goods whose category is exactly "app" cannot go on sale without both
                // the intellectual-property file and the service-support file.
                return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), "服务商商品的相关文件没有维护，不予核准");
            }
            if("app".equalsIgnoreCase(goodsVO.getCategoryId()) && StrUtils.isNotEmpty(goodsVO.getServicerId())){
                // These asserts compare the category case-insensitively, so an "APP" category that
                // skipped the check above still needs both files, and a failure throws
                // IllegalArgumentException.
                Assert.hasText(goodsVO.getIntellectualPropertyFile(), "知识产权报告文件不能为空");
                Assert.hasText(goodsVO.getServiceSupportFile(), "服务支持条款文件不能为空");
            }
            // 上架校验商品用途是否为空
            if (ObjectUtils.isEmpty(body.getGoodsPurpose())) {
                // The goods purpose comes from the request body, not from the stored goods, and is
                // required for putting goods on sale.
                throw new BusinessException(I18nError.GMC_PARAM_ERROR_GENERAL, "商品用途不能为空");
            }

            //查询商品销售方案
            List<SellingStrategyVO> sellingStrategyVOList = sellingStrategyService.getSellingStrategyList(goodsCode, true);
            //销售方案 商品品号集合
            List<String> itemCodes = new ArrayList<>();
            // Module-name syncing and item-code checks run only when the goods have selling
            // strategies.
            if (!CollectionUtils.isEmpty(sellingStrategyVOList)){
                // Builds a Goods from the VO only to get the modules JSON string that is parsed
                // just below.
                Goods goods = goodsVO.generateGoods(false);
                SysCascadeVO sysCascadeVO = JsonUtils.jsonToObj(goods.getModules(), SysCascadeVO.class);
                for (SellingStrategyVO sellingStrategyVO : sellingStrategyVOList) {
                    //销售方案中自定义模块名称 与 商品自定义模块名称比较， 同步销售方案中自定义模块名称
                    if (Objects.nonNull(sysCascadeVO) && !CollectionUtils.isEmpty(sysCascadeVO.getModules())){
                        // Collectors.toMap throws IllegalStateException on a repeated module id;
                        // the map is rebuilt for each strategy.
                        Map<String, ModuleVO> moduleMap = sysCascadeVO.getModules().stream().collect(Collectors.toMap(ModuleVO::getId, Function.identity()));
                        for (EnabledModulesVO enabledModulesVO : sellingStrategyVO.getEnabledModules()) {
                            ModuleVO moduleVO = moduleMap.get(enabledModulesVO.getId());
                            // Copies the goods' module name onto the strategy's enabled module
                            // when they differ, and saves the strategy once for each renamed
                            // module.
                            if (moduleVO != null && !moduleVO.getName().equals(enabledModulesVO.getName())){
                                enabledModulesVO.setName(moduleVO.getName());
                                sellingStrategyService.update(sellingStrategyVO);
                            }
                        }
                    }

                    //筛选有效商品品号 参与msw校验
                    if (sellingStrategyVO.getPrice() != null && sellingStrategyVO.getPrice().compareTo(BigDecimal.ZERO) > 0){
                        itemCodes.addAll(sellingStrategyVO.getMultipleItems().stream().map(MultipleItemVO::getItemCode).collect(Collectors.toList()));
                    }
                }
                // 商品销售方案中是否存在价格大于0的方案
                Boolean checkItemCode = sellingStrategyVOList.stream().anyMatch(p -> null != p.getPrice() && p.getPrice().compareTo(BigDecimal.ZERO) > 0);
                // 正式用途 & 存在收费销售方案 & 非平台商品 & 上架到商城或智能展示时校验品号
                if (ObjectUtils.nullSafeEquals("official",body.getGoodsPurpose()) && checkItemCode &&
                    ObjectUtils.nullSafeEquals(false,goodsVO.getPlatform()) && (Boolean.TRUE.equals(goodsVO.getMarket()) || Boolean.TRUE.equals(goodsVO.getDisplayIntelly()) )){
                    // Sends the collected item codes with the configured area; a non-empty list
                    // holds the codes that failed.
                    List<String> errorItemCodes = this.miswService.checkItem(itemCodes, envProperties.getArea());
                    if (!CollectionUtils.isEmpty(errorItemCodes)){
                        // The error code is the I18n error code parsed as an integer, and the
                        // message joins the failed codes with commas. This returns instead of
                        // throwing, so the module renames saved above are committed.
                        return StdData.of(Integer.valueOf(I18nError.GMC_GOODS_ITEMCODE_CHECK_ERROR.getErrorCode()), String.format("商品销售方案品号%s校验失败", errorItemCodes.stream().collect(Collectors.joining(","))));
                    }
                }
            }

            // 标记商品上架的商品用途
            body.setCode(goodsCode);
            this.goodsExtraCrudService.updateGoodsPurpose(body);
        }
        // Runs for every status value once the on-sale checks have passed; the unshelve steps
        // below come after it.
        goodsService.updateOnSaleStatus(goodsVO, onSale);
        List<String> goodsNames = new ArrayList<>();
        if (onSale == GmcConstant.GoodsStatus.UnShelve.ordinal()) {
            //查询包含该商品且仍在上架的组合商品名称
            List<PackDetail> packDetails = this.packDetailRepository.findByGoodsSid(goodsVO.getId());
            if(!packDetails.isEmpty()){
                Set<Long> sidSet = packDetails.stream().map(PackDetail::getPackSid).collect(Collectors.toSet());
                // Keeps only the names of packs that are still on sale; these are returned as a
                // tip telling the user to add matching goods to those packs.
                goodsNames = this.goodsRepository.findAllById(sidSet).stream()
                        .filter(goods -> GmcConstant.GoodsStatus.OnSale.ordinal() == goods.getOnSale())
                        .map(Goods::getDisplayName).collect(Collectors.toList());
            }

            //发送下架
            if (goodsVO.getCategoryId().equals("pack")) {
                goodsVO.setCategoryName("组合商品");
            }

            //如果是用量
            if(goodsVO.getPaymentType() == 2
                    && ("app".equalsIgnoreCase(goodsVO.getCategoryId()) || "device".equalsIgnoreCase(goodsVO.getCategoryId()))
                    && goodsVO.getPaymentTypeName() != null){
                // For payment type 2 on app or device goods, the first part of an "A/B"
                // payment-type name is replaced by the custom unit: with custom unit "C", "A/B"
                // becomes "C/B". Names without exactly one slash stay as they are.
                String[] split = goodsVO.getPaymentTypeName().split("/");
                if(split.length == 2){
                    goodsVO.setPaymentTypeName(goodsVO.getCustomUnit() + "/" + split[1]);
                }
            }

            //自定义型号带中文进行标记
            goodsVO.changeModulesAndCustomAttributeType();
            // The notice is sent after the status update, carrying the display changes made above.
            putawayMessageService.send(goodsVO, NoticeTypeEnum.GMC_GOODS_UNSHELVE.name());
        }
        // When packs still on sale contain this goods, their comma-joined names are filled into
        // the localized tip message.
        if(!goodsNames.isEmpty()){
            // 请为该组合商品下增加相对应上架商品：多个商品名称
            return StdData.ok().message(String.format(I18nCode.GOODS_UNSHELVE_PACKAGE_TIPS.getMessage(), String.join(",", goodsNames))).build();
        }
        return StdData.ok().message(null).build();
    }

    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/audit/{goodsCode}/{onSale}", method = RequestMethod.GET)
    public ResponseEntity<?> onSaleAudit(@PathVariable String goodsCode,
                                         @PathVariable int onSale,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Unlike setIsOnSale, existence is checked before permission here, and this GET mapping
        // changes state.
        if (!goodsRepository.existsByCode(goodsCode)) {
            return new ResponseEntity<>("商品不存在", HttpStatus.INTERNAL_SERVER_ERROR);
        }
        // An empty list allows every user; otherwise the request-attribute user id must be on it,
        // whatever the target status.
        List<String> whiteList = iamService.getWhiteList("GOODS_ON_SALE_ADMINS");
        if (!whiteList.isEmpty() && !whiteList.contains(authoredUser.getUserId())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("用户%s没有上架商品%s的权限", authoredUser.getUserId(), goodsCode));
        }
        //补充参数
        GoodsVO goodsVO = goodsMapper.selectGoodsByCode(goodsCode);
        // The status is updated before the notice is built; only unshelving sends a notice, of the
        // shelve-reject type.
        goodsService.updateOnSaleStatus(goodsVO, onSale);
        if (onSale == GmcConstant.GoodsStatus.UnShelve.ordinal()) {
            //发送下架
            if (goodsVO.getCategoryId().equals("pack")) {
                goodsVO.setCategoryName("组合商品");
            }
            //自定义型号带中文进行标记
            goodsVO.changeModulesAndCustomAttributeType();
            // The reject notice carries the pack display name and the module changes made just
            // above.
            putawayMessageService.send(goodsVO, NoticeTypeEnum.GMC_GOODS_SHELVE_REJECT.name());
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }


    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/isv/{goodsCode}/{onSale}", method = RequestMethod.POST)
    public ResponseEntity<?> isvOnSaleAudit(@RequestBody ISVGoodsShelveVO isvGoodsShelveVO,
                                         @PathVariable String goodsCode,
                                         @PathVariable int onSale) {
        // Existence is checked first; permission then uses the user id from UserUtils, not from a
        // request attribute.
        if (!goodsRepository.existsByCode(goodsCode)) {
            return new ResponseEntity<>("商品不存在", HttpStatus.INTERNAL_SERVER_ERROR);
        }

        List<String> whiteList = iamService.getWhiteList("GOODS_ON_SALE_ADMINS");
        if (!whiteList.isEmpty() && !whiteList.contains(UserUtils.getUserId())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("用户%s没有上架商品%s的权限", UserUtils.getUserId(), goodsCode));
        }

        //补充参数
        GoodsVO goodsVO = goodsMapper.selectGoodsByCode(goodsCode);
        // Same flow as the audit GET, but the reject notice also carries the reason from the
        // request body.
        goodsService.updateOnSaleStatus(goodsVO, onSale);
        if (onSale == GmcConstant.GoodsStatus.UnShelve.ordinal()) {
            //发送下架
            if (goodsVO.getCategoryId().equals("pack")) {
                goodsVO.setCategoryName("组合商品");
            }
            //自定义型号带中文进行标记
            goodsVO.changeModulesAndCustomAttributeType();
            // The reason is set only when unshelving, just before the notice is sent.
            goodsVO.setReason(isvGoodsShelveVO.getReason());
            putawayMessageService.send(goodsVO, NoticeTypeEnum.GMC_GOODS_SHELVE_REJECT.name());
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @RequestMapping(value = "/{goodsCode}/logoimage", method = RequestMethod.POST)
    public ResponseEntity<?> setLogoImage(@PathVariable String goodsCode, @RequestBody Map<String, String> logoImage) {
        // Reads the row before the edit so the copy below holds the values from before the change
        // for the change log.
        Goods existedGoods = goodsRepository.findByCode(goodsCode);
        // Writes the "logoImage" value from the body; a missing key passes null.
        goodsRepository.editLogoImage(goodsCode, logoImage.get("logoImage"));
        Goods updateGoods = new Goods();
        BeanUtils.copyProperties(existedGoods, updateGoods);
        updateGoods.setBackUri(logoImage.get("logoImage"));
        remoteLMCService.logChangeFields(existedGoods,updateGoods);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @RequestMapping(value = "/{goodsCode}/backuri", method = RequestMethod.POST)
    public ResponseEntity<?> setBackUri(@PathVariable String goodsCode, @RequestBody Map<String, String> backUri) {
        Goods existedGoods = goodsRepository.findByCode(goodsCode);
        // Writes the "backUri" value from the body; a missing key passes null.
        goodsRepository.editBackUri(goodsCode, backUri.get("backUri"));
        Goods updateGoods = new Goods();
        BeanUtils.copyProperties(existedGoods, updateGoods);
        // The copy of the earlier row gets the new value, so the change log compares the old and
        // new back URI.
        updateGoods.setBackUri(backUri.get("backUri"));
        remoteLMCService.logChangeFields(existedGoods,updateGoods);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @RequestMapping(value = "/{goodsCode}/customattributes", method = RequestMethod.POST)
    public ResponseEntity<?> setCustomAttributes(@PathVariable String goodsCode,
                                                 @Validated @RequestBody List<CustomAttributeVO> customAttributes) {
        // Validation of each attribute runs before the call, and the update runs inside a
        // transaction.
        goodsService.updateCustomAttributes(goodsCode, customAttributes);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @RequestMapping(value = "/{goodsCode}/customattributes", method = RequestMethod.GET)
    public ResponseEntity<?> getCustomAttributes(@PathVariable String goodsCode) {
        // Returns whatever the service gives for this code as the raw body.
        return ResponseEntity.ok(goodsService.getCustomAttributeVOS(goodsCode));
    }

    @RequestMapping(value = "/{goodsCode}/modules", method = RequestMethod.GET)
    public ResponseEntity<?> getModules(@PathVariable String goodsCode) {
        Object modules;
        try {
            // Parses the stored modules JSON into generic maps and lists, so the client receives
            // it as JSON and not as a quoted string.
            modules = JsonUtils.createObjectMapper().readValue(goodsMapper.selectModules(goodsCode), Object.class);
        } catch (IOException e) {
            // Parse failures are wrapped with the goods code in the message.
            throw new BusinessException(goodsCode + "商品模组信息或自定义属性解析异常", e);
        }
        return ResponseEntity.ok(modules);
    }


    @RequestMapping(value = "/{goodsCode}/pmEmails", method = RequestMethod.GET)
    public ResponseEntity<?> getPmEmails(@PathVariable String goodsCode) {
        // A null or empty value becomes "", so the response always holds a "pmEmails" key with a
        // string value.
        String pmEmails = goodsMapper.selectPmEmails(goodsCode);
        if (StrUtils.isEmpty(pmEmails)) {
            pmEmails = "";
        }
        Map<String, String> pmEmailsMap = new HashMap<>();
        pmEmailsMap.put("pmEmails", pmEmails);
        return ResponseEntity.ok(pmEmailsMap);
    }

    @RequestMapping(value = "/{goodsCode}/adminemails", method = RequestMethod.GET)
    public ResponseEntity<?> getAdminEmails(@PathVariable String goodsCode) {
        // Same handling as the PM e-mails: empty or null becomes "" under the "adminEmails" key.
        String adminEmails = goodsMapper.selectAdminEmails(goodsCode);
        if (StrUtils.isEmpty(adminEmails)) {
            adminEmails = "";
        }
        Map<String, String> adminEmailsMap = new HashMap<>();
        adminEmailsMap.put("adminEmails", adminEmails);
        return ResponseEntity.ok(adminEmailsMap);
    }

    @PostMapping("/backuri")
    public ResponseEntity<?> getBackUri(@RequestBody List<String> goodsCodes) {
        // Takes a list of codes in the body and returns the service result for all of them at
        // once.
        return ResponseEntity.ok(goodsService.getBackUri(goodsCodes));
    }

    @PostMapping("/modules")
    public StdData saveCloudGoodModules(@RequestBody GoodsAndLanguageVO goodsVO){
        // Both asserts throw IllegalArgumentException before anything is saved.
        Assert.hasText(goodsVO.getCode(), "商品code不能为空!");
        Goods goods = this.goodsRepository.findByCode(goodsVO.getCode());
        Assert.notNull(goods, String.format("找不到此商品%s", goodsVO.getCode()));
        // Saves the modules onto the loaded entity, then syncs the strategies from that entity's
        // modules.
        goodsService.saveGoodModules(goods, goodsVO);

        //同步商品销售方案中自定义型号
        sellingStrategyService.updateCascade(goods.getCode(), goods.getModules());

        return StdData.ok().build();
    }

    @RequestMapping(value = "/{goodsCode}/multirow/{enable}", method = RequestMethod.POST)
    public ResponseEntity<?> setMultiRow(@PathVariable String goodsCode, @PathVariable boolean enable) {
        // Writes the flag straight through the repository, with no existence check or change log.
        goodsRepository.editMultiRow(goodsCode, enable);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @RequestMapping(value = "/{goodsCode}/multirow", method = RequestMethod.GET)
    public ResponseEntity<?> getMultiRow(@PathVariable String goodsCode) {
        // Returns the stored multi-row flag for the code.
        return ResponseEntity.ok(goodsRepository.findEnableMultiRowByCode(goodsCode));
    }

    @RequestMapping(value = "/detail",method = RequestMethod.POST)
    public ResponseEntity<?> getGoodsDetail(@RequestBody SearchParamVO searchParamVO){
        // Paging and sorting come from the body fields and are passed to the mapper query, which
        // skips the data-policy filter.
        return ResponseEntity.ok(goodsMapper.findGoodsWithoutDataPolicy(searchParamVO,searchParamVO.getPageNum(),searchParamVO.getPageSize(),searchParamVO.getOrderBy()));
    }

    /**
     * 入参检查
     */
    private void checkTrialTypeInfo(GoodsTrialTypeRequest dto) {
        // 非空校验
        AssertUtils.paramHasText(dto.getCode(), "code");
        // 枚举校验
        boolean checkTrialType = Objects.isNull(dto.getTrialType()) || (Objects.nonNull(dto.getTrialType())
                && GoodsTrialTypeEnum.contains(dto.getTrialType()));
        // A null trial type passes; a non-null value must be listed in GoodsTrialTypeEnum, and
        // otherwise the error carries the bad value.
        AssertUtils.isTrue(checkTrialType, I18nError.GMC_GOODS_TRIAL_TYPE_INVALID_ERROR, new Object[]{dto.getTrialType()});
        // 分支逻辑判断
        if (dto.getTrialType() != null) {
            // fromValue only runs after the enum check above, so an unknown value cannot reach the
            // switch.
            switch (GoodsTrialTypeEnum.fromValue(dto.getTrialType())) {
                case SIMULATED_EXPERIENCE:
                    // Simulated experience needs at least one of goods attributes and mobile trial
                    // URL to be non-null.
                    AssertUtils.paramNotAllNull(new Object[]{dto.getGoodsAttributes(), dto.getMobileTrialUrl()},
                            new String[]{"goodsAttributes", "mobileTrialUrl"});
                    break;
                case TRIAL_EXPERIENCE:
                    // Trial experience needs a non-blank developer trial URL.
                    AssertUtils.paramHasText(dto.getDevTrialUrl(), "devTrialUrl");
                    break;
                // Other trial types need no extra fields.
                default: break;
            }
        }
    }
}
