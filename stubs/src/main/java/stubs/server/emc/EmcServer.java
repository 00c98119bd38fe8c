package stubs.server.emc;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for EMC, the outside mail and message centre (IAM's dap.middleware.emc.uri): it issues
 * verification codes by account and scene, mails each to its account, checks a code once within
 * stubs.emc.code-valid, and sends mails by writing them to its log (the record of what was sent;
 * no route reads them back): those of its routes, and those the applications send as messages on the
 * RabbitMQ destination dap-msg (read through its own queue, dap-msg.emc).
 */
@RestController
@RequestMapping("/api/emc/v1")
public class EmcServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmcServer.class);

    private final SecureRandom random = new SecureRandom();
    private final Duration codeValid;
    /** account + scene -> the code issued last and when it stops being valid */
    private final Map<String, Map.Entry<String, Instant>> codes = new ConcurrentHashMap<>();

    public EmcServer(@Value("${stubs.emc.code-valid}") Duration codeValid) {
        this.codeValid = codeValid;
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

    /**
     * Mails a message of the applications (MessageBody: opType, the mail's scene, and data) to the
     * addresses its data names in its e-mail, contacts and recipient fields (lists, or text split at ';' and ',').
     */
    @RabbitListener(bindings = @QueueBinding(value = @Queue("dap-msg.emc"),
            exchange = @Exchange(value = "dap-msg", type = ExchangeTypes.TOPIC), key = "#"))
    public void mail(Message amqpMessage) throws IOException {
        Map<?, ?> message = new ObjectMapper().readValue(amqpMessage.getBody(), Map.class);
        List<String> to = new ArrayList<>();
        if (message.get("data") instanceof Map) {
            ((Map<?, ?>) message.get("data")).forEach((key, value) -> {
                if (value != null && String.valueOf(key).matches("(?i).*(emails?|contacts|recipients?)")) {
                    (value instanceof Collection ? ((Collection<?>) value).stream().map(String::valueOf)
                            : Arrays.stream(String.valueOf(value).split("[;,]"))).map(String::trim)
                            .filter(address -> !address.isEmpty()).forEach(to::add);
                }
            });
        }
        send(to, String.valueOf(message.get("opType")), message.get("data"));
    }

    private void send(List<String> to, String title, Object content) {
        LOGGER.info("mail to {}: {}\n{}", to, title, content);
    }
}
