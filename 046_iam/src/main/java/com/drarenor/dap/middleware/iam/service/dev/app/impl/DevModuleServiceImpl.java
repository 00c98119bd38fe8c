package com.drarenor.dap.middleware.iam.service.dev.app.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;
import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.iam.mapper.DevActionMapper;
import com.drarenor.dap.middleware.iam.mapper.DevConditionMapper;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleCrudService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DevModuleServiceImpl implements DevModuleService {

    @Autowired
    private DevModuleCrudService devModuleCrudService;

    @Autowired
    private DevActionMapper devActionMapper;

    @Autowired
    private DevConditionMapper devConditionMapper;

    /**
     * Rejects a second module with the same id in the same app.
     */
    @Override
    public long addDevModule(DevModuleVO vo) {
        if (devModuleCrudService.existsByUnionKey(vo.getId(), vo.getAppSid())) {
            throw new BusinessException(I18nError.MODULE_HAS_EXIST, vo.getId());
        }
        DevModule module = new DevModule();
        BeanUtils.copyProperties(vo, module, "sid");
        module.setDevAppSid(vo.getAppSid());
        long sid = devModuleCrudService.create(module);
        vo.setSid(sid);
        return sid;
    }

    /**
     * The module is found by id and app, not by sid, so its id cannot be changed here. The error
     * reports the VO's sid.
     */
    @Override
    public void modifyDevModule(DevModuleVO vo) {
        DevModule module = devModuleCrudService.findByUnionKey(vo.getId(), vo.getAppSid());
        if (module == null) {
            throw new BusinessException(I18nError.MODULE_NOT_EXIST, vo.getSid());
        }
        BeanUtils.copyProperties(vo, module, "sid", "id", "hash", "version", "createDate", "createBy", "createById");
        devModuleCrudService.update(module);
    }

    /**
     * Conditions, then actions, then the module are removed in one transaction; a failure in any
     * step rolls back all three.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDevModule(long sid) {
        devConditionMapper.deleteByModuleSid(sid);
        devActionMapper.deleteByModuleSid(sid);
        devModuleCrudService.deleteById(sid);
    }
}
