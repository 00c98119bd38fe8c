package com.drarenor.dap.middleware.iam.service.dev.app.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dev.DevActionVO;
import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.mapper.DevActionMapper;
import com.drarenor.dap.middleware.iam.mapper.DevConditionMapper;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionCrudService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleCrudService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DevActionServiceImpl implements DevActionService {

    @Autowired
    private DevActionCrudService devActionCrudService;

    @Autowired
    private DevModuleCrudService devModuleCrudService;

    @Autowired
    private DevSysRepository devSysRepository;

    @Autowired
    private DevActionMapper devActionMapper;

    @Autowired
    private DevConditionMapper devConditionMapper;

    @Override
    public long addDevAction(DevActionVO vo) {
        if (devActionCrudService.findByDevModuleSidAndId(vo.getModuleSid(), vo.getId()) != null) {
            throw new BusinessException(I18nError.ACTION_HAS_EXIST, vo.getId());
        }
        // as for app actions: a child's uri is its parent's plus its own id
        String uri;
        // A parentSid of 0 or less means a top-level action. Example: app "crm", module "order"
        // and id "view" give drn:iam:app:crm:order:view, and a child "edit" of it gives
        // drn:iam:app:crm:order:view:edit.
        if (vo.getParentSid() > 0) {
            DevAction parent = devActionCrudService.findBySid(vo.getParentSid());
            if (parent == null) {
                throw new BusinessException(I18nError.PARENT_ACTION_NOT_EXIST, vo.getParentSid());
            }
            uri = parent.getUri() + ":" + vo.getId();
        } else {
            DevModule module = devModuleCrudService.findBySid(vo.getModuleSid());
            if (module == null) {
                throw new BusinessException(I18nError.MODULE_NOT_EXIST, vo.getModuleSid());
            }
            DevSys app = devSysRepository.findById(module.getDevAppSid()).orElse(null);
            // A missing app leaves an empty segment, e.g. drn:iam:app::order:view.
            uri = "drn:iam:app:" + (app == null ? "" : app.getId()) + ":" + module.getId() + ":" + vo.getId();
        }
        DevAction action = new DevAction();
        // sid is left for create to assign. The module sid is set on its own because the VO names
        // it moduleSid.
        BeanUtils.copyProperties(vo, action, "sid");
        action.setDevModuleSid(vo.getModuleSid());
        action.setUri(uri);
        long sid = devActionCrudService.create(action);
        vo.setSid(sid);
        return sid;
    }

    @Override
    public void updateDevAction(DevActionVO vo) {
        DevAction action = devActionCrudService.findBySid(vo.getSid());
        if (action == null) {
            throw new BusinessException(I18nError.ACTION_NOT_EXIST, vo.getSid());
        }
        // Identity, uri, parent and audit fields are kept, so an update never moves an action in
        // the tree or changes its uri.
        BeanUtils.copyProperties(vo, action, "sid", "id", "uri", "parentSid", "hash", "version", "createDate", "createBy", "createById");
        devActionCrudService.update(action);
    }

    /**
     * Removes the action, the descendants found by its uri and their conditions in one
     * transaction. An unknown sid does nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDevAction(long sid) {
        DevAction action = devActionCrudService.findBySid(sid);
        if (action == null) {
            return;
        }
        List<Long> sids = new ArrayList<>(devActionMapper.findChildActionSids(action.getUri()));
        // The action itself is added in case the uri query does not return it, without listing it
        // twice.
        if (!sids.contains(sid)) {
            sids.add(sid);
        }
        // Conditions are removed before the actions they belong to.
        devConditionMapper.deleteByActionSids(sids);
        devActionMapper.deleteByActionSids(sids);
    }
}
