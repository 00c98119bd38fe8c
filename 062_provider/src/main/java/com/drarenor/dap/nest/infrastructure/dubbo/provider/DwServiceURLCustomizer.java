/*
 * Adds extra parameters to the URL that Dubbo registers for each service. When DwEnvProperty
 * supplies a pod flag, its key and value are added, followed by two fixed demo pairs.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.provider;

import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.meta.DwReturn2;

import org.apache.dubbo.common.URL;
import org.apache.dubbo.common.extension.ExtensionScope;
import org.apache.dubbo.common.extension.SPI;
import org.apache.dubbo.registry.integration.ServiceURLCustomizer;
import org.apache.dubbo.rpc.model.ApplicationModel;

@SPI(
    scope = ExtensionScope.APPLICATION
)
public class DwServiceURLCustomizer implements ServiceURLCustomizer {
    public DwServiceURLCustomizer() {
    }

    public URL customize(URL serviceURL, ApplicationModel applicationModel) {
       DwReturn2<String, String> podFlag = DwEnvProperty.getEntity().getPodFlag();
        // With no pod flag, only the two fixed pairs are added.
        if (null != podFlag) {
            // Dubbo's URL.addParameter returns a new URL, so each result has to be reassigned.
            serviceURL = serviceURL.addParameter(podFlag.getR1(), podFlag.getR2());
        }
        serviceURL = serviceURL.addParameter("demo", "test");
        serviceURL = serviceURL.addParameter("demo1", "test1");
        return serviceURL;
    }
}
