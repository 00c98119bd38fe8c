package com.drarenor.dap.middleware.iam.service.sso;

import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;

import java.util.List;

public interface SysSsoUrlConfigQueryService {

    /**
     * The single sign-on addresses of one sign-on type whose app id or app name contains the
     * text; all of the type when the text is empty.
     */
    List<SysSsoUrlConfig> findAllBySysContentAndSsoType(String sysContent, String ssoType);
}
