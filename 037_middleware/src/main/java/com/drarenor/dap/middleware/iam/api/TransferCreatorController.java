/*
 * Accepts a creator transfer application and saves it through TransferCreatorService after an
 * access check. The check compares the caller's tenant sid with the one in the body. When they
 * differ, it falls back to a system-level permission lookup on the current request path.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationVO;
import com.drarenor.dap.middleware.iam.service.creator.TransferCreatorService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v1/transfer")
public class TransferCreatorController {

    @Resource
    private TransferCreatorService transferCreatorService;

    @Autowired
    private AuthValidateService authValidateService;

    @PostMapping("/add")
    public StdData<?> add(@RequestBody TransferCreatorApplicationVO dto){
        // The request is rejected only when the != test finds the tenant sids different and the
        // caller's system also lacks POST permission on this path. Because && short-circuits, the
        // permission lookup is skipped entirely when the sids pass the != test.
        if (UserUtils.getTenantSid() != dto.getTenantSid() &&
                !authValidateService.checkAccessPermission(TargetType.Sys.name(), RequestMethod.POST.name(), AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // This is reached only after the check passes. The response carries no data, only a
        // success status.
        transferCreatorService.create(dto);
        return StdData.ok().build();
    }
}
