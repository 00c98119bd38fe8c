package stubs.server.gcis;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for Taiwan's company registry open data (IAM's dap.middleware.aone.uri, the business
 * accounting number check of /api/iam/v2/authentication/tenant/{no}): GET /OpenData/GCIS with a
 * dataset API id, format=json and a filter of "Field eq value" terms joined by " and ", answered with
 * the companies (objects such as Business_Accounting_NO, Company_Name, Company_Location) of the JSON
 * array in stubs.gcis.data, read at each call (none: it holds no company) that match every term.
 */
@RestController
public class GcisServer {

    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s+eq\\s+(.*?)\\s*");

    private final Path data;
    private final ObjectMapper json;

    public GcisServer(@Value("${stubs.gcis.data}") String data, ObjectMapper json) {
        this.data = Path.of(data);
        this.json = json;
    }

    @GetMapping("/OpenData/GCIS")
    public ResponseEntity<List<Map<String, Object>>> companies(@RequestParam("API") String api, @RequestParam(defaultValue = "json") String format,
                                                               @RequestParam String filter) throws IOException {
        List<Matcher> terms = Pattern.compile("\\s+and\\s+").splitAsStream(filter).map(TERM::matcher).collect(Collectors.toList());
        if (!"json".equals(format) || terms.stream().anyMatch(term -> !term.matches())) {
            return ResponseEntity.badRequest().build();
        }
        return ResponseEntity.ok(held().stream().filter(company -> terms.stream().allMatch(term ->
                Objects.equals(String.valueOf(company.get(term.group(1))), term.group(2).replaceAll("^'(.*)'$", "$1")))).collect(Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> held() throws IOException {
        return Files.isRegularFile(data) ? json.readValue(data.toFile(), List.class) : Collections.emptyList();
    }
}
