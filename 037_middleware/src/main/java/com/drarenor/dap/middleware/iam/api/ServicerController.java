/*
 * Exposes REST endpoints that create, review and withdraw servicer records and read servicer
 * details and certification license numbers. Write requests go straight to ServicerService. The
 * two tenant-scoped reads first compare the requested tenant with the caller's tenant from
 * UserUtils. When they differ, the caller's system must pass an AuthValidateService check for that
 * route before ServicerMapper is queried. Every response is wrapped in StdData, and the two detail
 * reads carry DapEncrypt with response encryption enabled.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.servicer.ApplyStatusEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerTenantVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.ServicerMapper;
import com.drarenor.dap.middleware.iam.service.servicer.ServicerService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 服务商相关业务接口
 *
 */
@RestController
@Validated
@RequestMapping("/api/iam/v2/servicer")
public class ServicerController {
    @Autowired
    private ServicerMapper servicerMapper;

    @Autowired
    private ServicerService servicerService;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private TenantCrudService tenantCrudService;
    /**
     * Used only when a caller asks for a tenant other than its own.
     */
    @Autowired
    private AuthValidateService authValidateService;

    /**
     * 创建服务商.
     */
    @PostMapping("")
    @Transactional(rollbackOn = Exception.class)
    public StdData createServicer(@RequestBody ServicerVO servicerVO) {
        // Runs inside a transaction that rolls back on any Exception, checked ones included, so a
        // failed create leaves no partial writes from the service.
        servicerService.createServicer(servicerVO);
        return StdData.ok().build();
    }


    /**
     * 审批服务商.
     */
    @PostMapping("status")
    public StdData confirmServicer(@RequestBody ServicerVO servicerVO) {
        Integer operationType = servicerVO.getOperationType();
        // Without an operation type the request cannot be routed, so it is rejected with
        // PARAM_ERROR before any service call.
        if (operationType == null) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        // The type is matched against the enum codes in the order qualified, disqualified, denied.
        // A code that matches none of them runs no branch, and the call still returns success.
        if (ApplyStatusEnum.QUALIFIED.getCode() == operationType.intValue()) {
            servicerService.confirmServicer(servicerVO);
        } else if (ApplyStatusEnum.DISQUALIFIED.getCode() == operationType.intValue()) {
            servicerService.disqualifyServicer(servicerVO);
        } else if (ApplyStatusEnum.DENIED.getCode() == operationType.intValue()) {
            servicerService.denyServicer(servicerVO);
        }
        return StdData.ok().build();
    }

    /**
     * 撤回服务商（直接删除服务商信息）.
     */
    @DeleteMapping("")
    public StdData deleteServicer(@RequestParam Long tenantSid) {
        servicerService.deleteServicer(tenantSid);
        return StdData.ok().build();
    }

    /**
     * 租户管理根据租户ID，获取该租户作为服务商开发的租户与系统信息列表.
     * @param tenantSid 租户sid
     * @return StdData
     */
    @DapEncrypt(force = false, response = true)
    @GetMapping(value = "/{tenantSid}")
    public StdData getServicerInfo(@PathVariable long tenantSid) {
        // Asking for the caller's own tenant skips the permission check entirely.
        if (tenantSid != UserUtils.getTenantSid()){
            // The check is keyed on the fixed route template and the caller's system id, not on
            // the target tenant. A system allowed on this route can therefore read any tenant's
            // servicer info.
            if (!authValidateService
                    .checkAccessPermission(TargetType.Sys.name(), "GET", "/api/iam/v2/servicer/{tenantSid}", UserUtils.getSysId())){
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        ServicerVO servicerVO = servicerMapper.getServicerInfo(tenantSid);
        return StdData.ok(servicerVO);
    }

    /**
     * 根据租户id获取服务商信息.
     * @param body 含服务商id
     * @return servicer
     */
    @DapEncrypt(force = false, response = true)
    @PostMapping("/id")
    public StdData getServicerById(@RequestBody ServicerTenantVO body) {
        // Rejects a null or empty id with IllegalArgumentException before the equals call below
        // dereferences it.
        Assert.hasLength(body.getId(), "服务商id不能为空");
        // The comparison is case-sensitive, so "T1" against a caller tenant "t1" is treated as
        // cross-tenant and needs the permission check.
        if (!body.getId().equals(UserUtils.getTenantId())){
            if (!authValidateService
                    .checkAccessPermission(TargetType.Sys.name(), "POST", "/api/iam/v2/servicer/id", UserUtils.getSysId())){
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }
        return StdData.ok(servicerMapper.getServicerByTenantId(body.getId()));
    }


    /**
     * 获取服务商认证编号是否存在.
     * @param licenseNumber 认证编号
     *
     * @return exist boolean 是否存在; 存在时包含所属租户字段
     */
    @GetMapping(value = "/certification/licensenumber/{licenseNumber}")
    public StdData<?> existServicerCertificationLicenseNumber(@PathVariable String licenseNumber) {
        List<DevCertificationDO> certifications = tenantQueryService.getByLicenseNumber(licenseNumber, null);
        Map<String, Object> mapResult = new HashMap<>();

        // No match returns just {exist: false}, with no tenant fields.
        if (certifications.isEmpty()) {
            mapResult.put("exist", Boolean.FALSE);
            return StdData.ok(mapResult);
        }

        // When several certifications share the number, only the first returned one decides which
        // tenant is reported.
        long tenantSid = certifications.get(0).getTenantSid();
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // A match yields {exist: true, tenantSid, tenantId, tenantName}, all read from the tenant
        // record rather than from the certification.
        mapResult.put("exist", Boolean.TRUE);
        mapResult.put("tenantSid", tenant.getSid());
        mapResult.put("tenantId", tenant.getId());
        mapResult.put("tenantName", tenant.getName());

        return StdData.ok(mapResult);
    }
}
