package com.drarenor.dap.middleware.support;

import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;

/**
 * Base URIs of the platform's applications: public ones and ones inside the deployment, for
 * this application or another, in this deploy area or another.
 */
public interface EnvSupport {

    String getUri();

    /**
     * Without a deploy area, the area of this deployment is meant. The Local variants return
     * addresses reachable inside the deployment.
     */
    String getUri(CommonCode middle);

    String getUri(CommonCode middle, DeployAreaEnum deploy);

    String getLocalUri();

    String getLocalUri(CommonCode middle);

    String getLocalUri(CommonCode middle, DeployAreaEnum deploy);
}
