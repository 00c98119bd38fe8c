/*
 * Holds five Integer counts for an order summary: BNPL entries that are effective, terminated or
 * finished, and installment entries that are effective or terminated. Each count is boxed, so an
 * unset one reads as null rather than zero, and the setters store any value, negatives included,
 * without checks.
 */
package com.drarenor.dap.middleware.omc.domain.summary.dto;

public class OrderSummaryEntrustDTO {

    private Integer effectiveBnpl;

    private Integer terminatedBnpl;

    private Integer finishBnpl;

    private Integer effectiveInstallment;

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

    public Integer getFinishBnpl() {
        return finishBnpl;
    }

    public void setFinishBnpl(Integer finishBnpl) {
        this.finishBnpl = finishBnpl;
    }

    public Integer getTerminatedBnpl() {
        return terminatedBnpl;
    }

    public void setTerminatedBnpl(Integer terminatedBnpl) {
        this.terminatedBnpl = terminatedBnpl;
    }

    public Integer getTerminatedInstallment() {
        return terminatedInstallment;
    }

    public void setTerminatedInstallment(Integer terminatedInstallment) {
        this.terminatedInstallment = terminatedInstallment;
    }

}
