package stubs.server.fii;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import stubs.server.ldap.Directory;
import stubs.server.oauth.OAuthServer;

/**
 * Stand-in for FII's OAuth server (IAM's dap.middleware.fii.uri, /api/iam/v2/oauth/fii/usertoken): the
 * authorization page (/oauth/authorize, a directory log-in), /oauth/access_token for the code of a
 * client of stubs.oauth.clients, /api/user/show, the account (sAMAccountName) of an access token
 * issued to the client, and /api/user/gitlogin, the account log-in of such a client (IAM's identity log-in of
 * service fii), checked against the directory's accounts; ret 0 is success, else msg says why.
 */
@RestController
public class FiiServer {

    private final OAuthServer oauth;
    private final Directory directory;
    private final Map<String, String> clients;

    public FiiServer(OAuthServer oauth, Directory directory, @Value("#{${stubs.oauth.clients}}") Map<String, String> clients) {
        this.oauth = oauth;
        this.directory = directory;
        this.clients = clients;
    }

    @GetMapping(value = "/oauth/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public String authorizePage(@RequestParam("client_id") String clientId, @RequestParam("redirect_uri") String redirectUri,
                                @RequestParam(required = false) String state) {
        return oauth.page("FII", "authorize", clientId, redirectUri, state, false);
    }

    @PostMapping(value = "/oauth/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> authorize(@RequestParam("client_id") String clientId, @RequestParam("redirect_uri") String redirectUri,
                                            @RequestParam(required = false) String state, @RequestParam String username,
                                            @RequestParam String password) {
        return oauth.authorize("FII", "authorize", clientId, redirectUri, state, username, password);
    }

    @PostMapping("/oauth/access_token")
    public Map<String, Object> accessToken(@RequestParam("grant_type") String grantType, @RequestParam(required = false) String code,
                                           @RequestParam("client_id") String clientId, @RequestParam("client_secret") String secret) {
        String token = oauth.accessToken(grantType, code, clientId, secret);
        return token == null ? Map.of("error", "invalid_grant") : Map.of("access_token", token);
    }

    @PostMapping("/api/user/show")
    public Map<String, Object> show(@RequestParam("client_id") String clientId, @RequestParam("access_token") String token) {
        Map<String, String> account = clientId.equals(oauth.client(token)) ? oauth.holder(token) : null;
        return account == null ? Map.of("ret", 1, "msg", "access_token is not valid") : Map.of("ret", 0, "account", Directory.account(account));
    }

    /** The account of a client's log-in with the account's password (captcha and key are not asked for here). */
    @PostMapping("/api/user/gitlogin")
    public Map<String, Object> gitLogin(@RequestParam(required = false) String account, @RequestParam(required = false) String password,
                                        @RequestParam(name = "client_id", required = false) String clientId) {
        Map<String, String> entry = clients.containsKey(clientId) ? directory.authenticate(account, password) : null;
        return entry == null ? Map.of("ret", 1, "msg", "client_id, account or password is not valid")
                : Map.of("ret", 0, "data", Map.of("account", Directory.account(entry)));
    }
}
