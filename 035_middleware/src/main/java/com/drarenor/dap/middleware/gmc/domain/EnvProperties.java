package com.drarenor.dap.middleware.gmc.domain;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * GMC settings, filled from configuration when the context starts.
 */
@Getter
@Component
public class EnvProperties extends DapEnv {

    /**
     * Missing URIs default to empty strings rather than failing at startup.
     */
    @Value("${dap.middleware.lmc.uri:}")
    private String lmcUri;

    @Value("${dap.middleware.omc.uri:}")
    private String omcUri;

    @Value("${dap.middleware.misws.uri:}")
    private String miswsUri;

    @Value("${dap.middleware.dmc.uri:}")
    private String dmcUrl;

    @Value("${dap.middleware.dmc.username:}")
    private String dmcUserName;

    /**
     * Kept out of JSON when this bean is serialized.
     */
    @JsonIgnore
    @Value("${dap.middleware.dmc.password:}")
    private String dmcPassword;

    @Value("${dap.middleware.dmc.bucketname:}")
    private String dmcBucketName;

    /**
     * CN or TW: decides tax, price and ERP rules.
     */
    @Value("${dap.middleware.gmc.area:CN}")
    private String area;

    @Value("${dap.middleware.gmc.cloud:false}")
    private boolean cloud;

    /**
     * Defaults to 99990000 when not configured.
     */
    @Value("${dap.middleware.manager-tenant:99990000}")
    private String managerTenant;
}
