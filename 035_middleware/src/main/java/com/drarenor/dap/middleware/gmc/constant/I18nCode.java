package com.drarenor.dap.middleware.gmc.constant;

import com.drarenor.dap.middleware.util.I18nUtils;

/**
 * GMC message keys in i18n/messages (tips and Excel header texts).
 */
public enum I18nCode {

    /**
     * Each key must exist in the i18n/messages bundles. The template keys 0 to 11 and remarks 1 to
     * 3 are separate entries, so a new column needs a new constant and key.
     */
    GOODS_UNSHELVE_PACKAGE_TIPS("gmc.goods.unshelve.package.tips"),
    SELLING_STRATEGY_DISABLE_PACKAGE_TIPS("gmc.selling.strategy.disable.package.tips"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_0("gmc.dealer.appraisal.record.template.0"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_1("gmc.dealer.appraisal.record.template.1"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_2("gmc.dealer.appraisal.record.template.2"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_3("gmc.dealer.appraisal.record.template.3"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_4("gmc.dealer.appraisal.record.template.4"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_5("gmc.dealer.appraisal.record.template.5"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_6("gmc.dealer.appraisal.record.template.6"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_7("gmc.dealer.appraisal.record.template.7"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_8("gmc.dealer.appraisal.record.template.8"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_9("gmc.dealer.appraisal.record.template.9"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_10("gmc.dealer.appraisal.record.template.10"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_11("gmc.dealer.appraisal.record.template.11"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_REMARK_1("gmc.dealer.appraisal.record.template.remark.1"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_REMARK_2("gmc.dealer.appraisal.record.template.remark.2"),
    GMC_DEALER_APPRAISAL_RECORD_TEMPLATE_REMARK_3("gmc.dealer.appraisal.record.template.remark.3");

    private final String code;

    I18nCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The key is resolved on every call. Nothing is cached here.
     */
    public String getMessage() {
        return I18nUtils.getMessage(code);
    }
}
