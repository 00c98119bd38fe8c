package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant.GoodsStatus;
import com.drarenor.dap.middleware.gmc.domain.goods.AthenaUrlSettingDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.DeletePurchase;
import com.drarenor.dap.middleware.gmc.domain.goods.DeployGoodsInfo;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsLanguage;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsTrialTypeDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsTrialTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO2;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.IndexSearchVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.goods.landing.GoodsLandingInfoVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.pack.ExperiencePackVO;
import com.drarenor.dap.middleware.gmc.domain.remote.DevAction;
import com.drarenor.dap.middleware.gmc.domain.remote.DevCondition;
import com.drarenor.dap.middleware.gmc.domain.remote.DevModule;
import com.drarenor.dap.middleware.gmc.domain.remote.DevSys;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.CustomAttributeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.github.pagehelper.PageSerializable;
import java.util.List;
import java.util.Map;

/**
 * Goods: lookups, search, sale status, deployment, cloud mappings, languages, trial type and
 * landing info.
 */
public interface GoodsService {
    GoodsVO getGoodsInfoByCode(String code);

    GoodsVO getGoodsDetailByCode(String code, boolean isIncludeDealerSales, AuthoredUser authoredUser);

    GoodsVO getGoodsDetailBySid(Long sid, boolean isIncludeDealerSales, AuthoredUser authoredUser);

    /**
     * Paged search; getGoodsDetailsWithoutDataPolicy takes the same arguments.
     */
    PageSerializable<GoodsVO> getGoodsDetails(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy);

    PageSerializable<GoodsVO> getGoodsDetailsWithoutDataPolicy(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy);

    List<GoodsVO> getGoodsByCondition(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy);

    List<GoodsVO2> listGoodsSimpleInfo(SearchParamVO searchParamVO);

    PageSerializable getAuthorizationGoodsList(int pageNum, int pageSize, String orderBy, String goodsContent);

    List<SellingStrategyVO> getAuthorizationGoodsDealerSellingStrategy(String goodsCode);

    List<GoodsVO> getGoodsList(GoodsStatus onSale, boolean containSellingStrategy, Boolean isIncludeDealerSales);

    /**
     * onSale is an int here, while getGoodsList filters by GoodsStatus.
     */
    void updateOnSaleStatus(GoodsVO goodsVO, int onSale);

    void updateCustomAttributes(String code, List<CustomAttributeVO> customAttributes);

    /**
     * Deletes the goods by code along with its related rows.
     */
    void cascadeDeleteGoods(String code);

    PageSerializable<PurchaseDetailVO> generalAuthExpireGoods( PageSerializable<PurchaseDetailVO> willExpiredApps);

    PageSerializable getOnSaleGoodsWithSellingStratery(String searchContent, Boolean isIncludeDealerSales, int pageNum, int pageSize, String orderBy);

    Map<String, String> getBackUri(List<String> goodsCodes);

    void deployGoods(DeployGoodsInfo deployGoodsInfo);

    void autoCreateOrUpdateGoodsForOther(DeployGoodsInfo deployGoodsInfo);

    void deleteServicerGoodsByCode(String code);

    void deletePurchase(DeletePurchase body);

    List<Goods> findAllByDevIdAndServicerId(List<String> devIds, String servicerId);

    void saveGoodModules(Goods goods, GoodsAndLanguageVO goodsVO);

    void setGoodsInfo(List<String> goodsCodes, List<GoodsLanguage> goods);

    void setGoodsInfo4MultiLanguage(List<String> goodsCodes, List<MultiLanguageQueryVO> goods);

    Boolean autoDeployGoods(DeployGoodsInfo deployGoodsInfo);

    void handleGoodsInfo(String sysId, DevSys sys, String appToken, List<DevModule> modules, List<DevAction> actions, List<DevCondition> conditions, Goods goods,String platformCode, DeployGoodsInfo deployGoodsInfo);

    /**
     * Same signature as GoodsMappingService.saveGoodsMappings.
     */
    void saveGoodsMappings(String goodsCode, Integer platform, List<CloudMappingData> cloudMappings);

    void setAthenaUri(AthenaUrlSettingDTO dto);

    List<IndexGoodsVO> searchGoods(IndexSearchVO indexSearchVO, List<String> contents);

    void addExperienceGoods(ExperiencePackVO input);

    List<CustomAttributeVO> getCustomAttributeVOS(String goodsCode);

    void updateTrialTypeInfo(GoodsTrialTypeDTO dto);

    GoodsTrialTypeVO getTrialTypeInfo(String code);

    void checkRepeatItemInGoods(List<SellingStrategyVO> sellingStrategyVOS);

    void saveDefaultLandingInfo(GoodsLandingInfoVO landingInfo);

    GoodsLandingInfoVO getDefaultLandingInfo(String goodsCode);

    /**
     * isCreate chooses between creating the goods and updating goodsDb, and the sid is returned.
     */
    Long saveGoods(GoodsVO goodsVO, Goods goodsDb, Boolean isCreate);
}
