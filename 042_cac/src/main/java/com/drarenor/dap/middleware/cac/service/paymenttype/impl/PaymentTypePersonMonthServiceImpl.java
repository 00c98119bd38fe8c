package com.drarenor.dap.middleware.cac.service.paymenttype.impl;

import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CancelAuth;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.CountPattern;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeRegistrarService;
import com.drarenor.dap.middleware.cac.service.paymenttype.PaymentTypeService;
import com.drarenor.dap.middleware.exception.BusinessException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * PersonMonth (人月数): seats bought for a period. The authorization is valid inside its period,
 * a module until its own expiry; the seats (order totalCount) are counted, none given means
 * unlimited seats. Usage given with the order is kept but not spent.
 */
@Service
public class PaymentTypePersonMonthServiceImpl extends AbstractPaymentTypeService implements PaymentTypeService {

    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    @Autowired
    private AuthorizeRegistrarService authorizeRegistrarService;

    @Override
    public boolean support(int paymentType) {
        return PaymentType.PersonMonth.ordinal() == paymentType;
    }

    /**
     * The seats of an order: Traditional with the given count, Unlimited (-1) without one.
     */
    protected void decideSeats(CloudPurchaseDTO entityPurchase, Integer seats) {
        // Zero, a negative count and null all mean no seat limit.
        if (seats != null && seats > 0) {
            entityPurchase.setCountType(CountPattern.Traditional.name());
            entityPurchase.setTotalCount(seats);
        } else {
            entityPurchase.setCountType(CountPattern.Unlimited.name());
            // -1 marks unlimited seats. deleteAuthorization removes such an authorization
            // outright, because its total is not above 0.
            entityPurchase.setTotalCount(-1);
        }
    }

    /**
     * Usage per unit times the number ordered; missing per-unit usage counts as 0. For example, 3
     * ordered at 100 each gives 300.
     */
    private static int usage(PurchaseVO domainPurchase) {
        return domainPurchase.getOrderNumber() * Optional.ofNullable(domainPurchase.getTotalUsage()).orElse(0);
    }

    @Override
    public void decidePaymentType(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        decideSeats(entityPurchase, domainPurchase.getTotalCount());
        // A new purchase starts with nothing spent: its total and its remaining usage are the
        // same.
        entityPurchase.setTotalUsage(usage(domainPurchase));
        entityPurchase.setRemainingUsage(usage(domainPurchase));
        decideNewPeriod(entityPurchase, domainPurchase);
    }

    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO entityPurchase, PurchaseVO domainPurchase) {
        // A renewal that gives no seat count keeps the current seats.
        if (domainPurchase.getTotalCount() != null) {
            decideSeats(entityPurchase, domainPurchase.getTotalCount());
        }
        // The order's usage is added to both total and remaining, so usage already spent stays
        // spent. For example, total 300 with 120 left, plus 200, gives 500 with 320 left.
        entityPurchase.setTotalUsage(entityPurchase.getTotalUsage() + usage(domainPurchase));
        entityPurchase.setRemainingUsage(entityPurchase.getRemainingUsage() + usage(domainPurchase));
        decideRenewedPeriod(entityPurchase, domainPurchase, 0);
    }

    /**
     * An edit's total is the seats bought.
     */
    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, EditParamVO editParamVO) {
        // Without a total the seats stay as they are; a total of 0 or less makes them unlimited.
        if (editParamVO.getTotalUsage() != null) {
            decideSeats(purchase, editParamVO.getTotalUsage());
        }
        decideEditedPeriod(purchase, editParamVO);
    }

    @Override
    public void decideUpdatePaymentType(CloudPurchaseDTO purchase, List<AuthorizationModuleVO> moduleInfos) {
        processAddModuleOrAction(purchase, moduleInfos);
    }

    @Override
    public Boolean checkAuthorizationValid(CloudPurchaseDTO purchase) {
        return inPeriod(purchase);
    }

    @Override
    public Boolean checkModuleInvalid(int paymentType, EnabledModuleDTO module) {
        // True while the module has not yet expired.
        return LocalDateTime.now().isBefore(module.getExpiredTime());
    }

    @Override
    public UsageCountResultVO getAuthorizationCountingResult(AuthorizationVO authorizationVO, AuthorizationModuleVO module) {
        // Validity comes from the module's own expiry; the usage figures are reported but not
        // checked.
        return new UsageCountResultVO(LocalDateTime.now().isBefore(module.getExpiredTime()), authorizationVO.getRemainingUsage(), authorizationVO.getTotalUsage());
    }

    /**
     * Cancelling all seats removes the authorization, fewer lowers the seats; the payment type
     * must not have changed and no more than the bought seats may be cancelled.
     */
    @Override
    public void deleteAuthorization(CancelAuth cancel) {
        // Nothing to cancel when the tenant has no purchase of the goods.
        CancelAuth old = purchaseCountMapper.findPurchase(cancel.getTenantId(), cancel.getGoodsSid());
        if (old == null) {
            return;
        }
        // The cancel must name the stored payment type; ERROR_10002 carries the requested type and
        // then the stored one.
        if (!Objects.equals(old.getPaymentType(), cancel.getPaymentType())) {
            throw new BusinessException(I18nError.ERROR_10002, cancel.getPaymentType(), old.getPaymentType());
        }
        // A cancel without a count cancels no seats. Examples with 10 seats: cancelling 3 leaves a
        // bound of 7, cancelling 10 deletes the authorization, and cancelling 12 raises
        // ERROR_10003. With unlimited seats (-1) the authorization is deleted whatever the count.
        int cancelled = Optional.ofNullable(cancel.getTotalCount()).orElse(0);
        int left = old.getTotalCount() - cancelled;
        if (old.getTotalCount() <= 0 || left == 0) {
            authorizeRegistrarService.deleteByTenantIdAndGoodsSid(cancel.getTenantId(), cancel.getGoodsSid());
        } else if (left > 0) {
            PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(old.getPurchaseId());
            // Without a count row there is no bound to lower.
            if (purchaseCount != null) {
                purchaseCount.setTotalCountBound(left);
                purchaseCountCrudService.updateByPurchaseId(purchaseCount);
            }
        } else {
            throw new BusinessException(I18nError.ERROR_10003, old.getTotalCount(), cancelled);
        }
    }

    @Override
    public Boolean checkObsoleteAuthEnable(CloudPurchaseDTO productBySkuId, ObsoleteTenantAuthInfo authInfo) {
        // Checked against the purchase's seat total.
        return changedSinceShipment(productBySkuId, authInfo, productBySkuId.getTotalCount());
    }
}
