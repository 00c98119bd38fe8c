/*
 * Describes one saved version of a goods item, with who changed it and when, its strategy JSON
 * versions and its module data. The module data arrives as raw JSON text in modulesStr, and
 * modules holds a value only after buildModules parses that text or setModules is called.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.entity.StrategyJsonVersion;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.util.StringUtils;

public class GoodsVersionVO {
    private Long sid;
    private String goodsCode;
    private String goodsName;
    private String version;
    private String modifyUser;
    private LocalDateTime modifyDate;
    /**
     * Ignored by Jackson for this property, so the raw text is neither written to nor read from
     * JSON; getModulesStr still returns it in Java.
     */
    @JsonIgnore
    private String modulesStr;
    /**
     * Typed as Object because it holds whatever shape the JSON parse produces, such as a map or a
     * list, or the String "{}" that buildModules stores for empty input.
     */
    private Object modules;
    private Long modifyBy;
    private String modifyById;
    private String modifierId;
    private List<StrategyJsonVersion> strategyJsonList;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public LocalDateTime getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModulesStr() {
        return modulesStr;
    }

    public void setModulesStr(String modulesStr) {
        this.modulesStr = modulesStr;
    }

    public Object getModules() {
        return modules;
    }

    public void setModules(Object modules) {
        this.modules = modules;
    }

    /**
     * Parses modulesStr with a mapper from JsonUtils and stores the result in modules; malformed
     * text raises a BusinessException carrying the parse error as its cause, and modules then
     * keeps its earlier value.
     */
    public void buildModules() {
        if (StringUtils.hasLength(this.modulesStr)) {
            try {
                this.setModules(JsonUtils.createObjectMapper().readValue(this.modulesStr, Object.class));
            } catch (IOException e) {
                throw new BusinessException("商品模组信息或自定义属性解析异常",e);
            }
        } else {
            // Null or empty text yields the String "{}", not an empty map, so modules is a String
            // here; a whitespace-only string counts as non-empty and goes to the parser.
            this.setModules("{}");
        }
    }

    public List<StrategyJsonVersion> getStrategyJsonList() {
        return strategyJsonList;
    }

    public void setStrategyJsonList(List<StrategyJsonVersion> strategyJsonList) {
        this.strategyJsonList = strategyJsonList;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(Long modifyBy) {
        this.modifyBy = modifyBy;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getModifyById() {
        return modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }
}
