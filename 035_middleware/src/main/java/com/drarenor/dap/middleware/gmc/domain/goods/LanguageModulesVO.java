/*
 * Holds one language's goods name, module data and the version that module data belongs to.
 * buildModules parses raw module JSON into modules as GoodsVersionVO does, but takes the text as
 * an argument.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.IOException;

import org.springframework.util.StringUtils;

public class LanguageModulesVO {

    /**
     * 语言
     */
    private String language;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品的模组信息
     */
    private Object modules;

    /**
     * 商品的模组信息所对应的版本
     */
    private String version;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Object getModules() {
        return modules;
    }

    public void setModules(Object modules) {
        this.modules = modules;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Malformed JSON raises a BusinessException with the parse error as its cause and leaves
     * modules unchanged; valid text becomes a map, list or scalar from Jackson.
     */
    public void buildModules(String modulesStr) {
        if (StringUtils.hasLength(modulesStr)) {
            try {
                this.setModules(JsonUtils.createObjectMapper().readValue(modulesStr, Object.class));
            } catch (IOException e) {
                throw new BusinessException("商品模组信息或自定义属性解析异常",e);
            }
        } else {
            // Null or empty input stores the String "{}" rather than a parsed empty object.
            this.setModules("{}");
        }
    }
}
