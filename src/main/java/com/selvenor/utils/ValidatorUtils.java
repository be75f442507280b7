package com.selvenor.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorUtils {

    /** 手机号验证 */
    public static final String REGEX_MOBILE = "1[34578]\\d{9}$";

    /***
     * 验证手机
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Pattern.matches needs the whole string to match, so the text must be exactly 11 digits:
        // 1, then one of 3, 4, 5, 7 or 8, then nine more.
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isContainEnCnNu(String str) {
        // find succeeds on any single CJK char or ASCII letter or digit anywhere, so "!!" is false
        // and "!a" is true.
        String regex = "[\u4e00-\u9fa5]|[a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    // 去除符号后是否全为中文
    public static boolean isEvaChinese(String str) {
        // For example, "中文，123" loses the comma and the digits and becomes "中文", so the result is
        // true; a string that is empty after stripping is false because isOnlyChinese needs at
        // least one char.
        String nochStr = deleteAllSymbols(str);
        return isOnlyChinese(nochStr);
    }

    public static String deleteAllSymbols(String str) {
        // Removes every char in the Unicode categories punctuation, separator, symbol, number,
        // mark and other, so digits of any script go too and mainly letters remain.
        String regex = "[\\p{P}\\p{Z}\\p{S}\\p{N}\\p{M}\\p{C}]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

    public static String deletePartSymbols(String str) {
        // Same categories as deleteAllSymbols except numbers, so digits are kept.
        String regex = "[\\p{P}\\p{Z}\\p{S}\\p{M}\\p{C}]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

    /**
     * 删除所有空格
     *
     * @param s
     * @return
     */
    public static String deleteAllSpace(String s) {
        // \p{Z} covers separator chars only; tabs and newlines belong to the control category and
        // stay.
        String regex = "[\\p{Z}]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }

    // 去除符号后是否全为英文
    public static boolean isEvaEnglish(String str) {
        // Same stripping as isEvaChinese, then only ASCII letters may remain: "abc!" is true,
        // "abc中" is false.
        String noenStr = deleteAllSymbols(str);
        return isOnlyEnglish(noenStr);
    }

    public static boolean isOnlyNumber(String str) {
        // ASCII digits only, at least one, so "" is false.
        String regex = "^[0-9]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean isOnlyLetter(String str) {
        // Accepts ASCII digits as well as letters, so "abc123" is true.
        String regex = "^[a-zA-Z0-9]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean isOnlyChinese(String str) {
        // Every char must lie in the CJK range, with at least one present.
        String regex = "^[\u4e00-\u9fa5]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    // 判断包含中文
    public static boolean isContainChinese(String str) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    // 判断包含数字或中文
    public static boolean isContainCnNu(String str) {
        // True when at least one ASCII digit or CJK char occurs.
        String regex = "[0-9\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    // 判断是否只含英文字母
    public static boolean isOnlyEnglish(String str) {
        String regex = "^[a-zA-Z]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    // 判断包含英文字母或数字
    public static boolean isContainLetter(String str) {
        // True when at least one ASCII letter or digit occurs; isCnEnMixture, isMoreEnglish and
        // isNoCnEn call it with single chars.
        String regex = "[a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    // 音标
    public static String soundMark = "i: i \u026a \u0254: \u0254\u02d0 \u0254 \u0252 \u0251\u02d0 u: u u\u02d0 \u0259: \u025c: \u025c\u02d0 \u0259\u0251: \u028c e \u00e6 ei e\u026a ai a\u026a \u0254i \u0254\u026a i\u0259 \u026a\u0259 \u025b\u0259 u\u0259 \u028a\u0259 au \u0259u p b t d k g f v s z \u03b8 \u00f0 \u0283 \u0292 t\u0283 d\u0292 tr dr ts dz m n \u014b h l r j w";

    public static boolean isContainSoundmark(String str) {
        // True when any ASCII letter or digit occurs, the same test as isContainLetter.
        String regex = "[a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    // 手机号正则验证：
    public static boolean isMobileNumber(String number) {
        // Whole-string match of 11 chars: 1, then one char from the class, then nine digits.
        String regex = "^(1[1,3,4,5,7,8])\\d{9}$";
        return Pattern.compile(regex).matcher(number).matches();
    }

    public static boolean isNickNameLegal(String nickName) {

        String regex = "^([A-Za-z0-9]|[_-]|[—]|[\u4e00-\u9fa5]|[\u3040-\u30ff]|[\uac00-\ud7af]|[\u1100-\u11ff]|[\\s])+$";
        return Pattern.compile(regex).matcher(nickName).matches();
    }

    public static boolean isPassWordNumber(String password) {
        // Length must be 8 to 16 inclusive.
        if (password.length() > 16 || password.length() < 8)
            return false;

        for (int i = 0; i < password.length(); i++) {
            // Character.isLetterOrDigit also accepts non-ASCII letters, so "abcd中文12" passes while
            // "abc 1234" fails on the space.
            if (!Character.isLetterOrDigit(password.toCharArray()[i]))
                return false;
        }
        return true;
    }

    public static boolean isNormalIdCard(String idCardNumber) {
        // 15 or 18 chars, all digits except a final letter or digit; matches requires the whole
        // string to fit.
        return idCardNumber.matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
    }

    /**
     * @param bankName
     *            :部分银行名称
     * @return 完整银行名称
     */
    public static String genBankName(String bankName) {
        // The checks run in order and the first hit wins: "中国建设银行" contains "建设" and returns
        // "建设银行" before the "中国" test is reached; text with no hit comes back unchanged.
        if (bankName.contains("招商"))
            return "招商银行";
        if (bankName.contains("建设"))
            return "建设银行";
        if (bankName.contains("中国"))
            return "中国银行";
        if (bankName.contains("农业"))
            return "农业银行";
        if (bankName.contains("工商"))
            return "工商银行";
        return bankName;
    }


    public static String EscapingSensitiveBankCard(String bankCardNumber) {
        String maskedCardNumber = "";
        try {
            // Always three masked groups, then the last four chars, so "1234567890123456" gives
            // "**** **** **** 3456".
            maskedCardNumber = maskedCardNumber + "****" + " ";
            maskedCardNumber = maskedCardNumber + "****" + " ";
            maskedCardNumber = maskedCardNumber + "****" + " ";
            maskedCardNumber = maskedCardNumber
                    + bankCardNumber.substring(bankCardNumber.length() - 4, bankCardNumber.length());
            return maskedCardNumber;
        } catch (Exception e) {
            maskedCardNumber = bankCardNumber;
        }
        return maskedCardNumber;
    }

    public static String EscapingSensitiveName(String name) {
        String maskedName = "";
        try {
            // Every char but the last becomes "*": "abc" gives "**c" and "" gives ""; null input
            // reaches the catch and is returned as is.
            for (int i = 0; i < name.length(); i++)
                if (i == name.length() - 1)
                    maskedName = maskedName + name.substring(name.length() - 1);
                else
                    maskedName = maskedName + "*";
            return maskedName;
        } catch (Exception e) {
            maskedName = name;
        }
        return maskedName;
    }

    public static String EscapingSensitiveIdCard(String idCardNumber) {
        String maskedIdCard = "";
        try {
            // Keeps the first six and the last two chars with length minus 8 stars between them,
            // so 18 chars give 6 + 10 stars + 2; fewer than six chars throws and the input is
            // returned.
            maskedIdCard = idCardNumber.substring(0, 6);
            for (int i = 0; i < idCardNumber.length() - 8; i++)
                maskedIdCard = maskedIdCard + "*";
            maskedIdCard = maskedIdCard
                    + idCardNumber.substring(idCardNumber.length() - 2);
            return maskedIdCard;
        } catch (Exception e) {
            maskedIdCard = idCardNumber;
        }

        return maskedIdCard;
    }

    public static String EscapingSensitiveMobile(String mobile) {
        String maskedMobile = "";
        try {
            // Keeps the first three and the last two chars with length minus 5 stars between them,
            // so 11 chars give 3 + 6 stars + 2; fewer than three chars returns the input.
            maskedMobile = mobile.substring(0, 3);
            for (int i = 0; i < mobile.length() - 5; i++)
                maskedMobile = maskedMobile + "*";
            maskedMobile = maskedMobile + mobile.substring(mobile.length() - 2);
            return maskedMobile;
        } catch (Exception e) {
            maskedMobile = mobile;
        }

        return maskedMobile;
    }


    //中英混合判断
    public static boolean isCnEnMixture(String str) {
        // Symbols and digits are stripped first, and an empty remainder is false; otherwise each
        // char must be an ASCII letter, a CJK char or appear in soundMark, so "hello世界!" becomes
        // "hello世界" and is true.
        List<Object> list = StringUtils.StringList(deleteAllSymbols(str));
        if (list != null&&!list.isEmpty()) {
            for (Object obj : list) {
                // soundMark is tested with contains on a single char, so any char found anywhere
                // in that space-separated list passes, the space included.
                String ch = obj.toString();
                if (TextUtils.isEmpty(ch)) {
                    continue;
                } else if (isContainLetter(ch)) {
                    continue;
                } else if (isContainCnNu(ch)) {
                    continue;
                } else if (soundMark.contains(ch)) {
                    continue;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public static boolean isMoreEnglish(String str) {
        // Per char, an ASCII letter or digit counts as English first and a CJK char counts second,
        // while other chars count for neither; "ab中" gives 2 against 1 and is true, and a tie is
        // false.
        List<Object> list = StringUtils.StringList(str);
        int enCount = 0;
        int cnCount = 0;
        for (Object obj : list) {
            if (isContainLetter(obj.toString())) {
                enCount += 1;
            } else if (isContainCnNu(obj.toString())) {
                cnCount += 1;
            }
        }
        if (enCount > cnCount) {
            return true;
        }
        return false;
    }


    public static boolean isNoCnEn(String str) {
        // Same counting as isMoreEnglish; true only when both counts stay zero, as for "!! ".
        List<Object> list = StringUtils.StringList(str);
        int enCount = 0;
        int cnCount = 0;
        for (Object obj : list) {
            if (isContainLetter(obj.toString())) {
                enCount += 1;
            } else if (isContainCnNu(obj.toString())) {
                cnCount += 1;
            }
        }
        if (enCount == 0 && cnCount == 0) {
            return true;
        }
        return false;
    }

}
