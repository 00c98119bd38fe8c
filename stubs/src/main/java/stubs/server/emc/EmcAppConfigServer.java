package stubs.server.emc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import stubs.server.ldap.Directory;
import stubs.server.oauth.OAuthServer;

/**
 * Stand-in for EMC's app configurations and the users of its WeCom, DingTalk and other third-platform apps (IAM's
 * RemoteEMCServiceImpl on dap.middleware.emc.uri). The apps EMC's console holds per tenant id (type such as weCom,
 * dingTalk or feishu, category, appId, sysId, suiteId, agentId) are those of stubs.emc.apps, with the corp id IAM
 * last sent for the tenant (none before it sends one). The apps' users are the directory's accounts (userid the account name,
 * e-mail and mobile its entry's, unionId per account, open_userid per corp and account), and an authorization
 * code is one the OAuth stand-in issued, after a directory log-in, to the client that is the app's appId.
 * Answers are StdData (code, message, success, data); one that finds nothing has success false and no data.
 */
@RestController
@RequestMapping("/api/emc/v1")
public class EmcAppConfigServer {

    private final Directory directory;
    private final OAuthServer oauth;
    private final Map<String, List<Map<String, String>>> apps;
    /** tenant id -> the corp id IAM sent for it */
    private final Map<String, String> corpIds = new ConcurrentHashMap<>();

    public EmcAppConfigServer(Directory directory, OAuthServer oauth, @Value("#{${stubs.emc.apps}}") Map<String, List<Map<String, String>>> apps) {
        this.directory = directory;
        this.oauth = oauth;
        this.apps = apps;
    }

    @PostMapping("/appconfig/corpids")
    public Map<String, Object> corpIds(@RequestBody Map<String, String> body) {
        corpIds.put(body.get("tenantId"), body.get("corpId"));
        return answer(apps(body.get("tenantId"), null, null));
    }

    /** The tenant's app configurations, of the type and category when they are given. */
    @GetMapping("/appconfig/tenantid/{tenantId}")
    public Map<String, Object> appConfigs(@PathVariable String tenantId, @RequestParam(required = false) String type,
                                          @RequestParam(required = false) String category) {
        return answer(apps(tenantId, type, category));
    }

    /** The userids of the tenant's WeCom members (of the app when one is named). */
    @PostMapping("/appconfig/wechat/users")
    public Map<String, Object> weComUsers(@RequestBody Map<String, String> body) {
        return answer(app(body.get("tenantId"), "weCom", body.get("appId")) == null ? null : directory.accounts());
    }

    /** The WeCom member of the tenant whose userid IAM names. */
    @PostMapping("/appconfig/wechat/exist/openuserid")
    public Map<String, Object> weComUser(@RequestBody Map<String, String> body) {
        Map<String, String> app = app(body.get("tenantId"), "weCom", body.get("appId"));
        return answer(app == null ? null : weComUser(body.get("tenantId"), app, directory.find(body.get("wechat")), true));
    }

    /** The WeCom member who authorized the tenant's app (the agentId IAM sends is the app's appId or agentId) with the code. */
    @PostMapping("/wechat/user/oauth/detail")
    public Map<String, Object> weComLogIn(@RequestBody Map<String, Object> body) {
        String tenantId = (String) body.get("tenantId");
        String agent = (String) body.get("agentId");
        String client = oauth.client((String) body.get("authCode"));
        Map<String, String> app = apps(tenantId, "weCom", null).stream().filter(config -> config.get("appId").equals(client)
                && (agent == null || agent.equalsIgnoreCase(config.get("appId")) || agent.equals(config.get("agentId")))).findFirst().orElse(null);
        Map<String, Object> user = weComUser(tenantId, app, app == null ? null : oauth.redeem((String) body.get("authCode"), client),
                Boolean.TRUE.equals(body.get("includeDetail")));
        if (user != null && user.get("open_userid") != null) {
            user.put("userid", user.get("open_userid"));
        }
        return answer(user);
    }

    /** The DingTalk user of the tenant whose userid IAM names. */
    @PostMapping("/appconfig/dingding/user/exist")
    public Map<String, Object> dingTalkUser(@RequestBody Map<String, String> body) {
        return answer(app(body.get("tenantId"), "dingTalk", body.get("appId")) == null ? null : user(directory.find(body.get("thirdUserId"))));
    }

    /** The user, whose userid IAM names, of the app of the type with the appId (or sysId). */
    @PostMapping("/third/platform/userinfo")
    public Map<String, Object> thirdUser(@RequestBody Map<String, Object> body) {
        return answer(thirdApp(body, null) == null ? null : user(directory.find((String) body.get("userId"))));
    }

    /** The user who authorized the app of the type with the appId (or sysId) with the code. */
    @PostMapping("/third/platform/code2userinfo")
    public Map<String, Object> thirdLogIn(@RequestBody Map<String, Object> body) {
        String client = oauth.client((String) body.get("code"));
        return answer(thirdApp(body, client) == null ? null : user(oauth.redeem((String) body.get("code"), client)));
    }

    /** The tenant's apps (with its corp id) of the type and category, when given. */
    private List<Map<String, String>> apps(String tenantId, String type, String category) {
        return apps.getOrDefault(tenantId, Collections.emptyList()).stream()
                .filter(app -> (type == null || type.isEmpty() || type.equals(app.get("type")))
                        && (category == null || category.isEmpty() || category.equals(app.get("category"))))
                .map(app -> {
                    Map<String, String> config = new LinkedHashMap<>(app);
                    config.put("corpId", corpIds.get(tenantId));
                    config.put("tenantId", tenantId);
                    return config;
                }).collect(Collectors.toList());
    }

    /** The tenant's app of the type, the one with the appId when it is given. */
    private Map<String, String> app(String tenantId, String type, String appId) {
        return apps(tenantId, type, null).stream().filter(app -> appId == null || appId.equals(app.get("appId"))).findFirst().orElse(null);
    }

    /** The app of any tenant of the type (appType) whose appId (or, with none, whose sysId) IAM names, issuer of the code's client if given. */
    private Map<String, String> thirdApp(Map<String, Object> body, String client) {
        Object appId = body.get("appId") == null || "".equals(body.get("appId")) ? null : body.get("appId");
        return apps.values().stream().flatMap(List::stream).filter(app -> Objects.equals(app.get("type"), body.get("appType"))
                && (appId != null ? appId.equals(app.get("appId")) : Objects.equals(app.get("sysId"), body.get("sysId")))
                && (client == null || client.equals(app.get("appId")))).findFirst().orElse(null);
    }

    /** A WeCom member: userid the account, open_userid for a suite app (the userid a suite app's log-in sees), e-mail and mobile in detail. */
    private Map<String, Object> weComUser(String tenantId, Map<String, String> app, Map<String, String> account, boolean detail) {
        if (app == null || account == null) {
            return null;
        }
        boolean suite = app.get("suiteId") != null && !app.get("suiteId").isEmpty();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", Directory.account(account));
        user.put("open_userid", suite ? Directory.id(String.valueOf(corpIds.get(tenantId)), account.get("dn")) : null);
        user.put("email", detail ? account.get("mail") : null);
        user.put("mobile", detail ? account.get("mobile") : null);
        return user;
    }

    private static Map<String, Object> user(Map<String, String> account) {
        if (account == null) {
            return null;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", Directory.account(account));
        user.put("unionId", Directory.id(account.get("dn")));
        user.put("email", account.get("mail"));
        user.put("mobile", account.get("mobile"));
        return user;
    }

    private static Map<String, Object> answer(Object data) {
        boolean found = data != null && !(data instanceof List && ((List<?>) data).isEmpty());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", found ? 200 : 404);
        answer.put("message", found ? "success" : "not found");
        answer.put("success", found);
        answer.put("data", data);
        return answer;
    }
}
