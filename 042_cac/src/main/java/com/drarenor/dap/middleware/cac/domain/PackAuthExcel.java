/*
 * Maps one Purchase record to a seven-column Excel row that describes a pack authorization, with
 * every cell as a string. The constructor combines product and tenant into "name(ID)" text and
 * formats the expiry, creation and modification times as "yyyy-MM-dd HH:mm:ss" using Hutool's
 * DateUtil. It derives the authorization status by comparing the expiry time with the current
 * time. ExcelProperty sets no index here, so column positions follow the library's default
 * ordering.
 */
package com.drarenor.dap.middleware.cac.domain;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.entity.Purchase;

import java.time.LocalDateTime;

public class PackAuthExcel {
    @ExcelProperty("组合商品名称(ID)")
    private String goods;
    @ExcelProperty("租户名称(ID)")
    private String tenant;
    @ExcelProperty("授权批次号")
    private String batchCode;
    @ExcelProperty("授权截止日期")
    private String expireDate;
    @ExcelProperty("授权状态")
    private String authStatus;
    @ExcelProperty("开通日期")
    private String createDate;
    @ExcelProperty("最近更新日期")
    private String modifyDate;

    /**
     * All cells are computed once here; nothing recomputes them later.
     */
    public PackAuthExcel(Purchase p) {
        this.goods = StrUtil.format("{}({})", p.getProductName(), p.getProductCode());
        // The ID shown in parentheses is the purchase's customer ID, paired with the tenant name.
        this.tenant = StrUtil.format("{}({})", p.getTenantName(), p.getCustomerId());
        this.batchCode = p.getBatchCode();
        this.expireDate = DateUtil.format(p.getExpiredDateTime(), "yyyy-MM-dd HH:mm:ss");
        // The status is fixed when the row is built. An expiry strictly before now gives 已过期, and
        // an expiry equal to or after now gives 已开通, so a row built one second before expiry still
        // reads 已开通.
        this.authStatus = (p.getExpiredDateTime().isBefore(LocalDateTime.now())) ? "已过期" : "已开通";
        this.createDate = DateUtil.format(p.getCreateDateTime(), "yyyy-MM-dd HH:mm:ss");
        this.modifyDate = DateUtil.format(p.getModifyDate(), "yyyy-MM-dd HH:mm:ss");
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }
}
