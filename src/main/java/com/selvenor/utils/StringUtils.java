/*
 * Flattens nested List and Map values into marker-prefixed strings ("L" for a list, "M" for a map)
 * and parses such strings back, recursing whenever an element or value is itself a list or map.
 * The other methods are standalone helpers: char conversion, random digits, blank and "null" text
 * checks, number parsing that falls back to zero, and resource lookups through
 * CoffeeConfig.CONTEXT that return a default when the lookup throws.
 */
package com.selvenor.utils;

import android.text.TextUtils;

import com.selvenor.config.CoffeeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * SEP1 ends each list element and joins a map key to a nested value, SEP2 ends each map entry,
     * and SEP3 joins a key to a plain value.
     */
    private final static String SEP1 = "#";
    private final static String SEP2 = "|";
    private final static String SEP3 = "=";

    /**
     * List to String, prefixed with "L", each element followed by "#"
     */
    public static String ListToString(List<?> l) {
        StringBuffer sb = new StringBuffer();
        if (l != null && l.size() > 0) {
            for (int i = 0; i < l.size(); i++) {
                // Null and empty-string elements are dropped, so [a, null, b] and [a, b] give the
                // same text.
                if(l.get(i) == null || "".equals(l.get(i))) {
                    continue;
                }
                // Nested values recurse, so their own "L" or "M" prefix appears inline; for
                // example [1, [2]] becomes "L1#L2##": first "1#", then "L2#" plus the closing "#".
                if(l.get(i) instanceof List) {
                    sb.append(ListToString((List<?>) l.get(i)));
                    sb.append(SEP1);
                }else if(l.get(i) instanceof Map) {
                    sb.append(MapToString((Map<?, ?>) l.get(i)));
                    sb.append(SEP1);
                } else {
                    sb.append(l.get(i));
                    sb.append(SEP1);
                }
            }
        }
        // The "L" prefix is always written, so null or empty input gives just "L".
        return "L"+sb.toString();
    }


    /**
     * Map to String, prefixed with "M", each entry followed by "|"
     */
    public static String MapToString(Map<?, ?> m) {

        StringBuilder sb = new StringBuilder();
        // Entries come out in the map's own iteration order, so a HashMap can yield them in any
        // order.
        for (Object key : m.keySet()) {
            if(key == null) {
                continue;
            }
            Object value = m.get(key);
            if(value instanceof List) {
                sb.append(key.toString());
                sb.append(SEP1);
                sb.append(ListToString((List<?>) value));
                sb.append(SEP2);
            }else if(value instanceof Map) {
                sb.append(key.toString());
                sb.append(SEP1);
                sb.append(MapToString((Map<?, ?>) value));
                sb.append(SEP2);
            }else{
                // Plain values are written as key=value followed by "|", so {a=1} gives "Ma=1|".
                sb.append(key.toString());
                sb.append(SEP3);
                sb.append(value.toString());
                sb.append(SEP2);
            }


        }
        return "M"+sb.toString();
    }


    @Deprecated
    public static Map<String, Object> StringToMap(String s) {
        if(s==null || s.equals("")){
            return null;
        }
        // Drops the first character without checking that it is "M".
        s = s.substring(1);
        Map<String, Object> m = new HashMap<String, Object>();

        // split drops trailing empty strings, so "Ma=1|b=2|" yields the entries "a=1" and "b=2",
        // giving {a="1", b="2"} with the values kept as strings.
        String[] entries = s.split("\\|");

        for(String entry : entries){
            String[] keyValue = entry.split(SEP3);
            // An entry with nothing after "=", such as "a=", splits into one part and is skipped;
            // any parts after a second "=" are ignored.
            if(keyValue.length < 2){
                continue;
            }
            String key = keyValue[0];
            String value = keyValue[1];
            if(value.charAt(0) == 'M'){
                m.put(key, StringToMap(value));
            }else if(value.charAt(0) == 'L'){
            	m.put(key, StringToList(value));
            }else{
                m.put(key, value);
            }
        }
        return m;
    }

    @Deprecated
    public static List<Object> StringToList(String s) {
        if(s==null || s.equals("")){
            return null;
        }
        s = s.substring(1);
        List<Object> l = new ArrayList<Object>();

        // "L1#2#" becomes "1#2#" once the prefix is dropped and splits into "1" and "2"; every
        // plain element comes back as a String.
        String[] parts = s.split(SEP1);

        for(String part : parts){
            // An empty list ("L") splits into one empty part, which holds no element.
            if(part.isEmpty()){
                continue;
            }
            if(part.charAt(0) == 'M'){
                l.add(StringToMap(part));
            }else if(part.charAt(0) == 'L'){
                l.add(StringToList(part));
            }else{
                l.add(part);
            }
        }
        return l;
    }

    /**
     * Rewrites chars by number: 12288 becomes 32, and each char strictly between 65280 and 65375
     * is lowered by 65248, so 65281 becomes 33 and 65374 becomes 126; all other chars are left as
     * they are.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Returns each char boxed as a Character, so "ab" gives ['a', 'b']; null or empty input
     * returns null rather than an empty list.
     */
    public static List<Object> StringList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            int len = str.length();
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < len; i++) {
                list.add(str.charAt(i));
            }
            return list;

        }

    }

    /**
     * get 8 random digits
     */
    public static String getRandom() {

        // Each of the eight positions is drawn independently from 0 to 9, so leading zeros are
        // kept and the result is always eight characters long.
        Random r = new Random();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            result.append(r.nextInt(10));
        }
        return result.toString();
    }


    /**
     * 判断字符串是否为null、空串或单个空格
     *
     * @param s 待校验字符串
     * @return {@code true}: null、空串或单个空格<br> {@code false}: 其他
     */
    public static boolean isNullOrEmpty(String s) {
        // Only an exact single space counts as blank; two spaces return false.
        return TextUtils.isEmpty(s)||TextUtils.equals(" ",s);
    }

    /**
     * 判断字符串是否不为null、不为空串且不为单个空格
     *
     * @param s 待校验字符串
     * @return {@code true}: 不为null、空串或单个空格<br> {@code false}: null、空串或单个空格
     */
    public static boolean NeitherNullOrEmpty(String s) {
        return s!=null&&!TextUtils.equals("",s)&&!TextUtils.equals(" ",s);
    }

    /**
     * Same test as NeitherNullOrEmpty, but it also rejects the literal text "null", compared
     * case-sensitively, so "NULL" passes.
     */
    public static boolean NeitherNullOrEmptyOrNullText(String s) {
        return s!=null&&!TextUtils.equals("",s)&&!TextUtils.equals(" ",s)&&!TextUtils.equals("null",s);
    }

    /**
     * Any parse failure, such as null or "12a", prints the stack trace and returns 0, so a result
     * of 0 cannot tell "0" from bad input; the result is never null.
     */
    public static Integer str2Int(String str) {
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    //String转Long
    public static Long str2Long(String str) {
        // Same fallback as str2Int: any failure yields 0L.
        long i = 0;
        try {
            i = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

 /**
  * 获取颜色
  */
 public static int getResColor(int id) {
  // Black is returned when the lookup throws, for example for an unknown id; the exception is
  // dropped silently.
  int color = android.graphics.Color.BLACK;
  try {
   color = CoffeeConfig.CONTEXT.getResources().getColor(id);
  } catch (Exception e) {
  }
  return color;
 }

 /**
  * 获取字符串
  */
 public static String getResStr(int id) {
  // Falls back to the empty string when the lookup throws.
  String string = "";
  try {
   string = CoffeeConfig.CONTEXT.getString(id);
  } catch (Exception e) {
  }
  return string;
 }
 public static String getResStr(int id, Object... obj) {
  String string = "";
  try {
   // obj fills the format arguments of the string resource; a lookup or formatting failure also
   // yields "".
   string = CoffeeConfig.CONTEXT.getString(id, obj);
  } catch (Exception e) {
  }
  return string;
 }

 /**
  * 获取像素
  */
 public static float getResDimen(int id) {
  float dimension = 0.0f;
  try {
   // getDimension returns the value scaled to pixels for the current display; the result is 0 when
   // the lookup throws.
   dimension = CoffeeConfig.CONTEXT.getResources().getDimension(id);
  } catch (Exception e) {
  }
  return dimension;
 }

  public static String regReplace(String src,String regExp,String replace){
   // The pattern is compiled on every call, and Matcher.replaceAll reads "$" and "\" in replace as
   // group references and escapes, not as literal text.
   Pattern p = Pattern.compile(regExp);
   Matcher m = p.matcher(src);
   return m.replaceAll(replace);
  }
}
