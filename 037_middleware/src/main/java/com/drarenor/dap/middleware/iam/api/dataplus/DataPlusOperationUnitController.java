/*
 * Bulk endpoints for operation units: delete a set of sids, or set one status on a set of sids.
 * Both use the tenant sid of the authenticated caller, read from the request attribute, never a
 * tenant from the body. Both return an empty success response.
 */
package com.drarenor.dap.middleware.iam.api.dataplus;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.request.DataPlusOperationUnitBatchDelRequest;
import com.drarenor.dap.middleware.iam.domain.request.DataPlusOperationUnitBatchModStatusRequest;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusOperationUnitCrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/data/plus/operation/unit")
public class DataPlusOperationUnitController {
    @Autowired
    private DataPlusOperationUnitCrudService dataPlusOperationUnitCrudService;

    /**
     * 批量删除
     *
     */
    @PostMapping("/batch/del")
    public StdData<?> batchDel(@RequestBody DataPlusOperationUnitBatchDelRequest body,
                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The sid list goes to the service unchecked; only the caller's tenant sid from the
        // request attribute is added to it.
        dataPlusOperationUnitCrudService.deleteBySids(authoredUser.getTenantSid(), body.getSids());
        return StdData.ok().build();
    }

    /**
     * 批量修改状态
     *
     */
    @PostMapping("/batch/mod/status")
    public StdData<?> batchModStatus(@RequestBody DataPlusOperationUnitBatchModStatusRequest body,
                                     @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A null or empty sid list, or a null status, skips the update without an error, and the
        // call still reports success.
        if (!CollectionUtils.isEmpty(body.getSids()) && body.getStatus() != null) {
            dataPlusOperationUnitCrudService.updateStatus(authoredUser.getTenantSid(), body.getStatus(), body.getSids());
        }
        return StdData.ok().build();
    }
}
