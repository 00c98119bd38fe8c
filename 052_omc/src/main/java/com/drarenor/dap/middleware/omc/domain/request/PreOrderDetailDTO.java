package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.constant.OmcConstant;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A pre-order line as it is saved; modules are stored as JSON.
 */
public class PreOrderDetailDTO extends AbstractConverter<PreOrderDetail> {

    private Long sid;
    private String goodsCode;
    private String categoryId;
    private Integer totalUsageBound;
    private LocalDateTime expiredDateTime;
    private Long orderSid;
    private Integer authorization;
    private LocalDateTime effectiveDateTime;
    private Integer initialize;
    private Boolean mainStrategy;
    private String itemId;
    private Integer oldTotalUsageBound;
    private List<AuthorizationModuleVO> modules;
    private String goodsName;
    private Long goodsSid;
    private Long strategySid;
    private String strategyCode;
    private String strategyName;
    private String packCode;
    private String packName;
    private LocalDateTime oldEffectiveDateTime;
    private LocalDateTime oldExpiredDateTime;
    private List<AuthorizationModuleVO> oldModules;
    private String customattributesStr;

    /**
     * Declaring the three-argument constructor removes the implicit no-arg one. This constructor
     * is kept for code that creates an empty instance and fills it through the setters; every
     * field starts as null.
     */
    public PreOrderDetailDTO() {
    }

    /**
     * The line of one goods and sales plan: the plan's user count for the period of the plan
     * (tenancy period in months) from now; a low-code platform (daplcdp) line never expires.
     */
    public PreOrderDetailDTO(Goods goods, GoodsStrategy strategy, Boolean daplcdp) {
        // A null goods id stays null and is not passed to Long.valueOf. Any other id must convert
        // to a long.
        this.goodsSid = goods.getId() == null ? null : Long.valueOf(goods.getId());
        this.goodsCode = goods.getCode();
        this.goodsName = goods.getDisplayName();
        this.categoryId = goods.getCategoryId();
        this.itemId = goods.getItemId();
        this.strategySid = strategy.getId();
        this.strategyCode = strategy.getCode();
        this.strategyName = strategy.getName();
        // A line built from a goods and plan is always the main strategy; other values come only
        // through the setter.
        this.mainStrategy = Boolean.TRUE;
        this.totalUsageBound = strategy.getUsersNumber();
        // Fractions of a second are dropped, so the expiry computed from this value also falls on
        // a whole second. For example, 10:15:30.123 becomes 10:15:30.
        this.effectiveDateTime = LocalDateTime.now().withNano(0);
        // A null daplcdp counts as false, and a null tenancy period also gives MAX_DATE_TIME.
        // plusMonths clamps to the last day of the month: a line effective on the 31st with a
        // 1-month period expires on the 28th, 29th or 30th of the next month. A period of 0 makes
        // the expiry equal to the effective time.
        this.expiredDateTime = Boolean.TRUE.equals(daplcdp) || strategy.getTenancyPeriod() == null
                ? OmcConstant.MAX_DATE_TIME : effectiveDateTime.plusMonths(strategy.getTenancyPeriod());
    }

    /**
     * Null stays null and is not handed to JsonUtils. A non-null list, even an empty one, is
     * serialized again on every call, so the text always matches the list at that moment.
     */
    public String getModulesStr() {
        return modules == null ? null : JsonUtils.objToJson(modules);
    }

    /**
     * Same rule as getModulesStr, applied to oldModules. The singular "Module" makes the bean
     * property oldModuleStr, so renaming this getter changes that property name.
     */
    public String getOldModuleStr() {
        return oldModules == null ? null : JsonUtils.objToJson(oldModules);
    }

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getTotalUsageBound() {
        return totalUsageBound;
    }

    public void setTotalUsageBound(Integer totalUsageBound) {
        this.totalUsageBound = totalUsageBound;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Integer getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Integer authorization) {
        this.authorization = authorization;
    }

    public LocalDateTime getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }

    public Boolean getMainStrategy() {
        return mainStrategy;
    }

    public void setMainStrategy(Boolean mainStrategy) {
        this.mainStrategy = mainStrategy;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Integer getOldTotalUsageBound() {
        return oldTotalUsageBound;
    }

    public void setOldTotalUsageBound(Integer oldTotalUsageBound) {
        this.oldTotalUsageBound = oldTotalUsageBound;
    }

    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public LocalDateTime getOldEffectiveDateTime() {
        return oldEffectiveDateTime;
    }

    public void setOldEffectiveDateTime(LocalDateTime oldEffectiveDateTime) {
        this.oldEffectiveDateTime = oldEffectiveDateTime;
    }

    public LocalDateTime getOldExpiredDateTime() {
        return oldExpiredDateTime;
    }

    public void setOldExpiredDateTime(LocalDateTime oldExpiredDateTime) {
        this.oldExpiredDateTime = oldExpiredDateTime;
    }

    public List<AuthorizationModuleVO> getOldModules() {
        return oldModules;
    }

    public void setOldModules(List<AuthorizationModuleVO> oldModules) {
        this.oldModules = oldModules;
    }

    public String getCustomattributesStr() {
        return customattributesStr;
    }

    public void setCustomattributesStr(String customattributesStr) {
        this.customattributesStr = customattributesStr;
    }
}
