/*
 * Exposes endpoints under /api/iam/v2/datapolicy that read, update and delete data-permission
 * policies. Each endpoint is scoped to the tenant of the authenticated user, which is taken from
 * the request attribute "digi-middleware-auth-user-data". Most handlers delegate straight to
 * DataPolicyService. Removing one action's statement first looks the policy up through that
 * service and then deletes through DataStatementCrudService. The class keeps no state beyond its
 * two injected services.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DeleteSysDataPolicyRequest;
import com.drarenor.dap.middleware.iam.domain.datapolicy.PolicyIdentifierEnum;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataDTO;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataStatementCrudService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/iam/v2/datapolicy")
public class DataPolicyController {
    @Autowired
    private DataPolicyService dataPolicyService;

    @Autowired
    private DataStatementCrudService dataStatementCrudService;

    /**
     * One transaction covers the whole update and is rolled back on any Exception, checked ones
     * included, so a partly applied update is not committed.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/data", produces = {"application/json; charset=utf-8"})
    public ResponseEntity<?> updatePolicyData(@RequestBody @Valid DataPolicyVO input, @RequestAttribute("digi-middleware-auth-user-data")
            AuthoredUser authoredUser) {
        // Rejects a tenant sid of zero or below before anything is written; Assert.isTrue throws
        // IllegalArgumentException with a message naming the user id.
        Assert.isTrue(authoredUser.getTenantSid() > 0, String.format("无法得到当前用户[%s]的租户信息！", authoredUser.getUserId()));
        // 执行更新业务逻辑
        dataPolicyService.updateDataPolicy(authoredUser.getTenantSid(), input);
        // The body is the HttpStatus value itself, sent with a 200 status.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Runs in a transaction that is rolled back on any Exception, like the update endpoint.
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping(value = "/data", produces = {"application/json; charset=utf-8"})
    public ResponseEntity<?> deleteDataPolicy(
            @NotBlank @RequestParam String type,
            @NotNull @RequestParam Long targetSid,
            @NotNull @RequestParam Long sysSid,
            @NotNull @RequestParam Long actionSid,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The policy is found by tenant, principal type, principal sid and system sid; actionSid
        // plays no part in this lookup.
        DataPolicy dataPolicy = dataPolicyService.getDataPolicy(authoredUser.getTenantSid(), type, targetSid, sysSid);
        // A missing policy is not an error: the call still answers 200 and nothing is deleted.
        if (null != dataPolicy) {
            // The statement's union key is (policy sid, action sid) in that order, so only that
            // action's statement is removed and the policy row itself remains.
            dataStatementCrudService.deleteByUnionKey(new Object[]{dataPolicy.getSid(), actionSid});
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    @PostMapping("/sys/del")
    public StdData<?> deleteSysDataPolicy(@RequestBody DeleteSysDataPolicyRequest request,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Body fields are passed on without bean validation at this layer, and the tenant always
        // comes from the authenticated user rather than from the body.
        dataPolicyService.deleteSysDataPolicy(authoredUser.getTenantSid(), request.getType(), request.getTargetSid(), request.getSysSid());
        return StdData.ok().build();
    }

    /**
     * 读取指定主体(Principal)+系统sid+动作sid的数据权限
     *
     * @param type      主体类型
     * @param targetSid 主体主键（由type指定具体主体身份）
     */
    @GetMapping(value = "/data", produces = {"application/json; charset=utf-8"})
    public ResponseEntity<?> getDataPolicy(
            @NotBlank @RequestParam String type,
            @NotNull @RequestParam Long targetSid,
            @NotNull @RequestParam Long sysSid,
            @NotNull @RequestParam Long actionSid,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Reads the permission for a single action; the trailing boolean is fixed at false for
        // this endpoint and passed through unchanged.
        DataPermission dataPermission = dataPolicyService.getDataPolicy(authoredUser.getTenantSid(), type, targetSid, sysSid, actionSid, false);
        return ResponseEntity.ok(dataPermission);
    }


    /**
     * 更新数据权限（开发平台使用）
     */
    @PostMapping(value = "/dev/data", produces = {"application/json; charset=utf-8"})
    public StdData updateDataPolicyForDev(@RequestBody @Valid PermissionDataDTO dataPolicyDTO, @RequestAttribute("digi-middleware-auth-user-data")
            AuthoredUser authoredUser) {
        // The tenant sid comes from the authenticated user, so a caller can only change its own
        // tenant's policies.
        dataPolicyService.updateDataPolicyForDev(authoredUser.getTenantSid(), dataPolicyDTO);
        return StdData.ok().build();
    }

    @GetMapping("/identifier")
    public StdData getDataPolicyIdentifierList() {
        // Yields one code string per PolicyIdentifierEnum constant, in declaration order.
        List<String> identifiers = Arrays.asList(PolicyIdentifierEnum.values()).stream().map(e -> e.getCode()).collect(Collectors.toList());
        return StdData.ok(identifiers);
    }
}
