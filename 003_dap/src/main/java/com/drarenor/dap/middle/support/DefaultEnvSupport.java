/*
 * Resolves service URIs by forwarding to EnvUtils. Any CommonCode or DeployAreaEnum the caller
 * leaves out is filled in from the injected DapEnv, using the app name upper-cased as the code and
 * the deploy area name exactly as stored. The getUri and getLocalUri overloads mirror each other
 * and differ only in which EnvUtils method they call.
 */
package com.drarenor.dap.middle.support;

import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.EnvUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultEnvSupport implements EnvSupport {

    @Autowired
    private DapEnv dapEnv;

    @Override
    public String getUri() {
        // An app name of "abc" is looked up as the constant ABC. valueOf throws
        // IllegalArgumentException when no constant matches, and a null app name fails on
        // toUpperCase.
        return EnvUtils.getUri(
                CommonCode.valueOf(dapEnv.getAppName().toUpperCase()),
                DeployAreaEnum.valueOf(dapEnv.getDeployArea()));
    }

    @Override
    public String getUri(CommonCode middle) {
        // The deploy area is not upper-cased, so it must match the DeployAreaEnum constant's name
        // exactly, including case.
        return EnvUtils.getUri(
                middle,
                DeployAreaEnum.valueOf(dapEnv.getDeployArea()));
    }

    @Override
    public String getUri(CommonCode middle, DeployAreaEnum deploy) {
        return EnvUtils.getUri(
                middle,
                deploy);
    }

    @Override
    public String getLocalUri() {
        return EnvUtils.getLocalUri(
                CommonCode.valueOf(dapEnv.getAppName().toUpperCase()),
                DeployAreaEnum.valueOf(dapEnv.getDeployArea()));
    }

    @Override
    public String getLocalUri(CommonCode middle) {
        return EnvUtils.getLocalUri(
                middle,
                DeployAreaEnum.valueOf(dapEnv.getDeployArea()));
    }

    @Override
    public String getLocalUri(CommonCode middle, DeployAreaEnum deploy) {
        return EnvUtils.getLocalUri(
                middle,
                deploy);
    }
}
