package stubs.server.esign;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Stand-in for e-sign's accounts and real-name authentication (IAM's dap.middleware.esign.uri, the
 * routes behind /api/iam/v2/authentication/...), for the apps of stubs.esign.apps (headers
 * X-Tsign-Open-App-Id and -Secret). It keeps person and organization accounts by third id (in memory);
 * an authentication link leads to its page where the person (or the organization's agent) enters who
 * they are; on sending it the authentication has passed with what was entered, the stand-in posts the
 * notify address (accountId and serviceId; for an organization serviceId, orgAccountId, agentAccountId)
 * and sends the browser to the redirect address. The result queries answer what was entered, not passed
 * before that. errCode 0 is success.
 */
@RestController
public class ESignServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ESignServer.class);
    private static final String[] PERSON = {"name", "mobile", "address"};
    private static final String[] ORGANIZATION = {"name", "address", "businessAccountingNo", "agentName", "agentMobile"};

    private final Map<String, String> apps;
    private final RestTemplate notifier = new RestTemplate();
    /** accountId -> thirdId, name, type, and the information of its last passed authentication */
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    /** serviceId -> the authentication asked for (accountId or orgAccountId/agentAccountId, notifyUrl, redirectUrl) */
    private final Map<String, Map<String, Object>> services = new ConcurrentHashMap<>();

    public ESignServer(@Value("#{${stubs.esign.apps}}") Map<String, String> apps) {
        this.apps = apps;
    }

    @PostMapping({"/opentreaty-service/account/create/person/v2", "/opentreaty-service/account/create/organize/v2"})
    public Map<String, Object> create(@RequestHeader(value = "X-Tsign-Open-App-Id", required = false) String app,
                                      @RequestHeader(value = "X-Tsign-Open-App-Secret", required = false) String secret,
                                      @RequestBody Map<String, Object> account, HttpServletRequest request) {
        if (!known(app, secret)) {
            return answer(401, "app " + app + " is not known or its secret is wrong", null);
        }
        if (account.get("thirdId") == null || find(account.get("thirdId")) != null) {
            return answer(53000000, "thirdId is missing or has an account already", null);
        }
        String accountId = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> held = held(account);
        held.put("type", request.getRequestURI().contains("organize") ? "organization" : "person");
        accounts.put(accountId, held);
        return answer(0, "success", Map.of("accountId", accountId));
    }

    @PostMapping({"/opentreaty-service/account/person/update", "/opentreaty-service/account/organize/update"})
    public Map<String, Object> update(@RequestHeader(value = "X-Tsign-Open-App-Id", required = false) String app,
                                      @RequestHeader(value = "X-Tsign-Open-App-Secret", required = false) String secret,
                                      @RequestBody Map<String, Object> account) {
        String accountId = find(account.get("thirdId"));
        if (!known(app, secret) || accountId == null) {
            return answer(53000001, "no account of thirdId " + account.get("thirdId"), null);
        }
        accounts.get(accountId).putAll(held(account));
        return answer(0, "success", null);
    }

    @PostMapping("/opentreaty-service/account/idexchange")
    public Map<String, Object> idExchange(@RequestHeader(value = "X-Tsign-Open-App-Id", required = false) String app,
                                          @RequestHeader(value = "X-Tsign-Open-App-Secret", required = false) String secret,
                                          @RequestBody Map<String, Object> body) {
        String accountId = known(app, secret) ? find(body.get("thirdId")) : null;
        return accountId == null ? answer(53000001, "no account of thirdId " + body.get("thirdId"), null)
                : answer(0, "success", Map.of("accountId", accountId));
    }

    @PostMapping("/opentreaty-service/account/delete")
    public Map<String, Object> delete(@RequestHeader(value = "X-Tsign-Open-App-Id", required = false) String app,
                                      @RequestHeader(value = "X-Tsign-Open-App-Secret", required = false) String secret,
                                      @RequestBody Map<String, Object> body) {
        return known(app, secret) && body.get("accountId") != null && accounts.remove(body.get("accountId")) != null
                ? answer(0, "success", null) : answer(53000001, "no account " + body.get("accountId"), null);
    }

    /** A person's (url/individual: accountId) or an organization's (url/org: orgAccountId, agentAccountId) authentication link. */
    @PostMapping({"/openrealname-service/url/individual", "/openrealname-service/url/org"})
    public Map<String, Object> link(@RequestHeader(value = "X-Tsign-Open-App-Id", required = false) String app,
                                    @RequestHeader(value = "X-Tsign-Open-App-Secret", required = false) String secret,
                                    @RequestBody Map<String, Object> asked) {
        boolean organization = asked.containsKey("orgAccountId");
        if (!known(app, secret) || !accounts.containsKey(String.valueOf(asked.get(organization ? "orgAccountId" : "accountId")))
                || organization && !accounts.containsKey(String.valueOf(asked.get("agentAccountId")))) {
            return answer(53000001, "no such account", null);
        }
        String serviceId = UUID.randomUUID().toString().replace("-", "");
        services.put(serviceId, held(asked));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serviceId", serviceId);
        data.put("url", ServletUriComponentsBuilder.fromCurrentContextPath().path("/openrealname-service/verify/{id}").buildAndExpand(serviceId)
                .toUriString());
        return answer(0, "success", data);
    }

    @GetMapping(value = "/openrealname-service/verify/{serviceId}", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> page(@PathVariable String serviceId) {
        Map<String, Object> service = services.get(serviceId);
        if (service == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("<p>No such authentication.</p>");
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h1>Real-name authentication</h1><form method=\"post\">");
        for (String field : service.containsKey("orgAccountId") ? ORGANIZATION : PERSON) {
            page.append("<label>").append(field).append(" <input name=\"").append(field).append("\"></label> ");
        }
        return ResponseEntity.ok(page.append("<button>Send</button></form></body></html>").toString());
    }

    /** The authentication passes with what was entered; the notify address is told, the browser sent back. */
    @PostMapping(value = "/openrealname-service/verify/{serviceId}", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> verify(@PathVariable String serviceId, @RequestParam Map<String, String> entered) {
        Map<String, Object> service = services.remove(serviceId);
        if (service == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("<p>No such authentication.</p>");
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("serviceId", serviceId);
        if (service.containsKey("orgAccountId")) {
            passed(service.get("orgAccountId"), pick(entered, "name", "address", "businessAccountingNo"));
            passed(service.get("agentAccountId"), Map.of("name", entered.getOrDefault("agentName", ""), "mobile", entered.getOrDefault("agentMobile", "")));
            notice.put("orgAccountId", service.get("orgAccountId"));
            notice.put("agentAccountId", service.get("agentAccountId"));
            notice.put("status", true);
        } else {
            passed(service.get("accountId"), pick(entered, PERSON));
            notice.put("accountId", service.get("accountId"));
        }
        try {
            notifier.postForEntity(String.valueOf(service.get("notifyUrl")), notice, String.class);
        } catch (RestClientException e) {
            LOGGER.warn("notify address {} of authentication {} did not take the notice: {}", service.get("notifyUrl"), serviceId, e.getMessage());
        }
        Object back = service.get("redirectUrl");
        return back == null ? ResponseEntity.ok("<p>Authenticated.</p>")
                : ResponseEntity.status(HttpStatus.FOUND).header(HttpHeaders.LOCATION, String.valueOf(back)).build();
    }

    @PostMapping({"/openrealname-service/query/psn/result", "/openrealname-service/query/org/result"})
    public Map<String, Object> result(@RequestHeader(value = "X-Tsign-Open-App-Id", required = false) String app,
                                      @RequestHeader(value = "X-Tsign-Open-App-Secret", required = false) String secret,
                                      @RequestBody Map<String, Object> body) {
        Map<String, Object> account = known(app, secret) ? accounts.get(String.valueOf(body.getOrDefault("accountId", body.get("orgAccountId")))) : null;
        if (account == null) {
            Map<String, Object> refused = answer(53000001, "no such account", null);
            refused.put("message", refused.get("msg"));
            return refused;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("passed", account.containsKey("information"));
        data.put("information", account.get("information"));
        return answer(0, "success", data);
    }

    private void passed(Object accountId, Map<String, String> information) {
        Map<String, Object> account = accounts.get(String.valueOf(accountId));
        if (account != null) {
            account.put("information", information);
        }
    }

    /** What was sent, without the fields it left empty. */
    private static Map<String, Object> held(Map<String, Object> sent) {
        Map<String, Object> held = new ConcurrentHashMap<>();
        sent.forEach((key, value) -> {
            if (value != null) {
                held.put(key, value);
            }
        });
        return held;
    }

    private String find(Object thirdId) {
        return accounts.entrySet().stream().filter(a -> Objects.equals(a.getValue().get("thirdId"), thirdId)).map(Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    private boolean known(String app, String secret) {
        return app != null && Objects.equals(apps.get(app), secret);
    }

    private static Map<String, String> pick(Map<String, String> entered, String... fields) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String field : fields) {
            picked.put(field, entered.getOrDefault(field, ""));
        }
        return picked;
    }

    private static Map<String, Object> answer(int errCode, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errCode", errCode);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }
}
