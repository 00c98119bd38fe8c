/*
 * Maps an area and a phone number to a default dialing prefix, and checks a number against a
 * format rule chosen by its prefix. The detailed matching is done by StringUtil's digit patterns.
 * When no known prefix matches, the area picks between the Taiwan rule and the mainland rule.
 */
package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.iam.constant.enums.CellphonePrefixEnum;

import java.util.Locale;

import org.springframework.util.StringUtils;

/**
 * 默认手机国际号
 *
 */
public class CellPhoneUtil {

    /*
     * 静态地区对应手机前缀
     */
    public static String getCellPhoneDefault(String area, String telephone) {
        // A null or empty number, an unmatched area, or a wrong length or first digit all fall
        // through to the empty string. Area matching ignores case, so "cn" with "13800000000"
        // gives "+86".
        if (!StringUtils.isEmpty(telephone)) {
            if ("CN".equalsIgnoreCase(area)) {
                // 简体
                if (telephone.startsWith("1") && 11 == telephone.length()) {
                    return "+86";
                }
            }else if("TW".equalsIgnoreCase(area)){
                // 繁体
                if (telephone.startsWith("0") && 10 == telephone.length()) {
                    return "+886";
                }
            }
        }
        return "";
    }

    /**
     * 检查手机号格式
     *
     * @param cellPrefix 手机前缀
     * @param telephone  电话号码
     * @param area       地区（国家码）
     * @return Boolean
     */
    public static Boolean checkPhoneFormat(String cellPrefix, String telephone, String area) {
        if (StringUtil.equals(cellPrefix, "+86")) {
            return telephone.length() == 11 && StringUtil.checkMobilePhone(telephone);
        } else if (StringUtil.equals(cellPrefix, "+886")) {
            return StringUtil.checkTWMobilePhone(telephone);
        } else if (StringUtil.equals(cellPrefix, CellphonePrefixEnum.MALAYSIA.getPrefix())
                || StringUtil.equals(cellPrefix, CellphonePrefixEnum.VIETNAM.getPrefix())
                || StringUtil.equals(cellPrefix, CellphonePrefixEnum.THAILAND.getPrefix())
                || StringUtil.equals(cellPrefix, CellphonePrefixEnum.INDIA.getPrefix())
                || StringUtil.equals(cellPrefix, CellphonePrefixEnum.INDONISIA.getPrefix())
        ) {
            // Length is measured after trimming, but the pattern runs on the raw string, so a
            // number with surrounding spaces still fails.
            return telephone.trim().length() >= 7 && telephone.trim().length() <= 11 && StringUtil.checkOtherMobilePhone(telephone);
        } else if(StringUtil.equals(cellPrefix,CellphonePrefixEnum.PHILIPPINGS.getPrefix())) {
            return telephone.length() == 11 && StringUtil.checkOtherMobilePhone(telephone);
        } else {

            // Locale.TRADITIONAL_CHINESE has country "TW", so area "tw" selects the 9-10 digit
            // rule. Any other area, null included, gets the mainland 11-digit rule.
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(area)) {
                return StringUtil.checkTWMobilePhone(telephone);
            }
            return StringUtil.checkMobilePhone(telephone);
        }
    }
}
