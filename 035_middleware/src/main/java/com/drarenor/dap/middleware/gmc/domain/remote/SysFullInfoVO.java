/*
 * Groups an app token with one DevSys and three lists of DevModule, DevAction and DevCondition
 * into a single value object. It offers setters, an all-arguments constructor and a nested
 * builder. equals and hashCode both cover the same five fields, so two instances with equal
 * contents are equal and hash alike. None of these paths copies its arguments, so the lists held
 * here are the caller's own objects.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import java.util.List;

/**
 * 应用全级查询对象
 */
public class SysFullInfoVO {
	// 应用token
	private String appToken;
	private DevSys devSys;
	private List<DevModule> modules;
	private List<DevAction> actions;
	private List<DevCondition> conditions;

	/**
	 * Returns a fresh builder each call. Fields left unset on it stay null in the built object.
	 */
	public static SysFullInfoVOBuilder builder() {
		return new SysFullInfoVOBuilder();
	}

	public String getAppToken() {
		return appToken;
	}

	public DevSys getDevSys() {
		return devSys;
	}

	public List<DevModule> getModules() {
		return modules;
	}

	public List<DevAction> getActions() {
		return actions;
	}

	public List<DevCondition> getConditions() {
		return conditions;
	}

	public void setAppToken(final String appToken) {
		this.appToken = appToken;
	}

	public void setDevSys(final DevSys devSys) {
		this.devSys = devSys;
	}

	public void setModules(final List<DevModule> modules) {
		this.modules = modules;
	}

	public void setActions(final List<DevAction> actions) {
		this.actions = actions;
	}

	public void setConditions(final List<DevCondition> conditions) {
		this.conditions = conditions;
	}

	/**
	 * Compares the five fields in turn, treating two nulls as equal. Otherwise it delegates to
	 * each field's own equals, so the lists match only when their elements are equal in the same
	 * order.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof SysFullInfoVO)) return false;
		final SysFullInfoVO other = (SysFullInfoVO) o;
		// Asks the other object whether it accepts this type too. A subclass that overrides
		// canEqual can then refuse to equal a plain SysFullInfoVO, which keeps equals symmetric in
		// both directions.
		if (!other.canEqual((Object) this)) return false;
		final Object this$appToken = this.getAppToken();
		final Object other$appToken = other.getAppToken();
		if (this$appToken == null ? other$appToken != null : !this$appToken.equals(other$appToken)) return false;
		final Object this$devSys = this.getDevSys();
		final Object other$devSys = other.getDevSys();
		if (this$devSys == null ? other$devSys != null : !this$devSys.equals(other$devSys)) return false;
		final Object this$modules = this.getModules();
		final Object other$modules = other.getModules();
		if (this$modules == null ? other$modules != null : !this$modules.equals(other$modules)) return false;
		final Object this$actions = this.getActions();
		final Object other$actions = other.getActions();
		if (this$actions == null ? other$actions != null : !this$actions.equals(other$actions)) return false;
		final Object this$conditions = this.getConditions();
		final Object other$conditions = other.getConditions();
		if (this$conditions == null ? other$conditions != null : !this$conditions.equals(other$conditions))
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof SysFullInfoVO;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running result by 59 and adds the field's hash, or 43 for null.
		// With all five fields null this gives 1*59+43=102, then 6061, 357642, 21100921 and
		// finally 1244954382. Larger values wrap around silently in int arithmetic.
		final int PRIME = 59;
		int result = 1;
		final Object $appToken = this.getAppToken();
		result = result * PRIME + ($appToken == null ? 43 : $appToken.hashCode());
		final Object $devSys = this.getDevSys();
		result = result * PRIME + ($devSys == null ? 43 : $devSys.hashCode());
		final Object $modules = this.getModules();
		result = result * PRIME + ($modules == null ? 43 : $modules.hashCode());
		final Object $actions = this.getActions();
		result = result * PRIME + ($actions == null ? 43 : $actions.hashCode());
		final Object $conditions = this.getConditions();
		result = result * PRIME + ($conditions == null ? 43 : $conditions.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "SysFullInfoVO(appToken=" + this.getAppToken() + ", devSys=" + this.getDevSys() + ", modules=" + this.getModules() + ", actions=" + this.getActions() + ", conditions=" + this.getConditions() + ")";
	}

	/**
	 * Leaves all five fields null.
	 */
	public SysFullInfoVO() {
	}

	/**
	 * Stores the given references directly. build() reaches the object through this constructor.
	 */
	public SysFullInfoVO(final String appToken, final DevSys devSys, final List<DevModule> modules, final List<DevAction> actions, final List<DevCondition> conditions) {
		this.appToken = appToken;
		this.devSys = devSys;
		this.modules = modules;
		this.actions = actions;
		this.conditions = conditions;
	}

	/**
	 * Collects values through chained calls that each return the same builder, then hands them all
	 * to build().
	 */
	public static class SysFullInfoVOBuilder {
		private String appToken;
		private DevSys devSys;
		private List<DevModule> modules;
		private List<DevAction> actions;
		private List<DevCondition> conditions;

		/**
		 * Package-private, so code outside this package must obtain a builder through
		 * SysFullInfoVO.builder().
		 */
		SysFullInfoVOBuilder() {
		}

		public SysFullInfoVOBuilder appToken(final String appToken) {
			this.appToken = appToken;
			return this;
		}

		public SysFullInfoVOBuilder devSys(final DevSys devSys) {
			this.devSys = devSys;
			return this;
		}

		public SysFullInfoVOBuilder modules(final List<DevModule> modules) {
			this.modules = modules;
			return this;
		}

		public SysFullInfoVOBuilder actions(final List<DevAction> actions) {
			this.actions = actions;
			return this;
		}

		public SysFullInfoVOBuilder conditions(final List<DevCondition> conditions) {
			this.conditions = conditions;
			return this;
		}

		/**
		 * Can be called more than once. Each call creates a new SysFullInfoVO, and objects built
		 * this way share the same list instances with each other and with the builder.
		 */
		public SysFullInfoVO build() {
			return new SysFullInfoVO(this.appToken, this.devSys, this.modules, this.actions, this.conditions);
		}

		@Override
		public String toString() {
			return "SysFullInfoVO.SysFullInfoVOBuilder(appToken=" + this.appToken + ", devSys=" + this.devSys + ", modules=" + this.modules + ", actions=" + this.actions + ", conditions=" + this.conditions + ")";
		}
	}
}
