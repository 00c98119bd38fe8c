/*
 * Flattens one MarketingConfigSearchResponse into a row of text cells for an EasyExcel export,
 * with each field bound to a column header by @ExcelProperty. All the work happens in the
 * constructor. Goods and strategies become "name(code)" strings, and numeric status codes become
 * labels picked by index. The modify date is cut to a day, and detail rows are joined into single
 * cells. The setters can overwrite any cell after construction.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class MarketingConfigExcelVO {

    @ExcelProperty("商品名称(ID)")
    private String mainGoods;

    @ExcelProperty("销售方案(ID)")
    private String mainStrategy;

    @ExcelProperty("类型")
    private String categoryName;

    @ExcelProperty("价格单位")
    private String paymentTypeName;

    @ExcelProperty("搭配商品(ID)")
    private String attachedGoods;

    @ExcelProperty("搭配商品销售方案(ID)")
    private String attachedStrategy;

    @ExcelProperty("状态")
    private String onSale;

    @ExcelProperty("显示于云市场")
    private String market;

    @ExcelProperty("最后修改人")
    private String modifyById;

    @ExcelProperty("最后修改日期")
    private String modifyDate;

    public MarketingConfigExcelVO(MarketingConfigSearchResponse response){

        // The pair is formatted as name followed by code in brackets, e.g. name "Pro" and code
        // "G01" give "Pro(G01)".
        mainGoods = StrUtil.format("{}({})", response.getMainGoodsName(), response.getMainGoodsCode());
        // A null strategy code yields "-" whatever the name is, so a row without a main strategy
        // shows a dash instead of a formatted pair.
        mainStrategy = response.getMainStrategyCode() == null ? "-" : StrUtil.format("{}({})", response.getMainStrategyName(), response.getMainStrategyCode());
        categoryName = response.getCategoryName();
        paymentTypeName = response.getPaymentTypeName();
        // onSale is used directly as the list index: 0, 1 and 2 pick the three labels in order, so
        // the value must be one of those three. A null onSale gives an empty cell.
        String[] onSaleString = new String[]{"已下架", "已上架","审核中"};
        onSale = response.getOnSale() == null ? "" : Arrays.asList(onSaleString).get(response.getOnSale());
        String[] marketArr = {"不显示", "显示"};
        // Uses the same index scheme with two labels, so market must be 0 or 1. A null market
        // gives an empty cell.
        market = response.getMarket() == null ? "" : Arrays.asList(marketArr).get(response.getMarket());
        modifyById = response.getModifyById();
        // Only the date part is kept, with pattern yyyy-MM-dd, and the time of day is dropped.
        modifyDate = DateUtil.format(response.getModifyDate(), "yyyy-MM-dd");
        List<MarketingConfigDetailVO> details = response.getDetails();
        // With null or empty details, both attached cells stay null.
        if (!CollectionUtils.isEmpty(details)){
            // Each detail becomes "name(code)", and entries are joined with ";" in list order,
            // e.g. two details give "A(a1);B(b1)". The strategy cell walks the same list in the
            // same order, so the nth segment of each cell belongs to the same detail.
            attachedGoods = details.stream().map(det -> StrUtil.format("{}({})", det.getAttachedGoodsName(), det.getAttachedGoodsCode())).collect(Collectors.joining(";"));
            attachedStrategy = details.stream().map(det -> StrUtil.format("{}({})", det.getAttachedStrategyName() , det.getAttachedStrategyCode())).collect(Collectors.joining(";"));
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

    public String getAttachedStrategy() {
        return attachedStrategy;
    }

    public void setAttachedStrategy(String attachedStrategy) {
        this.attachedStrategy = attachedStrategy;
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
}
