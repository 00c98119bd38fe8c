package stubs.server.misws;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for MISWS, the outside customer and ERP master (IAM, GMC and OMC call it). It answers
 * from what it holds in the JSON file stubs.misws.data, read at each call (none: it holds nothing):
 * {@code customers} (customerId, potentialCustomerId, tenantName, taxCode, address, contact, email,
 * phone), {@code shipments} (companyId, sourceBillCode, customerId, tenantId, userEmail, start and
 * end as yyyyMMdd), {@code resignedEmployees} (resignedOn as yyyyMMdd and the HR fields MV001...
 * the callers read) and {@code items} (area: the item codes the item master knows there). Status
 * "0" is found, "-1" not found.
 */
@RestController
@RequestMapping("/api/misws")
public class MiswsServer {

    private static final String OK = "0";
    private static final String NOT_FOUND = "-1";

    private final Path data;
    private final ObjectMapper json;

    public MiswsServer(@Value("${stubs.misws.data}") String data, ObjectMapper json) {
        this.data = Path.of(data);
        this.json = json;
    }

    /** The apps shipped to a customer e-mail: one authorisation per shipment to it (IAM). */
    @GetMapping("/tenant/shipping")
    public Map<String, Object> tenantShipping(@RequestParam String email) throws IOException {
        List<Map<String, Object>> authorisation = list("shipments").stream().filter(s -> email.equals(s.get("userEmail")))
                .map(s -> pick(s, "customerId", "tenantId", "userEmail")).collect(Collectors.toList());
        Map<String, Object> shipping = new LinkedHashMap<>();
        shipping.put("count", authorisation.size());
        shipping.put("authorisation", authorisation);
        return answer(OK, shipping);
    }

    /** The employees who resigned from startDate to endDate (yyyyMMdd, both included) (IAM). */
    @GetMapping("/employee/resigned")
    public Map<String, Object> resigned(@RequestParam String startDate, @RequestParam String endDate) throws IOException {
        return answer(OK, list("resignedEmployees").stream().filter(e -> {
            String on = String.valueOf(e.get("resignedOn"));
            return on.compareTo(startDate) >= 0 && on.compareTo(endDate) <= 0;
        }).map(e -> {
            Map<String, Object> employee = new LinkedHashMap<>(e);
            employee.remove("resignedOn");
            return employee;
        }).collect(Collectors.toList()));
    }

    /** The customers of a name or a tax code (IAM's misws-new crmgg + get-cust). */
    @GetMapping("/crmgg/customer")
    public Map<String, Object> customersByNameOrTaxCode(@RequestParam(required = false) String name,
                                                        @RequestParam(required = false) String taxCode) throws IOException {
        return answer(OK, list("customers").stream().filter(c -> name != null && !name.isEmpty() && name.equals(c.get("tenantName"))
                || taxCode != null && !taxCode.isEmpty() && taxCode.equals(c.get("taxCode"))).map(this::detail).collect(Collectors.toList()));
    }

    /** The customer of a customer or potential customer id (IAM's cmsmv). */
    @GetMapping("/customer")
    public Map<String, Object> customer(@RequestParam String customerId) throws IOException {
        List<Map<String, Object>> customers = list("customers").stream().filter(c -> customerId.equals(c.get("customerId"))
                || customerId.equals(c.get("potentialCustomerId"))).map(this::detail).collect(Collectors.toList());
        return answer(customers.isEmpty() ? NOT_FOUND : OK, customers);
    }

    /** The item codes of the area that the item master does not know (GMC, OMC). */
    @PostMapping("/item/check")
    public List<String> checkItems(@RequestBody Map<String, Object> body) throws IOException {
        Object items = held().get("items");
        Object known = items instanceof Map ? ((Map<?, ?>) items).get(body.get("area")) : null;
        List<?> codes = known instanceof List ? (List<?>) known : Collections.emptyList();
        List<String> unknown = new ArrayList<>();
        for (Object code : (List<?>) body.getOrDefault("itemCodes", Collections.emptyList())) {
            if (!codes.contains(code)) {
                unknown.add(String.valueOf(code));
            }
        }
        return unknown;
    }

    /** The customer and service period of a shipment, by company and source bill (OMC's pre-order). */
    @PostMapping("/shipping")
    public Map<String, Object> shipping(@RequestBody Map<String, Object> body) throws IOException {
        for (Map<String, Object> shipment : list("shipments")) {
            if (Objects.equals(shipment.get("companyId"), body.get("companyId"))
                    && Objects.equals(shipment.get("sourceBillCode"), body.get("sourceBillCode"))) {
                Map<String, Object> customer = list("customers").stream()
                        .filter(c -> Objects.equals(c.get("customerId"), shipment.get("customerId"))).findFirst().orElse(Collections.emptyMap());
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("status", OK);
                answer.put("srvNo", shipment.get("customerId"));
                answer.put("custNo", customer.get("potentialCustomerId"));
                answer.put("custName", customer.get("tenantName"));
                answer.put("mnDateStart", shipment.get("start"));
                answer.put("mnDateEnd", shipment.get("end"));
                return answer;
            }
        }
        return Collections.singletonMap("status", NOT_FOUND);
    }

    /** The customers (service numbers) of a potential customer (OMC). */
    @PostMapping("/customer/case")
    public Map<String, Object> customerCases(@RequestBody Map<String, Object> body) throws IOException {
        List<Map<String, Object>> cases = new ArrayList<>();
        for (Map<String, Object> customer : list("customers")) {
            if (body.get("custNo") != null && body.get("custNo").equals(customer.get("potentialCustomerId"))) {
                Map<String, Object> found = new LinkedHashMap<>();
                found.put("srvNo", customer.get("customerId"));
                found.put("custNo", customer.get("potentialCustomerId"));
                found.put("custName", customer.get("tenantName"));
                cases.add(found);
            }
        }
        return answer(cases.isEmpty() ? NOT_FOUND : OK, cases);
    }

    private Map<String, Object> detail(Map<String, Object> customer) {
        return pick(customer, "customerId", "potentialCustomerId", "tenantName", "address", "contact", "email", "phone");
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }

    private static Map<String, Object> answer(String status, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("data", data);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) throws IOException {
        Object list = held().get(name);
        return list instanceof List ? (List<Map<String, Object>>) list : Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> held() throws IOException {
        return Files.isRegularFile(data) ? json.readValue(data.toFile(), Map.class) : Collections.emptyMap();
    }
}
