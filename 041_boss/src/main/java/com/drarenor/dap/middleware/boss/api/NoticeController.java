/*
 * Returns the email addresses of a tenant's users under the notice path, wrapped in StdData.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.permission.AuthUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class NoticeController {

    @Autowired
    private AuthUserService authUserService;

    /**
     * 根据租户ID返回租户邮箱
     */
    @PostMapping(value = "/api/notice/emails")
    public ResponseEntity<?> getPolicyBySid(@RequestBody Tenant body) {
        // The body is bound as a whole Tenant, but only its id is read and passed to
        // AuthUserService.
        List<String> emails = authUserService.getUsersEmail(body.getId());
        return ResponseEntity.ok(StdData.ok(emails));
    }

}
