package com.drarenor.dap.middleware.iam.service.dev.app.impl;

import com.drarenor.dap.middleware.iam.domain.dev.DevActionQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.repository.DevActionRepository;
import com.drarenor.dap.middleware.iam.repository.DevModuleRepository;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionQueryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevActionQueryServiceImpl implements DevActionQueryService {

    @Autowired
    private DevActionRepository devActionRepository;
    @Autowired
    private DevModuleRepository devModuleRepository;
    @Autowired
    private DevSysRepository devSysRepository;

    /**
     * Returns null only when the action does not exist. A missing module or app does not fail the
     * lookup: their fields on the result are just left unset.
     */
    @Override
    public DevActionQueryResultVO getAction(long actionSid) {
        DevAction action = devActionRepository.findById(actionSid).orElse(null);
        if (action == null) {
            return null;
        }
        DevActionQueryResultVO vo = new DevActionQueryResultVO();
        vo.setSid(action.getSid());
        vo.setId(action.getId());
        vo.setNameCN(action.getNameCN());
        DevModule module = devModuleRepository.findById(action.getDevModuleSid()).orElse(null);
        if (module != null) {
            vo.setModuleId(module.getId());
            vo.setModuleName(module.getNameCN());
            // The module's app is looked up in the DevSys table through its devAppSid.
            DevSys app = devSysRepository.findById(module.getDevAppSid()).orElse(null);
            if (app != null) {
                vo.setAppId(app.getId());
                vo.setAppName(app.getNameCN());
            }
        }
        return vo;
    }
}
