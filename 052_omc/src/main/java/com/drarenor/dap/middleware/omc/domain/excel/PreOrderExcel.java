/*
 * Turns a pre-order into one row of the pre-order export, through the static generate factory.
 * generate reads tenant and product from the pre-order and its first detail. It maps the order
 * type and authorization state to display text through enums and joins the strategy names of all
 * details. Dates are formatted as text. Shipment scenario codes are translated to names inside
 * their setter, not in generate, so the getter always returns translated names. Dates that cannot
 * be formatted come out null and show as blank cells.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderStateExcelEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeExcelEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.ShipmentScenarioEnum;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class PreOrderExcel {

	@ExcelProperty(value = "租户名称(ID)", index = 0)
	private String tenantContent;
	
	@ExcelProperty(value = "产品名称(ID)", index = 1)
	private String goodsContent;
	
	@ExcelProperty(value = "销售方案", index = 2)
	private String strategyName;
	
	@ExcelProperty(value = "来源类型", index = 3)
	private String orderType;
	
	@ExcelProperty(value = "开通单号", index = 4)
	private String orderCode;
	
	@ExcelProperty(value = "状态", index = 5)
	private String authorization;
	
	@ExcelProperty(value = "来源单号", index = 6)
	private String sourceBillCode;
	
	@ExcelProperty(value = "授权开始日期", index = 7)
	private String effectiveDateTime;
	
	@ExcelProperty(value = "授权结束日期", index = 8)
	private String expiredDateTime;

	@ExcelProperty(value = "创建日期", index = 9)
	private String createDate;
	
	@ExcelProperty(value = "创建人", index = 10)
	private String createById;

	@ExcelProperty(value = "出货场景", index = 11)
	private String shipmentScenario;

	@ExcelProperty(value = "租户sid", index = 12)
	private String tenantSid;

	/**
	 * 潜客代号
	 */
	@ExcelProperty(value = "潜客代号", index = 13)
	private String potentialCustomerId;

	/**
	 * 业务mail
	 */
	@ExcelProperty(value = "业务mail", index = 14)
	private String operatorMail;

	@ExcelProperty(value = "备注", index = 15)
	private String remark;


	public String getShipmentScenario() {
		return shipmentScenario;
	}

	/**
	 * The setter expects raw comma-separated codes and stores their names. Passing it names that
	 * were already converted would run them through the lookup a second time.
	 */
	public void setShipmentScenario(String shipmentScenario) {
		this.shipmentScenario = convertToName(shipmentScenario);
	}

	/**
	 * Null or empty input is returned as is. Otherwise each comma-separated code is looked up with
	 * ShipmentScenarioEnum.getName and the names are rejoined with commas, so "1,2" becomes the
	 * two names joined by a comma.
	 */
	private String convertToName(String shipmentScenario) {

		if (StrUtils.isEmpty(shipmentScenario)) {
			return shipmentScenario;
		}

		StringJoiner joiner = new StringJoiner(",");

		// split does not trim, so in "1, 2" the second code reaches getName as " 2". Trailing
		// empty parts are dropped, but an inner empty part such as the middle of "1,,2" is still
		// looked up.
		for (String code : shipmentScenario.split(",")) {

			// StringJoiner appends a null name as the text null, so whatever getName returns for
			// an unmatched code ends up in the cell.
			joiner.add(ShipmentScenarioEnum.getName(code));
		}
		return joiner.toString();
	}

	public String getTenantSid() {
		return tenantSid;
	}

	public void setTenantSid(String tenantSid) {
		this.tenantSid = tenantSid;
	}

	public String getTenantContent() {
		return tenantContent;
	}

	public void setTenantContent(String tenantContent) {
		this.tenantContent = tenantContent;
	}

	public String getGoodsContent() {
		return goodsContent;
	}

	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}

	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getSourceBillCode() {
		return sourceBillCode;
	}

	public void setSourceBillCode(String sourceBillCode) {
		this.sourceBillCode = sourceBillCode;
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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateById() {
		return createById;
	}

	public void setCreateById(String createById) {
		this.createById = createById;
	}

	public String getRemark() {
		return remark;
	}

	public String getPotentialCustomerId() {
		return potentialCustomerId;
	}

	public void setPotentialCustomerId(String potentialCustomerId) {
		this.potentialCustomerId = potentialCustomerId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOperatorMail() {
		return operatorMail;
	}

	public void setOperatorMail(String operatorMail) {
		this.operatorMail = operatorMail;
	}

	/**
	 * The pre-order must have a first order detail and a non-null details list, because both are
	 * dereferenced without checks. The tenant and goods columns use the same "name(id)" layout as
	 * the accounting export.
	 */
	public static PreOrderExcel generate(PreOrderVO preOrderVO) {
		PreOrderExcel preOrderExcel = new PreOrderExcel();
		preOrderExcel.setTenantContent(String.format("%s(%s)", preOrderVO.getTenantName(), preOrderVO.getTenantId()));
		preOrderExcel.setGoodsContent(String.format("%s(%s)", preOrderVO.getFirstOrderDetail().getGoodsName(), preOrderVO.getFirstOrderDetail().getGoodsCode()));
		preOrderExcel.setOrderCode(preOrderVO.getOrderCode());
		preOrderExcel.setSourceBillCode(preOrderVO.getSourceBillCode());
		// Only type 0 maps to STATE_0; any other value, not just 1, is shown as STATE_1.
		preOrderExcel.setOrderType(preOrderVO.getOrderType() == 0 ? PreOrderTypeExcelEnum.STATE_0.getMessage() : PreOrderTypeExcelEnum.STATE_1.getMessage());
		// The status column reflects the first detail's authorization only, translated through the
		// multi-language lookup.
		preOrderExcel.setAuthorization(PreOrderStateExcelEnum.getMultiLanguageName(preOrderVO.getFirstOrderDetail().getAuthorization()));
		// Unlike the other columns, this one draws on every detail. Null names are dropped before
		// joining with semicolons, so names A, null, B give "A;B", and all-null names give an
		// empty string.
		String strategyName = preOrderVO.getDetails().stream().map(PreOrderDetailVO::getStrategyName)
				.filter(x -> x != null)
				.collect(Collectors.joining(";"));
		preOrderExcel.setStrategyName(strategyName);

		preOrderExcel.setEffectiveDateTime(getDateStr(preOrderVO.getFirstOrderDetail().getEffectiveDateTime()));
		preOrderExcel.setExpiredDateTime(getDateStr(preOrderVO.getFirstOrderDetail().getExpiredDateTime()));
		preOrderExcel.setCreateById(preOrderVO.getCreateById());
		preOrderExcel.setCreateDate(getDateStr(preOrderVO.getCreateDate()));
		// String.valueOf turns a null reference into the text null instead of a blank cell.
		preOrderExcel.setTenantSid(String.valueOf(preOrderVO.getTenantSid()));
		// Raw codes are passed on purpose; setShipmentScenario performs the translation.
		preOrderExcel.setShipmentScenario(preOrderVO.getShipmentScenario());
		preOrderExcel.setRemark(preOrderVO.getRemark());
		preOrderExcel.setPotentialCustomerId(preOrderVO.getPotentialCustomerId());
		preOrderExcel.setOperatorMail(preOrderVO.getOperatorMail());
		return preOrderExcel;
	}

	/**
	 * Builds a new formatter on every call. Any formatting failure, including a null date, returns
	 * null instead of throwing.
	 */
	private static String getDateStr(LocalDateTime date) {
		try {
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			return dtf.format(date);
		} catch (Exception e) {
			return null;
		}
	}

}
