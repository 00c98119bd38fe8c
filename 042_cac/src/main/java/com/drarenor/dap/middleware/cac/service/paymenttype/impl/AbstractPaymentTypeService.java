package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPaymentTypeService {

    /**
     * To update purchase or save
     *
     * @param purchase     CloudPurchaseDTO
     * @param modulesToAdd 即将加入的模组列表
     */
    public void processAddModuleOrAction(CloudPurchaseDTO purchase, List<AuthorizationModuleVO> modulesToAdd) {
        // An empty list returns before anything is touched, so the stored modules stay as they are
        // instead of being cleared.
        if (modulesToAdd.isEmpty()) {
            return;
        }

        List<EnabledModuleDTO> dbModules = purchase.getModules();

        // 新增模组对应已存在的同id模组
        Map<AuthorizationModuleVO, EnabledModuleDTO> newModule2OldModule = new HashMap<>();
        modulesToAdd.forEach(module -> {
             // Matching is by id only; when several stored modules share an id, only the first is
             // taken as the old one.
             EnabledModuleDTO target = dbModules.stream().filter(m -> m.getId().equals(module.getId())).findFirst().orElse(null);

             if (target != null) {
                 newModule2OldModule.put(module, target);
                 // 合并已有模组的actions, 并按已有模组的时间填充apis
                 module.setActions(module.mergeActionString(target, null));
                 // Merging uses the old module's time window, so actions and apis of a module
                 // already bought keep their original effective and expired times.
                 module.setApis(module.fillApiTime(target.getEffectiveTime(), target.getExpiredTime()));
             }
         });

        // 把原先的模组权限清空, 但保留副本, 其中有旧的apis等信息
        dbModules.clear();

        // 把新的module全部列入
        modulesToAdd.removeAll(newModule2OldModule.keySet());
        // Only modules with no match by id are still in the list here; they are built fresh from
        // the purchase's usage and expiry.
        modulesToAdd.forEach(module -> {
            dbModules.add(this.getNewModule(purchase, module));
        });

        // 单独处理同id模组, 仅apis和actions使用新的内容
        for (Map.Entry<AuthorizationModuleVO, EnabledModuleDTO> entry : newModule2OldModule.entrySet()) {
            AuthorizationModuleVO newModule = entry.getKey();
            // The old entity is reused so its usage and times survive; only apis and actions come
            // from the new module.
            EnabledModuleDTO modulesAboutToSaveEntity = entry.getValue();
            modulesAboutToSaveEntity.setApis(newModule.getApis());
            modulesAboutToSaveEntity.setActions(newModule.getActions());
            dbModules.add(modulesAboutToSaveEntity);
        }
    }

    /**
     * 根据购买信息创建新的已启用模组
     *
     * @param purchase 单个购买行为
     * @param module   单个模块
     * @return 新的已启用模组
     */
    public EnabledModuleDTO getNewModule(CloudPurchaseDTO purchase, AuthorizationModuleVO module) {
        // Effective time is the moment of the call, while expiry comes from the purchase, not the
        // module.
        return new EnabledModuleDTO(module.getId(), module.getName(), purchase.getTotalUsage(), purchase.getRemainingUsage(), LocalDateTime.now(), purchase.getExpiredDateTime(), module);
    }

}
