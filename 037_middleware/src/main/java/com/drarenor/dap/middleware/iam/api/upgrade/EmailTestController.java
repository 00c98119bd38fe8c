/*
 * Test endpoints under /api/iam/v2/email/test that trigger single MessageService notifications
 * from a posted tenant, audit record or message-info body, plus one endpoint that writes a
 * requested number of log lines. Each message endpoint reads the ids it needs from its body, makes
 * one service call and answers 200 with no body. A failure inside the service therefore surfaces
 * as an exception, not as a status code chosen here.
 */
package com.drarenor.dap.middleware.iam.api.upgrade;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.stream.producer.domain.TenantMessageInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/email/test")
public class EmailTestController {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailTestController.class);

    @Autowired
    MessageService messageService;

    @PostMapping("/register")
    public ResponseEntity<?> getAllCreatedTenant(@RequestBody Tenant tenant){
        messageService.sendRegisterMessage(tenant, "");
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/confirm")
    public ResponseEntity<?> confirmTenant(@RequestBody TenantAuditVO tenantAuditVO){
        messageService.sendConfirmSuccessMessage(tenantAuditVO);
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/refuse")
    public ResponseEntity<?> refuseTenant(@RequestBody TenantAuditVO tenantAuditVO){
        messageService.sendConfirmFailMessage(tenantAuditVO);
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/cancel")
    public ResponseEntity<?> cancelTenant(@RequestBody TenantAuditVO tenantAuditVO){
        // Only the sid of the audit body is used here; its other fields are not read.
        messageService.sendCancelTenantMessage(tenantAuditVO.getSid());
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/invite")
    public ResponseEntity<?> invite(@RequestBody TenantMessageInfo tenantMessageInfo){
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/apply")
    public ResponseEntity<?> apply(@RequestBody TenantMessageInfo tenantMessageInfo){
        // The user sid and the tenant sid come from the body in that order, and the third argument
        // is always null from this endpoint.
        messageService.sendApplyMessage(tenantMessageInfo.getUserSid(), tenantMessageInfo.getSid(), null);
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/applyJoin")
    public ResponseEntity<?> applyJoin(@RequestBody TenantMessageInfo tenantMessageInfo){
        // Same argument order as the apply endpoint: the user sid first, then the tenant sid.
        messageService.sendApplyJoinTenantMessage(tenantMessageInfo.getUserSid(), tenantMessageInfo.getSid());
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping("/refuseJoin")
    public ResponseEntity<?> refuseJoin(@RequestBody TenantMessageInfo tenantMessageInfo){
        messageService.sendRefuseJoinTenantMessage(tenantMessageInfo.getUserSid(), tenantMessageInfo.getSid());
        return new ResponseEntity(HttpStatus.OK);
    }

    @GetMapping("/log/{count}")
    public ResponseEntity<?> testLogInfo(@PathVariable Integer count){
        // count is unboxed for the loop bound, so zero or a negative value logs nothing and is
        // still returned. Example: GET /log/3 writes three identical info lines, each showing
        // count=3, and responds with 3.
        for (int i=0;i<count;i++){
            LOGGER.info("count={}, 打印测试的日志长度是50文字打印测试的日志长度是50个文字打印测试的日志长度是50个文字",count);
        }
        return ResponseEntity.ok(count);
    }
}
