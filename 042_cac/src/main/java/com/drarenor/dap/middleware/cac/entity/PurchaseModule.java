/*
 * Maps purchasemodule, one module under a purchase, and builds or refreshes it from an
 * EnabledModuleDTO. The DTO constructor assigns a SnowFlake id and the purchase id, then delegates
 * to update. update copies the module's id, name, usage bounds and validity times onto the entity
 * and returns it for chaining.
 */
package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "purchasemodule")
public class PurchaseModule extends BaseEntity {
	
	@Column(name = "purchase_id", nullable = false, length = 40)
	private String purchaseId;
	
	@Column(name = "module_id", nullable = false, length = 40)
	private String moduleId;
	
	@Column(name = "module_name", length = 40)
	private String moduleName;
	
	@Column(name = "total_usage_bound", nullable = false)
	private int totalUsageBound;
	
	@Column(name = "remain_usage_bound", nullable = false)
	private int remainUsageBound;
	
	@Column(name = "effective_date_time", columnDefinition = "DATETIME")
	private LocalDateTime effectiveDateTime;
	
	@Column(name = "expired_date_time", columnDefinition = "DATETIME")
	private LocalDateTime expiredDateTime;

	@Column(name = "actions", nullable = false, length = 10000)
	private String actions;
	
	/**
	 * No-argument constructor for JPA to use when loading rows; it leaves this class's fields
	 * unset.
	 */
	public PurchaseModule() {
	}
	
	/**
	 * The id is taken from the SnowFlake singleton here, before any save. actions is not set, and
	 * because its column is non-null it must be given through setActions before the row is
	 * written.
	 */
	public PurchaseModule(String purchaseId, EnabledModuleDTO module) {
		this.setSid(SnowFlake.getInstance().newId());
		this.purchaseId = purchaseId;
		this.update(module);
	}
	
	/**
	 * Overwrites six fields from the DTO but leaves sid, purchaseId and actions alone, so calling
	 * it on a loaded row refreshes that row in place. A null module throws NullPointerException at
	 * the first getter.
	 */
	public PurchaseModule update(EnabledModuleDTO module) {
		this.moduleId = module.getId();
		this.moduleName = module.getName();
		this.totalUsageBound = module.getTotalUsage();
		this.remainUsageBound = module.getRemainingUsage();
		this.effectiveDateTime = module.getEffectiveTime();
		this.expiredDateTime = module.getExpiredTime();
		
		return this;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getTotalUsageBound() {
		return totalUsageBound;
	}

	public void setTotalUsageBound(int totalUsageBound) {
		this.totalUsageBound = totalUsageBound;
	}

	public int getRemainUsageBound() {
		return remainUsageBound;
	}

	public void setRemainUsageBound(int remainUsageBound) {
		this.remainUsageBound = remainUsageBound;
	}

	public LocalDateTime getEffectiveDateTime() {
		return effectiveDateTime;
	}

	public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
		this.effectiveDateTime = effectiveDateTime;
	}

	public LocalDateTime getExpiredDateTime() {
		return expiredDateTime;
	}

	public void setExpiredDateTime(LocalDateTime expiredDateTime) {
		this.expiredDateTime = expiredDateTime;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

}
