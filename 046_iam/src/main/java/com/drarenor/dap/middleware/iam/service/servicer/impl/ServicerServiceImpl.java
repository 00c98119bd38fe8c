/*
 * Moves a service provider through its application states by changing the provider record and its
 * tenant together. createServicer inserts a new provider, or updates an existing one along with
 * the tenant's fields. confirm marks the tenant as ISV and QUALIFIED, creates the tenant's
 * self-relation and initialises its ISV app. disqualify and deny record a remark and set
 * DISQUALIFIED or DENIED. delete removes the provider, its relations and its link to the "ISV"
 * system, then resets the tenant to NOTAPPLIED. confirm, disqualify, deny and delete throw
 * ERROR_21018 when the tenant is missing.
 */
package com.drarenor.dap.middleware.iam.service.servicer.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.servicer.ApplyStatusEnum;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerExtVO;
import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.entity.IsvRelationDev;
import com.drarenor.dap.middleware.iam.entity.Servicer;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.ServicerRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.servicer.ServicerService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.IsvRelationDevCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.support.initialize.TenantInitializeService;

import java.util.Optional;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务商 服务实现类
 * </p>
 *
 */
@Service
public class ServicerServiceImpl implements ServicerService {

    private static final Logger logger = LoggerFactory.getLogger(ServicerServiceImpl.class);

    @Autowired
    private ServicerRepository servicerRepository;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private TenantInitializeService tenantInitializeService;
    @Autowired
    private SysRepository sysRepository;
    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;
    @Autowired
    private IsvRelationDevCrudService isvRelationDevCrudService;
    @Autowired
    private TenantService tenantService;

    @Override
    @Transactional(rollbackOn = Exception.class)
    public Servicer createServicer(ServicerVO servicerVO) {
        Servicer servicer;
        // A given sid takes precedence; the tenant sid is used only when sid is null. Either path
        // may yield null.
        if (servicerVO.getSid() != null) {
            servicer = servicerRepository.findById(servicerVO.getSid()).orElse(null);
        } else {
            servicer = servicerRepository.findByTenantSid(servicerVO.getTenantSid());
        }

        // 不存在则直接创建服务商 不创建租户
        if (servicer == null) {
            // A new provider needs an existing tenant; no tenant is created here.
            Optional<Tenant> tenant = tenantRepository.findById(servicerVO.getTenantSid());
            if (!tenant.isPresent()) {
                throw new BusinessException(I18nError.ERROR_21018);
            }
            // generateServicer fills a fresh entity from the request, and save returns the stored
            // instance.
            return servicerRepository.save(servicerVO.generateServicer(new Servicer()));
        }

        // 更新租户信息
        Optional<Tenant> tenant = tenantRepository.findById(servicerVO.getTenantSid());
        // When the tenant is missing on the update path, the tenant step is skipped silently and
        // only the provider is saved.
        if (tenant.isPresent()) {
            Long tenantSid = tenant.get().getSid();
            Tenant servtenant = tenant.get();
            ServicerExtVO servicerExtVO = new ServicerExtVO(servicerVO);
            // Copies fields from the request wrapper onto the tenant entity. The sid is set back
            // afterwards, so the merge cannot change which tenant row is updated.
            BeanUtils.mergeDifferentTypeObject(servicerExtVO, servtenant);
            servtenant.setSid(tenantSid);
            tenantCrudService.update(servtenant);
        }
        // The loaded entity is reused, so save updates the existing row instead of inserting a new
        // one.
        return servicerRepository.save(servicerVO.generateServicer(servicer));
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public void confirmServicer(ServicerVO servicerVO) {
        Servicer servicer = servicerRepository.findByTenantSid(servicerVO.getTenantSid());
        // A missing provider is logged and returned from, not thrown, so the call changes nothing.
        if (servicer == null) {
            logger.error("no servicer to confirm");
            return;
        }
        Tenant tenant = tenantCrudService.findBySid(servicer.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21018);
        }
        tenant.setIsv(true);
        tenant.setIsvApplyStatus(ApplyStatusEnum.QUALIFIED.getCode());
        tenantCrudService.update(tenant);
        // 若关联关系未创建则创建
        if (!isvRelationDevCrudService.existsByIsvTenantSidAndDevTenantSid(servicerVO.getTenantSid(),
                servicerVO.getTenantSid())) {
            IsvRelationDev isvRelationDev = new IsvRelationDev();
            isvRelationDev.setIsvTenantSid(servicerVO.getTenantSid());
            isvRelationDev.setDevTenantSid(servicerVO.getTenantSid());
            isvRelationDevCrudService.create(isvRelationDev);
        }
        // Runs after the tenant and relation changes in the same transaction. Because rollbackOn
        // covers every Exception, a failure here rolls those changes back.
        tenantInitializeService.initIsvApp(servicerVO.getTenantSid());
        // The provider entity is saved with no fields changed in this method.
        servicerRepository.save(servicer);
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public void disqualifyServicer(ServicerVO servicerVO) {
        Servicer servicer = servicerRepository.findByTenantSid(servicerVO.getTenantSid());
        if (servicer == null) {
            logger.error("no servicer to disqualify");
            return;
        }
        Tenant tenant = tenantCrudService.findBySid(servicer.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21018);
        }
        tenant.setIsv(false);
        tenant.setIsvApplyStatus(ApplyStatusEnum.DISQUALIFIED.getCode());
        tenantCrudService.update(tenant);
        // The remark from the request replaces the stored one, even when it is null.
        servicer.setRemark(servicerVO.getRemark());
        servicerRepository.save(servicer);
        // sys_in_tenant删除该租户和应用中心的关系
        Sys sys = sysRepository.findById("ISV");
        if (sys != null) {
            sysInTenantCrudService.deleteByUnionKey(servicerVO.getTenantSid(), sys.getSid());
        }
    }

    @Override
    public void denyServicer(ServicerVO servicerVO) {
        Servicer servicer = servicerRepository.findByTenantSid(servicerVO.getTenantSid());
        if (servicer == null) {
            logger.error("no servicer to deny");
            return;
        }
        Tenant tenant = tenantCrudService.findBySid(servicer.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21018);
        }
        tenant.setIsvApplyStatus(ApplyStatusEnum.DENIED.getCode());
        tenantCrudService.update(tenant);
        servicer.setRemark(servicerVO.getRemark());
        servicerRepository.save(servicer);
    }

    @Override
    @Transactional
    public void deleteServicer(Long tenantSid) {
        Servicer servicer = servicerRepository.findByTenantSid(tenantSid);
        if (servicer != null) {
            // A missing provider is not an error; the relation and system-link cleanup below still
            // runs.
            servicerRepository.deleteById(servicer.getSid());
        }
        // 取消授权关系
        isvRelationDevCrudService.deleteByIsvTenantSid(tenantSid);
        // sys_in_tenant删除该租户和应用中心的关系
        Sys sys = sysRepository.findById("ISV");
        if (sys != null) {
            sysInTenantCrudService.deleteByUnionKey(tenantSid, sys.getSid());
        }

        // 租户信息中isv字段设为0
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // The tenant check runs after the deletions, so they have already been issued when it
        // throws. With plain javax Transactional, rollback by default covers only unchecked
        // exceptions.
        if (tenant == null) {
            throw new BusinessException(I18nError.ERROR_21018);
        }
        tenant.setIsv(false);
        tenant.setIsvApplyStatus(ApplyStatusEnum.NOTAPPLIED.getCode());
        tenantCrudService.update(tenant);
    }
}
