/*
 * Runs an admin SQL read query that arrives AES-encrypted in a SqlRequest and returns the result
 * as StdData. When this app's name is BOSS, the statement is first checked against a whitelist
 * loaded from the database. If the request targets some app other than IAM or BOSS, the statement
 * is then signed and forwarded over HTTP to that app through querySql. In any other app the
 * request's signature is verified instead. Either way, a statement that reaches local execution
 * goes through CountSqlBuilder: a paged query returns a total plus rows in PageData, and an
 * unpaged one returns a bare row list.
 */
package com.drarenor.dap.middle.console.api;

import com.drarenor.dap.middle.console.domain.admin.SqlRequest;
import com.drarenor.dap.middle.console.domain.admin.SqlRule;
import com.drarenor.dap.middle.console.serice.CountSqlBuilder;
import com.drarenor.dap.middle.console.serice.SqlSafeValidator;
import com.drarenor.dap.middle.console.serice.SqlWhitelistLoader;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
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
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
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

/**
 * 数据查询接口
 */
@RestController
@RequestMapping("/api/${spring.application.name}/v2/admin/sql")
public class AdminSQLController {

    /**
     * Supplies the app name that selects the BOSS branch and the deploy area that querySql uses to
     * pick a base URI.
     */
    @Autowired
    private DapEnv dapEnv;
    /**
     * Resolves the base URI of the target app for a forwarded query.
     */
    @Autowired
    private EnvSupport envSupport;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Used only by querySql to forward a request to another app.
     */
    @Autowired
    private RestTemplate restTemplate;


    /**
     * The response has one of four shapes: an empty map, the forwarded app's raw StdData, PageData
     * with a total, or a plain row list.
     */
    @PostMapping("/query")
    public StdData<?> query(@RequestBody SqlRequest body) {

        //AES 解密
        String querySql = AES.decrypt(body.getSql(), KeyConstant.WECHAT_UNION_ID);
        // An empty decrypted statement returns an empty map before any whitelist or signature
        // check runs.
        if (StringUtils.isEmpty(querySql)) {
            return StdData.ok(Collections.emptyMap());
        }

        // The app name is upper-cased before it is compared with the enum name, so a name such as
        // "boss" also takes this branch.
        if (CommonCode.BOSS.name().equals(dapEnv.getAppName().toUpperCase())) {
            SqlRule sqlRule = SqlWhitelistLoader.load(jdbcTemplate);
            SqlSafeValidator sqlSafeValidator = SqlSafeValidator.build(sqlRule);
            // A rejected statement throws IllegalArgumentException, which ends the request before
            // anything is signed, forwarded or run.
            sqlSafeValidator.validate(querySql);
            // 构建签名数据
            if (!CommonCode.IAM.name().equalsIgnoreCase(body.getApp()) && !CommonCode.BOSS.name().equalsIgnoreCase(body.getApp())) {
                // Only the decrypted SQL is signed, under KeyConstant.OTHER, the same key the else
                // branch verifies with. When app is IAM or BOSS, this block is skipped and the
                // query runs locally below.
                String signParam = EncryptUtils.sign(KeyConstant.OTHER, Collections.singletonMap("sql", querySql));
                // The body keeps its encrypted sql, so the receiving app decrypts it again with
                // the same key.
                body.setSign(signParam);
                //转发到目标应用查询
                return querySql(body);
            }

        } else {
            // BOSS 回调 Iam 的时候，这里使用其他的appName校验签名
            SqlRequest dapSign = SqlRequest.get(body.getSign(), SqlRequest.class);
            // The sign field is parsed as a SqlRequest and its sql is overwritten with the
            // decrypted text, so the signature is checked against the statement that runs here.
            dapSign.setSql(querySql);
            VerifyUtils.sign(dapSign, () -> true);
            SignUtils.verify(JsonUtils.objToMap(dapSign), KeyConstant.OTHER);
        }
        //sql转换成count语句
        String countSql = CountSqlBuilder.buildCountSql(querySql);
        //参数
        Object[] args = body.getParams() == null ? new Object[0] : body.getParams().toArray();
        //下面执行查询
        if (countSql != null) {
            // The count query and the row query are bound to the same positional args.
            Long count = jdbcTemplate.queryForObject(countSql, Long.class, args);
            // A null count returns an empty page without running the row query.
            if (StrUtils.isEmpty(count)) {
                return StdData.ok(PageData.zero());
            }
            // The row query keeps its paging, so list holds one page while count is the total over
            // all pages.
            List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, args);
            return StdData.ok(PageData.data(count, list));
        } else {
            // A statement with no LIMIT, OFFSET or FETCH makes buildCountSql return null, so all
            // rows come back without a total.
            List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, args);
            return StdData.ok(list);
        }
    }

    // 将请求转发到目标应用的查询接口（dev 环境用外部地址，其他环境用本地地址）
    private StdData<?> querySql(SqlRequest body) {
        // The target app is resolved by name from the request's app field.
        CommonCode app = CommonCode.ofName(body.getApp());
        String domain = DeployAreaEnum.isDev(this.dapEnv.getDeployArea())
                ? envSupport.getUri(app)
                : envSupport.getLocalUri(app);
        // The path has the same shape as this controller's mapping, so the target app's own query
        // method handles the forwarded body.
        String path = "/api/" + app.getPath() + "/v2/admin/sql/query";
        String uri = domain + path;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The caller's user token is passed on so the target app sees the same user.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<SqlRequest> httpEntity = new HttpEntity<>(body, headers);
            // The remote StdData is returned unchanged as this method's result.
            return this.restTemplate.postForObject(uri, httpEntity, StdData.class);
        } catch (HttpStatusCodeException e) {
            // HTTP error statuses become ThirdCallException carrying the URI that failed.
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        } catch (Exception e) {
            // Any other failure is reduced to a BusinessException that keeps only the exception
            // message.
            throw new BusinessException(CommonErrorCode.BUSINESS, e.getMessage());
        }
    }
}
