/*
 * Holds, as one mutable bean, a goods record together with its aliases, two lists of
 * multi-language resources, a list of platform strings, cloud mappings and notices. Every field is
 * a plain reference that its setter stores and its getter returns unchanged, with nothing copied,
 * checked or defaulted. Each list therefore stays null until a caller sets it.
 */
package com.drarenor.dap.middleware.gmc.domain.copy;

import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goodsalias.GoodsAliasDTO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageResourceCopyVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysNoticeVO;

import java.util.List;

public class GoodsCopyVO {
    /**
     * 商品
     */
    private GoodsVO goods;
    /**
     * 商品别名
     */
    private List<GoodsAliasDTO> alias;
    /**
     * 商品多语言
     */
    private List<MultiLanguageResourceCopyVO> multiLanguages;

    /**
     * 策略多语言
     */
    private List<MultiLanguageResourceCopyVO> strategyMultiLanguages;
    /**
     * 商品跟下游平台映射
     */
    private List<String> platforms;
    /**
     * Kept apart from platforms, which is a list of plain strings; both start null.
     */
    private List<Goods2CloudMapping> mappings;
    /**
     * Like the other lists, null until setSysNotice is called.
     */
    private List<SysNoticeVO> sysNotice;

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object's
     * state.
     */
    public List<Goods2CloudMapping> getMappings() {
        return mappings;
    }

    public void setMappings(List<Goods2CloudMapping> mappings) {
        this.mappings = mappings;
    }

    public GoodsVO getGoods() {
        return goods;
    }

    public void setGoods(GoodsVO goods) {
        this.goods = goods;
    }

    public List<GoodsAliasDTO> getAlias() {
        return alias;
    }

    public void setAlias(List<GoodsAliasDTO> alias) {
        this.alias = alias;
    }

    public List<MultiLanguageResourceCopyVO> getMultiLanguages() {
        return multiLanguages;
    }

    public void setMultiLanguages(List<MultiLanguageResourceCopyVO> multiLanguages) {
        this.multiLanguages = multiLanguages;
    }

    public List<MultiLanguageResourceCopyVO> getStrategyMultiLanguages() {
        return strategyMultiLanguages;
    }

    public void setStrategyMultiLanguages(List<MultiLanguageResourceCopyVO> strategyMultiLanguages) {
        this.strategyMultiLanguages = strategyMultiLanguages;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }

    public List<SysNoticeVO> getSysNotice() {
        return sysNotice;
    }

    public void setSysNotice(List<SysNoticeVO> sysNotice) {
        this.sysNotice = sysNotice;
    }
}
