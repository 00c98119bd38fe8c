package stubs.server.eai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Stand-in for EAI's service registration (IAM's and BOSS's dap.middleware.eai.uri; the client is
 * EaiServiceRegisterServiceImpl, called by the 4.28.0.0 upgrade): POST /CROSS/RESTful/regSrv with header
 * digi-action reg and {host: {uid, ip, id, prod}, service: {srvname: [...]}}. It keeps and logs the services
 * registered per host id, and answers the host and all the services it holds.
 */
@RestController
public class EaiServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(EaiServer.class);

    /** host id -> the services registered for it */
    private final Map<String, Set<String>> services = new ConcurrentHashMap<>();

    @PostMapping("/CROSS/RESTful/regSrv")
    @SuppressWarnings("unchecked")
    public Map<String, Object> register(@RequestHeader("digi-action") String action, @RequestBody Map<String, Map<String, Object>> body) {
        Map<String, Object> host = body.getOrDefault("host", Map.of());
        Object id = host.get("id");
        Object names = body.getOrDefault("service", Map.of()).get("srvname");
        if (!"reg".equals(action) || id == null || id.toString().isEmpty() || !(names instanceof List)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "digi-action reg, host.id and service.srvname are required");
        }
        Set<String> held = services.computeIfAbsent(id.toString(), k -> ConcurrentHashMap.newKeySet());
        held.addAll((List<String>) names);
        LOGGER.info("EAI host {} (uid {}, ip {}, prod {}) registered {}; holds {}", id, host.get("uid"), host.get("ip"),
                host.get("prod"), names, held);
        return Map.of("host", host, "srvname", new ArrayList<>(held));
    }

    /** The services EAI holds for a host id. */
    public Set<String> services(String hostId) {
        return Collections.unmodifiableSet(services.getOrDefault(hostId, Set.of()));
    }
}
