package stubs.server.img;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for IMG, the mobile community (IAM's and BOSS's dap.middleware.img.uri + dap.middleware.img.update;
 * their client is RemoteImgServiceImpl): IAM posts {tenantSid, tenantName} when a tenant's name changes; the
 * stand-in keeps each tenant's latest name, logs it and answers {status, msg} as the client reads it.
 */
@RestController
public class ImgServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImgServer.class);

    /** tenant sid -> the name it was last sent */
    private final Map<Long, String> names = new ConcurrentHashMap<>();

    @PostMapping("/api/img/tenant/update")
    public Map<String, Object> update(@RequestBody Map<String, Object> tenant) {
        Object sid = tenant.get("tenantSid");
        Object name = tenant.get("tenantName");
        if (!(sid instanceof Number) || name == null || name.toString().isBlank()) {
            return Map.of("status", false, "msg", "tenantSid and tenantName are required: " + tenant);
        }
        String old = names.put(((Number) sid).longValue(), name.toString());
        LOGGER.info("IMG tenant {} named {} (was {})", sid, name, old);
        return Map.of("status", true, "msg", "tenant " + sid + " named " + name);
    }
}
