/*
 * Shared period and module bookkeeping for payment-type services. It sets effective and expiry
 * times on a purchase and its enabled modules for new, renewed and edited authorizations, rebuilds
 * a purchase's module list when modules are added, and offers time checks. Each decide method
 * mutates the passed CloudPurchaseDTO in place. One CalcExpire per call acts as a calculator that
 * is pointed at each module in turn before CalcUtil derives that module's expiry. A purchase's
 * expiry is pushed out whenever a module ends later, so the purchase lasts at least as long as its
 * modules.
 */
package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.CalcExpire;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.service.paymenttype.CalcUtil;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public abstract class AbstractPaymentTypeService {

    /**
     * To update purchase or save
     *
     * @param purchase     CloudPurchaseDTO
     * @param modulesToAdd 即将加入的模组列表
     */
    public void processAddModuleOrAction(CloudPurchaseDTO purchase, List<AuthorizationModuleVO> modulesToAdd) {
        // Empty input leaves the purchase untouched; without this return the clear below would
        // wipe every stored module.
        if (modulesToAdd.isEmpty()) {
            return;
        }

        // This list is edited in place below, so the result lands directly in the purchase's
        // module list.
        List<EnabledModuleDTO> dbModules = purchase.getModules();

        // 新增模组对应已存在的同id模组
        Map<AuthorizationModuleVO, EnabledModuleDTO> newModule2OldModule = new HashMap<>();
        modulesToAdd.forEach(module -> {
             // Matches by id only; the first stored module with that id wins.
             EnabledModuleDTO target = dbModules.stream().filter(m -> m.getId().equals(module.getId())).findFirst().orElse(null);

             // A match keeps the old module's time window: the new module's actions are merged
             // with the old ones, and its apis get the old effective and expiry times.
             if (target != null) {
                 newModule2OldModule.put(module, target);
                 // 合并已有模组的actions, 并按已有模组的时间填充apis
                 module.setActions(module.mergeActionString(target, null));
                 module.setApis(module.fillApiTime(target.getEffectiveTime(), target.getExpiredTime()));
             }
         });

        // 把原先的模组权限清空, 但保留副本, 其中有旧的apis等信息
        dbModules.clear();

        // 把新的module全部列入
        modulesToAdd.removeAll(newModule2OldModule.keySet());
        // After the clear and removeAll, only ids not already on the purchase remain in
        // modulesToAdd (the caller's list loses its matched entries), and each becomes a fresh
        // module. Stored modules whose id is not in modulesToAdd are never re-added, so they drop
        // out. Example: stored A,B plus adding A,C gives a new C, then the old A entity, and B is
        // gone.
        modulesToAdd.forEach(module -> {
            dbModules.add(this.getNewModule(purchase, module));
        });

        // 单独处理同id模组, 仅apis和actions使用新的内容
        for (Map.Entry<AuthorizationModuleVO, EnabledModuleDTO> entry : newModule2OldModule.entrySet()) {
            AuthorizationModuleVO newModule = entry.getKey();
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
        // Usage counts are copied from the purchase; the module starts now and ends when the
        // purchase ends.
        return new EnabledModuleDTO(module.getId(), module.getName(), purchase.getTotalUsage(), purchase.getRemainingUsage(), LocalDateTime.now(), purchase.getExpiredDateTime(), module);
    }


    /**
     * A new authorization's period: expiry from the order, modules from the purchase's period.
     */
    protected CalcExpire decideNewPeriod(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // One CalcExpire serves the purchase and then every module; module(...) loads each
        // module's current expiry into it before the new expiry is derived, so that call must come
        // first inside the loop.
        CalcExpire calcExpire = CalcExpire.get(domainPurchase);
        entityPurchase.setEffectiveDateTime(calcExpire.getEffectiveDateTime());
        entityPurchase.setExpiredDateTime(CalcUtil.calcNewPurchaseExpiredTime(calcExpire));
        entityPurchase.getModules().forEach(module -> {
            module.setEffectiveTime(calcExpire.getEffectiveDateTime());
            calcExpire.module(module.getExpiredTime());
            module.setExpiredTime(CalcUtil.calcNewModuleExpiredTime(calcExpire));
        });
        // Returned so the caller can keep using the same calculator.
        return calcExpire;
    }

    /**
     * A renewal's period: the purchase and every module of the order are extended (new modules
     * added), each by its own rule; the purchase never ends before one of its modules.
     */
    protected void decideRenewedPeriod(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase, int moduleUsage) {
        entityPurchase.setStrategyId(domainPurchase.getSellingStrategy().getId());
        // The calculator starts from the purchase's stored expiry, so the extension builds on the
        // time still left.
        CalcExpire calcExpire = CalcExpire.get(domainPurchase, entityPurchase.getExpiredDateTime());
        entityPurchase.setExpiredDateTime(CalcUtil.calcUpdatePurchaseExpiredTime(calcExpire));
        domainPurchase.getSellingStrategy().getEnabledModules().forEach(domainModule -> {
            // Null when the purchase lacks this module; module(...) still receives it, and the
            // module is created below.
            EnabledModuleDTO entityModule = entityPurchase.getModules().stream().filter(m -> m.getId().equals(domainModule.getId())).findFirst().orElse(null);
            calcExpire.module(entityModule, domainModule);
            LocalDateTime moduleExpiredTime = CalcUtil.calcUpdateModuleExpiredTime(calcExpire);
            if (entityModule == null) {
                // A new module gets moduleUsage as both total and remaining and starts at the
                // calculator's now.
                entityPurchase.getModules().add(new EnabledModuleDTO(domainModule.getId(), domainModule.getName(), moduleUsage, moduleUsage,
                        calcExpire.getNow(), moduleExpiredTime, domainModule));
            } else {
                entityModule.setName(domainModule.getName());
                // An existing module keeps its counters and gains moduleUsage on both, e.g. 10
                // total and 4 left plus 5 gives 15 and 9.
                entityModule.setTotalUsage(entityModule.getTotalUsage() + moduleUsage);
                entityModule.setRemainingUsage(entityModule.getRemainingUsage() + moduleUsage);
                entityModule.setExpiredTime(moduleExpiredTime);
                entityModule.setActions(domainModule.mergeActionString(entityModule, calcExpire));
            }
            // Keeps the purchase from ending before any module it holds.
            if (moduleExpiredTime.isAfter(entityPurchase.getExpiredDateTime())) {
                entityPurchase.setExpiredDateTime(moduleExpiredTime);
            }
        });
    }

    /**
     * An edit's period: purchase and listed modules end at the end of the given days.
     */
    protected void decideEditedPeriod(CloudPurchaseDTO purchase, EditParamVO editParamVO) {
        // A null effective time keeps the stored one.
        if (editParamVO.getEffectiveTime() != null) {
            purchase.setEffectiveDateTime(editParamVO.getEffectiveTime());
        }
        purchase.setExpiredDateTime(endOfDay(editParamVO.getExpiredTime()));
        if (editParamVO.getModules() != null) {
            editParamVO.getModules().forEach(m -> {
                EnabledModuleDTO target = purchase.getModules().stream().filter(t -> t.getId().equals(m.getId())).findFirst().orElse(null);
                // A module without its own expiry takes the edit's expiry; either one is moved to
                // the end of that day.
                LocalDateTime moduleExpiredTime = endOfDay(Optional.ofNullable(m.getExpiredTime()).orElse(editParamVO.getExpiredTime()));
                if (target != null) {
                    target.setExpiredTime(moduleExpiredTime);
                    target.setActions(m.mergeActionString(target, null));
                } else {
                    // Unknown ids are added with the purchase's usage counts and effective time.
                    purchase.getModules().add(new EnabledModuleDTO(m.getId(), m.getName(), purchase.getTotalUsage(), purchase.getRemainingUsage(),
                            purchase.getEffectiveDateTime(), moduleExpiredTime, m));
                }
                if (moduleExpiredTime.isAfter(purchase.getExpiredDateTime())) {
                    purchase.setExpiredDateTime(moduleExpiredTime);
                }
            });
        }
    }

    protected static LocalDateTime endOfDay(LocalDateTime time) {
        // LocalTime.MAX is 23:59:59.999999999 and dropping the nanos gives 23:59:59, so 09:30 on a
        // day becomes 23:59:59 that day.
        return time.with(LocalTime.MAX).withNano(0);
    }

    /**
     * Strictly inside the purchase's period.
     */
    protected static boolean inPeriod(CloudPurchaseDTO purchase) {
        LocalDateTime now = LocalDateTime.now();
        // Both ends are exclusive: at exactly the effective or the expiry instant this returns
        // false.
        return now.isAfter(purchase.getEffectiveDateTime()) && now.isBefore(purchase.getExpiredDateTime());
    }

    /**
     * Whether voiding shipped authorizations may change this one: when the shipped values are known
     * they must still be the current ones, otherwise only a purchase that grew may be cut back.
     */
    protected static boolean changedSinceShipment(CloudPurchaseDTO authInfo, ObsoleteTenantAuthInfo updateAuthInfo, int currentBound) {
        // With both old shipped values present, the platform flag picks the expiry test: when
        // true, a current expiry later than the old shipped one counts as a change; when false or
        // null, any difference from the shipped expiry counts.
        if (null != updateAuthInfo.getOldExpiredDateTime() && null != updateAuthInfo.getOldTotalUsageBound()) {
            boolean expireDate = Boolean.TRUE.equals(updateAuthInfo.getPlatform())
                    ? updateAuthInfo.getOldExpiredDateTime().isBefore(authInfo.getExpiredDateTime())
                    : !Objects.equals(updateAuthInfo.getExpiredDateTime(), authInfo.getExpiredDateTime());
            // A count bound that differs from currentBound also counts as a change.
            return expireDate || !Objects.equals(updateAuthInfo.getTotalCountBound(), currentBound);
        }
        // Without the old values only growth counts: a later current expiry, or a current bound
        // above the shipped one, with a null shipped bound read as 0, so null against 5 gives
        // true.
        return updateAuthInfo.getExpiredDateTime().isBefore(authInfo.getExpiredDateTime())
                || Optional.ofNullable(updateAuthInfo.getTotalUsageBound()).orElse(0) < currentBound;
    }
}
