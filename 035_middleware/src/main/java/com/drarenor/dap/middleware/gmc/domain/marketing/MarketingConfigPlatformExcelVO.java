/*
 * Builds the platform variant of the marketing config export row from a
 * MarketingConfigSearchResponse. Each field is bound to a sheet column by @ExcelProperty. The
 * conversion matches the standard export: "name(code)" pairs, index-based status labels and a
 * day-only date. It adds a product category column, drops the attached-strategy column, and titles
 * the attached goods column differently.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class MarketingConfigPlatformExcelVO {

    @ExcelProperty("商品名称(ID)")
    private String mainGoods;

    @ExcelProperty("销售方案(ID)")
    private String mainStrategy;

    @ExcelProperty("类型")
    private String categoryName;

    @ExcelProperty("价格单位")
    private String paymentTypeName;

    @ExcelProperty("状态")
    private String onSale;

    @ExcelProperty("显示于云市场")
    private String market;

    /**
     * Filled from the detail rows' goods only, and joined with ";" in list order.
     */
    @ExcelProperty("相依商品(ID)")
    private String attachedGoods;

    @ExcelProperty("商品类别 (ID)")
    private String product;

    @ExcelProperty("最后修改人")
    private String modifyById;

    @ExcelProperty("最后修改日期")
    private String modifyDate;

    public MarketingConfigPlatformExcelVO(MarketingConfigSearchResponse response){

        // Formatted as name then bracketed code, e.g. "Pro(G01)".
        mainGoods = StrUtil.format("{}({})", response.getMainGoodsName(), response.getMainGoodsCode());
        // A null strategy code gives "-" instead of a formatted pair.
        mainStrategy = response.getMainStrategyCode() == null ? "-" : StrUtil.format("{}({})", response.getMainStrategyName(), response.getMainStrategyCode());
        categoryName = response.getCategoryName();
        paymentTypeName = response.getPaymentTypeName();
        String[] onSaleString = new String[]{"已下架", "已上架","审核中"};
        // onSale is the list index and must be 0, 1 or 2. A null value gives an empty cell.
        onSale = response.getOnSale() == null ? "" : Arrays.asList(onSaleString).get(response.getOnSale());
        String[] marketArr = {"不显示", "显示"};
        // market is the list index and must be 0 or 1. A null value gives an empty cell.
        market = response.getMarket() == null ? "" : Arrays.asList(marketArr).get(response.getMarket());
        // Unlike mainStrategy, this pair has no null check and is always formatted from the
        // product name and code.
        product = StrUtil.format("{}({})", response.getProductName(), response.getProductCode());
        modifyById = response.getModifyById();
        // Keeps only the date as yyyy-MM-dd.
        modifyDate = DateUtil.format(response.getModifyDate(), "yyyy-MM-dd");
        List<MarketingConfigDetailVO> details = response.getDetails();
        // With null or empty details attachedGoods stays null. The details' strategies are not
        // exported in this layout.
        if (!CollectionUtils.isEmpty(details)){
            attachedGoods = details.stream().map(det -> StrUtil.format("{}({})", det.getAttachedGoodsName(), det.getAttachedGoodsCode())).collect(Collectors.joining(";"));
        }
    }

    public String getMainGoods() {
        return mainGoods;
    }

    public void setMainGoods(String mainGoods) {
        this.mainGoods = mainGoods;
    }

    public String getMainStrategy() {
        return mainStrategy;
    }

    public void setMainStrategy(String mainStrategy) {
        this.mainStrategy = mainStrategy;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public String getOnSale() {
        return onSale;
    }

    public void setOnSale(String onSale) {
        this.onSale = onSale;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getAttachedGoods() {
        return attachedGoods;
    }

    public void setAttachedGoods(String attachedGoods) {
        this.attachedGoods = attachedGoods;
    }

    public String getModifyById() {
        return modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
