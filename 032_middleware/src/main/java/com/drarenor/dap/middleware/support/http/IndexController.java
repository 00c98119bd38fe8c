/*
 * Serves a JSON status object built from the injected DapEnv. It holds the version, build time,
 * active profiles and deploy area, plus the current server time, with keys kept in insertion
 * order.
 */
package com.drarenor.dap.middleware.support.http;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.HttpRequestHandler;

public class IndexController implements HttpRequestHandler {

    private final DapEnv dapEnv;

    public IndexController(DapEnv dapEnv) {
        this.dapEnv = dapEnv;
    }

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        LinkedHashMap<String, Object> homePage = new LinkedHashMap<String, Object>(5) {
            {
                put("version", dapEnv.getVersion());
                put("build-time", dapEnv.getBuildTime());
                // Taken from LocalDateTime.now(), so the time is in the server's default zone and
                // the text carries no offset.
                put("server-time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
                put("profiles-active", dapEnv.getActive());
                put("deploy-area", dapEnv.getDeployArea());
            }
        };
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().println(JsonUtils.objToJson(homePage));
        response.getWriter().flush();
    }
}
