package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * What the tests that call IAM's routes as a calling app share: the app's token, its routes in IAM's RAM, and a
 * user's log-in as a client does it.
 */
final class IamRoutes {

    /**
     * Static helpers only; never instantiated.
     */
    private IamRoutes() {
    }

    /**
     * An app token as a calling app sends it (a JWT naming the app).
     */
    static String appToken(String app) {
        // URL-safe Base64 without padding, as JWT segments use. For "gmcjob" the payload is
        // {"id":"gmcjob"}. The signature is the fixed literal "sig".
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"id\":\"" + app + "\"}").getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    /**
     * Lets the app call a route (an AllowList policy of the RAM in IAM's database).
     */
    static void allow(JdbcTemplate jdbc, String app, String method, String path) {
        // The policy id joins app, method and path, e.g. "gmcjob:POST/api/iam/v2/oauth2/sync".
        jdbc.update("INSERT INTO ram_policy (app, id, type) VALUES (?, ?, 'AllowList')", app, app + ":" + method + path);
        jdbc.update("INSERT INTO ram_route (app, method, path) VALUES (?, ?, ?)", app, method, path);
        // Links the app's highest policy sid to its highest route sid, which are the two rows just
        // inserted. allow calls for one app must not interleave.
        jdbc.update("INSERT INTO ram_policy_route (policy_sid, route_sid) SELECT MAX(p.sid), MAX(r.sid) FROM ram_policy p, ram_route r "
                + "WHERE p.app = ? AND r.app = ?", app, app);
    }

    /**
     * Removes the app's RAM policies and routes.
     */
    static void removeRam(JdbcTemplate jdbc, String app) {
        // Link rows go first, since they are found through the app's policies.
        jdbc.update("DELETE FROM ram_policy_route WHERE policy_sid IN (SELECT sid FROM ram_policy WHERE app = ?)", app);
        jdbc.update("DELETE FROM ram_policy WHERE app = ?", app);
        jdbc.update("DELETE FROM ram_route WHERE app = ?", app);
    }

    /**
     * Logs in as a client does, through the app: the password AES-encrypted with a key derived from the client's
     * public key, which goes RSA-encrypted with IAM's public key; the tenant may be left out.
     */
    @SuppressWarnings("rawtypes")
    static String login(TestRestTemplate rest, String app, String userId, String password, String tenantId) {
        String serverKey = (String) rest.getForObject("/api/iam/v2/identity/publickey", Map.class).get("publicKey");
        // A fixed client key string, from which PwdUtils derives the AES key for the password.
        String clientKey = "client-public-key";
        Map<String, Object> body = new HashMap<>(Map.of("userId", userId,
                "passwordHash", PwdUtils.encryptPwd(password, clientKey), "clientEncryptPublicKey", RSA.encrypt(clientKey, serverKey)));
        // A null tenant is left out of the body entirely.
        if (tenantId != null) {
            body.put("tenantId", tenantId);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", app);
        headers.set("digi-middleware-auth-app", appToken(app));
        ResponseEntity<Map> answer = rest.exchange("/api/iam/v2/identity/login", HttpMethod.POST, new HttpEntity<>(body, headers), Map.class);
        assertThat(answer.getStatusCodeValue()).as("%s", answer.getBody()).isEqualTo(200);
        return (String) answer.getBody().get("token");
    }
}
