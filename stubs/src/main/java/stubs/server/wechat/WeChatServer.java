package stubs.server.wechat;

import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import stubs.server.ldap.Directory;
import stubs.server.oauth.OAuthServer;

/**
 * Stand-in for WeChat's sign-in as IAM checks it (dap.middleware.iam.wechat.url = {stand-in}/api/wechat/openid):
 * a user authorizes an app (appid of stubs.oauth.clients) with a directory log-in (/api/wechat/authorize),
 * the app trades the code for an access token and the user's open id (/api/wechat/access_token), and
 * /api/wechat/openid answers the open id of an access token. The open id is per app and account, the
 * union id per account.
 */
@RestController
@RequestMapping("/api/wechat")
public class WeChatServer {

    private final OAuthServer oauth;

    public WeChatServer(OAuthServer oauth) {
        this.oauth = oauth;
    }

    @GetMapping(value = "/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public String authorizePage(@RequestParam("appid") String appId, @RequestParam("redirect_uri") String redirectUri,
                                @RequestParam(required = false) String state) {
        return oauth.page("WeChat", "authorize", appId, redirectUri, state, false).replace("name=\"client_id\"", "name=\"appid\"");
    }

    @PostMapping(value = "/authorize", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> authorize(@RequestParam("appid") String appId, @RequestParam("redirect_uri") String redirectUri,
                                            @RequestParam(required = false) String state, @RequestParam String username,
                                            @RequestParam String password) {
        return oauth.authorize("WeChat", "authorize", appId, redirectUri, state, username, password);
    }

    @GetMapping("/access_token")
    public Map<String, Object> accessToken(@RequestParam("appid") String appId, @RequestParam String secret, @RequestParam String code) {
        // The grant type is fixed, and no grant_type parameter is taken. The answer also lacks the
        // expires_in, refresh_token and scope fields that WeChat's own answer gives.
        String token = oauth.accessToken("authorization_code", code, appId, secret);
        Map<String, String> account = oauth.holder(token);
        return account == null ? Map.of("errcode", 40029, "errmsg", "invalid code")
                : Map.of("access_token", token, "openid", Directory.id(appId, account.get("dn")), "unionid", Directory.id(account.get("dn")));
    }

    @GetMapping("/openid")
    public Map<String, Object> openId(@RequestParam("access_token") String token) {
        Map<String, String> account = oauth.holder(token);
        return account == null ? Map.of("errcode", 40001, "errmsg", "invalid access_token")
                : Map.of("openid", Directory.id(oauth.client(token), account.get("dn")));
    }
}
