/*
 * Holds the input for updating a goods version; valid() checks the two fields it treats as
 * required.
 */
package com.drarenor.dap.middleware.gmc.domain.request;

import com.drarenor.dap.middleware.util.AssertUtils;

public class GoodsVersionUpdateRequest {
    private String goodsCode;
    /**
     * modules is typed Object, so any value can be stored, and nothing here inspects its shape.
     */
    private Object modules;
    private String modulesVersion;
    private String oldModulesVersion;

    /**
     * Passes goodsCode and modulesVersion, each with its name, to AssertUtils.paramNotNull.
     * modules and oldModulesVersion are not checked, so either may be null after valid() returns.
     */
    public void valid(){
        AssertUtils.paramNotNull(goodsCode, "goodsCode");
        AssertUtils.paramNotNull(modulesVersion, "modulesVersion");
    }


    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getModulesVersion() {
        return modulesVersion;
    }

    public void setModulesVersion(String modulesVersion) {
        this.modulesVersion = modulesVersion;
    }

    public String getOldModulesVersion() {
        return oldModulesVersion;
    }

    public void setOldModulesVersion(String oldModulesVersion) {
        this.oldModulesVersion = oldModulesVersion;
    }

    public Object getModules() {
        return modules;
    }

    public void setModules(Object modules) {
        this.modules = modules;
    }
}
