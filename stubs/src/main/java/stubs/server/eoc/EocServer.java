package stubs.server.eoc;

import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.server.ResponseStatusException;

import stubs.server.dmc.DmcServer;

/**
 * Stand-in for EOC, the employee and organisation centre of the platform's maker (IAM's and BOSS's
 * dap.middleware.eoc.uri; their client is RemoteEocServiceImpl): the routes that client calls. It keeps in
 * memory, per tenant sid, what IAM tells it: the tenant, its employees (bound to IAM users by the bindings and the
 * AD user sync, with status, department and AD manager), its departments (AD OU sync, the OU above an entry is its
 * parent) and companies (the AD domain of a sync). Calls that name no tenant act for the tenant and user of the
 * caller's IAM token, as IAM's /api/iam/v2/identity/token/analyze/internal answers it (stubs.eoc.iam-uri). An
 * export is a JSON file stored by the DMC stand-in in bucket stubs.eoc.bucket (that of IAM's export records).
 */
@RestController
@RequestMapping("/api/eoc/v2")
public class EocServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(EocServer.class);
    private static final String USER_TOKEN = "digi-middleware-auth-user";

    /** An employee; dn and manager (a dn) come from AD. */
    public static final class Emp {
        public String id, name, email, telephone, userId, userName, deptId, dn, manager;
        public boolean status = true;
    }

    /** A department; an AD OU's parent is the entry above its dn. */
    public static final class Dept {
        public String id, name, dn, parentDn, managedBy;
    }

    /** A tenant's EOC data. */
    public static final class Org {
        public long sid;
        public String id, name;
        public final Set<String> companies = ConcurrentHashMap.newKeySet();
        public final Map<String, Dept> departments = new ConcurrentHashMap<>();
        public final Map<String, Emp> employees = new ConcurrentHashMap<>();
    }

    private final Map<Long, Org> orgs = new ConcurrentHashMap<>();
    private final Map<String, Map<?, ?>> callers = new ConcurrentHashMap<>();
    private final RestTemplate rest = new RestTemplate();
    @Value("${stubs.eoc.iam-uri}")
    private String iamUri;
    @Value("${stubs.eoc.bucket}")
    private String bucket;
    @Autowired
    private DmcServer dmc;
    @Autowired
    private ObjectMapper json;

    /** IAM opens EOC for a tenant (its dap.middleware.eoc.initialize). */
    @PostMapping("/tenant/initialize")
    public Map<String, Object> initialize(@RequestBody Map<String, Object> tenant) {
        Org org = org(num(tenant.get("sid")));
        org.id = str(tenant.get("id"));
        org.name = str(tenant.get("name"));
        LOGGER.info("EOC opened for tenant {} ({}, {})", org.sid, org.id, org.name);
        return ok(org.sid);
    }

    /** EOC helper's set-up: the owner becomes an employee (of the owner's id) bound to the owner. */
    @PostMapping("/tenant/auto/init")
    public Map<String, Object> autoInit(@RequestBody Map<String, Object> vo) {
        return ok(bind(org(num(vo.get("tenantSid"))), str(vo.get("userId")), vo).id);
    }

    @PostMapping("/tenant/remove")
    public Map<String, Object> remove(@RequestBody Map<String, Object> tenant) {
        Org org = orgs.remove(num(tenant.get("sid")));
        LOGGER.info("EOC tenant {} removed: {}", tenant.get("sid"), org == null ? "not known" : org.employees.size() + " employees");
        return ok(org != null);
    }

    /** The source tenant's companies, departments and employees into the new tenant, its users as IAM copies them. */
    @PostMapping("/tenant/copy/all")
    public Map<String, Object> copy(@RequestBody Map<String, Object> vo) {
        Org source = org(num(vo.get("sourceTenantSid")));
        Org org = org(num(vo.get("sid")));
        org.id = str(vo.get("id"));
        org.name = str(vo.get("name"));
        org.companies.addAll(source.companies);
        org.departments.putAll(source.departments);
        source.employees.values().forEach(e -> {
            Emp emp = json.convertValue(e, Emp.class);
            emp.userId = emp.userId == null ? null : emp.userId.replace(vo.get("sourceTenantId") + "$", org.id + "$");
            org.employees.put(emp.id, emp);
        });
        LOGGER.info("EOC tenant {} ({}) copied from {}: {} employees", org.sid, org.id, source.sid, org.employees.size());
        return ok(org.employees.size());
    }

    /** Of the source tenant's departments and employees: how many the target lacks, holds (exist) and holds otherwise (update). */
    @PostMapping("/tenant/copy/compare")
    public Map<String, Object> compare(@RequestBody Map<String, Object> vo) throws IOException {
        Org source = org(num(vo.get("sourceTenantSid")));
        Org org = org(num(vo.get("tenantSid")));
        int[] counts = new int[3];
        for (Map<String, ?> items : List.of(source.departments, source.employees)) {
            Map<?, ?> targets = items == source.departments ? org.departments : org.employees;
            for (Map.Entry<String, ?> item : items.entrySet()) {
                Object target = targets.get(item.getKey());
                counts[target == null ? 0 : json.writeValueAsString(target).equals(json.writeValueAsString(item.getValue())) ? 1 : 2]++;
            }
        }
        return ok(Map.of("addCount", counts[0], "existCount", counts[1] + counts[2], "updateCount", counts[2]));
    }

    /** The tenant's companies, departments and employees as a JSON file in the DMC stand-in: its id. */
    @PostMapping("/tenant/export/all")
    public Map<String, Object> export(@RequestBody Map<String, Object> tenant) throws IOException {
        Org org = org(num(tenant.get("sid")));
        FileInfo info = new FileInfo();
        info.setFileName("eoc-" + org.sid + ".json");
        info.setTenantId(org.id);
        info.setContentType("application/json");
        return ok(dmc.store(bucket, info, new ByteArrayInputStream(json.writeValueAsBytes(org))).getId());
    }

    @PostMapping("/emp/binding/user")
    public Map<String, Object> binding(@RequestBody Map<String, Object> vo) {
        return ok(bind(org(num(vo.get("tenantSid"))), str(vo.get("empId")), vo).id);
    }

    /** A binding from the console; enableEmp true also enables the employee. */
    @PostMapping("/emp/binding/user/console")
    public Map<String, Object> consoleBinding(@RequestBody Map<String, Object> vo) {
        Emp emp = bind(org(num(vo.get("tenantSid"))), str(vo.get("empId")), vo);
        emp.status = emp.status || Boolean.TRUE.equals(vo.get("enableEmp"));
        return ok(emp.id);
    }

    @PostMapping("/emp/binding/user/console/batch")
    public Map<String, Object> consoleBindings(@RequestBody Map<String, Object> bo) {
        List<Map<String, Object>> list = list(bo.get("empUserVOList"));
        list.forEach(this::consoleBinding);
        return ok(list.size());
    }

    /** An import's bindings (sid, id, name of the tenant; each user's department, else the batch's). */
    @PostMapping("/emp/binding/user/batch")
    public Map<String, Object> batchBinding(@RequestBody Map<String, Object> vo) {
        Org org = org(num(vo.get("sid")));
        org.id = str(vo.get("id"));
        org.name = str(vo.get("name"));
        List<Map<String, Object>> users = list(vo.get("users"));
        users.forEach(user -> bind(org, str(user.get("empId")), user).deptId = Objects.toString(user.get("deptId"), str(vo.get("deptId"))));
        return ok(users.size());
    }

    @PostMapping("/emp/user/id/del")
    public Map<String, Object> unbind(@RequestBody Map<String, Object> vo) {
        boundTo(org(num(vo.get("tenantSid"))), str(vo.get("userId"))).forEach(emp -> emp.userId = emp.userName = null);
        return ok(null);
    }

    @PostMapping("/emp/force/status/change")
    public Map<String, Object> status(@RequestBody Map<String, Object> vo) {
        boundTo(org(num(vo.get("tenantSid"))), str(vo.get("userId"))).forEach(emp -> emp.status = Boolean.TRUE.equals(vo.get("status")));
        return ok(null);
    }

    /** Disables the employees of the users (the batch names no status). */
    @PostMapping("/emp/force/status/change/batch")
    public Map<String, Object> disable(@RequestBody Map<String, Object> vo) {
        Org org = org(num(vo.get("tenantSid")));
        list(vo.get("userIds")).forEach(userId -> boundTo(org, str(userId)).forEach(emp -> emp.status = false));
        return ok(null);
    }

    /** A user's new name, in each tenant. */
    @PostMapping("/emp/user/update/name")
    public Map<String, Object> userName(@RequestBody Map<String, Object> user) {
        orgs.values().forEach(org -> boundTo(org, str(user.get("id"))).forEach(emp -> emp.userName = str(user.get("name"))));
        return ok(null);
    }

    @GetMapping("/emp/exists/{empId}")
    public Map<String, Object> exists(@RequestHeader(USER_TOKEN) String token, @PathVariable String empId) {
        return ok(callerOrg(token).employees.containsKey(empId));
    }

    @PostMapping("/emp/tenant/user/id/info")
    public Map<String, Object> byEmpId(@RequestBody Map<String, Object> vo) {
        Emp emp = org(num(vo.get("tenantSid"))).employees.get(str(vo.get("id")));
        return ok(emp == null ? null : info(emp));
    }

    /** The employee of a user of the caller's tenant; none is an error when showException. */
    @PostMapping("/emp/info")
    public Map<String, Object> byUserId(@RequestHeader(USER_TOKEN) String token, @RequestBody Map<String, Object> vo) {
        Emp emp = boundTo(callerOrg(token), str(vo.get("userId"))).stream().findFirst().orElse(null);
        if (emp == null && Boolean.TRUE.equals(vo.get("showException"))) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "no employee bound to user " + vo.get("userId"));
        }
        return ok(emp == null ? null : info(emp));
    }

    @PostMapping("/emp/infos")
    public Map<String, Object> byUserIds(@RequestHeader(USER_TOKEN) String token, @RequestBody Map<String, Object> vo) {
        Org org = callerOrg(token);
        return ok(list(vo.get("userIds")).stream().flatMap(userId -> boundTo(org, str(userId)).stream()).map(this::info)
                .collect(Collectors.toList()));
    }

    @PostMapping("/emp/user/info")
    public Map<String, Object> byTenantAndUserId(@RequestBody Map<String, Object> vo) {
        return ok(boundTo(org(num(vo.get("tenantSid"))), str(vo.get("userId"))).stream().findFirst().map(this::info).orElse(null));
    }

    @PostMapping("/emp/info/current/user")
    public Map<String, Object> current(@RequestHeader(USER_TOKEN) String token) {
        return ok(boundTo(callerOrg(token), str(caller(token).get("userId"))).stream().findFirst().map(this::info).orElse(null));
    }

    /** The departments of a user's employee: level 1 its own, n to n - 1 levels below, 0 all below. */
    @PostMapping("/emp/direct/dept/all")
    public Map<String, Object> departments(@RequestHeader(USER_TOKEN) String token, @RequestBody Map<String, Object> vo) {
        Org org = callerOrg(token);
        List<Dept> depts = boundTo(org, str(vo.get("userId"))).stream().map(emp -> org.departments.get(emp.deptId))
                .filter(Objects::nonNull).collect(Collectors.toList());
        depts = below(depts, num(vo.get("level")), d -> org.departments.values().stream()
                .filter(c -> d.dn != null && d.dn.equals(c.parentDn)).collect(Collectors.toList()));
        return ok(depts.stream().map(d -> Map.of("deptId", d.id)).collect(Collectors.toList()));
    }

    /** The employees under a user's employee (their AD manager), to the level asked (0 all). */
    @PostMapping("/emp/subordinate")
    public Map<String, Object> subordinates(@RequestHeader(USER_TOKEN) String token, @RequestBody Map<String, Object> vo) {
        Org org = callerOrg(token);
        Function<Emp, List<Emp>> under = m -> org.employees.values().stream()
                .filter(e -> m.dn != null && m.dn.equals(e.manager)).collect(Collectors.toList());
        List<Emp> emps = below(boundTo(org, str(vo.get("userId"))).stream().flatMap(m -> under.apply(m).stream())
                .collect(Collectors.toList()), num(vo.get("level")), under);
        return ok(emps.stream().map(e -> {
            Map<String, Object> empUser = new HashMap<>(Map.of("tenantSid", org.sid, "empId", e.id));
            empUser.put("userId", e.userId);
            empUser.put("userName", e.userName);
            empUser.put("deptId", e.deptId);
            return empUser;
        }).collect(Collectors.toList()));
    }

    /** The companies of the tenants asked for, each with its tenant. */
    @PostMapping("/corp/company/tenants")
    public Map<String, Object> companies(@RequestBody List<Long> tenantSids) {
        return ok(tenantSids.stream().map(orgs::get).filter(Objects::nonNull).flatMap(org -> org.companies.stream().map(company -> {
            Map<String, Object> vo = new HashMap<>(Map.of("tenantSid", org.sid, "id", company, "name", company));
            vo.put("tenantId", org.id);
            vo.put("tenantName", org.name);
            return vo;
        })).collect(Collectors.toList()));
    }

    /** The directory's OUs as the caller's tenant's departments, of the sync's company (with the employees below each). */
    @PostMapping("/tenant/ad/ou/sync")
    public Map<String, Object> syncOus(@RequestHeader(USER_TOKEN) String token, @RequestBody Map<String, Object> dto) {
        Org org = callerOrg(token);
        company(org, dto);
        List<Map<String, Object>> ous = list(dto.get("ous"));
        ous.forEach(ou -> {
            Dept dept = new Dept();
            dept.id = str(ou.get("id"));
            dept.name = str(ou.get("name"));
            dept.dn = str(ou.get("distinguishedName"));
            dept.parentDn = parent(dept.dn);
            dept.managedBy = str(ou.get("managedBy"));
            org.departments.put(dept.id, dept);
            org.employees.values().stream().filter(e -> dept.dn != null && dept.dn.equals(parent(e.dn))).forEach(e -> e.deptId = dept.id);
        });
        return ok(ous.size());
    }

    /**
     * The directory's users as the caller's tenant's employees (of the AD id), each bound to the IAM user IAM's AD sync
     * makes ({tenant id}${AD id}), in the department of the OU above it.
     */
    @PostMapping("/tenant/ad/user/sync")
    public Map<String, Object> syncUsers(@RequestHeader(USER_TOKEN) String token, @RequestBody Map<String, Object> dto) {
        Org org = callerOrg(token);
        company(org, dto);
        List<Map<String, Object>> users = list(dto.get("users"));
        users.forEach(user -> {
            Emp emp = bind(org, str(user.get("id")), Map.of("userId", org.id + "$" + user.get("id"),
                    "userName", Objects.toString(user.get("name"), str(user.get("id")))));
            emp.name = Objects.toString(user.get("displayName"), emp.userName);
            emp.email = str(user.get("mail"));
            emp.telephone = Objects.toString(user.get("mobile"), str(user.get("telephoneNumber")));
            emp.status = !Boolean.TRUE.equals(user.get("disabled"));
            emp.dn = str(user.get("distinguishedName"));
            emp.manager = str(user.get("manager"));
            emp.deptId = org.departments.values().stream().filter(d -> d.dn != null && d.dn.equals(parent(emp.dn)))
                    .map(d -> d.id).findFirst().orElse(emp.deptId);
        });
        return ok(users.size());
    }

    /** The AD domain a sync names (IAM sends it blank when the entries' DNs hold no upper-case DC=) is a company. */
    private static void company(Org org, Map<String, Object> dto) {
        String company = str(dto.get("companyId"));
        if (company != null && !company.isEmpty()) {
            org.companies.add(company);
        }
    }

    /** Binds the user (userId, userName of vo) to the employee, made if new; the user's other employee is unbound. */
    private Emp bind(Org org, String empId, Map<String, Object> vo) {
        String userId = str(vo.get("userId"));
        boundTo(org, userId).stream().filter(emp -> !emp.id.equals(empId)).forEach(emp -> emp.userId = emp.userName = null);
        Emp emp = org.employees.computeIfAbsent(empId, id -> new Emp());
        emp.id = empId;
        emp.userId = userId;
        emp.userName = str(vo.get("userName"));
        emp.name = emp.name == null ? emp.userName : emp.name;
        emp.deptId = vo.get("deptId") == null ? emp.deptId : str(vo.get("deptId"));
        return emp;
    }

    private static List<Emp> boundTo(Org org, String userId) {
        return org.employees.values().stream().filter(emp -> userId != null && userId.equals(emp.userId)).collect(Collectors.toList());
    }

    /** The items and those below them, to level - 1 steps (level 0: all). */
    private static <T> List<T> below(List<T> items, long level, Function<T, List<T>> children) {
        List<T> all = new ArrayList<>(items);
        List<T> step = items;
        for (long depth = 1; (level == 0 || depth < level) && !step.isEmpty(); depth++) {
            step = step.stream().flatMap(item -> children.apply(item).stream()).filter(item -> !all.contains(item))
                    .collect(Collectors.toList());
            all.addAll(step);
        }
        return all;
    }

    /** EmpInfoVO's form: the employee and the user bound to it. */
    private Map<String, Object> info(Emp emp) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", emp.id);
        info.put("name", emp.name);
        info.put("email", emp.email);
        info.put("telephone", emp.telephone);
        info.put("userId", emp.userId);
        info.put("status", emp.status);
        info.put("user", emp.userId == null ? null : Map.of("id", emp.userId, "name", Objects.toString(emp.userName, "")));
        return info;
    }

    private Org org(long sid) {
        return orgs.computeIfAbsent(sid, s -> {
            Org org = new Org();
            org.sid = s;
            return org;
        });
    }

    /** The tenant of the caller's token. */
    private Org callerOrg(String token) {
        return org(num(caller(token).get("tenantSid")));
    }

    /** The user and tenant a token names, as IAM answers. */
    private Map<?, ?> caller(String token) {
        return callers.computeIfAbsent(token, t -> {
            HttpHeaders headers = new HttpHeaders();
            headers.set(USER_TOKEN, t);
            Map<?, ?> user = rest.exchange(iamUri + "/api/iam/v2/identity/token/analyze/internal", HttpMethod.GET,
                    new HttpEntity<>(headers), Map.class).getBody();
            if (user == null || user.get("userId") == null) {
                throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
            }
            return user;
        });
    }

    private static String parent(String dn) {
        return dn == null || dn.indexOf(',') < 0 ? null : dn.substring(dn.indexOf(',') + 1);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> std = new LinkedHashMap<>(Map.of("code", 200, "message", "success", "success", true));
        std.put("data", data);
        return std;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Object value) {
        return value == null ? List.of() : new ArrayList<>((Collection<T>) value);
    }

    private static long num(Object value) {
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    private static String str(Object value) {
        return value == null ? null : value.toString();
    }
}
