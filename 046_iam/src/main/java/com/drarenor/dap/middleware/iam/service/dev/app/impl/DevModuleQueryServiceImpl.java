package com.drarenor.dap.middleware.iam.service.dev.app.impl;

import com.drarenor.dap.middleware.iam.domain.dev.DevModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.iam.repository.DevActionRepository;
import com.drarenor.dap.middleware.iam.repository.DevModuleRepository;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleQueryService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevModuleQueryServiceImpl implements DevModuleQueryService {

    @Autowired
    private DevModuleRepository devModuleRepository;
    @Autowired
    private DevActionRepository devActionRepository;

    /**
     * All modules of an app, each with its actions, read with two queries rather than one per
     * module.
     */
    @Override
    public List<DevModuleQueryResultVO> getDevModuleVOSBySid(long devAppSid) {
        List<DevModule> modules = devModuleRepository.findByDevAppSid(devAppSid);
        Map<Long, List<DevAction>> actions = devActionRepository
                .findAllByDevModuleSidIn(modules.stream().map(DevModule::getSid).collect(Collectors.toList()))
                .stream().collect(Collectors.groupingBy(DevAction::getDevModuleSid));
        return modules.stream().map(module -> {
            DevModuleQueryResultVO vo = new DevModuleQueryResultVO();
            BeanUtils.copyProperties(module, vo);
            // A module without actions gets an empty list, never null.
            vo.setActions(actions.getOrDefault(module.getSid(), List.of()));
            return vo;
        }).collect(Collectors.toList());
    }
}
