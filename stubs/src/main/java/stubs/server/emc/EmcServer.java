package stubs.server.emc;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.ExchangeTypes;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for EMC, the outside mail and message centre (IAM's dap.middleware.emc.uri): it issues
 * verification codes by account and scene, mails each to its account, checks a code once within
 * stubs.emc.code-valid, and sends mails by writing them to its log (the record of what was sent;
 * no route reads them back): those of its routes, and those the applications send as messages on the
 * RabbitMQ destination dap-msg (read through its own queue, dap-msg.emc), and the event mails of /message/email.
 * It keeps per tenant sid the users who left the tenant (no longer receivers of its message centre) and the
 * message templates of its on-premise authorizations, for the tenant of the caller's IAM token as IAM's
 * /api/iam/v2/identity/token/analyze/internal answers it (stubs.emc.iam-uri).
 */
@RestController
@RequestMapping("/api/emc/v1")
public class EmcServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmcServer.class);

    private final SecureRandom random = new SecureRandom();
    private final Duration codeValid;
    /** account + scene -> the code issued last and when it stops being valid */
    private final Map<String, Map.Entry<String, Instant>> codes = new ConcurrentHashMap<>();

    /** tenant sid -> the users (sids) who left it */
    private final Map<Long, Set<Long>> exits = new ConcurrentHashMap<>();
    /** tenant sid -> its message templates by file name (templateUrl, fileInfo) */
    private final Map<Long, Map<String, Object>> templates = new ConcurrentHashMap<>();
    private final RestTemplate rest = new RestTemplate();
    private final String iamUri;

    public EmcServer(@Value("${stubs.emc.code-valid}") Duration codeValid, @Value("${stubs.emc.iam-uri}") String iamUri) {
        this.codeValid = codeValid;
        this.iamUri = iamUri;
    }

    /** Issues a six-digit code for the account and scene (replacing the one issued before) and mails it. */
    @GetMapping("/getVerificationCode/email/{account}/{scene}")
    public Map<String, String> verificationCode(@PathVariable String account, @PathVariable String scene) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account + '/' + scene, Map.entry(code, Instant.now().plus(codeValid)));
        send(Collections.singletonList(account), "verification code (" + scene + ")", code);
        return Collections.singletonMap("code", code);
    }

    /** "success" once for the code issued last for the account and scene, while it is valid; the type names the channel. */
    @PostMapping({"/checkVerificationCode/{account}/{scene}/{code}", "/checkVerificationCode/{account}/{scene}/{code}/{type}"})
    public Map<String, String> checkVerificationCode(@PathVariable String account, @PathVariable String scene, @PathVariable String code) {
        Map.Entry<String, Instant> issued = codes.get(account + '/' + scene);
        boolean valid = issued != null && issued.getKey().equals(code) && Instant.now().isBefore(issued.getValue())
                && codes.remove(account + '/' + scene, issued);
        return Collections.singletonMap("result", valid ? "success" : "fail");
    }

    /**
     * Sends a mail: IAM's (userIds, title, msgType, content) to its users, or a typed mail (type, data) whose
     * receivers EMC's configuration would name, of which the stand-in holds none. Answers the accounts mailed.
     */
    @PostMapping("/message/sendEmail")
    public List<String> sendEmail(@RequestBody Map<String, Object> mail) {
        List<String> to = new ArrayList<>();
        if (mail.get("userIds") instanceof List) {
            ((List<?>) mail.get("userIds")).forEach(user -> to.add(String.valueOf(user)));
        }
        send(to, String.valueOf(mail.containsKey("title") ? mail.get("title") : mail.get("type")),
                mail.containsKey("content") ? mail.get("content") : mail.get("data"));
        return to;
    }

    /** Mails a message of the applications (MessageBody: opType, the mail's scene, and data) to the addresses its data names. */
    @RabbitListener(bindings = @QueueBinding(value = @Queue("dap-msg.emc"),
            exchange = @Exchange(value = "dap-msg", type = ExchangeTypes.TOPIC), key = "#"))
    public void mail(Message amqpMessage) throws IOException {
        Map<?, ?> message = new ObjectMapper().readValue(amqpMessage.getBody(), Map.class);
        send(recipients(message.get("data")), String.valueOf(message.get("opType")), message.get("data"));
    }

    /** Mails the event's message (eventId, the mail's scene, and message.data) as the messages above are mailed. */
    @PostMapping("/message/email")
    public Map<String, Object> email(@RequestBody Map<String, Object> event) {
        Object data = event.get("message") instanceof Map ? ((Map<?, ?>) event.get("message")).get("data") : null;
        List<String> to = recipients(data);
        send(to, String.valueOf(event.get("eventId")), data);
        return ok(to);
    }

    /** A user (sid) has left the tenant (tenantSid): kept as no longer a receiver of the tenant's messages. */
    @PostMapping("/message/center/receiver/exit/tenant")
    public Map<String, Object> exitTenant(@RequestBody Map<String, Number> exit) {
        Set<Long> left = exits.computeIfAbsent(exit.get("tenantSid").longValue(), tenant -> ConcurrentHashMap.newKeySet());
        left.add(exit.get("sid").longValue());
        LOGGER.info("tenant {}: user {} left, no longer a receiver; users who left: {}", exit.get("tenantSid"), exit.get("sid"), left);
        return ok(left);
    }

    /** Keeps the message templates (templateUrl, fileInfo) for the caller's tenant, a template of the same file name replaced. */
    @PostMapping("/notices/type/batch")
    public Map<String, Object> noticeTypes(@RequestHeader("digi-middleware-auth-user") String token, @RequestBody List<Map<String, Object>> batch) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("digi-middleware-auth-user", token);
        Map<?, ?> caller = rest.exchange(iamUri + "/api/iam/v2/identity/token/analyze/internal", HttpMethod.GET,
                new HttpEntity<>(headers), Map.class).getBody();
        long tenantSid = ((Number) caller.get("tenantSid")).longValue();
        Map<String, Object> kept = templates.computeIfAbsent(tenantSid, tenant -> new ConcurrentHashMap<>());
        batch.forEach(template -> kept.put(String.valueOf(template.get("fileInfo") instanceof Map
                ? ((Map<?, ?>) template.get("fileInfo")).get("fileName") : template.get("templateUrl")), template));
        LOGGER.info("tenant {}: message templates {}", tenantSid, kept.keySet());
        return ok(kept.keySet());
    }

    /** The addresses that data names in its e-mail, contacts and recipient fields (lists, or text split at ';' and ','). */
    private static List<String> recipients(Object data) {
        List<String> to = new ArrayList<>();
        if (data instanceof Map) {
            ((Map<?, ?>) data).forEach((key, value) -> {
                if (value != null && String.valueOf(key).matches("(?i).*(emails?|contacts|recipients?)")) {
                    (value instanceof Collection ? ((Collection<?>) value).stream().map(String::valueOf)
                            : Arrays.stream(String.valueOf(value).split("[;,]"))).map(String::trim)
                            .filter(address -> !address.isEmpty()).forEach(to::add);
                }
            });
        }
        return to;
    }

    /** IAM's answer form (StdData). */
    private static Map<String, Object> ok(Object data) {
        Map<String, Object> std = new LinkedHashMap<>(Map.of("code", 200, "message", "success", "success", true));
        std.put("data", data);
        return std;
    }

    private void send(List<String> to, String title, Object content) {
        LOGGER.info("mail to {}: {}\n{}", to, title, content);
    }
}
