/*
 * Copies one RecordReportVO into a twelve-column Excel row for purchase usage detail. The
 * constructor copies names, IDs, counts and the order code unchanged. It formats the two validity
 * times with a "yyyy-MM-dd HH:mm:ss" formatter built once per row and maps the charge-type code to
 * 购买 or 赠送. ExcelProperty sets no index, so column positions follow the library's default
 * ordering. Getters and setters expose every cell to the writer.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportVO;

import java.time.format.DateTimeFormatter;

import org.springframework.util.ObjectUtils;

public class PurchaseCountLogDetailExcel {

	/**
	 * 商品名称
	 */
	@ExcelProperty("商品名称")
	private String goodsName;
	/**
	 * 商品ID
	 */
	@ExcelProperty("商品ID")
	private String goodsCode;

	/**
	 * 租户名称
	 */
	@ExcelProperty("租户名称")
	private String tenantName;
	/**
	 * 租户ID
	 */
	@ExcelProperty("租户ID")
	private String tenantId;

	/**
	 * 授权起始时间
	 */
	@ExcelProperty("授权起")
	private String effectiveDateTime;

	/**
	 * 授权结束时间
	 */
	@ExcelProperty("授权讫")
	private String expiredDateTime;

	/**
	 * 购买数量
	 */
	@ExcelProperty("购买数量")
	private Integer useCount;

	/**
	 * 剩余用量
	 */
	@ExcelProperty("剩余数量")
	private int remainUsageBound;

	/**
	 * 记账类型
	 */
	@ExcelProperty("记账类型")
	private String chargeType;
	
	/**
	 * 方案名称
	 */
	@ExcelProperty("销售方案名称")
	private String strategyName;
	
	/**
	 * 方案编号
	 */
	@ExcelProperty("销售方案ID")
	private String strategyCode;

	/**
	 * 产生购买用量明细的源单号
	 */
	@ExcelProperty("来源单号")
	private String sourceBillCode;

	/**
	 * Builds every cell in one pass from the VO; nothing is recalculated afterwards.
	 */
	public PurchaseCountLogDetailExcel(RecordReportVO vo) {
		// A single formatter serves both validity times, so the start and end cells always share
		// one layout.
		DateTimeFormatter dateFormat= DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		this.tenantName = vo.getTenantName();
		this.tenantId = vo.getTenantId();
		this.goodsName = vo.getGoodsName();
		this.goodsCode = vo.getGoodsCode();
		this.strategyName = vo.getStrategyName();
		this.strategyCode = vo.getStrategyCode();
		// A missing start time becomes an empty string rather than null, so the cell always holds
		// text; for example, 2:07:09 in the afternoon formats as "14:07:09".
		this.effectiveDateTime = null == vo.getEffectiveDateTime() ? "" : dateFormat.format(vo.getEffectiveDateTime());
		// Handled the same way as the start time, so a missing end time also gives an empty
		// string.
		this.expiredDateTime = null == vo.getExpiredDateTime() ? "" : dateFormat.format(vo.getExpiredDateTime());
		// Copied as a boxed Integer, so a null count from the VO stays null.
		this.useCount = vo.getUseCount();
		this.remainUsageBound = vo.getRemainUsageBound();
		// Only the exact string "0" counts as 购买. Any other code, including null, empty or "1", is
		// written as 赠送, and nullSafeEquals avoids an exception when the code is null.
		this.chargeType = ObjectUtils.nullSafeEquals("0", vo.getChargeType()) ? "购买" : "赠送";
		// The source bill column takes the VO's order code.
		this.sourceBillCode = vo.getOrderCode();
	}

	public String getEffectiveDateTime() {
		return effectiveDateTime;
	}

	public void setEffectiveDateTime(String effectiveDateTime) {
		this.effectiveDateTime = effectiveDateTime;
	}

	public String getExpiredDateTime() {
		return expiredDateTime;
	}

	public void setExpiredDateTime(String expiredDateTime) {
		this.expiredDateTime = expiredDateTime;
	}

	public Integer getUseCount() {
		return useCount;
	}

	public void setUseCount(Integer useCount) {
		this.useCount = useCount;
	}

	/**
	 * Returns a primitive int, so this cell cannot be null, unlike the use count.
	 */
	public int getRemainUsageBound() {
		return remainUsageBound;
	}

	public void setRemainUsageBound(int remainUsageBound) {
		this.remainUsageBound = remainUsageBound;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getSourceBillCode() {
		return sourceBillCode;
	}

	public void setSourceBillCode(String sourceBillCode) {
		this.sourceBillCode = sourceBillCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	public String getStrategyCode() {
		return strategyCode;
	}

	public void setStrategyCode(String strategyCode) {
		this.strategyCode = strategyCode;
	}
}
