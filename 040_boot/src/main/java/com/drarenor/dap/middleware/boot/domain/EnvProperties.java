package com.drarenor.dap.middleware.boot.domain;

import com.drarenor.dap.middleware.domain.DapEnv;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Boot settings, filled from configuration when the context starts.
 */
@Getter
@Component
public class EnvProperties extends DapEnv {

    /**
     * Has no default, so startup fails when dap.middleware.dmc.uri is not configured.
     */
    @Value("${dap.middleware.dmc.uri}")
    private String dmcUri;

    /**
     * The folder downloaded DMC files are written to.
     */
    @Value("${dap.middleware.dmc.download-dir:${java.io.tmpdir}}")
    private String dmcDownloadDir;
}
