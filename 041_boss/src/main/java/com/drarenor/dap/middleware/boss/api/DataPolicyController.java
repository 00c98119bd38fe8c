/*
 * Reads, updates and deletes a tenant's data policies for the back office. A policy is addressed
 * by tenant sid, type, target sid and system sid, and within a policy each action has its own
 * statement. The read and delete endpoints take these keys as query parameters, while the update
 * endpoints take a request body. The /data update and delete each run in a transaction that is
 * rolled back on any exception.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyVO;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataDTO;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataStatementCrudService;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/boss/v1/datapolicy")
public class DataPolicyController {

    @Autowired
    private DataPolicyService dataPolicyService;
    @Autowired
    private DataStatementCrudService dataStatementCrudService;

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/data", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> updatePolicyData(@RequestBody @Valid DataPolicyVO input) {
        // Assert.isTrue throws IllegalArgumentException, so a tenantSid of 0 or below is rejected
        // before any change is made.
        Assert.isTrue(input.getTenantSid() > 0, "租户信息不能为空！");
        dataPolicyService.updateDataPolicy(input.getTenantSid(), input);
        // The response body is the HttpStatus value itself, not the updated policy.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @GetMapping(value = "/data", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> getDataPolicy(@NotBlank @RequestParam String type,
                                           @NotNull @RequestParam Long targetSid,
                                           @NotNull @RequestParam Long sysSid,
                                           @NotNull @RequestParam Long actionSid,
                                           @NotNull @RequestParam Long tenantSid) {
        DataPermission dataPermission = dataPolicyService.getDataPolicy(tenantSid, type, targetSid, sysSid, actionSid, false);
        return ResponseEntity.ok(dataPermission);
    }

    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping(value = "/data", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> deleteDataPolicy(@NotBlank @RequestParam String type,
                                           @NotNull @RequestParam Long targetSid,
                                           @NotNull @RequestParam Long sysSid,
                                           @NotNull @RequestParam Long actionSid,
                                           @NotNull @RequestParam Long tenantSid) {
        // The policy is found without using the action. Only the statement for the pair of policy
        // sid and actionSid is then removed, so the statements of other actions remain.
        DataPolicy dataPolicy = dataPolicyService.getDataPolicy(tenantSid, type, targetSid, sysSid);
        // A missing policy is not treated as an error: the call still answers 200 with no body.
        if(dataPolicy != null) {
            dataStatementCrudService.deleteByUnionKey(new Object[]{dataPolicy.getSid(), actionSid});
        }
        return new ResponseEntity(HttpStatus.OK);
    }

    @PostMapping(value = "/dev/data", produces = "application/json; charset=utf-8")
    public StdData updateDataPolicyForDev(@RequestBody @Valid PermissionDataDTO dataPolicyDTO) {
        // The tenant sid comes from the DTO. Unlike the /data update, it is not checked here, and
        // the call is not wrapped in a controller-level transaction.
        dataPolicyService.updateDataPolicyForDev(dataPolicyDTO.getTenantSid(), dataPolicyDTO);
        return StdData.ok().build();
    }
}
