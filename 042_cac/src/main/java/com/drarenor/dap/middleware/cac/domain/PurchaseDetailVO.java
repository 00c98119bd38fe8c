/*
 * Carries a summary of one tenant's purchased plan: tenant identity, plan and product references,
 * usage and count figures, validity dates, and two child lists for user-count entries and modules.
 * It is a plain mutable bean whose accessors only read and write fields. The users and modules
 * lists start as empty ArrayLists, so their getters return a non-null list unless a setter is
 * given null. Other reference fields start as null, and paymentType starts at 0.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PurchaseDetailVO {

	/**租戶sid */
	private Long tenantSid;
	
	/** 主鍵 */
	private String id;
	/**
     * 租戶編號
     */
    private String tenantId;
    /**
     * 租戶名稱
     */
    private String tenantName;
    /**
     * 商品編號
     */
    private String goodsCode;
    /**
     * 方案名稱
     */
    private String name;
    /**
     * 方案類型(標準限時/標準常用)
     */
    private String strategySid;
    /**
     * 商品類型(模組/應用)
     */
    private String productSid;
    /**
     * 商品類型別(分類編號)
     */
    private String categoryId;
    /**
     * 資料使用量(APP)
     */
    private Integer totalUsage;
    /**
     * 交易筆數(APP)
     */
    private Integer totalCount;
    
    /** 生效日 */
    private LocalDateTime effectiveTime;
	    
    /** 到期日 */
    private LocalDateTime expiredTime;
    
    /**
     * 緩衝期
     */
    private Boolean bufferPeriod;
    
	/** 付費類型: 0: default, 1: 用戶數, 2: 數量(APP) */
	private int paymentType;
	
	/** 單位 */
	private String customUnit;
    /**
     * 用戶數資訊
     */
    private List<PurchaseUserCountInfoVO> users = new ArrayList<>();
    /**
     * 是否為測試租戶
     */
    private Boolean testTenant;
    /**
     * 模組
     */
    private List<AuthorizationModuleVO> modules = new ArrayList<>();
    
    /**
     * 方案到期
     */
    private String expireNotice;
    
    /**bundleCode */
	private String bundleCode;
	
	/**
	 * Long wrapper, so an unset tenant sid reads as null, and unboxing it to long without a check
	 * throws NullPointerException.
	 */
	public Long getTenantSid() {
		return tenantSid;
	}
	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
    public String getTenantId() {
        return tenantId;
    }
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    public String getTenantName() {
        return tenantName;
    }
    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
    public String getGoodsCode() {
        return goodsCode;
    }
    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
	public String getStrategySid() {
		return strategySid;
	}
	public void setStrategySid(String strategySid) {
		this.strategySid = strategySid;
	}
	public String getProductSid() {
		return productSid;
	}
	public void setProductSid(String productSid) {
		this.productSid = productSid;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	/**
	 * Integer wrapper, null when unset. Unlike the int bounds used elsewhere, absence is
	 * distinguishable from zero here.
	 */
	public Integer getTotalUsage() {
        return totalUsage;
    }
    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }
    public Integer getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }
    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }
	/**
	 * Returns the live list, initially an empty ArrayList. Callers may add entries to it directly
	 * without calling setUsers first.
	 */
	public List<PurchaseUserCountInfoVO> getUsers() {
		return users;
	}
	/**
	 * Replaces the list reference outright. Passing null discards the empty default, so later
	 * getUsers calls return null.
	 */
	public void setUsers(List<PurchaseUserCountInfoVO> users) {
		this.users = users;
	}
	/**
	 * Nullable Boolean, so a tenant whose test status was never set reads as null, not false.
	 */
	public Boolean getTestTenant() {
		return testTenant;
	}
	public void setTestTenant(Boolean testTenant) {
		this.testTenant = testTenant;
	}
	public Boolean getBufferPeriod() {
		return bufferPeriod;
	}
	public void setBufferPeriod(Boolean bufferPeriod) {
		this.bufferPeriod = bufferPeriod;
	}
	public LocalDateTime getEffectiveTime() {
		return effectiveTime;
	}
	public void setEffectiveTime(LocalDateTime effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
	/**
	 * Returns the live modules list, empty by default, so changes made through it alter this
	 * object.
	 */
	public List<AuthorizationModuleVO> getModules() {
		return modules;
	}
	/**
	 * Stores the given list reference as is. Null here makes getModules return null instead of the
	 * empty default.
	 */
	public void setModules(List<AuthorizationModuleVO> modules) {
		this.modules = modules;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Primitive int that reads 0 when never set, matching the default code named in the field
	 * comment.
	 */
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public String getCustomUnit() {
		return customUnit;
	}
	public void setCustomUnit(String customUnit) {
		this.customUnit = customUnit;
	}
	public String getExpireNotice() {
		return expireNotice;
	}
	public void setExpireNotice(String expireNotice) {
		this.expireNotice = expireNotice;
	}
	public String getBundleCode() {
		return bundleCode;
	}
	public void setBundleCode(String bundleCode) {
		this.bundleCode = bundleCode;
	}
}
