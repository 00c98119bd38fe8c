package stubs.server.kanban;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the KanBan board's notice route (IAM's dap.middleware.kanban.uri, KanBanServiceImpl): IAM posts
 * a notice, with no body, each time a user's data changes; the stand-in logs it with its number and answers it.
 */
@RestController
public class KanBanServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(KanBanServer.class);

    private final AtomicLong notices = new AtomicLong();

    @PostMapping("/api/kanban/notice")
    public Map<String, Object> notice(HttpServletRequest request, @RequestBody(required = false) String body) {
        long number = notices.incrementAndGet();
        LOGGER.info("KanBan notice {} from {}{}", number, request.getRemoteAddr(), body == null ? "" : ": " + body);
        return Map.of("success", true, "notice", number);
    }
}
