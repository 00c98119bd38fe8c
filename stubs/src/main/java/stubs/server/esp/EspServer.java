package stubs.server.esp;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for ESP, the EAI exchange platform whose logs LMC reads (dap.middleware.esp.uri and the
 * dap.middleware.esp.api.* paths below). It answers from the JSON file stubs.esp.data, read at each call
 * (none: it holds nothing): {@code products} (name, ver, ip, uid), {@code stateCodes} (code and its
 * description_zh_tw/_zh_cn/_en), {@code solutions} (stateCode and solution_zh_cn/_zh_tw/_en lists) and
 * {@code exchanges}, the EAI log entries (reqId, tenantId, stateCode, requestAp, serviceName, platformTime,
 * ... and the exchanged {@code message}, answered gzip-compressed as compressedMessage with its messageSize).
 */
@RestController
@RequestMapping("/api/esp")
public class EspServer {

    private final Path data;
    private final ObjectMapper json;

    public EspServer(@Value("${stubs.esp.data}") String data, ObjectMapper json) {
        this.data = Path.of(data);
        this.json = json;
    }

    @GetMapping("/prod/list")
    public Map<String, Object> products() throws IOException {
        return Collections.singletonMap("prod", list("products"));
    }

    @GetMapping("/state/codes")
    public List<Map<String, Object>> stateCodes() throws IOException {
        return list("stateCodes");
    }

    @PostMapping("/solution")
    public List<Map<String, Object>> solutions(@RequestBody Map<String, List<String>> request) throws IOException {
        List<String> codes = request.getOrDefault("stateCodeList", Collections.emptyList());
        return list("solutions").stream().filter(s -> codes.contains(String.valueOf(s.get("stateCode")))).collect(Collectors.toList());
    }

    /** The log entries of an exchange (reqId) of the tenant. */
    @GetMapping("/eai/logs")
    public Map<String, Object> eaiLogs(@RequestParam String reqId, @RequestParam(required = false) String tenantId) throws IOException {
        List<Map<String, Object>> logs = list("exchanges").stream().filter(e -> reqId.equals(e.get("reqId"))
                && (tenantId == null || tenantId.isEmpty() || tenantId.equals(e.get("tenantId")))).map(e -> {
                    Map<String, Object> log = new LinkedHashMap<>(e);
                    byte[] message = String.valueOf(log.remove("message")).getBytes(StandardCharsets.UTF_8);
                    log.put("messageSize", String.valueOf(message.length));
                    log.put("compressedMessage", gzip(message));
                    return log;
                }).collect(Collectors.toList());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("execution", Map.of("code", "000", "description", logs.size() + " log(s) of " + reqId));
        answer.put("logs", logs);
        return answer;
    }

    private static byte[] gzip(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) throws IOException {
        Object list = Files.isRegularFile(data) ? json.readValue(data.toFile(), Map.class).get(name) : null;
        return list instanceof List ? (List<Map<String, Object>>) list : Collections.emptyList();
    }
}
