/*
 * Manages tenant mappings, each made of an app id, a company id and an account, for the tenant of
 * the authenticated user. The tenant sid used by every endpoint comes from the user attribute,
 * either written into the DTO or passed directly to the CRUD service. Create and modify first run
 * checkExisted, which lists matching mappings through TenantMappingService and throws when another
 * row already holds a clashing combination.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.ValidatedGroup;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMapingVO;
import com.drarenor.dap.middleware.iam.domain.tenant.mapping.TenantMappingDTO;
import com.drarenor.dap.middleware.iam.entity.TenantMapping;
import com.drarenor.dap.middleware.iam.service.tenantmapping.TenantMappingCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmapping.TenantMappingService;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/tenantmapping")
public class TenantMappingController {

    @Autowired
    private TenantMappingCrudService tenantMappingCrudService;

    @Autowired
    private TenantMappingService tenantMappingService;

    /**
     * "校验：appID、公司ID、账号，组合校验存在即不可重复"
     *
     * @param dto
     * @param authoredUser
     * @return
     */
    @Transactional
    @PostMapping("/add")
    public StdData<?> save(@Validated(ValidatedGroup.INSERT.class) @RequestBody TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant sid must be set before doForward so that the built entity and the duplicate
        // check both carry the caller's tenant.
        dto.setTenantSid(authoredUser.getTenantSid());
        TenantMapping o = dto.doForward();
        //校验存在即不可重复
        checkExisted(
                new TenantMappingDTO(dto.getTenantSid(), dto.getAppId(), dto.getCompanyId(), dto.getAccount()), null);
        // Reached only when checkExisted found no clashing row.
        return StdData.ok(tenantMappingCrudService.create(o));
    }

    @GetMapping("/find")
    public StdData<?> find(@Validated(ValidatedGroup.FIND.class) TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The sid is paired with the caller's tenant sid for the lookup, and the entity is
        // returned as it is, without a VO.
        TenantMapping o = tenantMappingCrudService.findBySidAndTenantSid(dto.getSid(), authoredUser.getTenantSid());
        return StdData.ok(o);
    }

    @GetMapping("/appid/company/account/find")
    public StdData<?> findBySysIdAndType(@Validated(ValidatedGroup.FIND_1.class) TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        TenantMapping o = tenantMappingCrudService
                .findByAppIdAndCompanyIdAndAccountAndTenantSid(dto.getAppId(), dto.getCompanyId(), dto.getAccount(),
                        authoredUser.getTenantSid());
        return StdData.ok(o);
    }

    /**
     * "修改：根据sid修改"
     *
     * @param dto
     * @param authoredUser
     * @return
     */
    @Transactional
    @PostMapping("/mod")
    public StdData<?> update(@Validated(ValidatedGroup.UPDATE.class) @RequestBody TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Refuses the change with a BusinessException naming the sid when no row with that sid is
        // found under the caller's tenant.
        TenantMapping old = tenantMappingCrudService.findBySidAndTenantSid(dto.getSid(), authoredUser.getTenantSid());
        if (old == null) {
            throw new BusinessException(String.format("查询sid[%s]资料不存在，无法修改", dto.getSid()));
        }
        dto.setTenantSid(authoredUser.getTenantSid());
        // The entity handed to update is built from the request DTO, not from the loaded row,
        // which only proves existence. checkExisted gets this sid as sidNot so the row being
        // edited is not counted as its own duplicate.
        TenantMapping o = dto.doForward();
        //校验存在即不可重复
        checkExisted(
                new TenantMappingDTO(dto.getTenantSid(), dto.getAppId(), dto.getCompanyId(), dto.getAccount()),
                dto.getSid());
        tenantMappingCrudService.update(o);
        return StdData.ok(dto.getSid());
    }

    @PostMapping("/del")
    public StdData<?> delete(@Validated(ValidatedGroup.DELETE.class) @RequestBody TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Replies TRUE once the delete call returns without throwing.
        tenantMappingCrudService.deleteBySidAndTenantSid(dto.getSid(), authoredUser.getTenantSid());
        return StdData.ok(Boolean.TRUE);
    }

    @GetMapping("/list")
    public StdData<?> list(TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The user's tenant sid overrides any tenantSid bound from the query string.
        dto.setTenantSid(authoredUser.getTenantSid());
        return StdData.ok(tenantMappingService.list(dto));
    }

    @GetMapping("/search")
    public StdData<?> list(Page page, TenantMappingDTO dto,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        dto.setTenantSid(authoredUser.getTenantSid());
        return StdData.ok(tenantMappingService.list(page, dto));
    }

    /**
     * sidNot excludes the row being edited and is null on create, so on create every listed row
     * with a non-null sid is considered.
     */
    private void checkExisted(TenantMappingDTO dto, Long sidNot) {
        List<TenantMapingVO> list = tenantMappingService.list(dto);
        boolean existed;
        // When both company id and account are given, any listed row other than sidNot clashes;
        // otherwise only rows that themselves lack a company id or account clash. Example: editing
        // sid 5 with no account lists rows 5 and 7, and row 7 has company C and account U, so
        // there is no clash; had 7 lacked its account, the edit would throw.
        if (StringUtils.hasLength(dto.getCompanyId()) && StringUtils.hasLength(dto.getAccount())) {
            existed = list.stream().anyMatch(x -> !Objects.equals(sidNot, x.getSid()));
        } else {
            existed = list.stream().filter(x -> !Objects.equals(sidNot, x.getSid())).anyMatch(
                    x -> !StringUtils.hasLength(x.getCompanyId()) || !StringUtils.hasLength(x.getAccount()));
        }
        if (existed) {
            throw new BusinessException(I18nError.IAM_TENANT_MAPPING_EXISTED,
                    dto.getAppId(), dto.getCompanyId(), dto.getAccount());
        }
    }

}
