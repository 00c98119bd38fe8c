package com.drarenor.dap.middleware.iam.domain.sso;

import com.drarenor.dap.middleware.iam.constant.enums.SsoTypeEnum;
import com.drarenor.dap.middleware.iam.domain.saml.SAMLSysDTO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The sign-on callback settings of an app; two equal DTOs mean nothing changed.
 */
@Data
@NoArgsConstructor
public class SysSsoUrlConfigDTO {
    private String sysContent;
    private String sysName;
    private String ssoType;
    private String successCallbackUrl;
    private String failCallbackUrl;
    private String logoutCallbackUrl;

    public SysSsoUrlConfigDTO(SysSsoUrlConfig config) {
        this.sysContent = config.getSysId();
        this.sysName = config.getSysName();
        this.ssoType = config.getSsoType();
        this.successCallbackUrl = config.getSuccessCallbackUrl();
        this.failCallbackUrl = config.getFailCallbackUrl();
        this.logoutCallbackUrl = config.getLogoutCallbackUrl();
    }

    public SysSsoUrlConfigDTO(SAMLSysDTO dto) {
        this.sysContent = dto.getSysContent();
        this.sysName = dto.getSysName();
        this.ssoType = SsoTypeEnum.SAML.getCode();
        this.successCallbackUrl = dto.getSuccessCallbackUrl();
        this.failCallbackUrl = dto.getFailCallbackUrl();
        this.logoutCallbackUrl = dto.getLogoutCallbackUrl();
    }
}
