/*
 * Carries the link between a service-provider tenant and a developer tenant, identified by their
 * sids, plus a free-text remark. getSelf turns a JSON string into an instance. The NotNull
 * constraints on the two tenant sids only take effect when a caller runs bean validation on the
 * result, because getSelf itself validates nothing.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;

import javax.validation.constraints.NotNull;

import org.springframework.util.StringUtils;

public class IsvRelationDevDTO {

    /**
     * sid carries no constraint, so it can still be null after parsing.
     */
    private Long sid;
    /**
     * The sid fields are Long, so they are checked with NotNull rather than a string-blank
     * check; an empty instance from getSelf still has both set to null.
     */
    @NotNull(message = "服务商租户sid不能为空")
    private Long isvTenantSid;
    @NotNull(message = "开发商租户sid不能为空")
    private Long devTenantSid;
    private String remark;

    /**
     * Null, empty or whitespace-only input skips parsing and returns a fresh instance with every
     * field null. Any exception thrown while reading the JSON, such as from malformed text, is
     * replaced by a BusinessException carrying PARAM_ERROR.
     */
    public static IsvRelationDevDTO getSelf(String params) {
        IsvRelationDevDTO isvRelationDevDTO = new IsvRelationDevDTO();
        try {
            if (StringUtils.hasText(params)) {
                isvRelationDevDTO = JsonUtils.createObjectMapper()
                        .readValue(params, IsvRelationDevDTO.class);
            }
        } catch (Exception e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        return isvRelationDevDTO;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getIsvTenantSid() {
        return isvTenantSid;
    }

    public void setIsvTenantSid(Long isvTenantSid) {
        this.isvTenantSid = isvTenantSid;
    }

    public Long getDevTenantSid() {
        return devTenantSid;
    }

    public void setDevTenantSid(Long devTenantSid) {
        this.devTenantSid = devTenantSid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
