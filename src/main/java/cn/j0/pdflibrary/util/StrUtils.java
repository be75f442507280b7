package cn.j0.pdflibrary.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * String helpers of the reader: emptiness, md5, the stored crop strings and the search-result
 * markup.
 */
public class StrUtils {

    public static boolean IsNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True for null and for text that is blank. */
    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Lower-case hex md5 of the UTF-8 bytes. */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A stored crop: page x1, y1, x2, y2, then the crop on the page image x1, y1, x2, y2, comma
     * separated.
     */
    public static String getIndexString(double[] startPt, double[] endPt, float sx, float sy, float ex, float ey) {
        return startPt[0] + "," + startPt[1] + "," + endPt[0] + "," + endPt[1] + ","
                + sx + "," + sy + "," + ex + "," + ey;
    }

    /** The numbers of a string made by getIndexString, in order. */
    public static List<Double> getRectIndexList(String str) {
        List<Double> list = new ArrayList<Double>();
        for (String s : str.split(",")) {
            list.add(Double.valueOf(s.trim()));
        }
        return list;
    }

    /** The query as HTML in the highlight colour. */
    public static String getColorStr(String str) {
        return "<font color=\"#FF3300\">" + TextUtils.htmlEncode(str) + "</font>";
    }

    /**
     * The ambient text as HTML with each occurrence of the query (in any case) replaced by the
     * coloured query.
     */
    public static String getNewStr(String ambient, String query, String coloured) {
        StringBuilder sb = new StringBuilder();
        String lowAmbient = ambient.toLowerCase(Locale.ROOT);
        String lowQuery = query.toLowerCase(Locale.ROOT);
        int from = 0;
        int at;
        while (lowQuery.length() > 0 && (at = lowAmbient.indexOf(lowQuery, from)) >= 0) {
            sb.append(TextUtils.htmlEncode(ambient.substring(from, at))).append(coloured);
            from = at + lowQuery.length();
        }
        sb.append(TextUtils.htmlEncode(ambient.substring(from)));
        return sb.toString();
    }
}
