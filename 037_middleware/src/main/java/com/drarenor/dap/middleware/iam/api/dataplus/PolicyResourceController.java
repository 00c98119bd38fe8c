/*
 * Endpoints over resource policies of one target, given by type and target sid, in the caller's
 * tenant: delete the policy for a single resource, list the condition grants on a set of
 * resources, and list the per-action condition grants on a set of resources. The tenant always
 * comes from the authenticated caller, and each endpoint delegates to DataPlusPolicyCrudService.
 */
package com.drarenor.dap.middleware.iam.api.dataplus;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceActionConditionVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceConditionVO;
import com.drarenor.dap.middleware.iam.domain.request.ResourcePolicyDelRequest;
import com.drarenor.dap.middleware.iam.domain.request.ResourcePolicyQueryActionRequest;
import com.drarenor.dap.middleware.iam.domain.request.ResourcePolicyQueryRequest;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyCrudService;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/policy")
public class PolicyResourceController {
    @Autowired
    private DataPlusPolicyCrudService dataPlusPolicyCrudService;

    /**
     * 删除资源策略
     *
     */
    @PostMapping("/resource/del")
    public StdData<?> del(@RequestBody ResourcePolicyDelRequest body,
                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The single resource id is wrapped in a one-element list so the batch delete can be
        // reused; Collections.singletonList accepts null, so a missing id is passed as a list
        // holding null.
        dataPlusPolicyCrudService.batchDel(authoredUser.getTenantSid(), body.getType(), body.getTargetSid(), Collections.singletonList(body.getResourceId()));
        return StdData.ok().build();
    }

    /**
     * 查询资源的条件授权
     *
     */
    @GetMapping("/resource/query")
    public StdData<?> query(ResourcePolicyQueryRequest body,
                            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The resource id list is passed as received, with no empty check here, unlike
        // queryAction.
        List<ResourceConditionVO> conditions = dataPlusPolicyCrudService.findResourceCondition(
                authoredUser.getTenantSid(), body.getType(), body.getTargetSid(), body.getResourceIds());
        return StdData.ok(conditions);
    }

    /**
     * 查询资源对应操作的条件授权
     *
     */
    @GetMapping("/resource/query/action")
    public StdData<?> queryAction(ResourcePolicyQueryActionRequest body,
                                  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A null or empty resource list returns success with no data and makes no service call.
        if (!CollectionUtils.isEmpty(body.getResourceIds())) {
            List<ResourceActionConditionVO> conditions = dataPlusPolicyCrudService.findActionCondition(
                    authoredUser.getTenantSid(), body.getType(), body.getTargetSid(), body.getResourceIds());

            return StdData.ok(conditions);
        }
        return StdData.ok().build();
    }
}
