/*
 * Keeps IAM connection settings in static fields and calls IAM to check user tokens. The static
 * block registers a property callback that reads each setting under the dw.authentication.iam.
 * prefix, fills in defaults, and joins the base URL with the API paths. tokenAnalyze POSTs the
 * user token and the app token as headers to the joined analyze URL. A reply other than 200
 * becomes a DwException through generateException, and a 200 body is mapped from JSON into
 * DwIamAuthoredUserRsp. tokenAnalyze depends on the callback having filled iamApToken and
 * iamApiIdentityTokenAnalyze first.
 */
package com.drarenor.dap.nest.component.authentication.iam.manager;

import com.drarenor.dap.nest.component.authentication.iam.meta.DwIamAuthoredUserRsp;
import com.drarenor.dap.nest.component.authentication.iam.meta.DwIamConstants;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.DwHttpClient;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.DwHttpRequest;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.DwHttpResponse;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.meta.JaHttpMethodEnum;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

import java.util.HashMap;
import java.util.Map;

/**
 * @description iam 交互实例
 */
public class DwIamManager {

    /** iam 地址 */
    public static String iamUrl;

    /** app token的key */
    public static String iamApToken;

    /** 默认为：application/json */
    public static String iamContentType;

    /** 默认为：UTF-8 */
    public static String iamCharset;

    /** 默认为：UTF-8 */
    public static String iamEncode;

    /** 接口请求超时时间 */
    public static long connectTimeout;

    /** token验证：iam的地址 */
    public static String iamApiIdentityTokenAnalyze;

    /** 账密登录：iam的地址 */
    public static String iamApiIdentityLogin;

    static {
        DwPropertyListener.addAndRunCommonListener(() -> {
            String keyPrefix = "dw.authentication.iam.";

            // The url has no default. If the property is absent, the string concatenation below
            // puts the literal text null in front of each path.
            iamUrl = DwProperty.get(keyPrefix + "url");
            iamApToken = DwProperty.get(keyPrefix + "apToken");
            iamContentType = DwProperty.get(keyPrefix + "contentType", "application/json");
            iamCharset = DwProperty.get(keyPrefix + "charset", "UTF-8");
            iamEncode = DwProperty.get(keyPrefix + "encode", "UTF-8");
            connectTimeout = DwProperty.getLong(keyPrefix + "connectTimeout", 6000L);

            String iamPathIdentityTokenAnalyze = DwProperty.get(keyPrefix + "api.identity.token.analyze", "/api/iam/v2/identity/token/analyze");
            // The path is appended unchanged, so a url value ending in a slash yields two slashes
            // before api with the default path.
            iamApiIdentityTokenAnalyze = iamUrl + iamPathIdentityTokenAnalyze;
            String iamPathIdentityLogin = DwProperty.get(keyPrefix + "api.identity.login", "/api/iam/v2/identity/login");
            iamApiIdentityLogin = iamUrl + iamPathIdentityLogin;
        });
    }

    /**
     * 验证token
     * @param token iam token
     * @return 响应 {@link DwIamAuthoredUserRsp}
     */
    public static DwIamAuthoredUserRsp tokenAnalyze(String token) throws DwException {

        // Double-brace initialisation creates an anonymous HashMap subclass that captures token. A
        // null iamApToken is stored as a null header value.
        Map<String, String> requestHeaders = new HashMap<String, String>() {{
            put(DwIamConstants.HeaderUserToken, token);
            put(DwIamConstants.HeaderAppToken, iamApToken);
        }};

        DwHttpResponse response = DwHttpClient.execute(DwHttpRequest.builder().url(iamApiIdentityTokenAnalyze)
                .headers(requestHeaders).method(JaHttpMethodEnum.POST).build());
        int httpStatus = response.getStatus();
        // Only exactly 200 counts as success, so other 2xx codes such as 204 also throw.
        if (httpStatus != 200) {
            throw generateException(response);
        }

        String body = response.getBody();
        DwLog.biz(() -> "tokenAnalyze iam body: " + body);

        // The field names in the JSON body must match DwIamAuthoredUserRsp's properties for the
        // mapping to fill them.
        return DwJson.toObject(body, DwIamAuthoredUserRsp.class);
    }

    /**
     * The code is "400" only for status 400 and "0" for every other status. For example, a 401
     * with reason Unauthorized and body x gives code "0" and message "status:401,
     * reason:Unauthorized, message:x".
     */
    private static DwException generateException(DwHttpResponse response) {
        int responseCode = response.getStatus();
        String code = "0";
        if (responseCode == 400) {
            code = "400";
        }

        String reason = response.getReason();
        String responseBody = response.getBody();
        String message = String.format("status:%d, reason:%s, message:%s", responseCode, reason, responseBody);
        return new DwException().buildCode(code).buildCodeMsg(message);
    }

}
