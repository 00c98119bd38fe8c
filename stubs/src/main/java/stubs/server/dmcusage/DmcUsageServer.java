package stubs.server.dmcusage;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Stand-in for DMC's storage-use report (called by CAC's nightly sync): the bytes each tenant
 * stored in a time window, over the files the DMC stand-in (stubs.server.dmc) keeps, by the time
 * each file was stored.
 */
@RestController
public class DmcUsageServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Path root;
    private final ObjectMapper json;

    public DmcUsageServer(@Value("${stubs.dmc.root}") String root, ObjectMapper json) {
        this.root = Path.of(root);
        this.json = json;
    }

    @GetMapping("/api/dmc/v2/usage")
    public List<Map<String, Object>> usage(@RequestParam String startTime, @RequestParam String endTime) throws IOException {
        long start = LocalDateTime.parse(startTime, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = LocalDateTime.parse(endTime, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Long> bytes = new TreeMap<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.find(root, 2, (path, attributes) -> path.getNameCount() == root.getNameCount() + 2
                    && !path.getParent().getFileName().toString().startsWith(".") && path.toString().endsWith(".json")
                    && attributes.lastModifiedTime().toMillis() >= start && attributes.lastModifiedTime().toMillis() <= end)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Map<?, ?> info = json.readValue(file.toFile(), Map.class);
                    if (info.get("tenantId") != null && info.get("size") instanceof Number) {
                        bytes.merge(info.get("tenantId").toString(), ((Number) info.get("size")).longValue(), Long::sum);
                    }
                }
            }
        }
        List<Map<String, Object>> usages = new ArrayList<>();
        bytes.forEach((tenantId, size) -> usages.add(Map.of("tenantId", tenantId, "size", size)));
        return usages;
    }
}
