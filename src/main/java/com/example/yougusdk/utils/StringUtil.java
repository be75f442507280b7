/*
 * Splits text into tokens for display and caption layout, and builds time-stamped names. Input is
 * first normalised: punctuation is spaced by ToEnglishFormat, newlines become markers, and spaces
 * and no-break spaces are removed. It is then split per word, per character or per comma group.
 * getLrcData is the main consumer: it picks a tokeniser by script and lays tokens into
 * width-limited lines of CaptionData. Through setVerifyData it also collects the letter or digit
 * tokens with their line and 1-based position, and getFontNumber recounts positions for mixed
 * lines. Every tokeniser returns null for empty input rather than an empty list.
 */
package com.example.yougusdk.utils;

import android.text.TextPaint;
import android.text.TextUtils;

import com.selvenor.utils.RandomNum;
import com.selvenor.utils.StringUtils;
import com.selvenor.utils.ValidatorUtils;
import com.example.yougusdk.bean.evaluation.WordGroupBean;
import com.example.yougusdk.widget.caption.CaptionData;
import com.example.yougusdk.widget.caption.CaptionDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil extends StringUtils {

    //对英文播报文本进行切割
    public static List<Object> StringToListEnSpace(String commentStr) {
        if (TextUtils.isEmpty(commentStr)) return null;
        List list = new ArrayList();
        // Each newline is padded with spaces so it splits out as its own token. For example
        // "Hi\nyou" becomes "Hi \n you", splits into "Hi", "\n" and "you", and each gets a
        // trailing space back, giving "Hi ", "\n " and "you ". A leading space in the input yields
        // a first token of just " ".
        commentStr = commentStr.replace("\n", " \n ").replaceAll("\n\n"," \n ");
        String[] s = commentStr.split(" +");
        for (int i = 0; i < s.length; i++) {
            list.add(s[i] + " ");
        }
        return list;
    } // 中文每个字分割展示 / 中文无需拆分，直接展示 以及中文词典拆解

    public static List<Object> StringToListCnWord(String s) {
        if (TextUtils.isEmpty(s)) return null;
        String[] groups;
        // Newlines become ",&", so a line break both ends a group and marks the next one with a
        // leading "&": "你好\n世界" gives "你好" and "&世界". Trailing empty groups are dropped by split,
        // so input made only of commas gives an empty array and null.
        s = s.replaceAll("\n", ",&");
        //把翻译内容分为几个部分
        groups = s.split(",");
        if (groups.length <= 0) return null;
        return new ArrayList<>(Arrays.asList(groups));
    }

    /**
     * Builds one WordGroupBean per character, where "_" separates word groups and a newline starts
     * a paragraph. Example "ab_c\nde": it becomes "ab_c_&de" and splits into "ab_c" and "de". The
     * first gives a (1 of 2), b (2 of 2) and c (1 of 1); the second gives "&d" (1 of 2) and e (2
     * of 2).
     */
    public static List<WordGroupBean> StringToListForWordGroup(String s) {
        if (TextUtils.isEmpty(s)) return null;
        //换行是标志分行，分段落了此和换行区分开
        String paragraphHead = "_&";
        s = s.replaceAll("\n", paragraphHead);
        List<WordGroupBean> wordGroupBeans = new ArrayList<>();
        if (s.contains(paragraphHead)) {
            String paragraph;
            String[] cut = s.replaceAll("\u00A0", "").replaceAll(" ", "").split(paragraphHead);
            for (int i = 0; i < cut.length; i++) {
                paragraph = cut[i];
                // Only paragraphs after the first get the "&" marker on their first character.
                if (i > 0) {
                    assembleGroup(paragraph, wordGroupBeans, true);
                } else {
                    assembleGroup(paragraph, wordGroupBeans, false); //第一段，不需要在前面加&区分
                }
            }
        } else {
            assembleGroup(s, wordGroupBeans, false);
        }
        return wordGroupBeans;
    }

    /**
     * Every character becomes a bean holding its 1-based position in its "_"-separated group and
     * the group length. Spaces and no-break spaces are removed first, so they neither count nor
     * appear. When isParagraph is true, only the first character of the first group gets "&"
     * prepended.
     */
    public static void assembleGroup(String s, List<WordGroupBean> wordGroupBeans, boolean isParagraph) {
        String group;
        String[] cut = s.replaceAll("\u00A0", "").replaceAll(" ", "").split("_");
        for (int x = 0; x < cut.length; x++) {
            group = cut[x];
            int groupLength = group.length();
            for (int j = 0; j < groupLength; j++) {
                WordGroupBean bean = new WordGroupBean();
                if (j == 0 && x == 0 && isParagraph) {
                    bean.setWord("&" + group.charAt(j));
                } else {
                    bean.setWord(group.charAt(j));
                }
                bean.setPosition(j + 1);
                bean.setWordNumber(groupLength);
                wordGroupBeans.add(bean);
            }
        }
    }


    public static List<Object> StringToGroupLists(String s) {
        if (TextUtils.isEmpty(s)) return null;
        // Commas, ASCII spaces and no-break spaces are dropped, then each remaining character is
        // added as a Character; "a, b" gives 'a' and 'b'.
        s = s.replaceAll(",", "");
        s = s.replaceAll(" ", "");
        s = s.replaceAll("\u00A0", "");
        int length = s.length();
        List<Object> lists = new ArrayList();
        for (int i = 0; i < length; i++) {
            lists.add(s.charAt(i));
        }
        return lists;
    }

    public static List<Object> StringToLists(String s) {
        if (TextUtils.isEmpty(s)) return null;
        // Newlines become "&", and every character, spaces included, is added as a Character.
        s = s.replaceAll("\n", "&");
        List<Object> lists = new ArrayList();
        for (int i = 0; i < s.length(); i++) {
            lists.add(s.charAt(i));
        }
        return lists;
    } //中文每一个分割展示 / 中文无需拆分，直接展示 以及中文词典拆解

    public static List<Object> StringToListEn(String s) {
        if (TextUtils.isEmpty(s)) return null;
        // Splitting on runs of spaces drops trailing blanks, but a leading space still gives an
        // empty first element.
        String[] split = s.split(" +");
        return new ArrayList<>(Arrays.asList(split));
    }

    /**
     * 将有些符号英文转格式  , ; : ... . “” " 把这几个符号加后空格 以便于读取
     * @param s
     * @return
     */
    public static String ToEnglishFormat(String s){
        if (TextUtils.isEmpty(s)) return null;
        // Adds a space after each listed mark so the space-based tokenisers treat it as a word
        // end; "Hi,you." becomes "Hi, you. ". The "." replacement must run before the ". . . "
        // step, which folds the spaced-out ellipsis back to "... ". No-break spaces and carriage
        // returns become plain spaces.
        return s.replace(",", ", ").replace("，", "， ").replace(".", ". ").replace("。", "。 ").replace(";", "; ").replace("；", "； ")
                .replace(". . . ", "... ").replace("：","： ").replace(":", ": ").replace("\"", "\" ").replace("“", "“ ").replace("”", "” ")
                .replace("\u00A0"," ").replace("\r"," ").replace("«","« ").replace("»","» ");
    }

    //订正页标题检测
    public static String evalTitle(String s) {
        // After the inherited ToDBC and the library deletePartSymbols run, every line break,
        // carriage return and no-break space is removed so the title becomes a single line.
        s = ToDBC(s);
        s = ValidatorUtils.deletePartSymbols(s);
        s = s.replaceAll("\n\n", "");
        s = s.replaceAll("\r", "");
        s = s.replaceAll("\u00A0", "");
        s = s.replaceAll("\n", "");
        return s;

    }

    //换行替换为句号：参数为true时用.，false时用。
    public static String evalContent(String s, boolean isCh) {
        String symbol;
        if (isCh) symbol = ".";
        else symbol = "。";
        s = ToDBC(s);
        // Double newlines are replaced before single ones, so a blank line yields one mark, not
        // two.
        s = s.replaceAll("\n\n", symbol);
        s = s.replaceAll("\n", symbol);
        s = s.replaceAll("\r", "");
        s = s.replaceAll("\u00A0", "");
        return s;
    }

    //组装字幕数据,计算时长等
    public static CaptionDataBean getLrcData(String content, int width, TextPaint paint) {
        // Uses a limit of 16 tokens per line.
        return getLrcData(content, width, 16, paint);
    }

    //提供句子可设置字幕容器(一行最多几个字)
    public static CaptionDataBean getLrcData(String content, int width, int lines, TextPaint paint) {
        List<Object> list;
        List<CaptionData> captionDatas = new ArrayList<>();
        List<CaptionData> words = new ArrayList<>();  //正确检测的内容
        int type = 0;  //0:不在中英文之间切换字体转换(中/英)   1:需要(纯中英)   2:需要(中 +/& 英))
        // In the pure-Chinese branch and the type 2 branch, StringList tokenises the content.
        // Every other branch spaces the punctuation and splits on spaces, so English words stay
        // whole.
        if (ValidatorUtils.isEvaChinese(content)) {  //不在中英文之间切换字体转换(中/英)
            list = StringList(content);
        } else if (ValidatorUtils.isEvaEnglish(content)) {
            list = StringToListEnSpace(StringUtil.ToEnglishFormat(content));
        } else if (ValidatorUtils.isCnEnMixture(content)) {  //需要(纯中英)
            list = StringToListEnSpace(StringUtil.ToEnglishFormat(content));
            type = 1;
        } else if (!ValidatorUtils.isMoreEnglish(content) && !ValidatorUtils.isNoCnEn(content)) {  //需要(中 +/& 英))
            list = StringList(content);
            type = 2;
        } else {
            list = StringToListEnSpace(StringUtil.ToEnglishFormat(content));
        }
        // Loop state: sb holds the current line's text and lineW its measured width. lineFont is
        // the line's token count, fontNum the number of this line's tokens recorded in words, and
        // lineNum the 0-based index of the next caption.
        if(list != null && !list.isEmpty()){
            StringBuilder sb = new StringBuilder();
            float lineW = 0;
            int lineNum = 0;
            int lineFont = 0;  //当前行已有的字段数
            int fontNum = 0;
            boolean isNewLine= false;  //是否是换行字段 标志字体对齐
            for (int i = 0; i < list.size(); i++) {
                String s = list.get(i).toString();
                float measureText = paint.measureText(s);
                float newLineW = lineW + measureText;
                // A newline token forces a line break. From the space tokeniser it arrives as "\n
                // ", so text is the remaining " ", which starts the next line.
                if (s.contains("\n") || s.contains("\n\n")) {
                    String text = s.replace("\n", "");
                    text = text.replace("\n\n", "");
                    //首个就是换行，则是空白（前面才有空白）
                    if (StringUtils.isNullOrEmpty(sb.toString())) {
                        CaptionData captionData = new CaptionData();
                        captionData.setText(" ");
                        captionData.setLine(lineNum);
                        captionData.setFontNumber(0);
                        captionData.setTime(2000);
                        captionDatas.add(captionData);
                        lineNum++;
                        lineW = 0;
                    } else {
                        CaptionData captionData = new CaptionData();
                        captionData.setText(sb.toString());
                        if (isNewLine) captionData.setLine(true);  //上一行超长换行，标志字体对齐
                        captionData.setLine(lineNum);
                        // For type 1, a line failing isEvaEnglish gets fontNum recomputed by
                        // getFontNumber; type 2 lines always carry 0.
                        if (type == 1 && !ValidatorUtils.isEvaEnglish(captionData.getText()))
                            fontNum = getFontNumber(captionData.getText(), fontNum);
                        if (type != 2) captionData.setFontNumber(fontNum);
                        else captionData.setFontNumber(0);
                        captionData.readTimeCount();
                        captionDatas.add(captionData);
                        sb.delete(0, sb.length());
                        sb.append(text);
                        // The new line's text is recorded too, so fontNum restarts at 1 if it was
                        // kept and at 0 otherwise.
                        fontNum = setVerifyData(words, text, lineNum, 0) ? 1 : 0;   //补充需检测数据
                        lineNum++;
                        isNewLine = true;
                        lineFont = 1;
                        lineW = 0;
                    }
                } else {
                    boolean overflow;
                    if (lines > 0) overflow = newLineW > width || lineFont >= lines;  //超出宽度或超出一行字数
                    else overflow = newLineW > width;
                    if (overflow) {
                        CaptionData captionData = new CaptionData();
                        captionData.setText(sb.toString());
                        captionData.setLine(lineNum);
                        if (type == 1 && !ValidatorUtils.isEvaEnglish(captionData.getText()))
                            fontNum = getFontNumber(captionData.getText(), fontNum);
                        if (type == 2) fontNum = 0;
                        captionData.setFontNumber(fontNum);
                        captionData.readTimeCount();
                        // isNewLine marks the first caption emitted after a forced newline and is
                        // cleared here.
                        if (isNewLine) {
                            captionData.setLine(true);
                            isNewLine = false;
                        }
                        captionDatas.add(captionData);
                        sb.delete(0, sb.length());
                        sb.append(s);
                        fontNum = setVerifyData(words, s, lineNum, 0) ? 1 : 0;  //补充需检测数据
                        lineNum++;
                        lineFont = 1;
                        lineW = measureText;
                    } else {
                        sb.append(s);
                        // The token's position on the line is fontNum+1, and fontNum advances only
                        // when the token was recorded.
                        if (setVerifyData(words, s, lineNum, fontNum)) fontNum++;  //补充需检测数据
                        lineFont++;
                        lineW = newLineW;
                    }
                }
                // After the last token, whatever is still buffered is flushed as the final
                // caption.
                if (i == list.size() - 1) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        CaptionData captionData = new CaptionData();
                        captionData.setText(sb.toString());
                        if (type == 1 && !ValidatorUtils.isEvaEnglish(captionData.getText()))
                            fontNum = getFontNumber(captionData.getText(), fontNum);
                        if (type != 2) captionData.setFontNumber(fontNum);
                        else captionData.setFontNumber(0);
                        captionData.setLine(lineNum);
                        captionData.readTimeCount();
                        if (isNewLine) {
                            captionData.setLine(true);
                            isNewLine = false;
                        }
                        captionDatas.add(captionData);
                    }
                }
            }
        }else return null;
        return new CaptionDataBean(captionDatas, words);
    }

    /**
     * 补充检测数据
     * @param words
     * @param s
     * @param lineNum
     * @param fontNum
     */
    private static boolean setVerifyData(List<CaptionData> words, String s, int lineNum, int fontNum) {
        boolean result = false;
        // Only tokens passing the isContainCnNu or isContainLetter check are recorded, and the
        // 0-based fontNum is stored as a 1-based position. The return value tells callers whether
        // to advance their count.
        if (ValidatorUtils.isContainCnNu(s) || ValidatorUtils.isContainLetter(s)) {
            CaptionData word = new CaptionData();
            word.setText(s);
            word.setLine(lineNum);
            word.setPosition(fontNum + 1); //所在行第几个(+1对齐字幕)
            result = true;
            words.add(word);
        }
        return result;
    }

    //将文本拆分获得字数（纯中英文），无法拆分时返回传入的默认值
    public static int getFontNumber(String text, int defaultNum) {
        // Tokenises as the English path does. An isEvaEnglish token counts as one; any other token
        // counts the characters left after deleteAllSymbols. defaultNum is returned only when
        // tokenising gives null, that is, for empty text.
        List<Object> list = StringToListEnSpace(StringUtil.ToEnglishFormat(text));
        if(list != null && !list.isEmpty()) {
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                String s = list.get(i).toString();
                if (!StringUtils.isNullOrEmpty(s)) {
                    if (ValidatorUtils.isEvaEnglish(s)) count++;
                    else {
                        String s1 = ValidatorUtils.deleteAllSymbols(s);
                        count += s1.length();
                    }
                }
            }
            return count;
        }
        return defaultNum;
    }

    //判断订正页标题字数
    public static int getTitleNumber(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        List<Object> list;
        // Counts the tokens that, with spaces removed, pass isContainCnNu or isContainLetter;
        // tokens of punctuation only are skipped.
        if (ValidatorUtils.isEvaChinese(text)) list = StringList(text);
        else list = StringToListEnSpace(ToEnglishFormat(text));
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i).toString();
            s = ValidatorUtils.deleteAllSpace(s);
            if (TextUtils.isEmpty(s)) continue;
            if (ValidatorUtils.isContainCnNu(s) || ValidatorUtils.isContainLetter(s)) result++;
        }
        return result;
    }

    /**
     * 生成 时间戳_随机数 形式的字符串
     * @return
     */
    public static String getRandomNum() {
        StringBuilder sb = new StringBuilder();
        // A timestamp to the second, then "_" and the inherited getRandom value.
        sb.append(TimeFormatUtils.getNormalFormat("yyyyMMddHHmmss")).append("_").append(getRandom());
        return sb.toString();
    }

    public static String getOpusName() {
        String newDate = TimeFormatUtils.getNormalFormat("yyyyMMddHHmmss");
        // The same timestamp prefix, followed by a 6-character random string.
        String s = RandomNum.createRandomString(6);
        StringBuilder sb = new StringBuilder();
        sb.append(newDate).append("_").append(s);
        return sb.toString();
    }

    public static String[] StringToListPy(String py) {
        if (TextUtils.isEmpty(py)) return null;
        // String.split drops trailing empty items, so "a,b," gives two.
        return py.split(",");
    }

    public static List<String> StringToPyList(String normal) {
        if (TextUtils.isEmpty(normal)) return null;
        String[] cut;
        // Full-width commas are turned into ASCII ones and all spaces are removed before
        // splitting, so "ni ，hao" gives "ni" and "hao".
        normal = normal.replaceAll(" ,", ",");
        normal = normal.replaceAll(" ", "");
        normal = normal.replaceAll("，", ",");
        //把翻译内容分为几个部分
        cut = normal.split(",");
        if (cut.length <= 0) return null;
        return new ArrayList<>(Arrays.asList(cut));
    }

}
