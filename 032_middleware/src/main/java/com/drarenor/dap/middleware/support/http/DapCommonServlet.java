/*
 * Routes requests under the /api/dapware/v1 prefix to the injected upgrade handler and writes a
 * success StdData as JSON. GET and POST share one path. The part of the URI after the prefix
 * selects one of two routes: a ranged upgrade read from a JSON VersionVO body, or a lookup of the
 * latest recorded version. The handler must be set through the setter before requests arrive.
 */
package com.drarenor.dap.middleware.support.http;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.SystemException;
import com.drarenor.dap.middleware.support.upgrade.UpgradeHandler;
import com.drarenor.dap.middleware.support.upgrade.VersionVO;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * 自定义servlet
 *
 */
public class DapCommonServlet extends HttpServlet {

    /**
     * Only its length is used: the request URI is cut at this many characters.
     */
    private static final String DAPWARE = "/api/dapware/v1";

    private UpgradeHandler upgradeHandler;

    public void setUpgradeHandler(UpgradeHandler upgradeHandler) {
        this.upgradeHandler = upgradeHandler;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET is handled exactly like POST, so both routes answer either method.
        doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // 获取请求路径
        String path = request.getRequestURI();
        // For /api/dapware/v1/upgrade/version this leaves /upgrade/version, which the switch
        // matches.
        String type = path.substring(DAPWARE.length());
        StdData<Object> result = StdData.ofSuccess(null);
        // 根据请求路径进行相应的业务处理
        switch (type) {
            case "/upgrade":
                // String.valueOf turns a missing content type into the text null instead of
                // failing. The split drops parameters, so application/json; charset=UTF-8 still
                // matches. Any other type skips the body and returns success with no data.
                if ("application/json".equalsIgnoreCase(String.valueOf(request.getContentType()).split(";")[0].trim())) {
                    String json = IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8.name());
                    VersionVO version = JsonUtils.jsonToObj(json, VersionVO.class);
                    // check runs first, so an invalid or already applied range stops with an
                    // exception before any update service runs.
                    upgradeHandler.check(version);
                    List<Object> upgrade = upgradeHandler.upgrade(version.getStartVersion(), version.getEndVersion());
                    result.setData(upgrade);
                }
                break;
            case "/upgrade/version":
                result.setData(upgradeHandler.findLatestVersion());
                break;
            default:
                // Thrown before anything is written to the response.
                throw new SystemException(CommonErrorCode.NOT_FOUND);
        }
        // Set before getWriter is called, because the writer's charset is fixed when it is
        // obtained.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().println(JsonUtils.createObjectMapper().writeValueAsString(result));
    }
}
