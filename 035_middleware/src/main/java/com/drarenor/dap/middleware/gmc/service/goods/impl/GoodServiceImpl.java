/*
 * Implements the goods service. It reads goods together with their selling strategies, coupons,
 * cloud mappings, multi-language names and landing pages, and writes goods, strategies and their
 * side tables. Deployment runs deployGoods or autoDeployGoods: they fetch a developer system's
 * full info from the IAM service and fill in a product code, then create or update a Goods row
 * whose modules column holds JSON built by buildGoodsModules. That is followed by multi-language
 * rows, a zero-price default selling strategy, IAM app registration and a platform marketing
 * config. saveGoodModules and autoDeployGoods call back through the Spring bean so the
 * @Transactional on updateWithMultiLanguage and handleGoodsInfo takes effect.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant.GoodsStatus;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.ChangeTypeEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsTrialTypeEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.MarketingConfigTypeEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.NoticeTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.CommonVO;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.GoodsCanUseCouponVO;
import com.drarenor.dap.middleware.gmc.domain.goods.AthenaUrlSettingDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.DeletePurchase;
import com.drarenor.dap.middleware.gmc.domain.goods.DeployGoodsInfo;
import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAttributes;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsBackUriVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCloudWebsiteVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsLanguage;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsTrialTypeDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsTrialTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO2;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexSearchVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.goods.UserFavoriteGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.landing.GoodsDmcDirectoryVO;
import com.drarenor.dap.middleware.gmc.domain.goods.landing.GoodsLandingInfoVO;
import com.drarenor.dap.middleware.gmc.domain.goods.landing.GoodsMessageVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.pack.ExperiencePackVO;
import com.drarenor.dap.middleware.gmc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.gmc.domain.remote.DevAction;
import com.drarenor.dap.middleware.gmc.domain.remote.DevActionVO;
import com.drarenor.dap.middleware.gmc.domain.remote.DevCondition;
import com.drarenor.dap.middleware.gmc.domain.remote.DevConditionVO;
import com.drarenor.dap.middleware.gmc.domain.remote.DevModule;
import com.drarenor.dap.middleware.gmc.domain.remote.DevModuleVO;
import com.drarenor.dap.middleware.gmc.domain.remote.DevSys;
import com.drarenor.dap.middleware.gmc.domain.remote.DevSysVO;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysCascadeVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysFullInfoVO;
import com.drarenor.dap.middleware.gmc.domain.remote.UserVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.CustomAttributeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledModulesVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;
import com.drarenor.dap.middleware.gmc.entity.ExperienceGoods;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsCloudWebSite;
import com.drarenor.dap.middleware.gmc.entity.GoodsDmcDirectory;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.gmc.entity.GoodsLandingInfo;
import com.drarenor.dap.middleware.gmc.entity.GoodsMessage;
import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.entity.PackDetail;
import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsVersionMapper;
import com.drarenor.dap.middleware.gmc.mapper.OrderMapper;
import com.drarenor.dap.middleware.gmc.mapper.SellingStrategyMapper;
import com.drarenor.dap.middleware.gmc.mapper.UserFavoriteGoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.CloudMappingRepository;
import com.drarenor.dap.middleware.gmc.repository.ExperienceGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsCloudWebsiteRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsOnPlatformRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MarketingConfigRepository;
import com.drarenor.dap.middleware.gmc.repository.MultiLanguageResourceRepository;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.repository.PackDetailRepository;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.bundle.BundleService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponQueryService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsMappingService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.service.goodsalias.GoodsAliasCrudService;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsDmcDirectoryCrudService;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsExtraCrudService;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsLandingInfoCrudService;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsMessageCrudService;
import com.drarenor.dap.middleware.gmc.service.marketing.MarketingConfigCrudService;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.LanguageService;
import com.drarenor.dap.middleware.gmc.service.multilanguageresource.MultiLanguageResourceQueryService;
import com.drarenor.dap.middleware.gmc.service.pack.ExperienceGoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.pack.PackService;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.gmc.support.remote.GmcService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.gmc.support.remote.MailService;
import com.drarenor.dap.middleware.gmc.support.remote.OmcService;
import com.drarenor.dap.middleware.gmc.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;
import com.drarenor.dap.middleware.gmc.util.BeanCopyUtils;
import com.drarenor.dap.middleware.gmc.util.SpringBeanUtils;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.mybatis.pagehelper.CustomPageSettingsHolder;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class GoodServiceImpl implements GoodsService {

  private static final Logger logger = LoggerFactory.getLogger(GoodServiceImpl.class);

  /**
   * Shared, thread-safe Jackson mapper used by handleModule and updateTrialTypeInfo; other methods
   * build a fresh mapper with JsonUtils.createObjectMapper on each call.
   */
  private static final ObjectMapper objectMapper = JsonUtils.createObjectMapper();

  /**
   * Appended to the system id to form the default selling strategy code on the createOrUpdateGoods
   * path, e.g. "app1" becomes "app1_deploy_default".
   */
  public static final String DEPLOY_DEFAULT_CODE = "_deploy_default";
  /**
   * Strategy code suffix used by handleGoodsInfo; buildSellingStrategy also uses it to choose the
   * low-code name and the per-deployment user count and tenancy defaults.
   */
  public static final String DAPLCDP_DEFAULT_CODE = "_daplcdp_default";

  /**
   * Fallback admin email returned by getPmEmails when no list is given, there is no current user,
   * the user is the integration account, or IAM has no email for the user.
   */
  private static final String ATHENA_LCDP_PM_EMAILS = "pm@company.example";

  @Autowired
  private GoodsRepository goodsRepository;

  @Autowired
  private GoodsCrudService goodsCrudService;

  @Autowired
  private SellingStrategyService sellingStrategyService;

  @Autowired
  private SellingStrategyRepository sellingStrategyRepository;

  @Autowired
  private SellingStrategyCrudService sellingStrategyCrudService;

  @Autowired
  private IamService iamService;

  @Autowired
  private PutawayMessageService putawayMessageService;

  @Autowired
  private GoodsMapper goodsMapper;

  @Autowired
  private SellingStrategyMapper sellingStrategyMapper;

  @Autowired
  private CouponQueryService couponQueryService;

  @Autowired
  private CacService cacService;

  @Autowired
  private MailService mailService;

  @Autowired
  private MultiLanguageResourceQueryService multiLanguageResourceQueryService;

  @Autowired
  private MultiLanguageResourceRepository multiLanguageResourceRepository;

  @Autowired
  private PackDetailRepository packDetailRepository;

  @Autowired
  private MultipleItemRepository multipleItemRepository;

  @Autowired
  private GmcService gmcService;

  @Autowired
  private OrderMapper orderMapper;

  @Autowired
  private GoodsOnPlatformRepository goodsOnPlatformRepository;

  @Autowired
  private MarketingConfigRepository marketingConfigRepository;

  @Autowired
  private EnvProperties envProperties;

  @Autowired
  private OmcService omcService;

  @Autowired
  private LanguageService languageService;

  @Autowired
  private RemoteLMCService remoteLMCService;

  @Autowired
  private GoodsMappingService goodsMappingService;

  @Autowired
  private GoodsAliasCrudService goodsAliasCrudService;

  @Autowired
  private LanguageCrudService languageCrudService;

  @Autowired
  private CloudMappingRepository cloudMappingRepository;

  @Autowired
  private PackService packService;

  @Autowired
  private ExperienceGoodsRepository experienceGoodsRepository;
  @Autowired
  private ExperienceGoodsCrudService experienceGoodsCrudService;

  @Autowired
  private BundleService bundleService;

  @Autowired
  private MarketingConfigCrudService marketingConfigCrudService;

  @Autowired
  private ProductRepository productRepository;

  @Autowired
  private GoodsExtraCrudService goodsExtraCrudService;

  @Autowired
  private GoodsCloudWebsiteRepository goodsCloudWebsiteRepository;

  @Autowired
  private UserFavoriteGoodsMapper userFavoriteGoodsMapper;

  @Autowired
  private GoodsLandingInfoCrudService goodsLandingInfoCrudService;

  @Autowired
  private GoodsDmcDirectoryCrudService goodsDmcDirectoryCrudService;

  @Autowired
  private GoodsMessageCrudService goodsMessageCrudService;

  @Autowired
  private GoodsVersionMapper goodsVersionMapper;

  /**
   * Keeps only the enabled modules that appear in both JSON lists, in the old list's order, so a
   * redeploy can only narrow an existing strategy's modules, never add new ones. Matching relies
   * on EnabledModulesVO.equals. Example: old [A,B], new [B,C] gives [B]. Any parse or write
   * failure, including either string being invalid JSON, yields "[]", which enables no module.
   */
  private static String handleModule(String newModuleStr, String oldModuleStr) {
    try {
      List<EnabledModulesVO> newModules = objectMapper.readValue(newModuleStr,
          new TypeReference<List<EnabledModulesVO>>() {
          });
      List<EnabledModulesVO> oldModules = objectMapper.readValue(oldModuleStr,
          new TypeReference<List<EnabledModulesVO>>() {
          });
      List<EnabledModulesVO> intersection = oldModules.stream()
          .filter(newModules::contains)
          .collect(Collectors.toList());
      return objectMapper.writeValueAsString(intersection);
    } catch (IOException e) {
      return "[]";
    }
  }

  @Override
  public GoodsVO getGoodsInfoByCode(String code) {
    // Returns null for an unknown code; otherwise the module and custom attribute fields are
    // converted and cloud mappings attached, with no strategies, coupons or landing data loaded.
    GoodsVO goodsVO = goodsMapper.selectGoodsByCode(code);
    if (goodsVO != null) {
      goodsVO.changeModulesAndCustomAttributeType();

      List<Goods2CloudMapping> mappings = goodsMappingService.getMappings(code);
      goodsVO.setMappings(mappings);
    }
    return goodsVO;
  }

  @Override
  public GoodsVO getGoodsDetailByCode(String code, boolean isIncludeDealerSales, AuthoredUser authoredUser) {
    // Builds the full detail view; an unknown code returns null before any other lookup is made.
    GoodsVO goodsVO = goodsMapper.selectGoodsByCode(code);
    if (Objects.isNull(goodsVO)) {
      return null;
    }

    //填充扩展数据
    GoodsExtra goodsExtra = goodsExtraCrudService.findByGoodsCode(code);
    goodsVO.fromExtra(goodsExtra);

    goodsVO.changeModulesAndCustomAttributeType();

    // Strategies come from the strategy service with the caller's dealer flag and are converted
    // one by one like the goods itself.
    List<SellingStrategyVO> sellingStrategyVOS = sellingStrategyService.getSellingStrategyList(code,
        isIncludeDealerSales);
    sellingStrategyVOS.forEach(SellingStrategyVO::changeModulesAndCustomAttributeType);
    goodsVO.setSellingStrategys(sellingStrategyVOS);

    List<GoodsCanUseCouponVO> goodsCanUseCouponVOS = new ArrayList<>();
    // An anonymous caller is looked up as tenant 0 and user 0, so only coupons usable without a
    // tenant match are expected back.
    if (authoredUser == null) {
      goodsCanUseCouponVOS =
          couponQueryService.getGoodsCanUseCoupon(0L, 0L, goodsVO.getCategoryId(), code);
    } else {
      goodsCanUseCouponVOS =
          couponQueryService.getGoodsCanUseCoupon(authoredUser.getTenantSid(),
              authoredUser.getSid(), goodsVO.getCategoryId(), code);
    }
    goodsVO.setGoodsCanUseCoupons(goodsCanUseCouponVOS);

    List<Goods2CloudMapping> mappings = goodsMappingService.getMappings(code);
    goodsVO.setMappings(mappings);

    // Probes bundles with this goods as the child; any bundle returned marks the goods as a bundle
    // child app.
    BundleGoodsVO bundleGoodsVO = new BundleGoodsVO();
    bundleGoodsVO.setChildGoodsCode(code);
    List<BundleGoodsVO> listReverse = bundleService.findListReverse(bundleGoodsVO);
    goodsVO.setBundleChildApp(!CollectionUtils.isEmpty(listReverse));

    List<GoodsCloudWebSite> goodsCloudWebSites = goodsCloudWebsiteRepository.findByGoodsCode(code);

    List<GoodsCloudWebsiteVO> goodsCloudWebsiteVOS = new ArrayList<>();
    // Website entities are copied property by property into VOs; an empty repository result leaves
    // an empty list, never null.
    goodsCloudWebSites.forEach(w -> {
      GoodsCloudWebsiteVO cloudWebsiteVO = new GoodsCloudWebsiteVO();
      BeanUtils.copyProperties(w, cloudWebsiteVO);
      goodsCloudWebsiteVOS.add(cloudWebsiteVO);
    });
    goodsVO.setCloudWebsiteVOS(goodsCloudWebsiteVOS);

    // A favorite lookup filtered by the caller's userId and this code; any row means favorited,
    // and anonymous callers are always shown as not favorited.
    if (!Objects.isNull(authoredUser)) {
      List<UserFavoriteGoodsVO> userFavoriteGoodsVOS = userFavoriteGoodsMapper.getList(null, null,
          authoredUser.getUserId(), code, null);
      goodsVO.setFavorited(!CollectionUtils.isEmpty(userFavoriteGoodsVOS));
    } else {
      goodsVO.setFavorited(false);
    }

    //落地页信息
    goodsVO.setLandingInfo(getDefaultLandingInfo(code));

    return goodsVO;
  }

  @Override
  public GoodsVO getGoodsDetailBySid(Long sid, boolean isIncludeDealerSales,
      AuthoredUser authoredUser) {
    // A lighter variant of getGoodsDetailByCode keyed by sid: no extra data, bundle flag,
    // websites, favorites or landing info are loaded, and an unknown sid returns null.
    GoodsVO goodsVO = goodsMapper.selectGoodsBySid(sid);
    if (goodsVO != null) {
      String code = goodsVO.getCode();
      goodsVO.changeModulesAndCustomAttributeType();
      List<SellingStrategyVO> sellingStrategyVOS = sellingStrategyService.getSellingStrategyList(code,
          isIncludeDealerSales);
      sellingStrategyVOS.forEach(SellingStrategyVO::changeModulesAndCustomAttributeType);
      goodsVO.setSellingStrategys(sellingStrategyVOS);

      List<GoodsCanUseCouponVO> goodsCanUseCouponVOS = new ArrayList<>();
      if (authoredUser == null) {
        goodsCanUseCouponVOS =
            couponQueryService.getGoodsCanUseCoupon(0L, 0L, goodsVO.getCategoryId(), code);
      } else {
        goodsCanUseCouponVOS =
            couponQueryService.getGoodsCanUseCoupon(authoredUser.getTenantSid(),
                authoredUser.getSid(), goodsVO.getCategoryId(), code);
      }
      goodsVO.setGoodsCanUseCoupons(goodsCanUseCouponVOS);

      List<Goods2CloudMapping> mappings = goodsMappingService.getMappings(code);
      goodsVO.setMappings(mappings);

    }

    return goodsVO;
  }

  @Override
  public PageSerializable<GoodsVO> getGoodsDetails(SearchParamVO searchParamVO, int pageNum, int pageSize,
                                                   String orderBy) {
    // Page settings are placed in CustomPageSettingsHolder before the mapper query; an empty page
    // is returned as is without a strategy lookup.
    CustomPageSettingsHolder.commonOptimize(pageSize);
    List<GoodsVO> goodsVOS = goodsMapper.findGoods(searchParamVO, pageNum, pageSize, orderBy);
    if (CollectionUtils.isEmpty(goodsVOS)) {
      return new PageSerializable<>(goodsVOS);
    }
    return new PageSerializable<>(generateGoodsVOWithSellingStrategy(goodsVOS));
  }

  @Override
  public PageSerializable<GoodsVO> getGoodsDetailsWithoutDataPolicy(SearchParamVO searchParamVO, int pageNum, int pageSize,
      String orderBy) {
    // Same as getGoodsDetails but without the page-settings call;
    // generateGoodsVOWithSellingStrategy handles an empty or null list itself.
    List<GoodsVO> goodsVOS = goodsMapper.findGoodsWithoutDataPolicy(searchParamVO, pageNum, pageSize, orderBy);

    return new PageSerializable<>(generateGoodsVOWithSellingStrategy(goodsVOS));
  }

  @Override
  public List<GoodsVO> getGoodsByCondition(SearchParamVO searchParamVO, int pageNum, int pageSize,
      String orderBy) {
    List<GoodsVO> goodsVOS = goodsMapper.findGoodsCondition(searchParamVO, pageNum, pageSize, orderBy);
    // Strategies are attached in place, so the mapper's own list is returned enriched.
    generateGoodsVOWithSellingStrategy(goodsVOS);
    return goodsVOS;
  }

  @Override
  public List<GoodsVO2> listGoodsSimpleInfo(SearchParamVO searchParamVO) {
    return goodsMapper.listGoodsSimpleInfo(searchParamVO);
  }

  @Override
  public PageSerializable getAuthorizationGoodsList(int pageNum, int pageSize, String orderBy,
      String goodsContent) {
    // Loads one page of goods, then the authorization strategies for all of its codes in a single
    // query, and assigns them to goods by matching code in a nested loop.
    List<GoodsVO> goodsVOs =
        goodsMapper.findAuthorizationGoods(pageNum, pageSize, orderBy, goodsContent);
    List<String> codes = goodsVOs.stream().map(GoodsVO::getCode).collect(Collectors.toList());
    // An empty page skips the strategy query and returns an empty result.
    if (codes.size() > 0) {
      List<SellingStrategyVO> sellingStrategyVOList =
          sellingStrategyMapper.findAuthorizationSellingStrategys(codes);

      goodsVOs.forEach(goodsVO -> {
        if (goodsVO.getSellingStrategys() == null) {
          goodsVO.setSellingStrategys(new ArrayList<>());
        }

        sellingStrategyVOList.forEach(sellingStrategyVO -> {
          // Equipment-service or device goods keep only strategies with a use count of 1; other
          // goods keep every matching strategy. Example: a device with strategies of use count 1
          // and -1 keeps only the first.
          if (sellingStrategyVO.getGoodsCode().equals(goodsVO.getCode())) {
            // getEquip() 查看是否设备服务 device 是否设备
            if (goodsVO.getEquip() || "device".equals(goodsVO.getCategoryId())) {
              // 使用量限制为1 的为一次性使用(含一次性购买的设备/设备服务)放行
              if (sellingStrategyVO.getUseCount() == 1) {
                goodsVO.getSellingStrategys().add(sellingStrategyVO);
              }
            }
            else {
              goodsVO.getSellingStrategys().add(sellingStrategyVO);
            }
          }
        });
      });
    }
    return new PageSerializable<>(goodsVOs);
  }

  @Override
  public List<SellingStrategyVO> getAuthorizationGoodsDealerSellingStrategy(String goodsCode) {
    // Returns only dealer strategies, with just id, code and name filled; prices and modules are
    // left unset.
    List<SellingStrategy> sellingStrategyList = sellingStrategyRepository.findAllByGoodsCodeAndDealer(goodsCode, true);
    List<SellingStrategyVO> sellingStrategyVOList = new ArrayList<>();
    sellingStrategyList.stream().forEach(sellingStrategy -> {
      SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
      sellingStrategyVO.setId(sellingStrategy.getSid());
      sellingStrategyVO.setCode(sellingStrategy.getCode());
      sellingStrategyVO.setName(sellingStrategy.getName());
      sellingStrategyVOList.add(sellingStrategyVO);
    });
    return sellingStrategyVOList;
  }

  @Override
  public List<GoodsVO> getGoodsList(GoodsStatus onSale, boolean containSellingStrategy,
      Boolean isIncludeDealerSales) {
    SearchParamVO paramVO = new SearchParamVO();
    // Only the OnSale status narrows the query; any other value, null included, leaves the status
    // filter unset so goods of every status are returned.
    if (GoodsStatus.OnSale.equals(onSale)) {
      paramVO.setOnSaleStatus(onSale.ordinal());
    }
    List<GoodsVO> goodsVOList = goodsMapper.selectGoodsVOExcludeLargeFields(paramVO);
    if (goodsVOList.isEmpty()) {
      return Collections.emptyList();
    }

    //商品多语言信息
    List<String> goodsCodes =
        goodsVOList.stream().map(GoodsVO::getCode).collect(Collectors.toList());
    List<MultiLanguageQueryVO> goodsMultiLanguageVOList =
        multiLanguageResourceQueryService.getGoodsMultiLanguageVOs(goodsCodes);
    // Keyed by goods code; on duplicate ids the first entry wins.
    Map<String, MultiLanguageQueryVO> goodsMultiLanguageMap = goodsMultiLanguageVOList.stream()
        .collect(Collectors.toMap(MultiLanguageQueryVO::getId, v -> v, (k1, k2) -> k1));

    goodsVOList.forEach(vo -> {
      Optional.ofNullable(goodsMultiLanguageMap.get(vo.getCode()))
          .map(MultiLanguageQueryVO::getContents).orElse(Collections.emptyList())
          .forEach(content -> {
            // Localized rows replace the stored values: the goodsName field becomes the display
            // name and customunit the custom unit; a later row for the same field overwrites an
            // earlier one.
            if ("goodsName".equals(content.getFieldName())) {
              vo.setDisplayName(content.getContent());
            } else if ("customunit".equals(content.getFieldName())) {
              vo.setCustomUnit(content.getContent());
            }
          });

      vo.changeModulesAndCustomAttributeType();

      //不返回动态收件人和可编辑用户
      vo.setAdminEmails("");
      // Emails and audit fields are blanked or nulled on every returned goods so the public list
      // does not expose them.
      vo.setPmEmails("");

      //不返回创建和编辑用户
      vo.setEditTime(null);
      vo.setEditUser(null);
      vo.setCreateUser(null);
      vo.setCreateTime(null);
    });

    // Callers that do not need strategies stop here, avoiding the strategy and language lookups.
    if (!containSellingStrategy) {
      return goodsVOList;
    }

    // All strategies, dealer ones included, are fetched here and filtered below by
    // isIncludeDealerSales.
    List<SellingStrategyVO> sellingStrategyVOList =
        sellingStrategyService.getSellingStrategyList(goodsCodes,true);
    if (sellingStrategyVOList.isEmpty()) {
      return goodsVOList;
    }
    List<Long> sellingSids =
        sellingStrategyVOList.stream().map(SellingStrategyVO::getId).collect(Collectors.toList());
    List<MultiLanguageQueryVO> strategyMultiLanguageVOList =
        multiLanguageResourceQueryService.getSellingStrategyMultiLanguageVOs(sellingSids);
    // Keyed by strategy sid (dataSid), matching the lookup in setSellingNameResource; the first
    // entry wins on duplicates.
    Map<Long, MultiLanguageQueryVO> strategyMultiLanguageMap =
        strategyMultiLanguageVOList.stream().collect(
            Collectors.toMap(MultiLanguageQueryVO::getDataSid, v -> v, (k1, k2) -> k1));
    List<SellingStrategyVO> dealerSellingStrategyVOList = new ArrayList<>();
    sellingStrategyVOList.forEach(vo -> {
      vo.changeModulesAndCustomAttributeType();
      // When isIncludeDealerSales is false or null, dealer strategies are dropped; each kept
      // strategy gets its localized name and has audit and customer-service fields cleared.
      if (!Boolean.TRUE.equals(isIncludeDealerSales)) {
        if (!Boolean.TRUE.equals(vo.getDealer())) {
          setSellingNameResource(strategyMultiLanguageMap, vo);
          vo.setCreateById("");
          vo.setCreateDate(null);
          vo.setModifyById("");
          vo.setModifyDate(null);
          vo.setCustomerServicesInfo("");
          dealerSellingStrategyVOList.add(vo);
        }
      } else {
        setSellingNameResource(strategyMultiLanguageMap, vo);
        vo.setCreateById("");
        vo.setCreateDate(null);
        vo.setModifyById("");
        vo.setModifyDate(null);
        vo.setCustomerServicesInfo("");
        dealerSellingStrategyVOList.add(vo);
      }
    });

    // Groups kept strategies by goods code; goods with none receive an empty list rather than
    // null.
    Map<String, List<SellingStrategyVO>> sellingStrategyVOMap =
        dealerSellingStrategyVOList.stream().collect(Collectors.groupingBy(SellingStrategyVO::getGoodsCode));
    goodsVOList.forEach(goodsVO -> goodsVO.setSellingStrategys(
        sellingStrategyVOMap.getOrDefault(goodsVO.getCode(), Collections.emptyList())));

    return goodsVOList;
  }

  private void setSellingNameResource(Map<Long, MultiLanguageQueryVO> map, SellingStrategyVO vo) {
    // Sets the strategy name from its sellingstrategyName rows; with several such rows the last
    // one processed wins, and a strategy with no entry keeps its stored name.
    Optional.ofNullable(map.get(vo.getId())).map(MultiLanguageQueryVO::getContents)
        .orElse(Collections.emptyList()).forEach(dataVO -> {
      if ("sellingstrategyName".equals(dataVO.getFieldName())) {
        vo.setName(dataVO.getContent());
      }
    });
  }

  @Override
  public void updateOnSaleStatus(GoodsVO goodsVO, int onSale) {
    // Display fields on the VO are adjusted first because the same VO is later sent in the putaway
    // notice.
    if (goodsVO.getCategoryId().equals("pack")) {
      goodsVO.setCategoryName("组合商品");
    }
    // For usage-priced (payment type 2) apps and devices, a payment type name of the form "x/y" is
    // rebuilt as customUnit + "/y"; e.g. custom unit "hour" and name "unit/month" give
    // "hour/month". Names without exactly one slash are left unchanged.
    if (goodsVO.getPaymentType() == 2 &&
        ("app".equalsIgnoreCase(goodsVO.getCategoryId()) || "device".equalsIgnoreCase(goodsVO.getCategoryId()))) {
      if (goodsVO.getPaymentTypeName() != null) {
        String[] split = goodsVO.getPaymentTypeName().split("/");
        if (split.length == 2) {
          goodsVO.setPaymentTypeName(goodsVO.getCustomUnit() + "/" + split[1]);
        }
      }
    }
    // Pack validation can throw before anything is written, so a rejected pack keeps its old
    // status.
    checkPackGoods(goodsVO, onSale);
    // 上架
    if (onSale == GoodsStatus.OnSale.ordinal()) {
      // APP 需新增默认应用
      if (GoodsCategoryEnum.isApp(goodsVO.getCategoryId())) {
        // Apps moving on sale are registered in IAM, get their back URI updated and have their
        // cloud mappings synced before the status is saved; no transaction wraps this method, so
        // an IAM failure leaves the stored status unchanged while earlier remote calls stay done.
        goodsVO.changeModulesAndCustomAttributeType();
        List<MultiLanguageResource> resources = multiLanguageResourceRepository.findByDataSidAndFieldName(goodsVO.getId(),
            "modules");
        iamService.addDefaultApp(goodsVO, resources, "");
        iamService.updateBackUri(goodsVO);
        goodsMappingService.syncMappings(goodsVO.getCode(), goodsVO.getDisplayName());
      }
      // Every transition to OnSale stamps a new listing date, even if the goods was already on
      // sale.
      Goods goods = goodsRepository.findByCode(goodsVO.getCode());
      goods.setOnSale(onSale);
      goods.setListingDate(LocalDateTime.now());
      goodsRepository.save(goods);
      //操作日志
      remoteLMCService.logGoodsChangeLog(ChangeTypeEnum.GOODS_INFO_UPDATE.getName(), goodsVO, goods, "digiwincloud",
          String.valueOf(goods.getSid()));
      goodsVO.changeModulesAndCustomAttributeType();
      putawayMessageService.send(goodsVO, NoticeTypeEnum.GMC_GOODS_SHELVE_PASS.name());
    } else {
      // 上架审核时发送通知
      if (onSale == GoodsStatus.Audit.ordinal()) {
        // In the audit path, goods with a servicer id are relabelled as servicer goods only on the
        // VO for the notification; the stored category is untouched because only the onSale column
        // is updated below.
        goodsVO.changeModulesAndCustomAttributeType();
        if (!StringUtils.isEmpty(goodsVO.getServicerId())) {
          goodsVO.setCategoryId("isv");
          goodsVO.setCategoryName("服务商商品");
        }
        putawayMessageService.send(goodsVO, NoticeTypeEnum.GMC_GOODS_SHELVE.name());
      }

      // Any status other than OnSale is written through a single-column update, with no listing
      // date change and no IAM sync.
      goodsRepository.updateOnSale(onSale, goodsVO.getCode());
    }
  }

  /**
   * 校验组合商品上架或审核时，子商品是否上架，销售策略是否启用
   */
  private void checkPackGoods(GoodsVO goodsVO, int onSale) {
    // Only pack goods moving to OnSale or Audit are checked. Each child must be on sale; when the
    // pack is marketed (market TRUE) each chosen child strategy must also be enabled. The first
    // failing child ends the check with an error naming it.
    if (GoodsCategoryEnum.PACK.id().equals(goodsVO.getCategoryId())
        && (onSale == GoodsStatus.OnSale.ordinal() || onSale == GoodsStatus.Audit.ordinal())) {
      List<PackDetail> packDetails = packDetailRepository.findByPackSid(goodsVO.getId());
      if (!packDetails.isEmpty()) {
        packDetails.forEach(p -> {
          Goods packGoods = goodsCrudService.findBySid(p.getGoodsSid());
          if (GoodsStatus.OnSale.ordinal() != packGoods.getOnSale()) {
            throw new BusinessException(I18nError.GOODS_ONSALE_PACKAGE_GOODS_ERROR,
                new Object[]{packGoods.getDisplayName()});
          }
          SellingStrategy packStrategy = sellingStrategyCrudService.findBySid(p.getStrategySid());
          if (Boolean.TRUE.equals(goodsVO.getMarket()) && !Boolean.TRUE.equals(
              packStrategy.getEnable())) {
            throw new BusinessException(I18nError.GOODS_ONSALE_PACKAGE_STRATEGY_ERROR,
                new Object[]{packGoods.getDisplayName(), packStrategy.getName()});
          }
        });
      }
    }
  }

  @Override
  @Transactional
  public void updateCustomAttributes(String code, List<CustomAttributeVO> customAttributes) {
    // Strategies are pruned before the goods column is overwritten, because the pruning reads the
    // goods' currently stored attributes to find deleted ids; both writes share this transaction.
    try {
      updateStrategyCustomAttributes(code, customAttributes);
      goodsRepository.updateCustomAttributes(code,
          JsonUtils.createObjectMapper().writeValueAsString(customAttributes));

    } catch (JsonProcessingException e) {
      // A serialization failure is reported as a general business error, which rolls back the
      // pruning already done.
      throw new BusinessException(I18nError.ERROR_GENERAL, "自定义属性解析异常");
    }
  }

  /**
   * Finds attribute ids stored on the goods but absent from the new list and removes them from
   * every strategy of the goods. Example: stored [a,b,c], new [a,c] gives deleted [b]; strategy
   * [b,d] becomes [d] and is saved, strategy [a] is untouched. Only changed strategies are
   * written; newly added ids are never copied into strategies.
   */
  private void updateStrategyCustomAttributes(String code, List<CustomAttributeVO> customAttributes)
      throws JsonProcessingException {
    //对方案下的商品自定义插槽做一致性处理
    List<CustomAttributeVO> exist = getCustomAttributeVOS(code);

    Set<String> nowIds = customAttributes.stream().map(CustomAttributeVO::getId)
        .collect(Collectors.toSet());
    List<String> deletedIds = exist.stream().map(CustomAttributeVO::getId)
        .filter(id -> !nowIds.contains(id)).collect(Collectors.toList());
    if (!deletedIds.isEmpty()) {
      List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAllByGoodsCode(code);
      List<SellingStrategy> changed = new ArrayList<>();
      for (SellingStrategy sellingStrategy : sellingStrategies) {
        String customAttributesStr = sellingStrategy.getCustomAttributes();
        // Strategies with no stored attributes are treated as an empty list instead of failing to
        // parse.
        if (StrUtils.isEmpty(customAttributesStr)) {
          customAttributesStr = "[]";
        }
        List<CustomAttributeVO> customAttributeVOS =
            JsonUtils.createObjectMapper().readValue(customAttributesStr,
                new TypeReference<List<CustomAttributeVO>>() {
                });
        if (customAttributeVOS.removeIf(attr -> deletedIds.contains(attr.getId()))) {
          sellingStrategy.setCustomAttributes(
              JsonUtils.createObjectMapper().writeValueAsString(customAttributeVOS));
          changed.add(sellingStrategy);
        }
      }
      sellingStrategyCrudService.updateAll(changed);
    }
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void cascadeDeleteGoods(String code) {
    // 商品
    Goods goods = goodsRepository.findByCode(code);
    if (goods != null) {
      packService.checkDeletablePackGoods(goods.getSid());
      packService.checkDeletableResourceGoods(goods.getCategoryId(), goods.getCode(), true);
      // The goods row is deleted first, but its sid, read above, is still needed for the language
      // cleanup below.
      goodsCrudService.deleteByCode(code);

      // 销售策略
      List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAllByGoodsCode(code);
      // Strategies are removed one at a time through the CRUD service rather than by a bulk
      // repository delete.
      sellingStrategies.forEach(sellingStrategy -> sellingStrategyCrudService.deleteByCode(sellingStrategy.getCode()));

      // 商品别名
      goodsAliasCrudService.deleteByCodesCode(code);

      //language
      languageCrudService.deleteByDataSid(goods.getSid());

      // 一、商品平台关系
      // 1、商品关联平台的关系
      goodsOnPlatformRepository.deleteByCode(code);
      // 2、平台绑定商品关系
      marketingConfigRepository.deleteMarketingConfigByMainGoodsCode(code);

      cloudMappingRepository.deleteByGoodsCode(code);
    }
  }

  @Override
  public PageSerializable<PurchaseDetailVO> generalAuthExpireGoods(
      PageSerializable<PurchaseDetailVO> willExpiredApps) {
    // 特殊处理 赋值客户id
    if (CollectionUtils.isEmpty(willExpiredApps.getList())) {
      return PageSerializable.of(Collections.emptyList());
    }
    // Tenant summaries, goods and strategies are each loaded once for the whole page and then
    // matched per purchase by linear search.
    List<String> tenantIds =
        willExpiredApps.getList().stream().map(PurchaseDetailVO::getTenantId)
            .collect(Collectors.toList());
    List<CommonVO> commonVOS = iamService.getTenantSimples(tenantIds);
    SearchParamVO searchParamVO = new SearchParamVO();
    searchParamVO.setGoodsCodeList(willExpiredApps.getList().stream().map(PurchaseDetailVO::getGoodsCode).collect(Collectors.toList()));
    List<GoodsVO> goodsVOList =
        goodsMapper.selectGoodsVOExcludeLargeFields(searchParamVO);
    List<Long> strategySids =
        willExpiredApps.getList().stream().map(PurchaseDetailVO::getStrategySid).collect(Collectors.toList());
    List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAllById(strategySids);
    // Each purchase is enriched in place; one whose goods code is not found keeps only its
    // potential customer id.
    willExpiredApps.getList().forEach(vo -> {
      commonVOS.stream().filter(t -> vo.getTenantId().equals(t.getId())).findFirst()
          .ifPresent(x -> vo.setPotentialCustomerId(x.getPotentialCustomerId()));
      GoodsVO goodsVO =
          goodsVOList.stream().filter(g -> g.getCode().equals(vo.getGoodsCode())).findFirst().orElse(null);
      if (goodsVO == null) {
        return;
      }
      vo.setGoodsName(goodsVO.getDisplayName());
      vo.setPaymentTypeName(goodsVO.getPaymentTypeName());
      vo.setPaymentType(goodsVO.getPaymentType());
      vo.setCustomUnit(goodsVO.getCustomUnit());
      vo.setProductCode(goodsVO.getProductCode());
      vo.setProductName(goodsVO.getProductName());
      // Count depends on payment type: 1 shows the total count, 2 the total usage, and any other
      // type shows the infinity sign.
      if (goodsVO.getPaymentType() == 1) {
        vo.setCount(vo.getTotalCount().toString());
      } else if (goodsVO.getPaymentType() == 2) {
        vo.setCount(vo.getTotalUsage().toString());
      } else {
        vo.setCount("∞");
      }

      // Whole days from now to expiry, truncated; e.g. 36 hours left gives 1, and an already
      // expired purchase gives a negative number.
      long remainingDays = ChronoUnit.DAYS.between(LocalDateTime.now(), vo.getExpiredTime());
      vo.setRemainingDays(remainingDays);

      sellingStrategies.stream().filter(s -> s.getSid() == vo.getStrategySid()).findFirst()
          .ifPresent(x -> vo.setSellingStrategyName(x.getName()));
    });

    return willExpiredApps;
  }

  @Override
  public PageSerializable getOnSaleGoodsWithSellingStratery(String searchContent, Boolean isIncludeDealerSales, int pageNum, int pageSize,
      String orderBy) {
    // Search text is split on single spaces and tokens shorter than two characters are dropped;
    // e.g. "a erp  x" yields ["erp"].
    List<String> contents = Arrays.asList(searchContent.split(" "))
        .stream()
        .filter(str -> str.length() > 1)
        .collect(Collectors.toList());
    List<GoodsVO> goodsVOList = goodsMapper.findOnSalesGoods(contents, pageNum, pageSize, orderBy);

    // generateGoodsVOWithSellingStrategy returns the same list it receives, so goodsVOList and
    // goodsVOListWithSellingStratery refer to one list and removals through either are seen by
    // both.
    List<GoodsVO> goodsVOListWithSellingStratery = generateGoodsVOWithSellingStrategy(goodsVOList);

    // Walks backwards so removing an entry does not shift indices not yet visited. A goods is
    // removed when it has no non-dealer strategy, including when it has none at all; dealer
    // strategies are stripped when isIncludeDealerSales is false.
    for (int i = goodsVOListWithSellingStratery.size() - 1;i >= 0; i--) {
      boolean isDeleted = true;

      List<SellingStrategyVO> sellingStrategyVOList = goodsVOList.get(i).getSellingStrategys();
      for (int j = sellingStrategyVOList.size() - 1; j >= 0; j--) {
        if (!sellingStrategyVOList.get(j).getDealer()) {
          isDeleted = false;
        } else if (!isIncludeDealerSales) {
            sellingStrategyVOList.remove(j);
        }
      }

      if (isDeleted) {
        goodsVOList.remove(i);
      }
    }
    // Pack goods matching the same tokens are appended after filtering and are not themselves
    // filtered by dealer status.
    List<GoodsVO> packGoods = goodsMapper.findPackGoods(contents);
    goodsVOListWithSellingStratery.addAll(packGoods);


    PageSerializable pageResult = new PageSerializable(goodsVOListWithSellingStratery);
    // The total is the size of this combined list, not a count returned by the database query.
    pageResult.setTotal(goodsVOListWithSellingStratery.size());
    return pageResult;
  }

  /**
   * Loads strategies for all goods in one query, dealer strategies included, and attaches them by
   * goods code, mutating and returning the same list; null or empty input comes back unchanged.
   */
  private List<GoodsVO> generateGoodsVOWithSellingStrategy(List<GoodsVO> goodsVOList){
    if (CollectionUtils.isEmpty(goodsVOList)) {
      return goodsVOList;
    }

    List<String> goodsCodeList = goodsVOList.stream()
        .map(GoodsVO::getCode)
        .collect(Collectors.toList());
    List<SellingStrategyVO> sellingStrategyVOList = sellingStrategyService.getSellingStrategyList(goodsCodeList,
        true);
    sellingStrategyVOList.forEach(SellingStrategyVO::changeModulesAndCustomAttributeType);

    Map<String, List<SellingStrategyVO>> sellingStrategyVOMap =
        sellingStrategyVOList.stream().collect(Collectors.groupingBy(SellingStrategyVO::getGoodsCode));

    goodsVOList.forEach(goodsVO -> {
      goodsVO.changeModulesAndCustomAttributeType();
      goodsVO.setSellingStrategys(
          sellingStrategyVOMap.getOrDefault(goodsVO.getCode(), Collections.emptyList()));
    });

    return goodsVOList;
  }

  @Override
  public Map<String, String> getBackUri(List<String> goodsCodes) {
    Map<String, String> map = new HashMap<>();
    if (!CollectionUtils.isEmpty(goodsCodes)) {
      // Duplicate goods codes in the result are collapsed, the last row winning; null or empty
      // input gives an empty map.
      List<GoodsBackUriVO> goodsBackUriVOS = goodsMapper.getBackUriByGoodsCodes(goodsCodes);
      for (GoodsBackUriVO goodsBackUriVO : goodsBackUriVOS) {
        map.put(goodsBackUriVO.getGoodsCode(), goodsBackUriVO.getBackUri());
      }
    }

    return map;
  }

  @Override
  public void deployGoods(DeployGoodsInfo deployGoodsInfo) {
    // System info is fetched from the IAM address supplied by the caller, not the configured one;
    // a null result aborts before any other work.
    SysFullInfoVO result = iamService.getDevSysFullInfo(deployGoodsInfo.getSysId(),
        deployGoodsInfo.getSourceIamUri());
    if (result == null) {
      throw new BusinessException(I18nError.ERROR_GENERAL, " 查询数据为空, sysId : " + deployGoodsInfo.getSysId());
    }
    logger.info(String.format("开始部署%s区域", deployGoodsInfo.getCloud()));
    deployGoodsInfo.setSysFullInfoVO(result);
    // Fills a default product code and name before deployment so buildGoods can copy them onto new
    // goods.
    setDefaultProductCode(deployGoodsInfo);
    logger.info("定位问题，入参：{}", JsonUtils.objToJson(deployGoodsInfo));
    // Deployments flagged isOther are handed to the remote goods service; all others run locally
    // as non-test deployments.
    if (deployGoodsInfo.isOther()) {
      gmcService.autoCreateOrUpdateGoods(deployGoodsInfo);
    } else {
      createOrUpdateGoods(deployGoodsInfo, false);
    }
  }

  /**
   * Creates or updates the goods for a developer system and returns the modules array written to
   * the default strategy, or null when the modules JSON has not changed and nothing was written.
   * Validation order: system info, then the system record, then a non-empty app token.
   */
  private List createOrUpdateGoods(DeployGoodsInfo deployGoodsInfo, Boolean isTest) {
    logger.info(" sysId : [{}] ", deployGoodsInfo.getSysId());
    String sysId = deployGoodsInfo.getSysId();
    if (deployGoodsInfo.getSysFullInfoVO() == null) {
      throw new BusinessException(I18nError.ERROR_GENERAL, " 查询数据为空, sysId : " + sysId);
    }
    DevSys sys = deployGoodsInfo.getSysFullInfoVO().getDevSys();
    if (sys == null) {
      throw new BusinessException(I18nError.ERROR_GENERAL, " 查询sys应用数据为空, sysId : " + sysId);
    }
    String token = deployGoodsInfo.getSysFullInfoVO().getAppToken();
    if (StringUtils.isEmpty(token)) {
      throw new BusinessException(I18nError.ERROR_GENERAL, " 查询应用token为空, sysId : " + sysId);
    }
    List<DevModule> modules = deployGoodsInfo.getSysFullInfoVO().getModules();
    List<DevAction> actions = deployGoodsInfo.getSysFullInfoVO().getActions();
    List<DevCondition> conditions = deployGoodsInfo.getSysFullInfoVO().getConditions();
    Goods goods = goodsRepository.findByCode(sysId);
    Goods oldGoods = null;

    String module = "";
    if (goods == null) {
      logger.warn(" goods [{}] not exists , execute insert.", sysId);
      // New goods start with multi-login on; this is set before the modules JSON is built because
      // that JSON embeds the multi-login flag.
      sys.setMultiLogin(true);
      module = buildGoodsModules(sys, modules, actions, conditions, token, 1);
      String pmEmails = getPmEmails(deployGoodsInfo.getPmEmails());
      goods = buildGoods(sys, deployGoodsInfo.getCloud(), deployGoodsInfo.getAppCloudUrl(), isTest,
          pmEmails, deployGoodsInfo.getSourceCloud(), deployGoodsInfo.getSourceArea(), deployGoodsInfo);
    } else {
      // A non-null copy of the current goods is kept as the before-state for the change log.
      oldGoods = new Goods();
      BeanCopyUtils.copyNonNullProperties(goods, oldGoods);
      sys.setMultiLogin(goods.getMultiLogin());
      // Systems with no category or category 1 keep their stored modules, so for them the
      // comparison below always matches and a redeploy of existing goods stops there.
      if (null == sys.getSysCategory() || 1 == sys.getSysCategory()) {
        module = goods.getModules();
      } else {
        module = buildGoodsModules(sys, modules, actions, conditions, token, 1);
      }
      // When the JSON is unchanged, nothing is written: no strategy, language, IAM or marketing
      // config update happens.
      if (module.equals(goods.getModules())) {
        logger.warn(" goods module info has no different, stop update goods info .");
        return null;
      }
      EntityUtils.setModifyFields(goods);
    }
    goods.setModules(module);
    // saveAndFlush is used so the generated sid exists before the language rows and strategy built
    // below use it.
    goods = goodsRepository.saveAndFlush(goods);
    //处理操作日志
    remoteLMCService.logGoodsChangeLog(ChangeTypeEnum.GOODS_AUTO_CREATE.getName(), oldGoods, goods, "digiwincloud",
        String.valueOf(goods.getSid()));
    logger.info(" goods sid : [{}] ", goods.getSid());

    // Language rows are rebuilt before the strategy, because this step also deletes the
    // sellingstrategyName rows that buildSellingStrategy then recreates.
    buildMultiLanguage(goods.getSid(), sys, modules, actions, conditions, token, module);

    // Only the "modules" entry of the stored JSON becomes the strategy's enabled modules.
    List moduleArray = (List) JsonUtils.readValue(module, Map.class).get("modules");
    buildSellingStrategy(goods, sys, JsonUtils.writeValue(moduleArray), DEPLOY_DEFAULT_CODE, deployGoodsInfo);

    GoodsVO goodsVO = new GoodsVO(goods, deployGoodsInfo);
    goodsVO.setModules(JsonUtils.readValue(module, Object.class));
    List<MultiLanguageResource> resources =
        multiLanguageResourceRepository.findByDataSidAndFieldName(
            goods.getSid(), "modules");
    // The timing covers the IAM registration, back URI update and mapping sync.
    Long iamStart = System.currentTimeMillis();
    iamService.addDefaultApp(goodsVO, resources, deployGoodsInfo.getSourceIamUri());

    iamService.updateBackUri(goodsVO);

    goodsMappingService.syncMappings(goodsVO.getCode(), goodsVO.getDisplayName());

    Long iamEnd = System.currentTimeMillis();
    logger.info(" 调用iam 接口耗时 ：[{}] ", (iamEnd - iamStart));

    // This only logs; execution continues to the marketing config step.
    if (CollectionUtils.isEmpty(modules)) {
      logger.warn(" modules is null , stop invoke cac interface !");
    }
    // Category 1 systems gain the fixed platform's default marketing config; all other categories
    // have it removed if present.
    if (null != sys.getSysCategory() && 1 == sys.getSysCategory()) {
      saveAthenaDefaultStrategyMarketConfig(sys.getId(), "Athena");
    } else {
      deleteAthenaDefaultStrategyMarketConfig(sys.getId(), "Athena");
    }
    return moduleArray;
  }

  @Override
  public void autoCreateOrUpdateGoodsForOther(DeployGoodsInfo deployGoodsInfo) {
    // Runs the local create-or-update path as a test deployment; the returned modules array is
    // dropped.
    createOrUpdateGoods(deployGoodsInfo, true);
  }

  @Override
  public void deleteServicerGoodsByCode(String code) {
    // Does not delete the goods: it detaches the servicer by clearing its id and name. An unknown
    // code does nothing.
    Goods goods = goodsRepository.findByCode(code);
    if (goods == null) {
      return;
    }
    // Both a developer and a servicer must be set, and no order may reference the goods, before
    // the servicer link is cleared.
    if (StringUtils.isEmpty(goods.getDevId()) || StringUtils.isEmpty(goods.getServicerId())) {
      throw new BusinessException(I18nError.ERROR_GOODS_DEV_RELATION_ISV, new Object[]{code});
    }
    if (orderMapper.existsOrderByGoodsCode(code)) {
      throw new BusinessException(I18nError.ERROR_GOODS_ORDERS_EXISTED, new Object[]{code});
    }
    Goods oldGoods = new Goods();
    BeanCopyUtils.copyNonNullProperties(goods, oldGoods);
    goods.setServicerId(null);
    goods.setServicerName(null);
    EntityUtils.setModifyFields(goods);
    goodsRepository.save(goods);

    //操作日志
    remoteLMCService.logGoodsChangeLog(ChangeTypeEnum.GOODS_DELETE_SERVICER.getName(), oldGoods, goods,
        "digiwincloud", String.valueOf(goods.getSid()));
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void deletePurchase(DeletePurchase body) {
    // An unknown goods code does nothing. Otherwise every strategy of the goods is deleted and the
    // payment type changed; the remote removal and the mail both receive the old and new payment
    // types.
    Goods goods = goodsRepository.findByCode(body.getGoodsCode());
    if (goods != null) {
      int oldPaymentType = goods.getPaymentType();
      sellingStrategyRepository.deleteByGoodsCode(goods.getCode());
      goods.setPaymentType(body.getPaymentType());
      goodsRepository.save(goods);
      cacService.removeGoods(body.getGoodsCode());
      mailService.sendChangePaymentType(goods, oldPaymentType, body.getPaymentType());
    }
  }

  private void buildSellingStrategy(Goods goods, DevSys sys, String modules, String codeSuffix,
      DeployGoodsInfo deployGoodsInfo) {

    // Looks for an existing strategy coded as the goods code first, then as system id plus suffix;
    // whichever matches decides the code the new strategy is saved under.
    String goodsCode = goods.getCode();
    Long dataSid = goods.getSid();
    String sellingStrategyCode = goodsCode;
    SellingStrategy sale = sellingStrategyRepository.getByCode(sellingStrategyCode);
    if (null == sale) {
      sellingStrategyCode = sys.getId() + codeSuffix;
      sale = sellingStrategyRepository.getByCode(sellingStrategyCode);
    }
    if (sale != null) {
      logger.info(" goodsCode : [{}] , salesGoodsCode : [{}]", goods.getCode(), sale.getGoodsCode());
      // 开发中心应用绑定了多个商品
      if (null != goods.getCode() && !goods.getCode().equals(sale.getGoodsCode())) {
        throw new BusinessException(I18nError.ERROR_SELLING_STRATEGY_AUTO_CREATE);
      }
      // The existing strategy's enabled modules narrow the new list, then it and its items are
      // deleted and flushed before the insert so the same code can be reused.
      modules = handleModule(modules, sale.getEnabledModules());
      sellingStrategyRepository.deleteByCodeAndGoodsCode(sellingStrategyCode, goodsCode);
      sellingStrategyRepository.flush();
      multipleItemRepository.deleteBySellingStrategySid(sale.getSid());
      multipleItemRepository.flush();
    }

    sale = new SellingStrategy();
    sale.setCode(sellingStrategyCode);
    sale.setGoodsCode(goods.getCode());
    // The low-code suffix takes users number and tenancy period from the deployment, defaulting to
    // 50 and 12; other deployments use fixed 5 users and 999 periods.
    if (DAPLCDP_DEFAULT_CODE.equals(codeSuffix)) {
      sale.setName("低代码设计平台预设销售方案");
      sale.setUsersNumber(Optional.ofNullable(deployGoodsInfo.getUsersNumber()).orElse(50L));
      sale.setTenancyPeriod(Optional.ofNullable(deployGoodsInfo.getTenancyPeriod()).orElse(12L));
    } else {
      sale.setName("部署預設方案");
      sale.setUsersNumber(5L);
      sale.setTenancyPeriod(999L);
    }
    sale.setInfinity(true);  // 使用量无限，true 无限 false 有限
    sale.setLimitPurchaseQuantity(9999L);
    sale.setSortNumber(999L);
    sale.setEnable(true);
    sale.setPrice(BigDecimal.ZERO);
    sale.setEnabledModules(modules);
    sale.setDealer(false);
    sale.setAdvisory(false);
    sale.setContractDate(false);
    sale.setMainPush(false);
    sale.setUseCount(-1L);
    sale.setTrialDays(0L);
    sale.setPromotionPrice(BigDecimal.ZERO);
    sale.setOriginalPrice(BigDecimal.ZERO);  // 原价
    sale.setLimitUsersNumber(false);  // 不限制用户数
    sale.setExperienceScheme(false);
    sale.setBeta(false);
    sellingStrategyRepository.save(sale);
    logger.info(" sellingStrategyCode : [{}] ", sale.getCode());
    // Name rows are keyed by the goods sid (dataSid), not the new strategy's sid, so they match
    // the sellingstrategyName rows buildMultiLanguage deletes for that sid.
    List sellMultiInfo = new ArrayList();
    sellMultiInfo.add(new MultiLanguageResource(dataSid, "sellingstrategyName", sys.getNameCN(), "zh-CN"));
    sellMultiInfo.add(new MultiLanguageResource(dataSid, "sellingstrategyName", sys.getNameTW(), "zh-TW"));
    sellMultiInfo.add(new MultiLanguageResource(dataSid, "sellingstrategyName", sys.getNameUS(), "en-US"));
    multiLanguageResourceRepository.saveAll(sellMultiInfo);
    // One multiple item represents the goods itself at quantity 1 and zero price, tied to the new
    // strategy's sid, which is assigned by the save above.
    MultipleItem multipleItem = new MultipleItem();
    multipleItem.setSellingStrategySid(sale.getSid());
    multipleItem.setItemCode(goodsCode);
    multipleItem.setItemName(goods.getDisplayName());
    multipleItem.setApportionType(ApportionType.VARIABLECOST);
    multipleItem.setQuantity(1);
    multipleItem.setUnit("单位");
    multipleItem.setUnitPrice(BigDecimal.ZERO);
    multipleItem.setOriginalPrice(BigDecimal.ZERO);//原价
    multipleItem.setContractPrice(BigDecimal.ZERO);//合约定价
    multipleItem.setStandardPrice(BigDecimal.ZERO);//建议定价
    multipleItem.setPreset(false);//是否预设项目
    EntityUtils.setCreateFields(multipleItem);
    multipleItemRepository.save(multipleItem);
  }

  private void buildMultiLanguage(Long dataSid, DevSys sys, List<DevModule> modules,
      List<DevAction> actions, List<DevCondition> conditions, String token,
      String module) {
    // Writes four goodsName rows and four modules rows; the zh-CN modules row reuses the JSON
    // already built, while the other languages rebuild it with name flags 2, 3 and 4.
    List<MultiLanguageResource> goodMultiInfo = new ArrayList();
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "goodsName", sys.getNameCN(), "zh-CN"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "goodsName", sys.getNameTW(), "zh-TW"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "goodsName", sys.getNameUS(), "en-US"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "goodsName", sys.getNameVN(), "vi-VN"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "modules", module, "zh-CN"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "modules",
        buildGoodsModules(sys, modules, actions, conditions, token, 2), "zh-TW"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "modules",
        buildGoodsModules(sys, modules, actions, conditions, token, 3), "en-US"));
    goodMultiInfo.add(new MultiLanguageResource(dataSid, "modules",
        buildGoodsModules(sys, modules, actions, conditions, token, 4), "vi-VN"));
    // Old goodsName, modules and sellingstrategyName rows for the sid are deleted and flushed
    // first, so the deletes reach the database before the new rows are inserted.
    multiLanguageResourceRepository.deleteByDataSidAndFieldName(dataSid, "sellingstrategyName");
    multiLanguageResourceRepository.deleteByDataSidAndFieldName(dataSid, "goodsName");
    multiLanguageResourceRepository.deleteByDataSidAndFieldName(dataSid, "modules");
    multiLanguageResourceRepository.flush();
    multiLanguageResourceRepository.saveAll(goodMultiInfo);
  }

  private String buildGoodsModules(DevSys sys, List<DevModule> modules, List<DevAction> actions,
      List<DevCondition> conditions, String token, Integer flag) {
    // The result is a JSON object with appToken, app, modules and actions; flag picks the language
    // of every name through getNameByFlag, e.g. flag 3 uses getNameUS.
    DevSysVO sysZH = DevSysVO.builder()
        .categoryId(GoodsCategoryEnum.APP.id())
        .id(sys.getId())
        .isMultiLogin(sys.isMultiLogin() ? 1 : 0)
        .name(getNameByFlag(flag, sys))
        .build();
    List<DevModuleVO> moduleVOS = new ArrayList<>();
    List<DevConditionVO> conditionVOS = new ArrayList<>();
    List<DevActionVO> actionVOS = new ArrayList<>();
    // Category 1 systems, or systems without modules, get empty module and action lists; actions
    // and conditions are filled only when actions exist too.
    if (!CollectionUtils.isEmpty(modules) && !Integer.valueOf(1).equals(sys.getSysCategory())) {
      moduleVOS = modules.stream().map(i ->
              DevModuleVO.builder()
                  .id(i.getId())
                  .name(getNameByFlag(flag, i))
                  .build()
      ).collect(Collectors.toList());
      // Collectors.toMap throws on a duplicate sid, so repeated module or action sids abort the
      // build.
      Map<Long, String> moduleSidWithId =
          modules.stream().collect(Collectors.toMap(BaseEntity::getSid, DevModule::getId));
      if (!CollectionUtils.isEmpty(actions)) {
        Map<Long, String> actionSidWithId =
            actions.stream().collect(Collectors.toMap(BaseEntity::getSid, DevAction::getId));
        // Each condition keeps its type parameter both parsed as a list and as the raw string, and
        // is tagged with its action's id.
        conditionVOS = conditions.stream()
            .map(i -> DevConditionVO.builder()
                .sid(i.getSid())
                .devActionSid(i.getDevActionSid())
                .key(i.getKey())
                .name(getNameByFlag(flag, i))
                .type(i.getType())
                .typeParameter(JsonUtils.readValue(i.getTypeParameter(), List.class))
                .parameter(i.getTypeParameter())
                .defaultValue(i.getDefaultValue())
                .actionId(actionSidWithId.get(i.getDevActionSid()))
                .hash(i.getHash())
                .createBy(i.getCreateById())
                .build()
            ).collect(Collectors.toList());

        Map<Long, List<DevConditionVO>> actionIdWithConditionVO =
            conditionVOS.stream().collect(Collectors.groupingBy(DevConditionVO::getDevActionSid));
        // Each action maps its module sid to the module id and its parent sid to the parent
        // action's id; e.g. action sid 7 with parent sid 3, where action 3 has id "A3", gets
        // parentId "A3". A parent not among the actions gives null.
        actionVOS = actions.stream().map(i ->
                DevActionVO.builder()
                    .moduleId(moduleSidWithId.get(i.getDevModuleSid()))
                    .id(i.getId())
                    .name(getNameByFlag(flag, i))
                    .parentId(actions.stream()
                        .anyMatch(p -> ObjectUtils.nullSafeEquals(p.getSid(), i.getParentSid())) ?
                            actions.stream()
                                .filter(p -> ObjectUtils.nullSafeEquals(p.getSid(), i.getParentSid()))
                                .findFirst()
                                .get().getId() : null)
                    .condition(actionIdWithConditionVO.get(i.getSid()))
                    .build()
            ).collect(Collectors.toList());
      }
    }
    Map<String, Object> jsonObject = new HashMap<>();
    jsonObject.put("appToken", token);
    jsonObject.put("app", sysZH);
    jsonObject.put("modules", moduleVOS);
    jsonObject.put("actions", actionVOS);
    return JsonUtils.writeValue(jsonObject);
  }

  /**
   * Calls the public no-argument getter named by the flag: 1 CN, 2 TW, 3 US, and any other value
   * VN. A missing getter, a non-String result or a failing call is logged and yields null.
   */
  public String getNameByFlag(int flag, Object object) {
    String methodName;
    switch (flag) {
      case 1:
        methodName = "getNameCN";
        break;
      case 2:
        methodName = "getNameTW";
        break;
      case 3:
        methodName = "getNameUS";
        break;
      default:
        methodName = "getNameVN";
        break;
    }
    try {
      Method method = object.getClass().getMethod(methodName);
      return (String) method.invoke(object);
    } catch (Exception e) {
      logger.error("getNameByFlag failed", e);
      return null;
    }
  }

  private Goods buildGoods(DevSys sys, String cloud, String appCloudUrl, Boolean isTest,
      String pmEmails, String sourceCloud, String sourceArea, DeployGoodsInfo deployGoodsInfo) {
    Goods goods = new Goods();
    // The system id doubles as goods code and item id, so redeploying the same system finds this
    // goods again by code.
    goods.setCode(sys.getId());
    goods.setCategoryId(GoodsCategoryEnum.APP.id());
    goods.setMarket(false);
    goods.setNotificationCycle(GmcConstant.NOTIFICATION_CYCLE_NO);
    // A blank cloud URL is replaced by a website derived from the system id and cloud.
    goods.setCloudWebsite(
        StringUtils.isEmpty(appCloudUrl)
            ? getDefaultWebsite(appCloudUrl, sys.getId(), cloud, isTest)
            : appCloudUrl);
    goods.setVersion("1.0.0.0");
    goods.setItemId(sys.getId());
    goods.setUserNumberCode(Optional.ofNullable(deployGoodsInfo.getUserNumberCode()).orElse("0")); //用户编码
    goods.setPurchasePrice(BigDecimal.ONE);
    goods.setAdminEmails(pmEmails);
    goods.setDescription(sys.getRemarks()); //应用说明
    goods.setDisplayName(sys.getNameCN()); //实体名称
    // Cloud environments bill per person per month; other environments use the not-controlled
    // payment type.
    if (envProperties.isCloud()) {
      goods.setPaymentType(GmcConstant.PAYMENT_TYPE_PERSON_PER_MONTH);
    } else {
      goods.setPaymentType(GmcConstant.PAYMENT_TYPE_NOT_CONTROL);
    }
    goods.setMultiLogin(sys.isMultiLogin());
    goods.setProductCode(deployGoodsInfo.getProductCode());
    // Goods created on this path are on sale immediately, with the creator overridden to devAdmin
    // after the create fields are set.
    goods.setOnSale(GoodsStatus.OnSale.ordinal());
    goods.setInitialize(false);
    goods.setSortNumber(999L);
    goods.setOverlayTenancyPeriod(true); // 多销售方案可叠加
    goods.setOpenMode(1);
    goods.setDevId(sys.getTenantId());
    goods.setDevName(sys.getTenantName());
    EntityUtils.setCreateFields(goods);
    goods.setCreateById("devAdmin");
    goods.setShowEntry(Boolean.FALSE);
    goods.setShowConsole(Boolean.TRUE);
    goods.setSourceCloud(sourceCloud);
    goods.setSourceArea(sourceArea);
    goods.setCustomUnit("次");
    goods.setCloud(false);
    return goods;
  }

  private Goods buildAthenaLcdpGoods(DevSys sys, String cloud, String appCloudUrl, Boolean isTest,
      String pmEmails, DeployGoodsInfo deployGoodsInfo) {
    // Used only by handleGoodsInfo. Unlike buildGoods it sets onSale 0, defaults the user number
    // code to the system id, lets the deployment override payment type and console display, and
    // sets no create fields, which the caller adds.
    Goods goods = new Goods();
    goods.setCode(sys.getId());
    goods.setCategoryId(GoodsCategoryEnum.APP.id());
    goods.setMarket(false);
    goods.setNotificationCycle(GmcConstant.NOTIFICATION_CYCLE_NO);
    goods.setCloudWebsite(
        StringUtils.isEmpty(appCloudUrl)
            ? getDefaultWebsite(appCloudUrl, sys.getId(), cloud, isTest)
            : appCloudUrl);
    goods.setVersion("1.0.0.0");
    goods.setItemId(sys.getId());
    goods.setUserNumberCode(Optional.ofNullable(deployGoodsInfo.getUserNumberCode()).orElse(sys.getId())); //用户编码默认为应用编号
    goods.setPurchasePrice(BigDecimal.ONE);
    goods.setAdminEmails(pmEmails);
    goods.setDescription(sys.getRemarks()); //应用说明
    goods.setDisplayName(sys.getNameCN()); //实体名称
    if (envProperties.isCloud()) {
      goods.setPaymentType(Optional.ofNullable(deployGoodsInfo.getPaymentType())
          .orElse(GmcConstant.PAYMENT_TYPE_PERSON_PER_MONTH));
    } else {
      goods.setPaymentType(Optional.ofNullable(deployGoodsInfo.getPaymentType())
          .orElse(GmcConstant.PAYMENT_TYPE_NOT_CONTROL));
    }
    goods.setMultiLogin(sys.isMultiLogin());
    goods.setProductCode(deployGoodsInfo.getProductCode());
    goods.setOnSale(0);
    goods.setInitialize(false);
    goods.setSortNumber(999L);
    goods.setOverlayTenancyPeriod(true); // 多销售方案可叠加
    goods.setOpenMode(1);
    goods.setDevId(sys.getTenantId());
    goods.setDevName(sys.getTenantName());
    goods.setShowEntry(Boolean.FALSE);
    goods.setShowConsole(Optional.ofNullable(deployGoodsInfo.getShowConsole()).orElse(true));
    goods.setCloud(false);
    goods.setCustomUnit("次");
    return goods;
  }

  private String getDefaultWebsite(String appCloudUrl, String sysId, String cloud, Boolean isTest) {
    // 未指定云和测试环境时使用传入的网址
    if (cloud == null && isTest == null) {
      return appCloudUrl;
    }
    // Each of the two named clouds has its own host pattern; any other cloud uses the default
    // pattern. A "-test" suffix is added to the system id label when isTest is true.
    if ("Huawei".equals(cloud)) {
      return String.format("https://%s.apps.cloud-cn.example", sysId);
    } else if ("Azure".equals(cloud)) {
      if (isTest) {
        return String.format("https://%s-test.apps.cloud-global.example", sysId);
      } else {
        return String.format("https://%s.apps.cloud-global.example", sysId);
      }
    } else {
      if (Boolean.TRUE.equals(isTest)) {
        return String.format("https://%s-test.apps.cloud-cn.example", sysId);
      } else {
        return String.format("https://%s.apps.cloud-cn.example", sysId);
      }
    }
  }

  @Override
  public List<Goods> findAllByDevIdAndServicerId(List<String> devIds, String servicerId) {
    return goodsMapper.findGoodsByDevIdAndServicerId(devIds, servicerId);
  }

  /**
   * 前端处理好的商品信息
   */
  @Override
  public void saveGoodModules(Goods goods, GoodsAndLanguageVO goodsVO) {
    // Modules are compared as serialized strings, null becoming "{}"; an unchanged string ends the
    // call with no write, IAM call or log.
    SysCascadeVO modules = goodsVO.getModules();
    String moduleStr = Optional.ofNullable(modules).map(JsonUtils::objToJson).orElse("{}");
    if (Objects.equals(goods.getModules(), moduleStr)) {
      logger.info("商品[{}]序列化后的modules相等，退出更新...", goodsVO.getCode());
      return;
    }

    // The before-state for the operation log is captured from the stored modules before they are
    // overwritten.
    GoodsAndLanguageVO oldGoodsVO = new GoodsAndLanguageVO();
    oldGoodsVO.setCode(goods.getCode());
    oldGoodsVO.setModules(JsonUtils.jsonToObj(goods.getModules(), SysCascadeVO.class));
    // 保留原有的多端登录设置
    Optional.ofNullable(modules)
        .map(SysCascadeVO::getApp)
        .ifPresent(sysVO -> sysVO.setMultiLogin(goods.getMultiLogin()));
    // moduleStr was serialized before the multi-login override above, so the stored JSON keeps the
    // submitted flag while the VO sent to IAM carries the goods' own setting.
    goods.setModules(moduleStr);
    ((GoodServiceImpl)SpringBeanUtils.getBean(this.getClass())).updateWithMultiLanguage(goodsVO, goods); //真实存储
    // IAM registration happens after the transactional update has committed, so a failure here
    // leaves the database change in place.
    iamService.addDefaultApp(goodsVO);

    // 获取操作用户
    AuthoredUser authoredUser = UserUtils.getAuthoredUser();
    // 异步记录日志
    CompletableFuture.supplyAsync(() -> {
      // Runs on the common fork-join pool; the future is discarded, so a logging failure never
      // reaches the caller.
      remoteLMCService.saveGoodsModulesOpLog(goodsVO, oldGoodsVO, goods, authoredUser);
      return null;
    });
  }

  /**
   * 存储商品及多语言
   */
  @Transactional
  public void updateWithMultiLanguage(GoodsAndLanguageVO goodsVO, Goods goods) {
    // Public and transactional so that saveGoodModules, calling it through the Spring bean,
    // commits the goods update and the language save together.
    goodsCrudService.update(goods);
    languageService.saveMultiLanguage(goods, goodsVO.getMultiLanguageResource());
  }

  @Override
  public void setGoodsInfo(List<String> goodsCodes, List<GoodsLanguage> goods) {
    if (CollectionUtils.isEmpty(goods)) {
      return;
    }

    // 商品关联的平台
    Map<String, List<String>> goodsOnPlatformMap =
        marketingConfigCrudService.findPlatformByMainGoodsCodeIn(goodsCodes).stream()
            .collect(Collectors.groupingBy(MarketingConfigDetailVO::getMainGoodsCode,
                Collectors.mapping(MarketingConfigDetailVO::getAttachedGoodsCode,
                    Collectors.toList())));
    List<Goods> goodsDetails = goodsRepository.findByCodeIn(goodsCodes);

    // Each language entry is matched to its goods by code in a nested loop and receives
    // description, logo, website and tags.
    goods.stream().forEach(o -> {
      o.setPlatformCodes(goodsOnPlatformMap.get(o.getGoodsCode()));

      goodsDetails.stream().forEach(g -> {
        if (g.getCode().equals(o.getGoodsCode())) {
          o.setDescription(g.getDescription());
          o.setLogoImage(g.getLogoImage());
          o.setCloudwebsite(g.getCloudWebsite());
          o.setTags(g.getTags());
        }
      });
    });
  }

  @Override
  public void setGoodsInfo4MultiLanguage(List<String> goodsCodes, List<MultiLanguageQueryVO> goods) {
    if (CollectionUtils.isEmpty(goods)) {
      return;
    }
    List<Goods> goodsDetails = goodsRepository.findByCodeIn(goodsCodes);
    // 商品关联的平台
    Map<String, List<String>> goodsOnPlatformMap =
        marketingConfigCrudService.findPlatformByMainGoodsCodeIn(goodsCodes).stream()
            .collect(Collectors.groupingBy(MarketingConfigDetailVO::getMainGoodsCode,
                Collectors.mapping(MarketingConfigDetailVO::getAttachedGoodsCode,
                    Collectors.toList())));
    // 扩展表数据
    Map<String, GoodsExtra> goodsExtraMap =
        goodsExtraCrudService.findByGoodsCodeIn(goodsCodes).stream()
            .collect(Collectors.toMap(GoodsExtra::getGoodsCode, a -> a, (k1, k2) -> k1));
    goods.forEach(o -> {
      // Matching uses the VO id as the goods code; description, logo and website are copied, tags
      // are not.
      o.setPlatformCodes(goodsOnPlatformMap.get(o.getId()));
      goodsDetails.forEach(g -> {
        if (g.getCode().equals(o.getId())) {
          o.setDescription(g.getDescription());
          o.setLogoImage(g.getLogoImage());
          o.setCloudwebsite(g.getCloudWebsite());
        }
      });
    });
  }

  @Override
  public Boolean autoDeployGoods(DeployGoodsInfo deployGoodsInfo) {
    //查询开发商应用信息
    String sysId = deployGoodsInfo.getSysId();
    // Unlike deployGoods, system info comes from the configured IAM address, and the default
    // product code is filled before the null check.
    SysFullInfoVO result = iamService.getDevSysFullInfo(sysId, envProperties.getIamUri());
    setDefaultProductCode(deployGoodsInfo);
    logger.info("1.自动部署，获取开发商应用信息:{}", JsonUtils.objToJson(result));
    if (result == null) {
      throw new BusinessException(I18nError.ERROR_GENERAL, "查询应用信息为空, sysId : " + sysId);
    }
    DevSys sys = Optional.ofNullable(result.getDevSys()).orElseThrow(
        () -> new BusinessException(" 查询sys应用数据为空, sysId : " + sysId));
    String appToken = Optional.ofNullable(result.getAppToken())
        .filter(x -> !StringUtils.isEmpty(x))
        .orElseThrow(
            () -> new BusinessException(" 查询应用token为空, sysId : " + sysId));
    // Missing modules become an empty list, while actions and conditions are passed on as
    // returned.
    List<DevModule> modules = Optional.ofNullable(result.getModules())
        .orElse(Collections.emptyList());
    List<DevAction> actions = result.getActions();
    List<DevCondition> conditions = result.getConditions();
    Goods goods = goodsRepository.findByCode(sysId);

    ((GoodServiceImpl)SpringBeanUtils.getBean(this.getClass()))
        .handleGoodsInfo(sysId, sys, appToken, modules, actions, conditions, goods,
          deployGoodsInfo.getPlatformCode(), deployGoodsInfo);

    // Existing goods are left untouched by handleGoodsInfo, so a repeat call mainly re-runs these
    // steps: a pre-order is created only when the current tenant has no authorization, and the
    // authorization add runs every time.
    AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(UserUtils.getTenantId(), sysId);
    if (authorizationVO == null) {
      //同步到PAAS
      omcService.addPreOrder(sysId, UserUtils.getAuthoredUser());
    }
    //同步到授权表
    cacService.addAuthorization(UserUtils.getTenantId(), sysId, UserUtils.getUserId());
    return Boolean.TRUE;
  }

  private void setDefaultProductCode(DeployGoodsInfo deployGoodsInfo) {
    String tenantId = deployGoodsInfo.getTenantId();
    // The tenant's team id decides the default product code: "4" gives "ODM", any other value
    // "all"; an explicit product code is always kept.
    String teamId = iamService.getTenantSimples(Collections.singletonList(tenantId))
        .stream()
        .filter(a -> tenantId.equals(a.getId()))
        .findFirst()
        .map(CommonVO::getTeamId)
        .orElse(null);
    if ("4".equalsIgnoreCase(teamId)) {//teamId为渠道是默认ODM
      deployGoodsInfo.setProductCode(Optional.ofNullable(deployGoodsInfo.getProductCode()).orElse("ODM"));
    } else {
      deployGoodsInfo.setProductCode(Optional.ofNullable(deployGoodsInfo.getProductCode()).orElse("all"));
    }
    // The product name is filled only when the chosen code exists in the product table.
    Product product = productRepository.findByProductCode(deployGoodsInfo.getProductCode());
    if (product != null) {
      deployGoodsInfo.setProductName(product.getProductName());
    }
  }

  @Override
  @Transactional
  public void handleGoodsInfo(String sysId, DevSys sys, String appToken, List<DevModule> modules,
          List<DevAction> actions, List<DevCondition> conditions, Goods goods,String platformCode,
        DeployGoodsInfo deployGoodsInfo) {
    // Only creates goods; when the goods already exists nothing happens. The platform goods named
    // by platformCode must exist, and its cloud website becomes the new goods' website.
    String module = "";
    if (goods == null) {
      logger.info("2.自动部署，商品信息为空,开始部署,模组:{}:行为:{}", JsonUtils.objToJson(modules),
          JsonUtils.objToJson(actions));
      sys.setMultiLogin(true);
      module = buildGoodsModules(sys, modules, actions, conditions, appToken, 1);
      logger.info("3.自动部署，商品信息为空,开始部署,模组:{}", JsonUtils.objToJson(module));
      GoodsVO athenaLcdp = goodsMapper.selectGoodsByCode(platformCode);
      if (athenaLcdp == null) {
        throw new BusinessException(I18nError.ERROR_GENERAL, String.format("关联的平台商品[%s]不存在", platformCode));
      }
      String pmEmails = getPmEmails(deployGoodsInfo.getPmEmails());
      goods = buildAthenaLcdpGoods(sys, null, athenaLcdp.getCloudWebsite(), null,
          pmEmails, deployGoodsInfo);
      goods.setModules(module);
      EntityUtils.setCreateFields(goods);
      // saveAndFlush assigns the sid before the language rows and strategy are built from it.
      goodsRepository.saveAndFlush(goods);
      logger.info(" goods sid : [{}] ", goods.getSid());

      buildMultiLanguage(goods.getSid(), sys, modules, actions, conditions, appToken, module);

      List moduleArray = (List) JsonUtils.readValue(module, Map.class).get("modules");
      buildSellingStrategy(goods, sys, JsonUtils.writeValue(moduleArray), DAPLCDP_DEFAULT_CODE, deployGoodsInfo);
      // A system on dev platform 1 or of category 1 is linked to the platform's default strategy;
      // the link is only made when platformCode equals the fixed platform code.
      if (Integer.valueOf(1).equals(sys.getDevPlatform()) || Integer.valueOf(1)
          .equals(sys.getSysCategory())) {
        // 部署中心创建关联Athena市场商品默认方案
        saveAthenaDefaultStrategyMarketConfig(sysId, platformCode);
      }

      GoodsVO goodsVO = new GoodsVO(goods, deployGoodsInfo);
      goodsVO.setModules(JsonUtils.readValue(module, Object.class));
      List<MultiLanguageResource> resources =
          multiLanguageResourceRepository.findByDataSidAndFieldName(
              goods.getSid(), "modules");
      // Unlike createOrUpdateGoods, this path does not sync cloud mappings after the IAM calls.
      Long iamStart = System.currentTimeMillis();
      iamService.addDefaultApp(goodsVO, resources, envProperties.getIamUri());
      iamService.updateBackUri(goodsVO);

      Long iamEnd = System.currentTimeMillis();
      logger.info(" 调用iam 接口耗时 ：[{}] ", (iamEnd - iamStart));

      if (CollectionUtils.isEmpty(modules)) {
        logger.warn(" modules is null , stop invoke cac interface !");
      }
    }
  }

  public void saveAthenaDefaultStrategyMarketConfig(String mainGoodsCode, String platformCode) {
    // Only the fixed platform code is handled. The link is created once: an existing PLATFORM
    // config for the same main goods and auto strategy sid is left alone, and nothing happens if
    // the auto strategy does not exist.
    if ("Athena".equalsIgnoreCase(platformCode)) {
      SellingStrategy strategy = sellingStrategyCrudService.findByCode("athena-auto");
      if (strategy != null) {
        MarketingConfig exist = marketingConfigRepository.findByMainGoodsCodeAndTypeAndAttachedStrategySid(mainGoodsCode, MarketingConfigTypeEnum.PLATFORM.ordinal(), strategy.getSid());
        if (exist == null) {
          MarketingConfig marketingConfig = new MarketingConfig();
          marketingConfig.setMainGoodsCode(mainGoodsCode);
          marketingConfig.setType(MarketingConfigTypeEnum.PLATFORM.ordinal());
          marketingConfig.setAttachedGoodsCode(strategy.getGoodsCode());
          marketingConfig.setAttachedStrategySid(strategy.getSid());
          marketingConfigCrudService.create(marketingConfig);
        }
      }
    } else {
      logger.info("创建平台关系，但平台非Athena");
    }
  }

  public void deleteAthenaDefaultStrategyMarketConfig(String mainGoodsCode, String platformCode) {
    // Counterpart of saveAthenaDefaultStrategyMarketConfig: removes that one PLATFORM config if
    // present; other platform codes do nothing.
    if ("Athena".equalsIgnoreCase(platformCode)) {
      SellingStrategy strategy = sellingStrategyCrudService.findByCode("athena-auto");
      if (strategy != null) {
        MarketingConfig exist = marketingConfigRepository.findByMainGoodsCodeAndTypeAndAttachedStrategySid(mainGoodsCode, MarketingConfigTypeEnum.PLATFORM.ordinal(), strategy.getSid());
        if (exist != null) {
          logger.info("删除athena默认方案平台关系");
          marketingConfigRepository.delete(exist);
        }
      }
    }
  }

  /**
   * Precedence: an explicit list, then the fallback for no user or the integration user, then the
   * current user's IAM email, then the fallback again.
   */
  private String getPmEmails(String pmEmails) {
    if (StringUtils.hasLength(pmEmails)) {
      return pmEmails;
    }
    AuthoredUser authoredUser = UserUtils.getAuthoredUser();
    if (authoredUser == null || ("integration".equals(authoredUser.getUserId()))) {
      return ATHENA_LCDP_PM_EMAILS;
    }

    UserVO vo = iamService.getCurrentUser(authoredUser);
    if (vo != null && StringUtils.hasLength(vo.getEmail())) {
      return vo.getEmail();
    } else {
      return ATHENA_LCDP_PM_EMAILS;
    }

  }

  /**
   * 保存商品与云服务的对应关系（空实现）
   * @param goodsCode      商品编号
   * @param platform       地区平台
   * @param cloudMappings      云服务对应
   */
  @Override
  public void saveGoodsMappings(String goodsCode, Integer platform,
                                List<CloudMappingData> cloudMappings) {
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void setAthenaUri(AthenaUrlSettingDTO dto) {
    // The goods must exist. The init flag is kept when not given. The back URI falls back first to
    // the fixed platform goods' back URI and then to the goods' own value.
    Goods good = goodsRepository.findByCode(dto.getId());
    Optional.ofNullable(good).orElseThrow(() -> new BusinessException("商品不存在"));
    // There is no explicit save: the entity loaded in this transaction is written back through the
    // JPA persistence context at commit.
    good.setInitialize(Optional.ofNullable(dto.getInit()).orElse(good.getInitialize()));
    // 未传入backUri时使用Athena商品的backUri
    good.setBackUri(Optional.ofNullable(dto.getBackUri())
        .orElse(Optional.ofNullable(goodsRepository.findByCode("Athena"))
            .map(Goods::getBackUri)
            .orElse(good.getBackUri())));
    iamService.addNotice(dto.getNoticeTypes(), dto.getId());
  }

  @Override
  public List<IndexGoodsVO> searchGoods(IndexSearchVO indexSearchVO, List<String> contents) {
    return goodsMapper.searchGoodsV2(indexSearchVO.getPageNum(),
        indexSearchVO.getPageSize(),
        indexSearchVO.getOrderBy(),
        indexSearchVO,
        contents);
  }

  @Override
  public void addExperienceGoods(ExperiencePackVO input) {
    // At most one experience goods per pack sid; a second one for the same pack is rejected.
    ExperienceGoods experienceGoods = input.doForward();
    ExperienceGoods exist = experienceGoodsRepository.findByPackSid(experienceGoods.getPackSid());
    if (exist != null) {
      throw new BusinessException("已存在");
    }

    experienceGoodsCrudService.create(experienceGoods);
  }

  @Override
  public List<CustomAttributeVO> getCustomAttributeVOS(String goodsCode) {
    List<CustomAttributeVO> customAttributeVOS;
    try {
      // A null or empty column is read as an empty list; unparsable JSON raises a business error
      // naming the goods code.
      String customAttributeStr = goodsMapper.selectCustomAttributes(goodsCode);
      if (StrUtils.isEmpty(customAttributeStr)) {
        customAttributeStr = "[]";
      }
      customAttributeVOS = JsonUtils.createObjectMapper().readValue(customAttributeStr,
          new TypeReference<List<CustomAttributeVO>>() {});
    } catch (IOException e) {
      throw new BusinessException(goodsCode + "商品自定义属性解析异常", e);
    }

    return customAttributeVOS;
  }

  @Override
  @Transactional
  public void updateTrialTypeInfo(GoodsTrialTypeDTO dto) {
    Goods goods = goodsCrudService.findByCode(dto.getCode());
    if (Objects.isNull(goods)) {
      throw new BusinessException(I18nError.GMC_GOODS_NOT_EXISTED, new Object[]{dto.getCode()});
    }
    goods.setTrialType(dto.getTrialType());
    // Removes only the trial part of the goods attributes and keeps the rest; unparsable JSON is
    // logged and left as is.
    Runnable clearGoodsAttributes = () -> {
      if (StringUtils.hasLength(goods.getGoodsAttributes())) {
        try {
          GoodsAttributes goodsAttributes = objectMapper.readValue(goods.getGoodsAttributes(), GoodsAttributes.class);
          goodsAttributes.setTrial(null);
          goods.setGoodsAttributes(JsonUtils.writeValue(goodsAttributes));
        } catch (JsonProcessingException e) {
          logger.error("解析商品多属性异常 code: {}, goodsAttributes: {}", goods.getCode(),
              goods.getGoodsAttributes(), e);
        }
      }
    };
    // A null trial type clears every trial field. Each specific type keeps only its own fields and
    // clears those of the other types.
    if (Objects.isNull(dto.getTrialType())) {
      goods.setMobileTrialUrl(null);
      goods.setMobileTrialButton(null);
      clearGoodsAttributes.run();
      goods.setDevTrialUrl(null);
      goods.setDevTrialButton(null);
      goods.setTrialCloudWebsite(null);
    } else {
      switch(GoodsTrialTypeEnum.fromValue(dto.getTrialType())) {
        case SIMULATED_EXPERIENCE:
          goods.setMobileTrialUrl(dto.getMobileTrialUrl());
          goods.setMobileTrialButton(dto.getMobileTrialButton());
          // Simulated experience replaces the whole goods attributes JSON with the submitted one,
          // or "{}" when absent, rather than merging.
          goods.setGoodsAttributes(Optional.ofNullable(dto.getGoodsAttributes()).map(JsonUtils::writeValue).orElse("{}"));
          goods.setDevTrialUrl(null);
          goods.setDevTrialButton(null);
          goods.setTrialCloudWebsite(null);
          break;
        case TRIAL_EXPERIENCE:
          goods.setDevTrialUrl(dto.getDevTrialUrl());
          goods.setDevTrialButton(dto.getDevTrialButton());
          goods.setTrialCloudWebsite(null);
          goods.setMobileTrialUrl(null);
          goods.setMobileTrialButton(null);
          clearGoodsAttributes.run();
          break;
        case APPLY_TRIAL:
          goods.setTrialCloudWebsite(dto.getTrialCloudWebsite());
          goods.setMobileTrialUrl(null);
          goods.setMobileTrialButton(null);
          clearGoodsAttributes.run();
          goods.setDevTrialUrl(null);
          goods.setDevTrialButton(null);
          break;
        // An unmatched type still saves the new trial type but leaves all existing trial fields as
        // they were.
        default:
          break;
      }
    }
    EntityUtils.setModifyFields(goods);
    goodsRepository.save(goods);
  }

  @Override
  public GoodsTrialTypeVO getTrialTypeInfo(String code) {
    Goods goods = goodsCrudService.findByCode(code);
    if (Objects.isNull(goods)) {
      throw new BusinessException(I18nError.GMC_GOODS_NOT_EXISTED, new Object[]{code});
    }
    // Attributes are parsed back into an object; every other field is copied as stored.
    return GoodsTrialTypeVO.builder()
        .code(goods.getCode())
        .trialType(goods.getTrialType())
        .trialCloudWebsite(goods.getTrialCloudWebsite())
        .devTrialUrl(goods.getDevTrialUrl())
        .devTrialButton(goods.getDevTrialButton())
        .mobileTrialUrl(goods.getMobileTrialUrl())
        .mobileTrialButton(goods.getMobileTrialButton())
        .goodsAttributes(JsonUtils.readValue(goods.getGoodsAttributes(), GoodsAttributes.class))
        .build();
  }

  @Override
  public void checkRepeatItemInGoods(List<SellingStrategyVO> sellingStrategyVOS) {
    if (CollectionUtils.isEmpty(sellingStrategyVOS)) {
      return;
    }
    // Item code to first strategy code seen. Across all paid strategies each item code may appear
    // only once. Example: S1 and S2 both priced and both containing item X fail with (S1, S2); the
    // same code twice in one strategy fails naming it twice. Free or itemless strategies are
    // skipped.
    Map<String, String> itemCodeAndStrategyMap = new HashMap<>();
    for (SellingStrategyVO sellingStrategyVO : sellingStrategyVOS) {
      if (Objects.isNull(sellingStrategyVO)
          || sellingStrategyVO.getPrice() == null
          || sellingStrategyVO.getPrice().compareTo(BigDecimal.ZERO) <= 0 // 0元购不校验baseItem重复问题
          || CollectionUtils.isEmpty(sellingStrategyVO.getMultipleItems())) {
        continue;
      }
      for (MultipleItemVO multipleItem : sellingStrategyVO.getMultipleItems()) {
        String strategyCode = itemCodeAndStrategyMap.get(multipleItem.getItemCode());
        if (!Objects.isNull(strategyCode)) {
          throw new BusinessException(I18nError.GMC_GOODS_STRATEGY_ITEM_CODE_REPEAT_ERROR,
              new Object[]{strategyCode, sellingStrategyVO.getCode()});
        }
        itemCodeAndStrategyMap.put(multipleItem.getItemCode(), sellingStrategyVO.getCode());
      }
    }
  }

  @Override
  @Transactional
  public void saveDefaultLandingInfo(GoodsLandingInfoVO landingInfo) {
    // Upserts the landing info by goods code, creating it when missing and updating it otherwise.
    GoodsLandingInfo goodsLandingInfo = goodsLandingInfoCrudService.findByGoodsCode(landingInfo.getGoodsCode());
    if (null == goodsLandingInfo) {
      goodsLandingInfo = landingInfo.toEntity();
      goodsLandingInfoCrudService.create(goodsLandingInfo);
    } else {
      goodsLandingInfo = landingInfo.updateEntity(goodsLandingInfo);
      goodsLandingInfoCrudService.update(goodsLandingInfo);
    }

    // Directories and messages are replaced wholesale: all existing rows are deleted, so an empty
    // or null list leaves none.
    goodsDmcDirectoryCrudService.deleteByGoodsCode(landingInfo.getGoodsCode());
    goodsMessageCrudService.deleteByGoodsCode(landingInfo.getGoodsCode());
    if (!CollectionUtils.isEmpty(landingInfo.getDirectoryList())) {
      List<GoodsDmcDirectory> directoryList = new ArrayList<>();
      landingInfo.getDirectoryList().forEach(d -> {
        directoryList.add(d.toEntity(landingInfo.getGoodsCode()));
      });
      goodsDmcDirectoryCrudService.saveAll(directoryList);
    }

    if (!CollectionUtils.isEmpty(landingInfo.getMessageList())) {
      List<GoodsMessage> goodsMessages = new ArrayList<>();
      landingInfo.getMessageList().forEach(m -> {
        goodsMessages.add(m.toEntity(landingInfo.getGoodsCode()));
      });

      goodsMessageCrudService.saveAll(goodsMessages);
    }
  }

  @Override
  public GoodsLandingInfoVO getDefaultLandingInfo(String goodsCode) {
    // Never returns null: goods without landing info get an empty VO with empty directory and
    // message lists.
    GoodsLandingInfo goodsLandingInfo = goodsLandingInfoCrudService.findByGoodsCode(goodsCode);
    GoodsLandingInfoVO goodsLandingInfoVO = new GoodsLandingInfoVO();
    if (null != goodsLandingInfo) {
      BeanUtils.copyProperties(goodsLandingInfo, goodsLandingInfoVO);
    }

    List<GoodsDmcDirectoryVO> directoryVOS = new ArrayList<>();
    List<GoodsDmcDirectory> goodsDmcDirectories = goodsDmcDirectoryCrudService.findByGoodsCode(goodsCode);
    goodsDmcDirectories.forEach(d -> {
      directoryVOS.add(GoodsDmcDirectoryVO.fromEntity(d));
    });

    List<GoodsMessageVO> messageVOS = new ArrayList<>();
    List<GoodsMessage> goodsMessages = goodsMessageCrudService.findByGoodsCode(goodsCode);
    goodsMessages.forEach(m -> {
      messageVOS.add(GoodsMessageVO.fromEntity(m));
    });

    goodsLandingInfoVO.setDirectoryList(directoryVOS);
    goodsLandingInfoVO.setMessageList(messageVOS);
    return goodsLandingInfoVO;
  }

  @Override
  public Long saveGoods(GoodsVO goodsVO, Goods goodsDb, Boolean isCreate) {
    // Creation sets sid 0 before the create call, which returns the sid used in the log; the
    // listing date is set only when the new goods is on sale.
    if (isCreate) {
      Goods goods =goodsVO.generateGoods(true);
      goods.setSid(0L);
      if (Objects.equals(GoodsStatus.OnSale.ordinal(), goods.getOnSale())) {
        goods.setListingDate(LocalDateTime.now());
      }
      long sid = goodsCrudService.create(goods);
      remoteLMCService.logGoodsChangeLog(ChangeTypeEnum.GOODS_INFO_CREATE.getName(), null, goodsVO,
          "digiwincloud", String.valueOf(sid));
      return sid;
    } else {
      Goods goods = goodsVO.generateGoods(false);
      if (null != goodsDb) {
        // Updates keep the stored custom attributes when non-empty, the trial type and the
        // original creation fields, as these are not taken from the VO.
        if (StrUtils.isNotEmpty(goodsDb.getCustomAttributes())) {
          goods.setCustomAttributes(goodsDb.getCustomAttributes());
        }
        // 首次关联服务商时设置创建信息
        checkServicerGoods(goodsVO, goods);
        goods.setTrialType(goodsDb.getTrialType());
        goods.setCreateById(goodsDb.getCreateById());
        goods.setCreateBy(goodsDb.getCreateBy());
        goods.setCreateDate(goodsDb.getCreateDate());
        goods.setCreateOrg(goodsDb.getCreateOrg());
        // The listing date changes only on a transition into OnSale; otherwise the stored date is
        // kept.
        if (Objects.equals(GoodsStatus.OnSale.ordinal(), goods.getOnSale())
            && !Objects.equals(GoodsStatus.OnSale.ordinal(), goodsDb.getOnSale())) {
          // 从非上架变为上架时更新上架时间
          goods.setListingDate(LocalDateTime.now());
        } else {
          goods.setListingDate(goodsDb.getListingDate());
        }
      }
      // The before-state is loaded before saving so the change log compares old and new values.
      GoodsVO before = getGoodsDetailByCode(goodsVO.getCode(), false, UserUtils.getAuthoredUser());
      goodsRepository.save(goods);
      // A non-empty custom unit is pushed to the remote service on every update, changed or not.
      if (!StrUtils.isEmpty(goods.getCustomUnit())) {
        cacService.updateCustomUnit(goods.getCode(), goods.getCustomUnit());
      }
      //操作日志
      remoteLMCService.logGoodsChangeLog(ChangeTypeEnum.GOODS_INFO_UPDATE.getName(), before, goodsVO, "digiwincloud",
          before.getId().toString());
      return goods.getSid();
    }
  }

  private void checkServicerGoods(GoodsVO goodsVO, Goods goods) {
    // Creation fields are reset only when the stored goods has a developer but no servicer and the
    // incoming goods brings one.
    Goods existedGoods = goodsCrudService.findBySid(goodsVO.getId());
    if (existedGoods != null
        && !StrUtils.isEmpty(existedGoods.getDevId())
        && StrUtils.isEmpty(existedGoods.getServicerId())
        && !StrUtils.isEmpty(goods.getServicerId())) {
      // 首次关联服务商才设置
      EntityUtils.setCreateFields(goods);
    }
  }
}
