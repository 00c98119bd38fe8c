/*
 * Carries the sids, the id and the status of a development-system authorization, keyed to the
 * DevSysAuthorization entity through AbstractConverter. getSelf builds an instance from JSON, and
 * these fields are then read back through the getters.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.entity.DevSysAuthorization;
import com.drarenor.dap.middleware.util.JsonUtils;

import org.springframework.util.StringUtils;

public class DevSysAuthorizationDTO extends AbstractConverter<DevSysAuthorization> {
	private Long devSysSid;
	private String devSysId;
	private Long devTenantSid;
	private Integer status;
	
	/**
	 * Spring's StringUtils.hasText is false for null, empty and whitespace-only input, so all
	 * three return a default instance with null fields. Unlike the CloudDeviceConditionVO version,
	 * this catches every Exception from parsing, not only IOException, and rethrows it as a
	 * BusinessException with a fixed message.
	 */
	public static DevSysAuthorizationDTO getSelf(String params) {
		DevSysAuthorizationDTO devSysAuthorizationDTO = new DevSysAuthorizationDTO();
		try {
			if(StringUtils.hasText(params)){
				devSysAuthorizationDTO = JsonUtils.createObjectMapper().readValue(params, DevSysAuthorizationDTO.class);
			}
			return devSysAuthorizationDTO;
		} catch (Exception e) {
			throw new BusinessException("params解析异常");
		}
	}
	
	public String getDevSysId() {
		return devSysId;
	}
	public void setDevSysId(String devSysId) {
		this.devSysId = devSysId;
	}
	public Long getDevSysSid() {
		return devSysSid;
	}
	public void setDevSysSid(Long devSysSid) {
		this.devSysSid = devSysSid;
	}
	public Long getDevTenantSid() {
		return devTenantSid;
	}
	public void setDevTenantSid(Long devTenantSid) {
		this.devTenantSid = devTenantSid;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
}
