package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ActionModelVO;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.mapper.ConditionMapper;
import com.drarenor.dap.middleware.iam.service.app.ActionQueryService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ActionQueryServiceImpl implements ActionQueryService {

    @Autowired
    private ActionMapper actionMapper;

    @Autowired
    private ConditionMapper conditionMapper;

    @Override
    public ActionQueryResultVO getAction(long tenantSid, long sysSid, long moduleSid, long actionSid) {
        ActionQueryResultVO action = actionMapper.findActionQueryResultVO(tenantSid, sysSid, moduleSid, actionSid);
        // The mapper may leave the condition unset; it is then fetched by action sid. A missing
        // action is returned as null unchanged.
        if (action != null && action.getCondition() == null) {
            action.setCondition(conditionMapper.findConditionByActionSid(actionSid));
        }
        return action;
    }

    @Override
    public List<String> getActionIdBySysIds(String sysId, List<String> moduleIds) {
        // An empty or null module list returns a fresh empty list without calling the mapper.
        if (CollectionUtils.isEmpty(moduleIds)) {
            return new ArrayList<>();
        }
        return actionMapper.findActionIdBySysIdAndModuleIds(sysId, moduleIds);
    }

    @Override
    public List<ActionQueryResultVO> getPublicAction(String sysId) {
        return actionMapper.findPublicActionQueryResultVO(sysId);
    }

    @Override
    public List<ActionModelVO> findModelAction(long tenantSid, List<String> modelIds, List<String> paths) {
        if (CollectionUtils.isEmpty(modelIds) && CollectionUtils.isEmpty(paths)) {
            return actionMapper.findModelIdOrPathNotNull(tenantSid);
        }
        // Model-id and path matches are appended one after the other with no merging, so an action
        // matching both appears twice.
        List<ActionModelVO> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(modelIds)) {
            result.addAll(actionMapper.findByModelIds(tenantSid, modelIds));
        }
        if (!CollectionUtils.isEmpty(paths)) {
            // Paths are matched in memory against every action of the tenant that has a path; the
            // lookup cost grows with actions times paths.
            result.addAll(actionMapper.findPathNotNull(tenantSid).stream()
                    .filter(a -> paths.contains(a.getPath())).collect(Collectors.toList()));
        }
        return result;
    }
}
