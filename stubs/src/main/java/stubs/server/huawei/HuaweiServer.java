package stubs.server.huawei;

import java.time.Duration;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import stubs.server.ldap.Directory;
import stubs.server.oauth.OAuthServer;

/**
 * Stand-in for a tenant's Huawei OAuth and SSO server (the domain on the tenant's app, e.g.
 * http://localhost:8090), for the clients of stubs.oauth.clients. Web log-in: /api/v1/oauth2/authorize
 * (a directory log-in) gives a code, /api/v1/oauth2/token a user token, /api/v1/oauth2/userinfo its
 * userName (sAMAccountName). App log-in: the app holds a user's session token (/api/v1/sso/session, a
 * directory log-in); with a client token (client_credentials) /api/v1/sso/ticket turns the session into
 * a ticket for that client, valid once for five minutes, which /api/v1/sso/ticket/verify names the user of.
 */
@RestController
@RequestMapping("/api/v1")
public class HuaweiServer {

    private final OAuthServer oauth;
    private final Directory directory;

    public HuaweiServer(OAuthServer oauth, Directory directory) {
        this.oauth = oauth;
        this.directory = directory;
    }

    @GetMapping(value = "/oauth2/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public String authorizePage(@RequestParam("client_id") String clientId, @RequestParam("redirect_uri") String redirectUri,
                                @RequestParam(required = false) String state) {
        return oauth.page("Huawei", "authorize", clientId, redirectUri, state, false);
    }

    @PostMapping(value = "/oauth2/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> authorize(@RequestParam("client_id") String clientId, @RequestParam("redirect_uri") String redirectUri,
                                            @RequestParam(required = false) String state, @RequestParam String username,
                                            @RequestParam String password) {
        return oauth.authorize("Huawei", "authorize", clientId, redirectUri, state, username, password);
    }

    @PostMapping("/oauth2/token")
    public ResponseEntity<Map<String, Object>> token(@RequestParam("grant_type") String grantType, @RequestParam(required = false) String code,
                                                     @RequestParam("client_id") String clientId, @RequestParam("client_secret") String secret) {
        return oauth.token(grantType, code, clientId, secret);
    }

    @GetMapping("/oauth2/userinfo")
    public ResponseEntity<Map<String, Object>> userInfo(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false) String authorization) {
        return user(oauth.holder(OAuthServer.bearer(authorization)));
    }

    @PostMapping("/sso/session")
    public ResponseEntity<Map<String, Object>> session(@RequestParam String username, @RequestParam String password) {
        Map<String, String> account = directory.authenticate(username, password);
        return account == null ? refused() : ResponseEntity.ok(Map.of("sessionToken", oauth.grant(null, account, Duration.ofHours(2))));
    }

    @PostMapping("/sso/ticket")
    public ResponseEntity<Map<String, Object>> ticket(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false) String authorization,
                                                      @RequestBody Map<String, Object> session) {
        String client = oauth.client(OAuthServer.bearer(authorization));
        Map<String, String> account = oauth.holder(String.valueOf(session.get("sessionToken")));
        return client == null || account == null ? refused()
                : ResponseEntity.ok(Map.of("ssoTicket", oauth.grant(client, account, Duration.ofMinutes(5))));
    }

    @PostMapping("/sso/ticket/verify")
    public ResponseEntity<Map<String, Object>> verify(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false) String authorization,
                                                      @RequestBody Map<String, Object> ticket) {
        String client = oauth.client(OAuthServer.bearer(authorization));
        return user(client == null ? null : oauth.redeem(String.valueOf(ticket.get("ssoTicket")), client));
    }

    private static ResponseEntity<Map<String, Object>> user(Map<String, String> account) {
        return account == null ? refused() : ResponseEntity.ok(Map.of("userName", Directory.account(account)));
    }

    private static ResponseEntity<Map<String, Object>> refused() {
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(Map.of("error", "invalid_grant"));
    }
}
