package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.cac.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseModuleVO;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseActionCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseConditionCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Order(value = 43711)
@Service
public class UpgradeDatabaseV43710TV43711Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43710TV43711Service.class);

    @Autowired
    private PurchaseActionCrudService purchaseActionCrudService;

    @Autowired
    private PurchaseConditionCrudService purchaseConditionCrudService;

    @Autowired
    private PurchaseMapper purchaseMapper;

    @Override
    public String version() {
        return "4.37.11.0";
    }

    @Override
    public void update() {
        LOGGER.info("43711数据升级开始 {}", LocalDateTime.now());

        updateActions();

        LOGGER.info("43711数据升级完成 {}", LocalDateTime.now());
    }

    public void updateActions(){
        List<PurchaseModuleVO> purchaseModules = purchaseMapper.getActionsInfo();
        LOGGER.info("更新模组action的信息:{}", JsonUtils.objToJson(purchaseModules));
        // Every stored action is loaded once and searched in memory for each module action, so
        // cost grows with modules × actions × stored actions.
        List<PurchaseAction> purchaseActions = purchaseActionCrudService.findAll();
        List<PurchaseAction> addPurchaseActionList = new ArrayList<>();
        purchaseModules.forEach(m -> {
            // Holds actions of the current module whose parent was not found among the actions
            // already built; it is reset for each module.
            List<AuthorizationActionVO>  noMatchPurchaseActionList = new ArrayList<>();
            m.getActionVOList().forEach(a -> {
                // A stored action counts as a match only when both the module sid and the action
                // id are equal; a matched action is skipped entirely, and its stored row is not
                // changed.
                List<PurchaseAction> matchActions = purchaseActions.stream().filter(pa -> ObjectUtils.nullSafeEquals(pa.getPurchaseModuleSid(), m.getSid()) &&ObjectUtils.nullSafeEquals(a.getId(),pa.getId())).collect(Collectors.toList());
                if(CollectionUtils.isEmpty(matchActions)){
                    PurchaseAction purchaseAction = new PurchaseAction();
                    purchaseAction.setSid(SnowFlake.getInstance().newId());
                    purchaseAction.setId(a.getId());
                    purchaseAction.setName(a.getName());
                    purchaseAction.setParentId(a.getParentId());
                    purchaseAction.setUri(a.getUri());
                    purchaseAction.setPurchaseModuleSid(m.getSid());
                    // The action's own times win; only a null time falls back to the module's,
                    // which may also be null.
                    purchaseAction.setEffectiveDateTime(null == a.getEffectiveTime() ? m.getEffectiveDateTime() : a.getEffectiveTime());
                    purchaseAction.setExpiredDateTime(null == a.getExpiredTime() ? m.getExpiredDateTime() : a.getExpiredTime());
                    if (!ObjectUtils.isEmpty(a.getParentId())) {
                        // The parent search looks only at actions created in this run, not at
                        // stored ones. A child whose parent already exists in the table, or whose
                        // parent comes later in the list, therefore goes to the deferred list.
                        PurchaseAction parentAction = addPurchaseActionList.stream().filter(p -> ObjectUtils.nullSafeEquals(p.getPurchaseModuleSid(), m.getSid()) && ObjectUtils.nullSafeEquals(p.getId(), a.getParentId())).findFirst().orElse(null);
                        if(null != parentAction){
                            purchaseAction.setParentId(parentAction.getId());
                            if(ObjectUtils.isEmpty(purchaseAction.getUri())){
                                // A child with no uri inherits its parent's uri plus its own id,
                                // e.g. parent uri "P" and child id "C1" give "P:C1".
                                purchaseAction.setUri(String.format("%s:%s", parentAction.getUri(), purchaseAction.getId()));
                            }
                            addPurchaseActionList.add(purchaseAction);
                        } else {
                            noMatchPurchaseActionList.add(a);
                        }
                    } else {
                        // Actions without a parent are always added in the first pass, which lets
                        // later children in the same module find them.
                        if(ObjectUtils.isEmpty(purchaseAction.getUri())){
                            //uri为空时使用作业id
                            purchaseAction.setUri(purchaseAction.getId());
                        }
                        addPurchaseActionList.add(purchaseAction);
                    }
                }
            });
            // The second pass runs the deferred actions in their original order. By now every
            // first-pass action is available, and so is each deferred action added before the
            // current one.
            if(!CollectionUtils.isEmpty(noMatchPurchaseActionList)){
                LOGGER.error("授权模组{}未匹配到父节点作业:{}", m.getModuleId(), JsonUtils.objToJson(noMatchPurchaseActionList));
                noMatchPurchaseActionList.forEach(a -> {
                    PurchaseAction purchaseAction = new PurchaseAction();
                    purchaseAction.setSid(SnowFlake.getInstance().newId());
                    purchaseAction.setId(a.getId());
                    purchaseAction.setName(a.getName());
                    purchaseAction.setUri(a.getUri());
                    purchaseAction.setParentId(a.getParentId());
                    purchaseAction.setPurchaseModuleSid(m.getSid());
                    purchaseAction.setEffectiveDateTime(null == a.getEffectiveTime() ? m.getEffectiveDateTime() : a.getEffectiveTime());
                    purchaseAction.setExpiredDateTime(null == a.getExpiredTime() ? m.getExpiredDateTime() : a.getExpiredTime());
                    // This lookup can still fail when the parent is stored but was not created
                    // here, or when it is absent from this module's list.
                    PurchaseAction parentAction = addPurchaseActionList.stream().filter(p -> ObjectUtils.nullSafeEquals(p.getPurchaseModuleSid(),m.getSid()) && ObjectUtils.nullSafeEquals(p.getId(),a.getParentId())).findFirst().orElse(null);
                    if(null != parentAction){
                        purchaseAction.setParentId(parentAction.getId());
                        if(ObjectUtils.isEmpty(purchaseAction.getUri())){
                            purchaseAction.setUri(String.format("%s:%s", parentAction.getUri(), purchaseAction.getId()));
                        }
                    } else {
                        if(ObjectUtils.isEmpty(purchaseAction.getUri())){
                            purchaseAction.setUri(String.format("%s:%s", a.getParentId(), a.getUri()));
                        }
                    }
                    // Deferred actions are added whether or not a parent was found; an unresolved
                    // one keeps the parentId from the module data.
                    addPurchaseActionList.add(purchaseAction);
                });
            }
        });
        // New rows from all modules are saved in a single call after every module has been
        // processed.
        purchaseActionCrudService.saveAll(addPurchaseActionList);
    }
}
