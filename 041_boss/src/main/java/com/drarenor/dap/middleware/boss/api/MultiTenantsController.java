/*
 * Serves back-office operations on tenants linked as source and sub-tenant. It lists sub-tenants,
 * sets and clears a tenant's source link, finds a source tenant by id, reports the highest
 * sub-tenant number and creates sub-tenants in bulk. Lookups go through TenantQueryService or
 * TenantMapper, while existence checks use TenantCrudService and UserCrudService. The bulk
 * endpoint resolves the source tenant and its owner user, then passes both, with the request, to
 * MultiTenantsService in a fixed four-step order.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.boss.service.tenant.MultiTenantsService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MultiTenantsVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 多tenant授权
 */
@RestController
@RequestMapping(value = "/api/boss/v1/multi/tenants")
public class MultiTenantsController {


    private static final Logger log = LoggerFactory.getLogger(MultiTenantsController.class);

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantQueryService tenantQueryService;


    @Autowired
    private MultiTenantsService multiTenantsService;

    /**
     * 查询多tenant的子租户
     */
    @Transactional(rollbackFor = Exception.class)
    @GetMapping(value = "/{sid}/subtenants")
    public ResponseEntity<?> getSubTenantBySid(@PathVariable Long sid, @RequestParam(required = false) boolean test) {
        return ResponseEntity.ok(StdData.ok(tenantQueryService.findSubTenantBySid(sid, test)));
    }

    /**
     * 设置租户溯源
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/{sid}/{sourceTenantSid}")
    public StdData<?> addSourceTenantSid(@PathVariable("sid") long sid,
                                         @PathVariable("sourceTenantSid") long sourceTenantSid) {
        // Both tenants must exist, the tenant being linked and the source, each failing with its
        // own error code and sid.
        Tenant tenant = tenantCrudService.findBySid(sid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{sid});
        }
        Tenant sourceTenant = tenantCrudService.findBySid(sourceTenantSid);
        if (sourceTenant == null) {
            throw new BusinessException(I18nError.SOURCE_TENANT_NOT_EXIST, new Object[]{sourceTenantSid});
        }
        // A source sid of 0 means the tenant has no source yet, and only then may one be set. For
        // example, tenant 5 with source 0 is linked to 9, and a later call linking 5 to 12 fails
        // with CURRENT_TENANT_HAS_SOURCE_TENANT carrying 5 and 9.
        if (tenant.getSourceTenantSid() != 0) {
            throw new BusinessException(I18nError.CURRENT_TENANT_HAS_SOURCE_TENANT,
                    new Object[]{sid, tenant.getSourceTenantSid()});
        }
        tenantMapper.addSourceTenantSid(sid, sourceTenantSid);
        return StdData.ok().build();
    }

    /**
     * 取消租户溯源
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/{sid}/sourceTenant")
    public StdData<?> deleteSourceTenantSid(@PathVariable("sid") long sid) {
        // Clears the link through the mapper without first checking that the tenant exists.
        tenantMapper.deleteSourceTenantSid(sid);
        return StdData.ok().build();
    }

    /**
     * 检测企业代码在当前租户下是否可用
     */
    @GetMapping(value = "/{sid}/check/customerid")
    public ResponseEntity<?> checkTenantCustomerId(@PathVariable Long sid) {
        return ResponseEntity.ok(StdData.ok(tenantQueryService.checkTenantCustomerId(sid)));
    }

    /**
     * 多tenant授权
     */
    @PostMapping("/authoriation")
    public StdData<?> multiTenantsAuthorization(@RequestBody MultiTenantsVO multiTenantsVO) {
        // The source tenant and its owner user must both exist, because each of the four service
        // steps below receives them.
        Tenant sourceTenant = tenantCrudService.findBySid(multiTenantsVO.getSid());
        if (sourceTenant == null) {
            throw new BusinessException(I18nError.SOURCE_TENANT_NOT_EXIST, new Object[]{multiTenantsVO.getSid()});
        }
        User user = userCrudService.findBySid(sourceTenant.getOwnerUserSid());
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{sourceTenant.getOwnerUserSid()});
        }
        //创建子租户之前先校验目标租户是否存在遗漏的平台，没有则创建
        multiTenantsService.checkMissingPlatform(sourceTenant, user, multiTenantsVO);
        //循环创建子租户
        multiTenantsService.creatSubTenantsBySource(sourceTenant, user, multiTenantsVO);
        //复制应用授权
        multiTenantsService.copyAppAuth(sourceTenant, user, multiTenantsVO);
        //创建预授权
        multiTenantsService.createPendingPreOrders(sourceTenant, user, multiTenantsVO);
        // The response wraps one built StdData inside another, so its data field holds a nested
        // envelope.
        return StdData.ok(StdData.ok().build());
    }

    /**
     * 精确查找源租户
     */
    @GetMapping("/source")
    public StdData getSourceTenant(@RequestParam(value = "tenantId") String tenantId) {
        // existed is always present and starts as false. sid, id and customerId are added only
        // when the mapper finds a tenant, so an unknown tenantId yields just existed=false.
        Map<String,Object> result= new HashMap<>();
        result.put("existed",false);
        Tenant tenant = tenantMapper.findSourceTenant(tenantId);
        if(null != tenant){
            result.put("existed",true);
            result.put("sid",tenant.getSid());
            result.put("id",tenant.getId());
            result.put("customerId",tenant.getCustomerId());
        }
        return StdData.ok(result);
    }

    /**
     * 查找某个租户下最大子租户编号
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/authoriation/maxtenantid")
    public StdData<String> getMaxMultiTenantId(@RequestBody RequestParameterVO requestParameterVO) {
        // The maximum is zero-padded to at least three digits: 7 becomes "007", 45 becomes "045",
        // and 1234 stays "1234".
        Integer max = multiTenantsService.getMaxSubTenantNumber(requestParameterVO.getTenantSid());
        return StdData.ok(String.format("%03d", max));
    }

}
