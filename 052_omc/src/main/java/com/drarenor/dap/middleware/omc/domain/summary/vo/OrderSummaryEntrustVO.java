/*
 * Holds counts of entrusted contracts in two groups: BNPL contracts as effective, terminated and
 * finished, and installment contracts as effective and terminated. The static converter fills
 * these counts from the matching DTO. Instances are plain mutable holders. Each count is copied
 * across as the same Integer value, so a count that is null in the DTO stays null here.
 */
package com.drarenor.dap.middleware.omc.domain.summary.vo;

import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryEntrustDTO;

/**
 * Entrusted order statistics
 */
public class OrderSummaryEntrustVO {

    /**
     * Count of BNPL contracts in effect, taken from the DTO's getEffectiveBnpl; null when the DTO
     * left it unset.
     */
    private Integer effectiveBnpl;

    /**
     * Count of terminated BNPL contracts, taken from the DTO's getTerminatedBnpl.
     */
    private Integer terminatedBnpl;

    /**
     * Count of finished BNPL contracts, taken from the DTO's getFinishBnpl.
     */
    private Integer finishBnpl;

    // DAP Payment - Active Contract Quantity
    private Integer effectiveInstallment;

    // DAP Payment - Terminated Contract Quantity
    private Integer terminatedInstallment;

    public Integer getEffectiveBnpl() {
        return effectiveBnpl;
    }

    public void setEffectiveBnpl(Integer effectiveBnpl) {
        this.effectiveBnpl = effectiveBnpl;
    }

    public Integer getEffectiveInstallment() {
        return effectiveInstallment;
    }

    public void setEffectiveInstallment(Integer effectiveInstallment) {
        this.effectiveInstallment = effectiveInstallment;
    }

    public Integer getTerminatedBnpl() {
        return terminatedBnpl;
    }

    public void setTerminatedBnpl(Integer terminatedBnpl) {
        this.terminatedBnpl = terminatedBnpl;
    }

    public Integer getFinishBnpl() {
        return finishBnpl;
    }

    public void setFinishBnpl(Integer finishBnpl) {
        this.finishBnpl = finishBnpl;
    }

    public Integer getTerminatedInstallment() {
        return terminatedInstallment;
    }

    public void setTerminatedInstallment(Integer terminatedInstallment) {
        this.terminatedInstallment = terminatedInstallment;
    }

    /**
     * Convert DTO to VO
     */
    public static OrderSummaryEntrustVO convertDTOToVO(OrderSummaryEntrustDTO orderSummaryEntrustDTO) {
        // A null DTO yields null rather than an empty VO, so callers must null-check the result
        // before reading any count.
        if (orderSummaryEntrustDTO == null) {
            return null;
        }
        // Every field below is set from the same-named DTO getter, with no defaulting or summing.
        OrderSummaryEntrustVO orderSummaryEntrustVO = new OrderSummaryEntrustVO();
        orderSummaryEntrustVO.setEffectiveBnpl(orderSummaryEntrustDTO.getEffectiveBnpl());
        orderSummaryEntrustVO.setTerminatedBnpl(orderSummaryEntrustDTO.getTerminatedBnpl());
        orderSummaryEntrustVO.setFinishBnpl(orderSummaryEntrustDTO.getFinishBnpl());
        orderSummaryEntrustVO.setEffectiveInstallment(orderSummaryEntrustDTO.getEffectiveInstallment());
        orderSummaryEntrustVO.setTerminatedInstallment(orderSummaryEntrustDTO.getTerminatedInstallment());
        return orderSummaryEntrustVO;
    }
}
