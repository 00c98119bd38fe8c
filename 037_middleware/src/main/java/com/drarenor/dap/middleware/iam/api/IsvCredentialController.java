/*
 * Exposes REST endpoints to create, delete, modify, list and export ISV credentials, and to fetch
 * a credential's secret by its dev key. Writes go through the credential services. After a delete
 * or modify, the Redis entry keyed by tenant sid and dev key is evicted. Both list endpoints pass
 * their rows through updateCredentialVerifyDate. It pulls the latest signature-verification record
 * from Redis and writes it into the returned rows and the stored credential. The tenant listing
 * always forces the caller's own tenant sid onto the query.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dev.AppSecretVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialListVO;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialVO;
import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.VerifyLog;
import com.drarenor.dap.middleware.iam.entity.IsvCredential;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.mapper.IsvCredentialMapper;
import com.drarenor.dap.middleware.iam.service.servicer.IsvCredentialCrudService;
import com.drarenor.dap.middleware.iam.service.servicer.IsvCredentialService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v1/isv/credential")
public class IsvCredentialController {
    /**
     * Cache key for a credential, filled with tenant sid then dev key; del and mod format it from
     * the loaded entity to evict the entry.
     */
    private static final String ISV_CREDENTIAL = "entity:isv:credential:key:%s:%s";
    /**
     * Redis key of the last verification record, filled with the same tenant sid and dev key pair;
     * read only in updateCredentialVerifyDate.
     */
    private static final String ISV_CREDENTIAL_RECORD = "ram:api:sign:verify:%s:%s";
    /**
     * Window in hours during which a row's verify date counts as fresh and the Redis lookup is
     * skipped.
     */
    private static final long INTERVAL_HOUR = 1;
    @Autowired
    private IsvCredentialCrudService isvCredentialCrudService;
    @Autowired
    private IsvCredentialService isvCredentialService;
    @Autowired
    private IsvCredentialMapper isvCredentialMapper;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private AuthValidateService authValidateService;

    @PostMapping("/add")
    public StdData<Long> add(@RequestBody IsvCredentialVO body) {
        return StdData.ok(isvCredentialService.add(body));
    }

    @PostMapping("/del")
    public StdData<?> del(@RequestBody IsvCredentialVO body) {
        // An unknown sid skips everything below and the request still answers ok.
        IsvCredential isvCredential = this.isvCredentialCrudService.findBySid(body.getSid());
        if (isvCredential != null) {
            // A caller from a tenant other than the credential's owner must pass the Sys-level
            // check for POST on the current request path with their sys id, or the request fails
            // with a tenant-permission error.
            if (UserUtils.getTenantSid() != isvCredential.getTenantSid() && !this.authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            // The cache key below is built from the entity loaded before deletion, since once the
            // row is gone its tenant sid and dev key can no longer be read by sid.
            this.isvCredentialCrudService.deleteById(body.getSid());
            RedisUtils.delete(String.format(ISV_CREDENTIAL, isvCredential.getTenantSid(), isvCredential.getDevKey()));
            //记录变更日志
            changeLogService.createChangeLog(ChangeTypeEnum.ISV_CREDENTIAL_DEL.getName(), isvCredential, ChangeTypeEnum.ISV_CREDENTIAL_DEL.getPrimaryKey(), isvCredential.getId());
        }
        return StdData.ok().build();
    }

    @PostMapping("/mod")
    public StdData<?> mod(@RequestBody IsvCredentialVO body) {
        // The service applies the change itself; a null result means there is nothing to check or
        // evict, and ok is still returned.
        IsvCredential isvCredential = this.isvCredentialService.mod(body);
        if (isvCredential != null) {
            if (UserUtils.getTenantSid() != isvCredential.getTenantSid() && !this.authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            RedisUtils.delete(String.format(ISV_CREDENTIAL, isvCredential.getTenantSid(), isvCredential.getDevKey()));
        }
        return StdData.ok().build();
    }

    @PostMapping("/search")
    public StdData<?> find(@RequestBody IsvCredentialVO body) {
        // With no client ordering, rows come newest sid first; "i.sid" names a column alias in the
        // mapper's query.
        body.setOrderBy(Optional.ofNullable(body.getOrderBy()).orElse("i.sid desc"));
        List<IsvCredentialListVO> list = this.isvCredentialMapper.findPage(body);
        // Rows are refreshed in place before being wrapped for the response.
        updateCredentialVerifyDate(list);

        return StdData.ok(new PageSerializable<>(list));
    }

    @PostMapping("/tenant/search")
    public StdData<?> findTenant(@RequestBody(required = false) IsvCredentialVO body) {
        // A missing body becomes an empty condition so the tenant filter can still be set on it.
        IsvCredentialVO condition = Optional.ofNullable(body).orElse(new IsvCredentialVO());
        // Overrides any tenant sid sent by the client, so only the caller's tenant is listed.
        condition.setTenantSid(UserUtils.getTenantSid());
        List<IsvCredentialListVO> result = this.isvCredentialMapper.findPage(condition);
        updateCredentialVerifyDate(result);
        return StdData.ok(new PageSerializable<>(result));
    }

    @PostMapping("/export")
    public void export(@RequestBody IsvCredentialVO body, HttpServletResponse response) {
        // The export is scoped to the caller's tenant sid, and a missing sid is passed as 0.
        this.isvCredentialService.export(UserUtils.getTenantSid(), body.getSid() == null ? 0 : body.getSid(), response);
    }

    @PostMapping("/secret/current")
    public StdData<?> secret(@RequestBody(required = false) IsvCredential body) {
        // Looked up by dev key alone, with no tenant filter.
        IsvCredential isvCredential = this.isvCredentialCrudService.findByDevKey(body.getDevKey());
        if (isvCredential == null) {
            // An unknown dev key still answers ok, with a value object built from the key and no
            // secret.
            return StdData.ok(new AppSecretVO(body.getDevKey()));
        } else if (isvCredential.isDisabled()) {
            // A disabled credential fails with a business error naming its dev key.
            throw new BusinessException("访问凭证[" + isvCredential.getDevKey() + "]已经停用");
        } else {
            return StdData.ok(new AppSecretVO(isvCredential.getDevKey(), isvCredential.getDevSecret()));
        }
    }

    /**
     * Rows whose verify date is null or more than INTERVAL_HOUR old are reloaded by sid and
     * compared with their Redis record. For example, a row verified at 10:00 is checked at 11:30,
     * because 11:00 is before 11:30, but skipped at 10:30. When the record differs, the row takes
     * its date, sys id and sys name, and the entity is updated so later listings start from that
     * date.
     */
    private void updateCredentialVerifyDate(List<IsvCredentialListVO> list) {
        list.stream()
                .filter(result -> {
                    return result.getVerifyDate() == null
                            || LocalDateTime.now().isAfter(result.getVerifyDate().plusHours(INTERVAL_HOUR));
                })
                .forEach(result -> {
                    IsvCredential isvCredential = this.isvCredentialCrudService.findBySid(result.getSid());
                    VerifyLog verifyLog = RedisUtils.get(String.format(ISV_CREDENTIAL_RECORD, isvCredential.getTenantSid(), isvCredential.getDevKey()), VerifyLog.class);
                    // Objects.equals also covers a stored date of null; an equal date means
                    // nothing new, so no write happens.
                    if (verifyLog != null && !Objects.equals(verifyLog.getVerifyDate(), isvCredential.getVerifyDate())) {
                        result.setVerifyDate(verifyLog.getVerifyDate());
                        result.setSysId(verifyLog.getSysId());
                        Sys sys = sysCrudService.findById(verifyLog.getSysId());
                        // A sys id with no matching Sys leaves the name null instead of failing.
                        result.setSysName(sys == null ? null : sys.getName());
                        //更新isv_credential中最新访问时间
                        isvCredential.setVerifyDate(verifyLog.getVerifyDate());
                        isvCredential.setSysId(verifyLog.getSysId());
                        this.isvCredentialCrudService.update(isvCredential);
                    }
                });
    }
}
