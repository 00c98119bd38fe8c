/*
 * Gathers runtime and environment utilities for the IAM middleware. They cover environment info,
 * liveness and per-component health checks, SHA-256 hashing, and secret-key lookup and encryption.
 * Further endpoints list every registered request mapping, run scheduled tasks by hand, toggle
 * double check on a Sys record and encrypt values with Jasypt. Each endpoint works independently
 * through its own injected beans, and the class holds no mutable state. The class-level
 * @RequestMapping has no path, so each method declares its full path.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.iam.util.SecretKeyUtil;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.NetUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.jasypt.encryption.StringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.connection.RedisConnectionCommands;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@RestController
@RequestMapping
public class EnvController {

    private static final Logger logger = LoggerFactory.getLogger(EnvController.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    @Autowired
    private ScheduleTaskService scheduleTaskService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private WebApplicationContext webApplicationContext;

    @Autowired
    private DevSysService devSysService;

    @Qualifier("jasyptStringEncryptor")
    @Autowired
    private StringEncryptor stringEncryptor;

    /**
     * Matched case-insensitively against the path segment in getHealth; a new constant does
     * nothing until a branch is added there.
     */
    private enum Component {
        REDIS, MARIADB
    }

    /**
     * 初始化环境资源使用此接口访问，若此接口访问返回不了，则运行时环境存在问题
     */
    @GetMapping(value = "/api/iam/v2/env", produces = {"application/json; charset=utf-8"})
    public ResponseEntity<?> getRuntimeEnv() {
        // refresh is called on every request before the same bean is serialized as the body.
        envProperties.refresh();
        return ResponseEntity.ok(envProperties);
    }


    @RequestMapping(value = "/api/iam/v2/env/health", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseEntity<?> health(HttpServletRequest request) {
        // The servlet API allows a container to return null here when header access is not
        // permitted, hence the null branch.
        Enumeration<String> headerNames = request.getHeaderNames();
        if (headerNames != null) {
            logger.info("打印头 开始 >>>>>>>");
            while (headerNames.hasMoreElements()) {
                String headerName = headerNames.nextElement();
                Enumeration<String> headers = request.getHeaders(headerName);
                // A header sent several times gets one log line per value.
                Collections.list(headers).forEach(headerValue ->
                        logger.info("{}: {}", headerName, headerValue)
                );
            }
            logger.info("打印头 结束 <<<<<<, ip = {}", NetUtils.getClientIP(request));
        } else {
            logger.info("No headers found.");
        }

        // Always answers success, so this endpoint only shows that a request reached the
        // application.
        return ResponseEntity.ok(Collections.singletonMap("status", "success"));
    }

    @GetMapping("/api/iam/v2/env/health/{component}")
    public StdData getHealth(@PathVariable String component) {
        // A failed ping or query propagates as an exception, so ok is returned only when the
        // component answered. An unknown component name skips both checks and still returns ok.
        if (Component.REDIS.name().equalsIgnoreCase(component)) {
            redisTemplate.execute(RedisConnectionCommands::ping);
        } else if (Component.MARIADB.name().equalsIgnoreCase(component)) {
            jdbcTemplate.queryForList("SELECT 1");
        }
        return StdData.ok().build();
    }

    @PostMapping(value = "/api/iam/v2/env/hash/{targetValue}", produces = {"application/json; charset=utf-8"})
    public ResponseEntity<?> generateHash(@PathVariable String targetValue) {
        // Hashes the path segment as Spring decoded it.
        return ResponseEntity.ok(DigestUtils.sha256(targetValue));
    }

    @GetMapping(value = "/api/iam/v2/env/secret")
    public ResponseEntity<?> getSecretKey(@RequestParam(required = false) String tenantId,
                                          @RequestParam(required = false) String userId,
                                          @RequestParam(required = false) String sysId,
                                          @RequestParam(required = false) String key) {
        String result;
        // With no key, a secret is derived from the three optional ids. With a key, the key is
        // decrypted under KeyConstant.OTHER instead and the ids are ignored.
        if (StringUtils.isEmpty(key)) {
            result = SecretKeyUtil.getSecretKey(tenantId, userId, sysId);
        } else {
            result = AES.decryptCBC(key, KeyConstant.OTHER);
        }
        return ResponseEntity.ok(result);
    }

    @GetMapping(value = "/api/iam/v2/env/encrypt/secret")
    public ResponseEntity<?> getEncryptSecretKey(@RequestParam(required = false) String secretKey) {
        Map<String, Object> result = null;
        try {
            // A new 1024-bit pair is generated on each call and is not stored anywhere.
            KeyPair keyPair = RSA.generateKeyPair(1024);
            //base64格式的密钥
            String privateKey = new String(Base64.encodeBase64(keyPair.getPrivate().getEncoded()));
            String clientPublicKey = new String(Base64.encodeBase64(keyPair.getPublic().getEncoded()));
            // The client public key is encrypted with KeyConstant.BASE64_PUBLIC_KEY before it is
            // returned.
            String encryptPublicKey = RSA.encrypt(clientPublicKey, KeyConstant.BASE64_PUBLIC_KEY);
            // The supplied secret key is encrypted with the freshly generated client public key.
            String encryptKey = PwdUtils.encryptPwd(secretKey, clientPublicKey);

            // The map keys become the JSON field names of the response.
            result = new HashMap<>();
            result.put("clientPublickKey", encryptPublicKey);
            result.put("secretKey", encryptKey);
        } catch (Exception exception) {
            logger.error(exception.getMessage());
        }
        return ResponseEntity.ok(result);
    }

    @GetMapping(value = "/api/iam/v2/uris")
    public ResponseEntity<?> getAllUris() {
        // Fetches Spring MVC's handler mapping bean by its standard bean name.
        RequestMappingHandlerMapping mappingHandlerMapping = webApplicationContext.getBean("requestMappingHandlerMapping", RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> map = mappingHandlerMapping.getHandlerMethods();
        List<String> list = new ArrayList<>();
        for (Map.Entry<RequestMappingInfo, HandlerMethod> m : map.entrySet()) {
            RequestMappingInfo info = m.getKey();
            HandlerMethod method = m.getValue();
            // Each registered handler adds one "methods-patterns" string, for example
            // "[GET]-[/api/iam/v2/uris]".
            list.add(String.format("%s-%s", info.getMethodsCondition().toString(), info.getActivePatternsCondition().toString()));
        }
        return ResponseEntity.ok(list);
    }


    @GetMapping(value = "/api/iam/v2/env/schedule")
    public ResponseEntity<?> startScheduleTask(@RequestParam String methodName) throws InvocationTargetException, IllegalAccessException {
        // getMethods returns public methods only, inherited ones included.
        Method[] methods = scheduleTaskService.getClass().getMethods();
        for (Method method : methods) {
            // Matching is by suffix, so a parameter like "task.syncAll" runs a method named
            // syncAll. Every public method whose name ends the parameter is invoked with no
            // arguments.
            if (methodName.endsWith(method.getName())) {
                method.invoke(scheduleTaskService);
            }
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping(value = "/api/iam/v2/env/double/check/{sysId}/{check}")
    public StdData enableDoubleCheckApp(@PathVariable("sysId") String sysId, @PathVariable("check") Boolean check) {
        // An unknown sysId changes nothing and still returns ok.
        Sys sys = sysCrudService.findById(sysId);
        if (sys != null) {
            // A null check value is stored as false.
            sys.setDoubleCheck(check != null ? check : false);
            sysCrudService.update(sys);
        }
        return StdData.ok().build();
    }

    /**
     * 加密参数，返回ENC(...)格式
     */
    @GetMapping(value = "/api/iam/v2/env/encrypt/param")
    public StdData<String> encryptParam(@RequestParam String param) {
        // Rejects a blank param before it reaches the encryptor.
        AssertUtils.paramHasText(param, "param");
        String encrypt = stringEncryptor.encrypt(param);
        // The ENC(...) wrapper is the form that Jasypt property resolution recognizes as an
        // encrypted value in configuration.
        String result = String.format("ENC(%s)", encrypt);
        return StdData.ok(result);
    }

}
