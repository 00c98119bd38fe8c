package com.drarenor.dap.middleware.gmc.constant;

import com.drarenor.dap.middleware.domain.ErrorHandler;

/**
 * GMC error codes and their message keys in i18n/messages.
 */
public enum I18nError implements ErrorHandler {

    /**
     * Almost every entry shares error code 20000, so callers cannot tell these errors apart by
     * code. Only the message key differs.
     */
    ERROR_GENERAL("20000", "gmc.error.general"),
    PARAM_ERROR("20000", "gmc.param.error"),
    GMC_PARAM_ERROR_GENERAL("20000", "gmc.param.error.general"),
    CURRENT_USER_NO_PERMISSION("20000", "gmc.current.user.no.permission"),
    CODE_GOODS_DELETE_CHECK("20000", "gmc.goods.delete.check"),
    COURSE_ID_BIND_OTHER_GOOD("20000", "gmc.course.id.bind.other.goods"),
    ERROR_GOODS_DEV_RELATION_ISV("20000", "gmc.goods.dev.relation.isv"),
    ERROR_GOODS_ORDERS_EXISTED("20000", "gmc.goods.orders.existed"),
    ERROR_PRODUCT_DELETE("20000", "gmc.product.delete"),
    ERROR_SELLING_STRATEGYE_ORDER_COMPLETED_DELET("20000", "gmc.selling.strategy.order.completed.delete"),
    ERROR_SELLING_STRATEGY_AUTO_CREATE("20000", "gmc.selling.strategy.auto.create"),
    GMC_APPRAISAL_PLAN_DATA_ALREADY_EXISTED("20000", "gmc.appraisal.plan.data.already.existed"),
    GMC_GOODS_COUNSEL_TYPE_DELETE_ERROR("20000", "gmc.goods.counsel.type.delete.error"),
    GMC_GOODS_DATA_NOT_EXISTED("20000", "gmc.goods.data.not.existed"),
    GMC_GOODS_IMPORT_CATEGORY_NOT_SAME("20000", "gmc.goods.import.category.not.same"),
    /**
     * The only entry with error code 20001. A caller checking for 20000 will not match it.
     */
    GMC_GOODS_ITEMCODE_CHECK_ERROR("20001", "gmc.goods.itemcode.check.error"),
    GMC_GOODS_NOT_EXISTED("20000", "gmc.goods.not.existed"),
    GMC_GOODS_STRATEGY_ITEM_CODE_REPEAT_ERROR("20000", "gmc.goods.strategy.item.code.repeat.error"),
    GMC_GOODS_TAG_CATEGORY_EXISTED("20000", "gmc.goods.tag.category.existed"),
    GMC_GOODS_TAG_CATEGORY_REPEAT_ERROR("20000", "gmc.goods.tag.category.repeat.error"),
    GMC_GOODS_TRIAL_TYPE_INVALID_ERROR("20000", "gmc.goods.trial.type.invalid.error"),
    GMC_MARKETING_BOTH_CONFIG_PLATFORM_RELATED_ERROR("20000", "gmc.marketing.both.config.platform.related.error"),
    GMC_MARKETING_COEXIST("20000", "gmc.marketing.coexist"),
    GMC_SELLING_STRATEGY_NOT_EXISTED("20000", "gmc.selling.strategy.not.existed"),
    GOODS_ONSALE_PACKAGE_GOODS_ERROR("20000", "gmc.goods.onsale.package.goods.error"),
    GOODS_ONSALE_PACKAGE_STRATEGY_ERROR("20000", "gmc.goods.onsale.package.strategy.error"),
    OMC_REMOTE_IAM_ADD_DEFAULT_APP_ERROR("20000", "gmc.remote.iam.add.default.app.error");

    private final String errorCode;

    /**
     * This is the message key, not the error code. getErrorCode returns the numeric string above.
     */
    private final String code;

    I18nError(String errorCode, String code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getCode() {
        return code;
    }
}
