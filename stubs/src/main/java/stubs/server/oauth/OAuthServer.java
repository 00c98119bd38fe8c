package stubs.server.oauth;

import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

import stubs.server.ldap.Directory;

/**
 * Stand-in for a third-party OAuth 2.0 provider whose user-info address a log-in names to IAM
 * (callBackUri {stand-in}/oauth2/userinfo): authorization code (after a directory log-in, for the
 * clients and secrets of stubs.oauth.clients), access token, and the user-info of a bearer token
 * (unionid, userId, userName, email, telephone read from the account's entry). The same grants serve
 * the FII, Huawei and WeChat stand-ins: codes are valid once for five minutes, tokens two hours.
 */
@RestController
@RequestMapping("/oauth2")
public class OAuthServer {

    private static final Duration CODE_VALID = Duration.ofMinutes(5);
    private static final Duration TOKEN_VALID = Duration.ofHours(2);

    private final Directory directory;
    private final Map<String, String> clients;
    /** code or token -> client, account attributes (none for a client's own token), expiry */
    private final Map<String, Object[]> grants = new ConcurrentHashMap<>();

    public OAuthServer(Directory directory, @Value("#{${stubs.oauth.clients}}") Map<String, String> clients) {
        this.directory = directory;
        this.clients = clients;
    }

    @GetMapping(value = "/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public String authorizePage(@RequestParam("client_id") String clientId, @RequestParam("redirect_uri") String redirectUri,
                                @RequestParam(required = false) String state) {
        return page("OAuth", "authorize", clientId, redirectUri, state, false);
    }

    @PostMapping(value = "/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> authorize(@RequestParam("client_id") String clientId, @RequestParam("redirect_uri") String redirectUri,
                                            @RequestParam(required = false) String state, @RequestParam String username,
                                            @RequestParam String password) {
        return authorize("OAuth", "authorize", clientId, redirectUri, state, username, password);
    }

    @PostMapping("/token")
    public ResponseEntity<Map<String, Object>> token(@RequestParam("grant_type") String grantType, @RequestParam(required = false) String code,
                                                     @RequestParam("client_id") String clientId, @RequestParam("client_secret") String secret) {
        String token = accessToken(grantType, code, clientId, secret);
        if (token == null) {
            // A wrong client or secret also gives invalid_grant here, where RFC 6749 answers
            // invalid_client.
            return ResponseEntity.badRequest().body(Map.of("error", "invalid_grant"));
        }
        return ResponseEntity.ok(Map.of("access_token", token, "token_type", "Bearer", "expires_in", TOKEN_VALID.getSeconds()));
    }

    @RequestMapping(value = "/userinfo", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> userInfo(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false) String authorization) {
        Map<String, String> account = holder(bearer(authorization));
        if (account == null) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(Map.of("error", "invalid_token"));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("unionid", Directory.id(account.get("dn")));
        user.put("userId", Directory.account(account));
        user.put("userName", account.get("name"));
        user.put("email", account.get("mail"));
        user.put("telephone", account.get("mobile"));
        return ResponseEntity.ok(user);
    }

    /** The log-in page of a provider's authorization step. */
    public String page(String title, String action, String clientId, String redirectUri, String state, boolean failed) {
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("client_id", clientId);
        hidden.put("redirect_uri", redirectUri);
        hidden.put("state", state);
        return Directory.loginPage(title, action, hidden, failed);
    }

    /** Checks a known client and the account, and sends the browser to the redirect address with a code. */
    public ResponseEntity<String> authorize(String title, String action, String clientId, String redirectUri, String state,
                                            String username, String password) {
        Map<String, String> account = clients.containsKey(clientId) ? directory.authenticate(username, password) : null;
        if (account == null) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(page(title, action, clientId, redirectUri, state, true));
        }
        String code = grant(clientId, account, CODE_VALID);
        // redirect_uri is used as given and is not matched to one registered for the client, as
        // OAuth providers do.
        UriComponentsBuilder back = UriComponentsBuilder.fromUriString(redirectUri).queryParam("code", code);
        if (state != null) {
            back.queryParam("state", state);
        }
        return ResponseEntity.status(HttpStatus.FOUND).header(HttpHeaders.LOCATION, back.build().toUriString()).build();
    }

    /**
     * An access token for a client that names its secret: for the account of a code issued to it
     * (authorization_code, the code is used up) or for the client itself (client_credentials); null otherwise.
     */
    public String accessToken(String grantType, String code, String clientId, String secret) {
        // The client's secret is read only from form parameters. HTTP Basic client authentication,
        // which RFC 6749 asks servers to support, is not read.
        if (clientId == null || !Objects.equals(clients.get(clientId), secret)) {
            return null;
        }
        if ("client_credentials".equals(grantType)) {
            return grant(clientId, null, TOKEN_VALID);
        }
        // The token request carries no redirect_uri, so it is not compared with the one used at
        // authorization, as RFC 6749 requires.
        Object[] issued = "authorization_code".equals(grantType) && code != null ? grants.remove(code) : null;
        return valid(issued, clientId) && issued[1] != null ? grant(clientId, account(issued), TOKEN_VALID) : null;
    }

    /** Issues a code, ticket or token that stands for the account (or the client alone), valid for the given time. */
    public String grant(String clientId, Map<String, String> account, Duration valid) {
        String grant = UUID.randomUUID().toString().replace("-", "");
        grants.put(grant, new Object[] {clientId, account, Instant.now().plus(valid)});
        return grant;
    }

    /** The account of a valid token (or ticket), or null. */
    public Map<String, String> holder(String token) {
        Object[] issued = token == null ? null : grants.get(token);
        return valid(issued, null) ? account(issued) : null;
    }

    /** The client of a valid token, or null. */
    public String client(String token) {
        Object[] issued = token == null ? null : grants.get(token);
        return valid(issued, null) ? (String) issued[0] : null;
    }

    /** The account of a valid one-time grant (such as a ticket) issued to the client, which is used up; null otherwise. */
    public Map<String, String> redeem(String grant, String clientId) {
        Object[] issued = grant == null ? null : grants.remove(grant);
        return valid(issued, clientId) ? account(issued) : null;
    }

    public static String bearer(String authorization) {
        return authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7) ? authorization.substring(7).trim() : null;
    }

    private static boolean valid(Object[] issued, String clientId) {
        return issued != null && Instant.now().isBefore((Instant) issued[2]) && (clientId == null || clientId.equals(issued[0]));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> account(Object[] issued) {
        return (Map<String, String>) issued[1];
    }
}
