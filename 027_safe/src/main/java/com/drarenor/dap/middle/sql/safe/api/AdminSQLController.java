/*
 * Serves a POST endpoint, under the application's own name, that runs a SQL query sent
 * AES-encrypted in the request body. On the boss application, the query is first checked against
 * whitelist rules loaded from the database for the target app. IAM and BOSS queries then run
 * locally, while queries for any other app are signed and forwarded to that app's copy of this
 * endpoint. On every other application, the request's sign field is verified against the decrypted
 * SQL before anything runs. A local run returns a page with a total when the query has paging, and
 * the plain row list otherwise.
 */
package com.drarenor.dap.middle.sql.safe.api;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.sql.safe.domain.SqlRequest;
import com.drarenor.dap.middle.sql.safe.domain.SqlRule;
import com.drarenor.dap.middle.sql.safe.service.CountSqlBuilder;
import com.drarenor.dap.middle.sql.safe.service.SqlSafeValidator;
import com.drarenor.dap.middle.sql.safe.service.SqlWhitelistLoader;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping("/api/${spring.application.name}/v2/admin/sql")
public class AdminSQLController {

    @Autowired
    private DapEnv dapEnv;

    @Autowired
    private EnvSupport envSupport;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RestTemplate restTemplate;

    @PostMapping("/query")
    public StdData<?> query(@RequestBody SqlRequest body) {
        // If the decrypted text is empty, an empty map is returned without touching the database.
        String querySql = AES.decrypt(body.getSql(), KeyConstant.WECHAT_UNION_ID);
        if (StrUtils.isEmpty(querySql)) {
            return StdData.ok(Collections.emptyMap());
        }

        // The app name is upper-cased before the comparison, so only the boss deployment takes
        // this whitelist branch.
        if (CommonCode.BOSS.name().equals(dapEnv.getAppName().toUpperCase())) {
            // The rules are reloaded from the database on every request, so whitelist changes
            // apply without a restart.
            SqlRule sqlRule = SqlWhitelistLoader.load(jdbcTemplate);
            SqlSafeValidator sqlSafeValidator = SqlSafeValidator.build(body.getApp(), sqlRule);
            sqlSafeValidator.validate(querySql);

            if (CommonCode.IAM.name().equalsIgnoreCase(body.getApp()) || CommonCode.BOSS.name().equalsIgnoreCase(body.getApp())) {
                // IAM 与 BOSS 的查询在本地执行
            } else {
                // The signature covers a map holding only the decrypted SQL. The body still
                // carries the encrypted SQL, so the receiving app decrypts it and checks the two
                // match.
                String signParam = EncryptUtils.sign(KeyConstant.OTHER, Collections.singletonMap("sql", querySql));
                body.setSign(signParam);
                return querySql(body);
            }
        } else {
            SqlRequest dapSign = SqlRequest.get(body.getSign(), SqlRequest.class);
            // The receiver replaces the SQL in the signed object with the SQL it decrypted itself,
            // so verification fails if the forwarded SQL differs from what boss signed.
            dapSign.setSql(querySql);
            VerifyUtils.sign(dapSign, () -> true);
            if (!SignUtils.verify(JsonUtils.objToMap(dapSign), KeyConstant.OTHER)) {
                throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE, "sign");
            }
        }

        // A null count SQL means the query has no LIMIT, OFFSET or FETCH, so the rows are returned
        // without a total.
        String countSql = CountSqlBuilder.buildCountSql(querySql);
        Object[] args = body.getParams() == null ? new Object[0] : body.getParams().toArray();
        if (countSql != null) {
            // 使用count(*)查询总数，参数不含分页的参数
            Object[] countArgs = Arrays.copyOf(args, Math.min(args.length, CountSqlBuilder.parameterCount(countSql)));
            Long count = jdbcTemplate.queryForObject(countSql, Long.class, countArgs);
            if (StrUtils.isEmpty(count)) {
                return StdData.ok(PageData.zero());
            }
            // The page query runs with every argument, including the paging ones.
            List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, args);
            return StdData.ok(PageData.data(count, list));
        } else {
            List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, args);
            return StdData.ok(list);
        }
    }

    /**
     * Forwards the signed request to the target app's admin SQL endpoint and returns its response
     * as-is. Dev deploy areas use the app's public URI and all others use its local URI. The
     * caller's user token is copied into the headers. A non-2xx reply becomes a ThirdCallException
     * naming the URI, and any other failure becomes a BusinessException with the message.
     */
    private StdData<?> querySql(SqlRequest body) {
        CommonCode app = CommonCode.ofName(body.getApp());
        String domain = DeployAreaEnum.isDev(dapEnv.getDeployArea()) ? envSupport.getUri(app) : envSupport.getLocalUri(app);
        String path = "/api/" + app.getPath() + "/v2/admin/sql/query";
        String uri = domain + path;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<SqlRequest> httpEntity = new HttpEntity<>(body, headers);
            return restTemplate.postForObject(uri, httpEntity, StdData.class);
        } catch (HttpStatusCodeException e) {
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        } catch (Exception e) {
            throw new BusinessException(CommonErrorCode.BUSINESS, e.getMessage());
        }
    }

}
