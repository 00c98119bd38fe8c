/*
 * Holds the result of an organization authentication: the flow id and account id of the
 * authenticated entity, a success flag, the matching flow id and account id for an agent, and
 * further identifiers for context, verify code and services. All accessors are plain field reads
 * and writes with no checks or conversion.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign;

/**
 * 组织机构认证结果
 */
public class TsignOrganizeAuthResult {

	/**
	 * 认证发起方流水号
	 */
	private String flowId;

	/**
	 * 被认证实体在认证系统中的唯一ID
	 */
	private String accountId;

	/**
	 * 是否认证成功
	 */
	private Boolean success;

	/**
	 * 代理人认证发起方流水号
	 */
	private String agentFlowId;

	/**
	 * 代理人在认证系统中的唯一ID
	 */
	private String agentAccountId;

	private String contextId;

	private String verifycode;

	private String serviceId;

	private String agentServiceId;

	/**
	 * status is separate from success, and both are boxed Booleans that may be null; compare with
	 * Boolean.TRUE.equals rather than unboxing.
	 */
	private Boolean status;

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * The agent fields are set independently of flowId and accountId and stay null when no agent
	 * value was stored.
	 */
	public String getAgentFlowId() {
		return agentFlowId;
	}

	public void setAgentFlowId(String agentFlowId) {
		this.agentFlowId = agentFlowId;
	}

	public String getAgentAccountId() {
		return agentAccountId;
	}

	public void setAgentAccountId(String agentAccountId) {
		this.agentAccountId = agentAccountId;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getAgentServiceId() {
		return agentServiceId;
	}

	public void setAgentServiceId(String agentServiceId) {
		this.agentServiceId = agentServiceId;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}
}
