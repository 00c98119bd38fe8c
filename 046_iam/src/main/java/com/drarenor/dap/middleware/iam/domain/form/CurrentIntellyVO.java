/*
 * Response object that bundles the caller's identity, the current relation result, the full list
 * of relation results and the list of experience results. It holds no logic: setters store the
 * given references as they are, with no copying, validation or null checks.
 */
package com.drarenor.dap.middleware.iam.domain.form;

import java.util.List;

/**
 * 这一个VO不对应数据库表，用于返回
 *
 */
public class CurrentIntellyVO {

	/**
	 * 用户自定义标识
	 */
	private IntellyIdentityVO identity;

	/**
	 * 当前形态
	 */
	private IntellyRelationResultVO intelly;

	/**
	 * 形态列表
	 */
	private List<IntellyRelationResultVO> intellyList;

	/**
	 * 体验场景列表
	 */
	private List<IntellyExperienceResultVO> experience;

	/**
	 * Returns the stored list reference itself, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<IntellyExperienceResultVO> getExperience() {
		return experience;
	}

	public void setExperience(List<IntellyExperienceResultVO> experience) {
		this.experience = experience;
	}

	public IntellyIdentityVO getIdentity() {
		return identity;
	}

	public void setIdentity(IntellyIdentityVO identity) {
		this.identity = identity;
	}

	public List<IntellyRelationResultVO> getIntellyList() {
		return intellyList;
	}

	public void setIntellyList(List<IntellyRelationResultVO> intellyList) {
		this.intellyList = intellyList;
	}

	public IntellyRelationResultVO getIntelly() {
		return intelly;
	}

	public void setIntelly(IntellyRelationResultVO intelly) {
		this.intelly = intelly;
	}

}
