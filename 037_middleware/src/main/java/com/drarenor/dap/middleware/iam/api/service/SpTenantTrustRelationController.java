/*
 * Manages trust relations in which the logged-in user's tenant grants trust to another tenant.
 * Each handler takes the caller's tenant from the AuthoredUser request attribute rather than from
 * the body. Adding checks that the target exists and skips duplicates, deleting checks that the
 * caller's tenant owns the relation, and listing passes the caller's tenant sid as the owner
 * condition to a paged ServicePermissionMapper query.
 */
package com.drarenor.dap.middleware.iam.api.service;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.service.permission.TenantTrustRelationConditionVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.TenantTrustRelationVO;
import com.drarenor.dap.middleware.iam.entity.ServiceTenantTrustRelation;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.ServicePermissionMapper;
import com.drarenor.dap.middleware.iam.service.service.permission.SpTenantTrustRelationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Descrip: 租户信任关系
 */
@RestController
@RequestMapping("/api/iam/v2/service/permission")
public class SpTenantTrustRelationController {

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private ServicePermissionMapper servicePermissionMapper;

    @Autowired
    private SpTenantTrustRelationService spTenantTrustRelationService;


    /**
     * 添加信任关系（当前登录账号给另外一个租户的账号设置权限，即授予信任权）
     *
     * @param body       信任关系
     * @param authedUser 当前登录用户
     * @return StdData<?>
     */
    @PostMapping("/tenant/trust/relation/add")
    public StdData<?> addRelation(@RequestBody TenantTrustRelationVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authedUser) {
        // Owner sid and id are overwritten from the authenticated user, so any owner values sent
        // in the body are ignored.
        body.setOwnerSid(authedUser.getTenantSid());
        body.setOwnerId(authedUser.getTenantId());

        // 判断租户一致
        if (body.getOwnerSid().equals(body.getTargetSid())) {
            // Reached when the owner sid equals the target sid, for example both 1001, so a tenant
            // is refused before any lookup.
            throw new BusinessException(I18nError.TENANTS_NOT_NEED_TRUST_THEMSELVES);
        }

        Tenant tenant =
                tenantCrudService.findBySid(body.getTargetSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21005,
                    new Object[]{String.format("%s(%s)", body.getTargetId(), body.getTargetSid())});
        } else {
            // The target id is replaced with the one stored on the tenant record; the body's
            // targetId only appears in the not-found message, for example t1(1001).
            body.setTargetId(tenant.getId());
        }

        ServiceTenantTrustRelation tenantTrustRelation =
                spTenantTrustRelationService.findByOwnerSidAndTargetId(body.getOwnerSid(), body.getTargetSid());

        // If a relation for this owner and target already exists, the call still returns ok
        // without creating a second one, so repeating the request changes nothing.
        if (tenantTrustRelation == null) {
            spTenantTrustRelationService.create(body.doForward());
        }
        return StdData.ok().build();
    }

    /**
     * 删除信任关系（只能删除当前租户建立的信任关系）
     *
     * @param body       信任关系
     * @param authedUser 当前登录用户
     * @return StdData<?>
     */
    @PostMapping("/tenant/trust/relation/del")
    public StdData<?> delRelation(@RequestBody TenantTrustRelationVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authedUser) {
        ServiceTenantTrustRelation tenantTrustRelation = spTenantTrustRelationService.findBySid(body.getSid());
        // An unknown sid is not an error: the call returns ok having deleted nothing.
        if (tenantTrustRelation != null) {
            // 且只能删除自建的相关信任关系
            if (tenantTrustRelation.getOwnerSid().longValue() != authedUser.getTenantSid()) {
                throw new BusinessException(I18nError.TENANT_DELETE_ERROR3);
            }
            spTenantTrustRelationService.deleteById(body.getSid());
        }
        return StdData.ok().build();
    }

    /**
     * 查询当前租户信任列表
     *
     * @param body       查询条件
     * @param authedUser 当前登录用户
     * @return StdData<?>
     */
    @PostMapping("/tenant/trust/relation/find")
    public StdData<?> findRelation(@RequestBody TenantTrustRelationConditionVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authedUser) {
        // The owner condition is forced to the caller's tenant before the mapper query, whatever
        // the body supplied.
        body.setOwnerSid(authedUser.getTenantSid());
        List<TenantTrustRelationVO> page = servicePermissionMapper.findByPage(body, body.getPageNum(),
                body.getPageSize());
        return StdData.ok(new PageSerializable(page));
    }
}
