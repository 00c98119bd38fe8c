/*
 * Handles the count-by-month payment type. It fills usage counts and expiry for a purchase when it
 * is first bought, renewed, edited or given more modules, answers whether an authorization or
 * module may still be used, moves the stored remaining-usage counter up or down, and withdraws
 * usage on cancellation. The purchase-level decide methods only mutate the passed CloudPurchaseDTO
 * and persist nothing themselves. The counter and cancel methods write through
 * PurchaseCountCrudService or AuthorizeRegistrarService. Monthly and general plans take separate
 * branches, and module periods come from the CalcExpire and CalcUtil helpers shared with the
 * parent class.
 */
package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CalcExpire;
import com.drarenor.dap.middleware.cac.domain.CancelAuth;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.CountPattern;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService;
import com.drarenor.dap.middleware.cac.service.paymenttype.CalcUtil;
import com.drarenor.dap.middleware.cac.service.paymenttype.PaymentTypeService;
import com.drarenor.dap.middleware.exception.BusinessException;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaymentTypeCountByMonthServiceImpl extends AbstractPaymentTypeService implements PaymentTypeService {

    /**
     * Read only by deleteAuthorization, to find the stored purchase for a tenant and goods id.
     */
    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    /**
     * Loads and saves the PurchaseCount counters changed by the usage and cancel methods.
     */
    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    /**
     * Removes a tenant's registration when a cancellation uses up exactly all remaining usage.
     */
    @Autowired
    private AuthorizeRegistrarService authorizeRegistrarService;

    /**
     * Its cloud value decides how a general-plan renewal changes usage.
     */
    @Autowired
    private EnvProperties envProperties;


    @Override
    public boolean support(int paymentType) {
        // Matches on the enum's ordinal, so reordering the PaymentType constants changes which
        // number this accepts.
        return PaymentType.CountByMonth.ordinal() == paymentType;
    }

    @Override
    public void decidePaymentType(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // A null monthly flag counts as false. A monthly plan takes totalUsage as is and also uses
        // it as the monthly bound. Otherwise usage is multiplied by the order number, e.g. 3
        // orders of 100 give 300 total and remaining.
        if (Boolean.TRUE.equals(domainPurchase.getMonthlyPlan())) {
            entityPurchase.setTotalUsage(domainPurchase.getTotalUsage());
            entityPurchase.setRemainingUsage(domainPurchase.getTotalUsage());
            entityPurchase.setMonthlyUsageBound(domainPurchase.getTotalUsage());
        } else {
            entityPurchase.setTotalUsage(domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
            entityPurchase.setRemainingUsage(domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
        }
        // Count type is set to Unlimited with a total count of -1 on both plans.
        entityPurchase.setCountType(CountPattern.Unlimited.name());
        entityPurchase.setTotalCount(-1);
        // This same CalcExpire is handed on so the modules are timed from it.
        CalcExpire calcExpire = CalcExpire.get(domainPurchase);
        entityPurchase.setExpiredDateTime(CalcUtil.calcNewPurchaseExpiredTime(calcExpire));

        firstTimePurchaseProcessOfModules(entityPurchase, domainPurchase, calcExpire);
    }

    private void firstTimePurchaseProcessOfModules(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase, CalcExpire calcExpire) {
        entityPurchase.getModules().forEach(module -> {
            // Modules always get orderNumber × totalUsage, even on a monthly plan where the
            // purchase got totalUsage alone: 2 orders of 100 give the purchase 100 and each module
            // 200.
            module.setTotalUsage(domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
            module.setRemainingUsage(module.getTotalUsage());
            module.setEffectiveTime(calcExpire.getEffectiveDateTime());
            // Loads this module's current expiry into the shared calculator; this must precede the
            // CalcUtil call that derives the new one.
            calcExpire.module(module.getExpiredTime());
            module.setExpiredTime(CalcUtil.calcNewModuleExpiredTime(calcExpire));
        });
    }

    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // A null monthly flag takes the general-plan branch.
        if (Boolean.TRUE.equals(domainPurchase.getMonthlyPlan())) {
            decideUpdatePaymentTypeForMonthlyPlan(entityPurchase, domainPurchase);
        } else {
            decideUpdatePaymentTypeForGeneralPlan(entityPurchase, domainPurchase);
        }
    }

    private void decideUpdatePaymentTypeForMonthlyPlan(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // A supply package only tops up usage and returns early, leaving expiry, strategy and
        // modules as they were.
        if (Boolean.TRUE.equals(domainPurchase.getSellingStrategy().getSupplyPackage())) {
            decideUpdatePaymentTypeForMonthlyPlanSupplyPackage(entityPurchase, domainPurchase);
            return;
        }

        // Manual grants add totalUsage to both counters without the order multiplier.
        if ("ManualAuthorization".equals(domainPurchase.getSourceId())) {
            entityPurchase.setTotalUsage(entityPurchase.getTotalUsage() + domainPurchase.getTotalUsage());
            entityPurchase.setRemainingUsage(entityPurchase.getRemainingUsage() + domainPurchase.getTotalUsage());
        } else {
            // Other sources set the monthly bound. The counters are reset to the new totalUsage
            // only if the purchase has already expired; otherwise they are kept.
            entityPurchase.setMonthlyUsageBound(domainPurchase.getTotalUsage());
            if (LocalDateTime.now().isAfter(entityPurchase.getExpiredDateTime())) {
                entityPurchase.setTotalUsage(domainPurchase.getTotalUsage());
                entityPurchase.setRemainingUsage(domainPurchase.getTotalUsage());
            }
        }
        entityPurchase.setMonthlyPlan(domainPurchase.getMonthlyPlan());
        entityPurchase.setTransferUnused(domainPurchase.getTransferUnused());
        entityPurchase.setStrategyId(domainPurchase.getSellingStrategy().getId());

        // Expiry is recalculated only after the expired check above, which must still see the old
        // expiry.
        CalcExpire calcExpire = CalcExpire.get(domainPurchase, entityPurchase.getExpiredDateTime());
        entityPurchase.setExpiredDateTime(CalcUtil.calcUpdatePurchaseExpiredTime(calcExpire));

        purchaseUpdateProcessOfModules(entityPurchase, domainPurchase, calcExpire);
    }

    private void purchaseUpdateProcessOfModules(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase, CalcExpire calcExpire) {
        // The snapshot is given the purchase expiry as it stands before any module pushes it
        // later.
        PurchaseCountLogVO currentAuthInfo = new PurchaseCountLogVO(entityPurchase, domainPurchase, entityPurchase.getExpiredDateTime());
        List<AuthorizationModuleVO> enabledModuleDTOS = new ArrayList<>();

        domainPurchase.getSellingStrategy().getEnabledModules().forEach(domainModule -> {
            // Null when this strategy module is not on the purchase yet.
            EnabledModuleDTO entityModule = entityPurchase.getModules().stream().filter(m -> m.getId().equals(domainModule.getId())).findFirst().orElse(null);
            calcExpire.module(entityModule, domainModule);
            LocalDateTime moduleExpiredTime = CalcUtil.calcUpdateModuleExpiredTime(calcExpire);

            if (entityModule == null) {
                // New modules start at the calculator's now, with orderNumber × totalUsage on both
                // counters.
                entityPurchase.getModules().add(new EnabledModuleDTO(domainModule.getId(), domainModule.getName(),
                        domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage(),
                        domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage(),
                        calcExpire.getNow(), moduleExpiredTime, domainModule));
            } else {
                entityModule.setName(domainModule.getName());
                // Existing modules keep their counters and gain orderNumber × totalUsage, e.g. 50
                // left plus 2 × 100 gives 250.
                entityModule.setTotalUsage(entityModule.getTotalUsage() + domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
                entityModule.setRemainingUsage(entityModule.getRemainingUsage() + domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
                entityModule.setExpiredTime(moduleExpiredTime);
                entityModule.setActions(domainModule.mergeActionString(entityModule, calcExpire));
            }
            // The purchase is pushed out to any later module expiry.
            if (moduleExpiredTime.isAfter(entityPurchase.getExpiredDateTime())) {
                entityPurchase.setExpiredDateTime(moduleExpiredTime);
            }
            // Each strategy module gets one VO in the snapshot list; modules on the purchase but
            // not in the strategy are neither changed nor listed.
            AuthorizationModuleVO currentModule = new AuthorizationModuleVO(entityModule);
            enabledModuleDTOS.add(currentModule);
        });

        currentAuthInfo.setEnableModuleInfo(enabledModuleDTOS);
        entityPurchase.setCurrentAuthInfo(currentAuthInfo);
    }

    private void decideUpdatePaymentTypeForMonthlyPlanSupplyPackage(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // Adds orderNumber × totalUsage to both counters, e.g. 2 × 50 adds 100.
        entityPurchase.setTotalUsage(entityPurchase.getTotalUsage() + domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
        entityPurchase.setRemainingUsage(entityPurchase.getRemainingUsage() + domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
    }

    private void decideUpdatePaymentTypeForGeneralPlan(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        entityPurchase.setStrategyId(domainPurchase.getSellingStrategy().getId());
        // A cloud value other than 0, including null, replaces the total and shifts remaining by
        // the same difference. Total 100 with 40 left and a new total of 150 gives 90 left; total
        // 100 with 10 left and a new total of 50 gives -40. With 0, the order's usage is added to
        // both counters instead.
        if (!Objects.equals(0, envProperties.getCloud())) {
            entityPurchase.setRemainingUsage(entityPurchase.getRemainingUsage() + domainPurchase.getTotalUsage() - entityPurchase.getTotalUsage());
            entityPurchase.setTotalUsage(domainPurchase.getTotalUsage());
        } else {
            entityPurchase.setTotalUsage(entityPurchase.getTotalUsage() + domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
            entityPurchase.setRemainingUsage(entityPurchase.getRemainingUsage() + domainPurchase.getOrderNumber() * domainPurchase.getTotalUsage());
        }

        // Both branches then extend the expiry and process modules the same way.
        CalcExpire calcExpire = CalcExpire.get(domainPurchase, entityPurchase.getExpiredDateTime());
        entityPurchase.setExpiredDateTime(CalcUtil.calcUpdatePurchaseExpiredTime(calcExpire));

        purchaseUpdateProcessOfModules(entityPurchase, domainPurchase, calcExpire);
    }

    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, EditParamVO editParamVO) {
        // Total usage is always replaced; remaining usage and the monthly bound change only when
        // given.
        purchase.setTotalUsage(editParamVO.getTotalUsage());
        if(editParamVO.getRemainingUsage() != null) {
            purchase.setRemainingUsage(editParamVO.getRemainingUsage());
        }
        if(editParamVO.getMonthlyUsage() != null) {
            purchase.setMonthlyUsageBound(editParamVO.getMonthlyUsage());
        }

        // Unlike decideEditedPeriod, the effective time is set even when the edit leaves it null.
        purchase.setEffectiveDateTime(editParamVO.getEffectiveTime());
        purchase.setExpiredDateTime(editParamVO.getExpiredTime().with(LocalTime.MAX).withNano(0));

        if (editParamVO.getModules() != null) {
            editParamVO.getModules().forEach(m -> {
                // A listed module already on the purchase takes the edit's effective time, the
                // purchase's counters, and its own expiry moved to the end of that day.
                EnabledModuleDTO target = purchase.getModules().stream().filter(m1 -> m1.getId().equals(m.getId())).findFirst().orElse(null);
                if (target != null) {
                    target.setExpiredTime(m.getExpiredTime().with(LocalTime.MAX).withNano(0));
                    target.setTotalUsage(purchase.getTotalUsage());
                    target.setRemainingUsage(purchase.getRemainingUsage());
                    target.setEffectiveTime(editParamVO.getEffectiveTime());
                    target.setActions(m.mergeActionString(target, null));

                    // This compares with the edit's own expiry rather than the current purchase
                    // expiry, so when several listed modules end later, the last of them in list
                    // order decides the purchase expiry.
                    if (m.getExpiredTime().with(LocalTime.MAX).withNano(0).isAfter(editParamVO.getExpiredTime().with(LocalTime.MAX).withNano(0))) {
                        purchase.setExpiredDateTime(m.getExpiredTime().with(LocalTime.MAX).withNano(0));
                    }
                } else {
                    // New modules keep the given expiry without moving it to the end of the day,
                    // and they do not extend the purchase.
                    purchase.getModules().add(new EnabledModuleDTO(m.getId(), m.getName(), purchase.getTotalUsage(), purchase.getRemainingUsage(), editParamVO.getEffectiveTime(), m.getExpiredTime(), m));
                }
            });
        }
    }

    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, List<AuthorizationModuleVO> modules) {
        // processAddModuleOrAction removes the matched entries from the modules list passed in.
        processAddModuleOrAction(
                purchase,
                modules
        );
    }

    @Override
    public Boolean checkAuthorizationValid(CloudPurchaseDTO purchase) {
        // Strict on both ends; now() is read twice, so the two bounds are checked against slightly
        // different instants.
        return LocalDateTime.now().isAfter(purchase.getEffectiveDateTime()) && LocalDateTime.now().isBefore(purchase.getExpiredDateTime());
    }

    @Override
    public Boolean checkModuleInvalid(int paymentType, EnabledModuleDTO module) {
        // True when the module has not yet expired and still has usage left.
        return LocalDateTime.now().isBefore(module.getExpiredTime()) && module.getRemainingUsage() > 0;
    }

    @Override
    public UsageCountResultVO getAuthorizationCountingResult(AuthorizationVO authorizationVO, AuthorizationModuleVO module) {
        // Validity combines the module's expiry with the authorization's remaining usage, and the
        // counts returned are the authorization's, not the module's.
        return new UsageCountResultVO(
                LocalDateTime.now().isBefore(module.getExpiredTime()) && authorizationVO.getRemainingUsage() > 0,
                authorizationVO.getRemainingUsage(),
                authorizationVO.getTotalUsage()
        );
    }

    @Override
    public UsageCountResultVO decrementUsageCount(LocalDateTime expiredDateTime, PurchaseCount purchaseCount, Integer decreaseCount) {
        // A null count means one use.
        if (Objects.isNull(decreaseCount)) {
            decreaseCount = 1;
        }

        // Charges only while some usage remains and before expiry. A count above the remainder is
        // still taken in full, e.g. 2 left and 5 charged leaves -3. Otherwise nothing is written,
        // and the unchanged values come back with false.
        if (purchaseCount.getRemainUsageBound() > 0 && LocalDateTime.now().isBefore(expiredDateTime)) {
            purchaseCount.setRemainUsageBound(purchaseCount.getRemainUsageBound() - decreaseCount);
            purchaseCountCrudService.updateByPurchaseId(purchaseCount);

            return new UsageCountResultVO(true, purchaseCount.getRemainUsageBound(), purchaseCount.getTotalUsageBound());
        }

        return new UsageCountResultVO(false, purchaseCount.getRemainUsageBound(), purchaseCount.getTotalUsageBound());
    }

    @Override
    public UsageCountResultVO addUsageCount(LocalDateTime expiredDateTime, PurchaseCount purchaseCount,Integer decreaseCount) {
        // A null count means one unit.
        if (Objects.isNull(decreaseCount)) {
            decreaseCount = 1;
        }
        // The count is given back only if the result stays within the total and the expiry has not
        // passed: with total 10 and 8 left, adding 2 gives 10, while adding 3 is refused.
        if (purchaseCount.getRemainUsageBound() + decreaseCount <= purchaseCount.getTotalUsageBound() && LocalDateTime.now().isBefore(expiredDateTime)) {
            purchaseCount.setRemainUsageBound(purchaseCount.getRemainUsageBound() + decreaseCount);
            purchaseCountCrudService.updateByPurchaseId(purchaseCount);
            return new UsageCountResultVO(true, purchaseCount.getRemainUsageBound(), purchaseCount.getTotalUsageBound());
        }
        return new UsageCountResultVO(false, purchaseCount.getRemainUsageBound(), purchaseCount.getTotalUsageBound());
    }

    @Override
    public void deleteAuthorization(CancelAuth cancel) {
        CancelAuth old = purchaseCountMapper.findPurchase(cancel.getTenantId(), cancel.getGoodsSid());
        // Nothing stored for this tenant and goods id makes the call a no-op.
        if (old == null) {
            return;
        }
        // A cancel must name the same payment type as the stored purchase, or it fails with both
        // types in the error.
        if (!Objects.equals(old.getPaymentType(), cancel.getPaymentType())) {
            throw new BusinessException(I18nError.ERROR_10002, cancel.getPaymentType(), old.getPaymentType());
        }
        // Cancelled usage is taken from what remains. With 100 left, cancelling 30 leaves 70 and
        // both bounds drop by 30; cancelling 100 removes the registration; cancelling 120 is
        // rejected.
        int leftUsage = old.getRemainUsage() - cancel.getTotalUsage();
        if (leftUsage == 0) {
            authorizeRegistrarService.deleteByTenantIdAndGoodsSid(cancel.getTenantId(), cancel.getGoodsSid());
        } else if (leftUsage > 0) {
            PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(old.getPurchaseId());
            // If no counter row exists for the purchase, the reduction is skipped.
            if (purchaseCount != null) {
                purchaseCount.setTotalUsageBound(purchaseCount.getTotalUsageBound() - cancel.getTotalUsage());
                purchaseCount.setRemainUsageBound(purchaseCount.getRemainUsageBound() - cancel.getTotalUsage());
                purchaseCountCrudService.updateByPurchaseId(purchaseCount);
            }
        } else {
            throw new BusinessException(I18nError.ERROR_10003, old.getRemainUsage(), cancel.getTotalUsage());
        }
    }

    @Override
    public Boolean checkObsoleteAuthEnable(CloudPurchaseDTO authInfo,
                                           ObsoleteTenantAuthInfo updateAuthInfo) {
        // Same two-branch rule as changedSinceShipment, with the purchase's total usage as the
        // bound. With both old shipped values known, the platform flag picks between a
        // later-than-old expiry test and any expiry difference, and a count bound unequal to total
        // usage also counts.
        if(null != updateAuthInfo.getOldExpiredDateTime() && null != updateAuthInfo.getOldTotalUsageBound()) {
            boolean expireDate;
            //战略单据对比原到期时间
            if(updateAuthInfo.getPlatform()){
                expireDate  = updateAuthInfo.getOldExpiredDateTime().isBefore(authInfo.getExpiredDateTime());
            }else {
                expireDate = !updateAuthInfo.getExpiredDateTime().equals(authInfo.getExpiredDateTime());
            }
            //使用量对比
            boolean totalUsage = !updateAuthInfo.getTotalCountBound().equals(authInfo.getTotalUsage());
            return expireDate || totalUsage;
        }
        // Without the old values, a later current expiry or a shipped bound below total usage
        // returns true.
        boolean expireDate  = updateAuthInfo.getExpiredDateTime().isBefore(authInfo.getExpiredDateTime());
        boolean totalUsage = updateAuthInfo.getTotalUsageBound() < authInfo.getTotalUsage();
        return expireDate || totalUsage;
    }

}
