/*
 * Resolves email addresses for tenants and users so that callers can address messages to them.
 * Each lookup keeps an address only when it is non-null and contains "@". The endpoints that
 * return sets use a HashSet, so duplicate addresses collapse into one. Super-admin addresses are
 * fetched through UserEmailService. The class is a plain @Controller, but returning ResponseEntity
 * still writes the body as the response.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.boss.domain.TenantParameterVO;
import com.drarenor.dap.middleware.boss.mapper.BossUserMapper;
import com.drarenor.dap.middleware.boss.service.user.UserEmailService;
import com.drarenor.dap.middleware.iam.domain.MessageTargetVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("api/boss/v1/contact")
public class ContactController {
    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private BossUserMapper bossUserMapper;

    @Autowired
    private UserEmailService userEmailService;

    /**
     * Up to three lookups run independently: by tenant id, by user id and by user sid, and each
     * absent field is skipped. If userId and userSid name the same user, the address appears once.
     * When nothing qualifies, the endpoint returns an empty set.
     */
    @PostMapping("/emails")
    public ResponseEntity<?> getEmail(@RequestBody MessageTargetVO target) {
        Set<String> emails = new HashSet<>();
        if (null != target.getTenantId()) {
            Tenant tenant = tenantCrudService.findById(target.getTenantId());
            if (null != tenant && null != tenant.getEmail() && tenant.getEmail().contains("@")) {
                emails.add(tenant.getEmail());
            }
        }
        if (null != target.getUserId()) {
            User user = userCrudService.findById(target.getUserId());
            if (null != user && null != user.getEmail() && user.getEmail().contains("@")) {
                emails.add(user.getEmail());
            }
        }
        if (null != target.getUserSid()) {
            User user =userCrudService.findBySid(target.getUserSid());
            if (null != user && null != user.getEmail() && user.getEmail().contains("@")) {
                emails.add(user.getEmail());
            }
        }
        return ResponseEntity.ok(emails);
    }

    /**
     * The .+ pattern keeps dots in the id, so an id like a.b is not cut at the dot as if it were a
     * file extension.
     */
    @GetMapping(value = "/email/user/{userId:.+}")
    public ResponseEntity<?> userEmail(@PathVariable("userId") String userId) {
        Set<String> emails = new HashSet<>();
        User user = userCrudService.findById(userId);

        if (null != user && null != user.getEmail() && user.getEmail().contains("@")) {
            emails.add(user.getEmail());
        }

        return ResponseEntity.ok(emails);
    }

    @GetMapping(value = "/email/tenant/{tenantId:.+}")
    public ResponseEntity<?> tenantEmail(@PathVariable("tenantId") String tenantId) {
        Set<String> emails = new HashSet<>();
        // An unknown tenant or an invalid address yields an empty set, not a 404.
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (null != tenant && null != tenant.getEmail() && tenant.getEmail().contains("@")) {
            emails.add(tenant.getEmail());
        }
        return ResponseEntity.ok(emails);
    }

    @PostMapping("/emails/superadmin")
    public ResponseEntity<?> getTenantsSuperAdminEmail(@RequestBody TenantParameterVO tenantParameterVO) {
        List<String> emailList = new ArrayList<>();
        // An empty tenant id list returns an empty list without calling the service.
        if (tenantParameterVO.getTenantIds().size() > 0) {
            emailList = userEmailService.getSuperAdminEmail(tenantParameterVO.getTenantIds());
        }
        return ResponseEntity.ok(emailList);
    }

    @GetMapping("/emails/tenant/{tenantId:.+}/superadmin")
    public ResponseEntity<?> getTenantSuperAdminEmail(@PathVariable("tenantId") String tenantId) {
        List<String> emails = new ArrayList<>();
        Tenant tenant = tenantCrudService.findById(tenantId);
        // The tenant must exist before its super-admin addresses are fetched. An unknown tenantId
        // yields an empty list.
        if (null != tenant) {
            emails = userEmailService.getSuperAdminEmail(tenantId);
        }
        return ResponseEntity.ok(emails);
    }
}
