/*
 * Declares remote goods operations keyed mostly by goods code. They cover multi-language names,
 * detail lookups, finding codes with no goods, automatic creation and deletion, selling strategy,
 * aliases and authority-summary children. Per-tenant calls list goods and look up or delete
 * coupons by tenant sid.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.authoritysummary.AuthoritySummaryVO;
import com.drarenor.dap.middleware.iam.domain.dealer.TenantCouponVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAliasVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsLanguage;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;

import java.util.List;
import java.util.Map;

public interface GmcService {

    List<MultiLanguageQueryVO> getGoodsMultiLanguageVos(List<String> goodsCodes);

    List<GoodsLanguage> getGoodsLanguage(List<String> goodsCodes);

    Goods getGoodsInfoForTestEnv(String goodsCode);

    /**
     * Same lookup as the one-argument form, with a product app code added.
     */
    Goods getGoodsInfoForTestEnv(String goodsCode, String dapProductAppCode);

    List<String> getGoodsCodeNone(List<String> codes);

    List<GoodsVO> getGoodsCodeDetail(List<String> codes);

    List<Goods> getDevIsvGoods(List<String> goodsCodes, String goodsName);

    /**
     * Takes ten positional parameters, eight of them strings, so arguments must be passed in exact
     * order; goodsStatus and the result are both boxed Booleans.
     */
    Boolean autoCreateGoods(String goodsCode, String goodsName, Boolean goodsStatus, String dapProductAppCode, String lssAppCode,
                            String schedule, String category, String whiteApps, String buyScope, String desc);

    SellingStrategyVO getGoodsSellingStrategy(String goodsCode);

    List<GoodsAliasVO> findGoodsAliasList(Map<String,Object> params);

    void deleteGoods(String goodsCode);

    List<AuthoritySummaryVO> getAuthoritySummaryChildren(String goodsCode);

    List<GoodsVO> getGoodsList(String tenantSid);

    /**
     * Tenant sids are Long values here, while getGoodsList takes its tenant sid as a String.
     */
    List<TenantCouponVO> getCouponInfoByTenantSidIn(List<Long> tenant_sids);

    /**
     * Takes a primitive long, so a null sid cannot be passed.
     */
    void deleteCouponByTenantSid(long tenantSid);
}
