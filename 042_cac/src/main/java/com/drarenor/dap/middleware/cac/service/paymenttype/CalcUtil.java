/*
 * Static helpers that compute expiry timestamps for purchases, modules and actions from a
 * CalcExpire holder, choosing a rule by its AuthCategory. Most methods write their result back
 * into the holder, as purchaseFinalDate or moduleFinalDate, and return that stored value, so later
 * calls read what earlier ones stored. calcNewModuleExpiredTime starts from the purchaseFinalDate
 * that calcNewPurchaseExpiredTime sets, and calcUpdateModuleExpiredTime can fall back to it.
 * Stored results are cut to whole seconds, and month-based results are capped at
 * CacConstants.PERMANENT_TIME. calcUpdateResourcePurchaseExpiredTime and
 * calcUpdateActionExpiredTime return their value without storing it in the holder.
 */
package com.drarenor.dap.middleware.cac.service.paymenttype;

import com.drarenor.dap.middleware.cac.constant.CacConstants;
import com.drarenor.dap.middleware.cac.domain.CalcExpire;
import com.drarenor.dap.middleware.cac.domain.enumeration.AuthCategory;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;

import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * 計算到期日方法
 */

public class CalcUtil {

    /**
     * 計算新訂閱的到期日
     */
    public static LocalDateTime calcNewPurchaseExpiredTime(CalcExpire calcExpire) {
        LocalDateTime expireDate;
        // For these categories the caller supplies the expiry. purchaseExpectDate is used as
        // given, with no cap at PERMANENT_TIME.
        if (calcExpire.getCategory() == AuthCategory.Dealer || calcExpire.getCategory() == AuthCategory.BossManualAuthorization
                || calcExpire.getCategory() == AuthCategory.AccessoryPlatform || calcExpire.getCategory() == AuthCategory.Accessory
                || calcExpire.getCategory() == AuthCategory.PlatformAuto) {
            expireDate = calcExpire.getPurchaseExpectDate();
        } else if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(calcExpire.getCategoryId()) && Boolean.FALSE.equals(calcExpire.getEnableTenancy())) {
            // Resource goods with tenancy switched off get the permanent marker.
            // Boolean.FALSE.equals means a null enableTenancy does not count as off, so it falls
            // through to the month calculation.
            expireDate = CacConstants.PERMANENT_TIME;
        } else {
            // plusMonths clamps to the end of a shorter month, so a start on the 31st plus one
            // month lands on that month's last day. LocalTime.MAX then moves the time to the end
            // of that day, for example 10:00 on the 15th with month 3 becomes 23:59:59.999999999
            // on the 15th three months later.
            expireDate = calcExpire.getEffectiveDateTime().plusMonths(calcExpire.getMonth()).with(LocalTime.MAX);
            // Caps large month counts so the expiry never passes the permanent marker.
            expireDate = expireDate.isAfter(CacConstants.PERMANENT_TIME) ? CacConstants.PERMANENT_TIME : expireDate;
        }
        // withNano(0) turns the end-of-day time into 23:59:59 before it is stored.
        // calcNewModuleExpiredTime reads this stored value.
        calcExpire.setPurchaseFinalDate(expireDate.withNano(0));
        return calcExpire.getPurchaseFinalDate();
    }

    /**
     * 計算開通模組的到期日
     */
    public static LocalDateTime calcNewModuleExpiredTime(CalcExpire calcExpire) {
        // Defaults to the stored purchase expiry, so that value must be set first; if it is null,
        // withNano throws a NullPointerException.
        LocalDateTime expireDate = calcExpire.getPurchaseFinalDate();
        // Only manual authorization that carries an explicit module date overrides the purchase
        // expiry.
        if (calcExpire.getCategory() == AuthCategory.BossManualAuthorization && calcExpire.getModuleExpectDate() != null) {
            expireDate = calcExpire.getModuleExpectDate();
        }
        calcExpire.setModuleFinalDate(expireDate.withNano(0));
        return calcExpire.getModuleFinalDate();
    }

    /**
     * 計算續約產品的到期日
     */
    public static LocalDateTime calcUpdatePurchaseExpiredTime(CalcExpire calcExpire) {
        // Starts from the current actual expiry. A category not handled by any branch below keeps
        // this value unchanged.
        LocalDateTime expireDate = calcExpire.getPurchaseActualDate();
        if (calcExpire.getCategory() == AuthCategory.Dealer || calcExpire.getCategory() == AuthCategory.PlatformAuto || calcExpire.getCategory() == AuthCategory.AccessoryPlatform) {
            // For these categories the expiry only moves forward: an expected date earlier than
            // the actual one is ignored. purchaseExpectDate must be non-null here.
            if (calcExpire.getPurchaseExpectDate().isAfter(calcExpire.getPurchaseActualDate())) {
                expireDate = calcExpire.getPurchaseExpectDate();
            }
        } else if (calcExpire.getCategory() == AuthCategory.BossManualAuthorization) {
            // Manual authorization may shorten the expiry, except for resource goods, which never
            // drop below their actual date.
            expireDate = calcExpire.getPurchaseExpectDate();
            if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(calcExpire.getCategoryId()) && expireDate.isBefore(calcExpire.getPurchaseActualDate())) {
                expireDate = calcExpire.getPurchaseActualDate();
            }
        } else {
            // In the fallback branch only these two categories are recalculated; every other
            // category keeps purchaseActualDate.
            if (calcExpire.getCategory() == AuthCategory.OverlayTenancyPeriod || calcExpire.getCategory() == AuthCategory.Accessory) {
                // A purchase that has already lapsed is extended from now rather than from its
                // past expiry. For example, an actual date two months ago with month 1 and overlay
                // set ends one month from now, at the end of that day.
                if (LocalDateTime.now().isAfter(expireDate)) {
                    expireDate = LocalDateTime.now();
                }
                // Without the overlay flag no months are added; the base, either the actual date
                // or now, is kept.
                if (Boolean.TRUE.equals(calcExpire.getOverlayTenancyPeriod())) {
                    expireDate = expireDate.plusMonths(calcExpire.getMonth()).with(LocalTime.MAX);
                }
                // Checked after the months are added, so the permanent marker always wins for
                // resource goods with tenancy off.
                if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(calcExpire.getCategoryId()) && Boolean.FALSE.equals(calcExpire.getEnableTenancy())) {
                    expireDate = CacConstants.PERMANENT_TIME;
                }
                expireDate = expireDate.isAfter(CacConstants.PERMANENT_TIME) ? CacConstants.PERMANENT_TIME : expireDate;
            }
        }
        calcExpire.setPurchaseFinalDate(expireDate.withNano(0));
        return calcExpire.getPurchaseFinalDate();
    }

    /**
     * 計算資源類商品續約的到期日
     */
    public static LocalDateTime calcUpdateResourcePurchaseExpiredTime(CalcExpire calcExpire) {

        // For resource renewal, an expected date that is present is used as it is.
        LocalDateTime expireDate = calcExpire.getPurchaseExpectDate();

        // Tested before the null check, so the permanent marker overrides even a supplied expected
        // date.
        if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(calcExpire.getCategoryId()) && Boolean.FALSE.equals(calcExpire.getEnableTenancy())) {
            expireDate = CacConstants.PERMANENT_TIME;
        } else if (null == expireDate) {
            // The expiry is computed from effective date plus months only when no expected date
            // was supplied.
            expireDate = calcExpire.getEffectiveDateTime().plusMonths(calcExpire.getMonth()).with(LocalTime.MAX);
            expireDate = expireDate.isAfter(CacConstants.PERMANENT_TIME) ? CacConstants.PERMANENT_TIME : expireDate;
        }

        // Returned without being stored in calcExpire.
        return expireDate.withNano(0);
    }

    /**
     * 續約期限(開通模組)
     */
    public static LocalDateTime calcUpdateModuleExpiredTime(CalcExpire calcExpire) {
        LocalDateTime expireDate;
        if (calcExpire.getCategory() == AuthCategory.BossManualAuthorization || calcExpire.getCategory() == AuthCategory.PlatformAuto
                || calcExpire.getCategory() == AuthCategory.AccessoryPlatform) {
            // Falls back to the stored purchase expiry, so the purchase renewal should be computed
            // on this holder first.
            expireDate = calcExpire.getModuleExpectDate() != null ? calcExpire.getModuleExpectDate() : calcExpire.getPurchaseFinalDate();
        } else if (calcExpire.getCategory() == AuthCategory.OverlayTenancyPeriod || calcExpire.getCategory() == AuthCategory.Accessory) {
            if (calcExpire.getModuleActualDate() == null) {
                expireDate = calcExpire.getNow();
            } else {
                // The base is the later of the holder's now and the current module expiry. For
                // example, a module still valid for 10 more days with month 2 gets two months
                // added to that later date. This path uses calcExpire.getNow() rather than the
                // system clock.
                expireDate = calcExpire.getNow().isAfter(calcExpire.getModuleActualDate()) ? calcExpire.getNow() : calcExpire.getModuleActualDate();
            }
            if (Boolean.TRUE.equals(calcExpire.getOverlayTenancyPeriod())) {
                expireDate = expireDate.plusMonths(calcExpire.getMonth()).with(LocalTime.MAX);
            }
            if (expireDate.isAfter(CacConstants.PERMANENT_TIME)) {
                expireDate = CacConstants.PERMANENT_TIME;
            }
        } else {
            // Other categories mirror the purchase's actual expiry.
            expireDate = calcExpire.getPurchaseActualDate();
        }
        calcExpire.setModuleFinalDate(expireDate.withNano(0));
        return calcExpire.getModuleFinalDate();
    }

    /**
     * 新開通活動的到期日
     */
    public static LocalDateTime calcNewActionExpiredTime(CalcExpire calcExpire, LocalDateTime actualExpiredDate, LocalDateTime expectExpiredDate, LocalDateTime parentExpiredDate) {
        LocalDateTime expireDate;
        if (null == calcExpire) {
            // With no holder nothing is calculated: the expected date, or else the actual date, is
            // returned as it is, without truncation.
            return expectExpiredDate != null ? expectExpiredDate : actualExpiredDate;
        }
        if (calcExpire.getCategory() == AuthCategory.BossManualAuthorization || calcExpire.getCategory() == AuthCategory.PlatformAuto
                || calcExpire.getCategory() == AuthCategory.AccessoryPlatform) {
            // When no expected date is given, the action inherits its parent's expiry.
            expireDate = expectExpiredDate != null ? expectExpiredDate : parentExpiredDate;
        } else if (calcExpire.getCategory() == AuthCategory.OverlayTenancyPeriod || calcExpire.getCategory() == AuthCategory.Accessory) {
            if (actualExpiredDate == null) {
                expireDate = calcExpire.getNow();
            } else {
                expireDate = calcExpire.getNow().isAfter(actualExpiredDate) ? calcExpire.getNow() : actualExpiredDate;
            }
            if (Boolean.TRUE.equals(calcExpire.getOverlayTenancyPeriod())) {
                expireDate = expireDate.plusMonths(calcExpire.getMonth()).with(LocalTime.MAX);
            }
            if (expireDate.isAfter(CacConstants.PERMANENT_TIME)) {
                expireDate = CacConstants.PERMANENT_TIME;
            }
        } else {
            expireDate = calcExpire.getPurchaseActualDate();
        }
        // Overwrites moduleFinalDate on the holder, replacing any module value stored earlier on
        // the same object.
        calcExpire.setModuleFinalDate(expireDate.withNano(0));
        return calcExpire.getModuleFinalDate();
    }

    /**
     * 續約期限(開通活動)
     */
    public static LocalDateTime calcUpdateActionExpiredTime(CalcExpire calcExpire, LocalDateTime actualExpiredDate, LocalDateTime expectExpiredDate, LocalDateTime moduleExpiredDate) {
        LocalDateTime expireDate;
        if (null == calcExpire) {
            // With no holder the expected date is returned, or else the module's expiry.
            return expectExpiredDate != null ? expectExpiredDate : moduleExpiredDate;
        }
        if (calcExpire.getCategory() == AuthCategory.BossManualAuthorization || calcExpire.getCategory() == AuthCategory.PlatformAuto
                || calcExpire.getCategory() == AuthCategory.AccessoryPlatform) {
            expireDate = expectExpiredDate != null ? expectExpiredDate : moduleExpiredDate;
        } else if (calcExpire.getCategory() == AuthCategory.OverlayTenancyPeriod || calcExpire.getCategory() == AuthCategory.Accessory) {
            if (actualExpiredDate == null) {
                expireDate = calcExpire.getNow();
            } else {
                expireDate = calcExpire.getNow().isAfter(actualExpiredDate) ? calcExpire.getNow() : actualExpiredDate;
            }
            if (Boolean.TRUE.equals(calcExpire.getOverlayTenancyPeriod())) {
                expireDate = expireDate.plusMonths(calcExpire.getMonth()).with(LocalTime.MAX);
            }
            if (expireDate.isAfter(CacConstants.PERMANENT_TIME)) {
                expireDate = CacConstants.PERMANENT_TIME;
            }
        } else {
            expireDate = calcExpire.getPurchaseActualDate();
        }
        // Neither truncated nor stored, so an end-of-day result keeps its 999999999 nanoseconds.
        return expireDate;
    }
}
