/*
 * Endpoints that save, delete and read data-plus policies for one target, given by type and target
 * sid, within the caller's tenant. Batch save writes action, condition and data permissions
 * together, delete first checks that the action exists, and find returns the stored detail for one
 * resource.
 */
package com.drarenor.dap.middleware.iam.api.dataplus;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.request.DataPlusPolicyAddRequest;
import com.drarenor.dap.middleware.iam.domain.request.DataPlusPolicyDelRequest;
import com.drarenor.dap.middleware.iam.domain.request.DataPlusPolicyFindRequest;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/data/plus/policy")
public class DataPlusPolicyController {
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private DataPlusPolicyService dataPlusPolicyService;
    @Autowired
    private DataPlusPolicyCrudService dataPlusPolicyCrudService;

    /**
     * 批量保存
     *
     */
    @Transactional
    @PostMapping("/batch/save")
    public StdData<?> batchAdd(@RequestBody DataPlusPolicyAddRequest body,
                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The three saves share the transaction opened by @Transactional, so an unchecked
        // exception in a later save rolls back the earlier ones; only the action save takes the
        // system sid.
        dataPlusPolicyService.saveAction(authoredUser.getTenantSid(), body.getSysSid(), body.getType(), body.getTargetSid(), body.getActionPermission());
        dataPlusPolicyService.saveCondition(authoredUser.getTenantSid(), body.getType(), body.getTargetSid(), body.getResourcePermission());
        dataPlusPolicyService.saveDataPlus(authoredUser.getTenantSid(), body.getType(), body.getTargetSid(), body.getDataPermission());
        return StdData.ok().build();
    }

    /**
     * 删除操作权限
     *
     */
    @PostMapping("/del")
    public StdData<?> del(@RequestBody DataPlusPolicyDelRequest body,
                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // 查找操作
        Action action = actionCrudService.findBySid(body.getActionSid());
        // An unknown action sid fails with ACTION_NOT_EXIST carrying that sid, before any delete
        // is attempted.
        if (action == null) {
            throw new BusinessException(I18nError.ACTION_NOT_EXIST, body.getActionSid());
        }
        // The sid passed to delete is taken from the loaded action, so it is one that is known to
        // exist.
        dataPlusPolicyService.delete(authoredUser.getTenantSid(), body.getSysSid(), body.getType(), body.getTargetSid(), action.getSid());
        return StdData.ok().build();
    }

    /**
     * 查询数据权限详情
     *
     */
    @GetMapping("/find")
    public StdData<?> find(DataPlusPolicyFindRequest body,
                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The detail is returned as the response data exactly as found, including null when there
        // is none; the false flag differs from the true used in DataPlusPermissionController.
        DataPlusPermission dataPlusPermission = dataPlusPolicyCrudService.findDetail(authoredUser.getTenantSid(), body.getType(), body.getTargetSid(), body.getResourceId(), false);
        return StdData.ok(dataPlusPermission);
    }
}
