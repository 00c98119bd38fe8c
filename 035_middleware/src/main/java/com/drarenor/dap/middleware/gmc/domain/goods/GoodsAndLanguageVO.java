/*
 * Groups one goods code with its module tree and a list of per-language module entries; the class
 * only stores these through getters and setters.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.gmc.domain.remote.SysCascadeVO;

import java.util.List;

public class GoodsAndLanguageVO {

    /**
     *   翻译的商品
     */
    private String code;

    /**
     * modules信息
     */
    private SysCascadeVO modules;

    /**
     * 每个语言对应的模组多语言信息
     */
    private List<MultiLanguageVO> multiLanguageResource;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SysCascadeVO getModules() {
        return modules;
    }

    public void setModules(SysCascadeVO modules) {
        this.modules = modules;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object;
     * null until set.
     */
    public List<MultiLanguageVO> getMultiLanguageResource() {
        return multiLanguageResource;
    }

    public void setMultiLanguageResource(List<MultiLanguageVO> multiLanguageResource) {
        this.multiLanguageResource = multiLanguageResource;
    }
}
