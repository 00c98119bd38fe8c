/*
 * Runs the workflow for handing a tenant's ownership to another user. create checks a verification
 * code, stores the application as INIT with a generated apply code and sends a reminder. findPage
 * lists applications through the mapper with a checked sort clause. reject marks an application
 * REJECTED and sends a notice. change closes an open application, makes the target user the tenant
 * owner with the admin role, disables the old owner's membership and sends a notice; reject and
 * change each run in one transaction.
 */
package com.drarenor.dap.middleware.iam.service.creator.impl;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TransferCreatorStatusEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationPageVO;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationRspVO;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.TransferCreatorMapper;
import com.drarenor.dap.middleware.iam.repository.TransferCreatorRepository;
import com.drarenor.dap.middleware.iam.service.creator.TransferCreatorCrudService;
import com.drarenor.dap.middleware.iam.service.creator.TransferCreatorService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.time.LocalDate;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TransferCreatorServiceImpl implements TransferCreatorService {

    /**
     * Accepts a comma-separated list of identifiers, each optionally dotted and optionally
     * followed by asc or desc in any case, e.g. "tc.name asc, tc.sid DESC"; text with semicolons,
     * quotes, brackets or other symbols does not match.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?)*\\s*$");

    @Resource
    private RemoteEMCService emcService;

    @Resource
    private TransferCreatorCrudService transferCreatorCrudService;

    @Resource
    private TransferCreatorMapper transferCreatorMapper;

    @Resource
    private TransferCreatorRepository transferCreatorRepository;

    @Resource
    private MessageService messageService;

    @Resource
    private UserCrudService userCrudService;

    @Resource
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Resource
    private EnvProperties envProperties;

    @Override
    public void create(TransferCreatorApplicationVO body) {
        // The code is checked against the email, or against the telephone when the email is null,
        // under the register purpose; a failed check stops the request before anything is stored.
        if (!emcService.checkVerificationCode(Optional.ofNullable(body.getEmail()).orElse(body.getTelephone()), "register", body.getVerifyCode())) {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
        TransferCreatorApplication transferCreatorApplication = body.doForward();
        // Every new application starts in INIT and gets its apply code before it is persisted.
        transferCreatorApplication.setStatus(TransferCreatorStatusEnum.INIT.getStatus());
        transferCreatorApplication.setApplyCode(generateApplyCode());
        transferCreatorCrudService.create(transferCreatorApplication);

        // The reminder goes out only after the application has been created.
        messageService.sendTransferCreatorReminder(transferCreatorApplication);
    }

    /**
     * Builds a code from a five-letter prefix chosen by the isAli setting, today's date as yyMMdd
     * and a sequence one past the highest existing sequence for that full prefix, so numbering
     * restarts for each day and each prefix.
     */
    private String generateApplyCode() {
        String prefix = "creat";
        if (envProperties.isAli()) {
            prefix = "creac";
        }
        prefix += LocalDateTimeUtil.format(LocalDate.now(), "yyMMdd");
        // Example: if the mapper reports 41 for the day's prefix, newSeq is 42 and the code ends
        // in 0042; %04d pads to at least four digits, so a sequence of 10000 would yield five.
        int newSeq = transferCreatorMapper.findMaxCode(prefix) + 1;
        return prefix + String.format("%04d", newSeq);
    }

    @Override
    public PageSerializable<TransferCreatorApplicationRspVO> findPage(TransferCreatorApplicationPageVO body) {
        // A null sort, or one that is neither blank nor matching ORDER_BY_PATTERN, falls back to
        // tc.sid desc, so only validated column lists reach the order clause; a blank value passes
        // through unchanged.
        String orderBy = Optional.ofNullable(body.getOrderBy())
                .filter(it -> it.trim().isEmpty() || ORDER_BY_PATTERN.matcher(it).matches())
                .orElse("tc.sid desc");
        // PageHelper applies this page and order to the next query run on the current thread, so
        // the mapper call must directly follow it.
        PageMethod.startPage(body.getPageNum(), body.getPageSize(), orderBy);
        return new PageSerializable<>(transferCreatorMapper.findPage(body));
    }

    @Override
    @Transactional
    public void reject(TransferCreatorApplicationVO body) {
        // A missing sid raises IAM_DATA_NOT_EXIST. The current status is not checked here, so an
        // application in any state is set to REJECTED on the loaded entity, with no explicit save
        // call afterwards.
        TransferCreatorApplication transferCreatorApplication = transferCreatorRepository.findById(body.getSid()).orElseThrow(() -> new BusinessException(I18nError.IAM_DATA_NOT_EXIST));
        transferCreatorApplication.setStatus(TransferCreatorStatusEnum.REJECTED.getStatus());

        // The notice receives both the stored application and the request body.
        messageService.sendRejectMessage(transferCreatorApplication, body);
    }

    @Override
    @Transactional
    public void change(TransferCreatorApplicationVO body) {
        TransferCreatorApplication application = transferCreatorRepository.findById(body.getSid()).orElseThrow(() -> new BusinessException(I18nError.IAM_DATA_NOT_EXIST));
        // Only applications that are neither REJECTED nor CLOSED may be completed; the others are
        // reported with the same not-exist error as a missing sid.
        if (Objects.equals(application.getStatus(), TransferCreatorStatusEnum.REJECTED.getStatus())
                || Objects.equals(application.getStatus(), TransferCreatorStatusEnum.CLOSED.getStatus())) {
            throw new BusinessException(I18nError.IAM_DATA_NOT_EXIST);
        }
        // The application is closed before ownership moves, inside the same transaction as the
        // tenant update.
        application.setStatus(TransferCreatorStatusEnum.CLOSED.getStatus());

        // findById may return null, hence the Optional wrapper; the error carries the target
        // user's sid.
        User transferTo = Optional.ofNullable(userCrudService.findById(application.getTransferTo()))
                .orElseThrow(() -> new BusinessException(I18nError.USER_NOT_EXIST, application.getTransferTo()));

        Tenant tenant = tenantCrudService.findBySid(application.getTenantSid());
        // The previous owner sid is read before it is overwritten, because the membership disable
        // and the notice below both need it.
        long oldOwnerUserSid = tenant.getOwnerUserSid();
        tenant.setOwnerUserSid(transferTo.getSid());
        tenantCrudService.update(tenant);

        // The new owner first gets the admin role in the tenant, then the old owner's membership
        // in that tenant is disabled.
        userInRoleService.addAdminRole(tenant, transferTo);
        userInTenantCrudService.disable(tenant.getSid(), oldOwnerUserSid);

        // The notice carries the tenant sid, the applicant's email and telephone, the new owner's
        // id, the old owner's sid and the fixed marker "new".
        messageService.sendUpdateTenantCreator(application.getTenantSid(), application.getEmail(), transferTo.getId(), oldOwnerUserSid, application.getTelephone(), "new");
    }
}
