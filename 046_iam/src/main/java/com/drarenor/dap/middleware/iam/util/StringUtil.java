package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.iam.support.remote.domain.ad.BaseAd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * string transformer class
 *
 */
public class StringUtil {
    private static final String COLON = ":";
    /**
     * 参数最小长度
     */
    private static final int PARAMETER_MIN_LENGTH = 1;
    /**
     * 参数最大长度
     */
    private static final int PARAMETER_MAX_LENGTH = 100;

    public static boolean isInt(final String str) {
        // Needs at least one digit and throws on null. There is no range check, so "99999999999"
        // passes although it does not fit an int.
        return str.matches("[0-9]+");
    }

    /**
     * 注意 ".   "或者 ".\t" 无法校验通过
     * <p>
     * validate the id whether is valid
     *
     * @param userId user id
     * @return boolean, true if valid, otherwise false
     */
    public static boolean checkUserId(String userId) {

        // Needs a length of 2 to 100, no "/" or "\", and no trailing ".". A null userId throws on
        // length() before the empty check is reached.
        return userId.length() <= PARAMETER_MAX_LENGTH && userId.length() > PARAMETER_MIN_LENGTH && !StringUtils.isEmpty(userId) && !userId.contains("/") && !userId.contains("\\") && !".".equals(userId.substring(userId.length() - 1));
    }

    public static boolean checkUserIdEqualsKeywords(String userId) {
        // Reserved names, matched case-insensitively.
        return "guest".equalsIgnoreCase(userId) || "administrator".equalsIgnoreCase(userId) || "administrators".equalsIgnoreCase(userId) || "superadmin".equalsIgnoreCase(userId) || "integration".equalsIgnoreCase(userId) || "virtual".equalsIgnoreCase(userId);
    }

    /**
     * 仅检查null empty length
     *
     * @param id s
     * @return b
     */
    public static boolean checkId(String id) {
        // Length 1 to 100 with no character check, unlike checkUserId and checkTenantId.
        return !StringUtils.isEmpty(id) && id.length() <= PARAMETER_MAX_LENGTH;
    }

    public static boolean checkTenantId(String id) {
        // No length limit here. A dot anywhere fails, not only at the end.
        return !StringUtils.isEmpty(id) && !id.contains("/") && !id.contains("\\") && !id.contains(".");
    }

    public static boolean checkSpecialId(String id){
        return !StringUtils.isEmpty(id) && !id.contains(COLON) ;
    }

    /**
     * validate the email
     *
     * @param email email address
     * @return boolean, true if valid, otherwise false
     */
    public static boolean checkEmail(String email) {
        String emailRegex = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        if (email.matches(emailRegex)) {
            return true;
        }
        return false;
    }

    /**
     * validate the mobilePhone
     *
     * @param mobilePhone mobile Phone address
     * @return boolean, true if valid, otherwise false
     */
    public static boolean checkMobilePhone(final String mobilePhone) {
        String mobilePhoneRegex = "^[1][3,4,5,6,7,8,9][0-9]{9}$";
        if (mobilePhone.matches(mobilePhoneRegex)) {
            return true;
        }
        return false;
    }

    /**
     * validate the mobilePhone
     *
     * @param mobilePhone mobile Phone address
     * @return boolean, true if valid, otherwise false
     */
    public static boolean checkTWMobilePhone(final String mobilePhone) {
        // Only 9 or 10 digits are required; the first digit is not restricted.
        String mobilePhoneRegex = "^([0-9]){9,10}$";
        if (mobilePhone.matches(mobilePhoneRegex)) {
            return true;
        }
        return false;
    }

    /**
     * validate the mobilePhone
     *
     * @param mobilePhone mobile Phone address
     * @return boolean, true if valid, otherwise false
     */
    public static boolean checkOtherMobilePhone(final String mobilePhone) {
        // Only 7 to 11 digits; a plus sign, spaces or dashes fail.
        String mobilePhoneRegex = "^([0-9]){7,11}$";
        if (mobilePhone.matches(mobilePhoneRegex)) {
            return true;
        }
        return false;
    }

    /**
     * check url is valid
     *
     * @param url url
     * @return true if valid, otherwise false
     */
    public static boolean checkUrl(String url) {
        // Only http or https. A host is required; path, query and fragment are optional.
        String urlRegex = "^(https?)://([^/]+)(\\/[^?]+)?(\\?[^#]+)?(#.*)?$";
        if (url.matches(urlRegex)) {
            return true;
        }
        return false;
    }

    /**
     * 截取前count个字符
     *
     * @param origin 原字符串
     * @param count  保留的字符数
     * @return 截取结果
     */
    public static String truncateString(String origin, int count) {

        // Counts UTF-16 units, so a surrogate pair can be cut in half. A negative count throws
        // whenever origin is non-empty.
        char[] originArr = origin.toCharArray();
        if (origin.length() > count) {
            char[] ret = new char[count];
            System.arraycopy(originArr, 0, ret, 0, count);

            return String.copyValueOf(ret);
        }

        return origin;

    }

    /**
     * 进行一层判空
     *
     * @param str1 字符串
     * @param str2 字符串
     * @return 结果
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls count as equal, and a null never equals a value.
        return (str1 == null && str2 == null) || ((str1 != null && str2 != null) && str1.equals(str2));
    }

    /**
     * 进行一层判空
     *
     * @param str1 字符串
     * @param str2 字符串
     * @return 结果
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return (str1 == null && str2 == null) || ((str1 != null && str2 != null) && str1.equalsIgnoreCase(str2));
    }

    public static boolean checkMetaLanguage(String value){
        if(StringUtils.isEmpty(value)){
            return false;
        }
        // Accepts 1 to 5 characters.
        return value.length() < 6;
    }

    public static String getAdCompanyId(String companyId,BaseAd ad){
        // A non-empty companyId wins. Otherwise the DC parts of the distinguished name are joined
        // with dots, so CN=a,DC=corp,DC=local gives corp.local. Parts are not trimmed, so one
        // written as " DC=x" is skipped.
        if(StringUtils.hasLength(companyId)){
            return companyId;
        }
        String[] strings = ad.getDistinguishedName().split(",");
        StringBuilder stringBuilder = new StringBuilder();
        boolean start = true;
        for (String s : strings) {
            if(s.startsWith("DC=")){
                if(!start){
                    stringBuilder.append(".");
                }
                stringBuilder.append(s.split("=")[1]);
                start = false;
            }
        }
        return stringBuilder.toString();
    }
    /**
     * 判断字符串中是否包含非英文字母、数字或"-"
     * @param input 输入的字符串
     * @return 包含非英文字母、数字或"-"返回true，否则返回false
     */
    public static boolean containsNonEnglishDigits(String input) {
        // Empty input gives false. Any space, underscore or non-ASCII letter gives true.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\-]");
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    public static String getUniqueActionName(String moduleId, String actionId){
        // If an id itself contains "&&", two different pairs can give the same name.
        return moduleId+"&&"+actionId;
    }
}
