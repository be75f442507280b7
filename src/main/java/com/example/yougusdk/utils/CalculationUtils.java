/*
 * Estimates which caption row a reader has reached, and how long a caption line takes to read
 * aloud. getPosition walks the evaluation results in order, matches each result's character
 * against the caption line at the same index or an adjacent one, and passes the matched line to
 * getPositionLine. A running row value and one shared list of recent same-line matches are
 * threaded through every call, so the order of results changes the outcome. getPositionLine takes
 * the character count of a row from getFontNumber and groups matches with isSameLine, while
 * getReadLineTime uses readTime to turn a line's length into a duration.
 */
package com.example.yougusdk.utils;

import com.example.yougusdk.bean.evaluation.EvaluationDetailsBean;
import com.example.yougusdk.widget.caption.CaptionData;

import java.util.ArrayList;
import java.util.List;

public class CalculationUtils {
    /**
     * 获取朗读行，匹配失败时返回0
     */
    public static  Integer getPosition(List<EvaluationDetailsBean> data, List<CaptionData> srcData, List<CaptionData> text, boolean isTrueSdgz) {
        // Both return values start at 0, so 0 is returned both when nothing matched and when the
        // first matched row is 0.
        Integer curRow = 0;
        Integer noMatchRow = 0;
        // This buffer persists across all iterations and is mutated only inside getPositionLine.
        // It is what lets several consecutive matches on one row be counted before the row is
        // advanced.
        ArrayList<CaptionData> sameLineTextData = new ArrayList<>();
        for (int i = 0;i<data.size();i++){
            String charX = data.get(i).getCharX();
                // Both branches try the line at index i, then i-1, then i+1. A miss on the next
                // line while a next line exists just moves on to the next result, keeping curRow.
                if (data.size() == text.size()){
                    //与朗读行内容相等
                    if (text.get(i).getText().contains(charX)){
                        curRow =getPositionLine(data.get(i),srcData,text.get(i),sameLineTextData,curRow,isTrueSdgz);
                    }else {
                        //与朗读行前一行相等
                        if (i>0){
                            CaptionData previousLine = text.get(i - 1);
                            if (previousLine.getText().contains(charX)) {
                                curRow = getPositionLine(data.get(i), srcData, previousLine, sameLineTextData, curRow, isTrueSdgz);
                            }else {
                                //与朗读行下一行相等
                                if (text.size()-1>i) {
                                    CaptionData nextLine = text.get(i + 1);
                                    if (nextLine.getText().contains(charX)) {
                                        curRow = getPositionLine(data.get(i), srcData, nextLine, sameLineTextData, curRow, isTrueSdgz);
                                    }
                                }else {
                                    // Reached when result i matches neither its line nor the
                                    // previous one and i is the last caption index. The whole
                                    // search then reports row 0.
                                    return noMatchRow;
                                }
                            }
                        }else {
                            return noMatchRow;
                        }
                    }
            }else {
                // When the counts differ, a result with no caption line at its index ends the
                // search with 0.
                if (text.size()-1>=i) {
                    CaptionData captionData = text.get(i);
                    if (captionData.getText().contains(charX)) {
                        curRow =getPositionLine(data.get(i),srcData,captionData,sameLineTextData,curRow,isTrueSdgz);
                    } else {
                        if (i > 0) {
                            CaptionData previousLine = text.get(i - 1);
                            if (previousLine.getText().contains(charX)) {
                                curRow = getPositionLine(data.get(i), srcData, previousLine, sameLineTextData, curRow, isTrueSdgz);
                            } else {
                                if (text.size() - 1 > i) {
                                    CaptionData nextLine = text.get(i + 1);
                                    if (nextLine.getText().contains(charX)) {
                                        curRow = getPositionLine(data.get(i), srcData, nextLine, sameLineTextData, curRow, isTrueSdgz);
                                    }
                                } else {
                                    return noMatchRow;
                                }
                            }
                        } else {
                            return noMatchRow;
                        }
                    }
                }else {
                    return noMatchRow;
                }
            }
        }
        return curRow;
    }
    /**
     * 获取朗读行（句子）
     */
    private static int getPositionLine(EvaluationDetailsBean data, List<CaptionData> srcData, CaptionData line, List<CaptionData> sameLineTextData, int curRow, boolean isTrueSdgz) {
        /**
         * 字数规则：1-2字不定行数<br>
         * 3-5字必须2行<br>
         * 6-8行3行及多字3行以上<br>
         * 字数规则判定
         */
        int textColumn = getFontNumber(srcData,line.getLine());
        // Only evaluation types 0 and 2 move the row; any other type returns curRow unchanged and
        // leaves the buffer alone.
        if (data.getDp_type() == 0 || data.getDp_type() == 2){
            //因为是朗读,只判断是否出现过所需要观察字需要观察的行
            //如果没有集合，直接判断当前行包含的位置信息，包含肯定获取在行内，否则找前后行数是来判断
            if (sameLineTextData.isEmpty()){
                // With an empty buffer, a row of three or more characters starts a new group.
                // Shorter rows jump straight to the matched line, but only if it is fewer than
                // three rows ahead of curRow.
                if (textColumn>2){
                    sameLineTextData.add(line);
                }else {
                    //大于当前行数+1，获取为当前，否则为当前行数
                    if (line.getLine()<curRow+3){
                        curRow = line.getLine();
                    }
                }
            }else {
                // Entries are added only when the buffer is empty or isSameLine holds, so every
                // buffered entry shares one line number.
                if (textColumn > 5) {
                    //是否足够了
                    if (sameLineTextData.size()<2){
                        sameLineTextData.add(line);
                    }else {
                        //判断是否都在同行，否在判断位置信息是否在当前定位号信息中
                        if (isSameLine(sameLineTextData,line)){
                            //判断是否在  绝对行数+1 获取为当前，否则为当前行数，用于处理单个字
                            if (line.getLine()>curRow+2){
                                // Together with the previous test, this accepts only line ==
                                // curRow+3. A match further ahead clears the buffer instead of
                                // moving.
                                if (line.getLine()<curRow+4){
                                    if (textColumn>8) {
                                        //判断是否足够了
                                        if (sameLineTextData.size()<5){
                                            sameLineTextData.add(line);
                                        }else {
                                            //小于这个值 直接成功 加一
                                            if (textColumn<16) {
                                                if (line.getPosition()<=textColumn-(isTrueSdgz?3:6)) {
                                                    curRow = line.getLine();
                                                }else {
                                                    curRow = line.getLine()+1;
                                                }
                                            }else {
                                                //判断位置信息，否则不能加一
                                                if (line.getPosition()<=textColumn-(isTrueSdgz?5:13)) {
                                                    curRow = line.getLine();
                                                }else {
                                                    curRow = line.getLine()+1;
                                                }
                                            }

                                        }
                                    }else {
                                        //判断是否足够了 //不够直接添加 ,够了根据具体规则判断
                                        if (sameLineTextData.size()<4){
                                            sameLineTextData.add(line);
                                        }else {
                                            //判断位置信息是否在当前定位号信息中，否则直接加一
                                            if (line.getPosition()<=textColumn-(isTrueSdgz?2:4)) {
                                                // Rows of 6 to 8 characters need four buffered
                                                // matches before deciding. The threshold drops by 2
                                                // or 4 depending on isTrueSdgz.
                                                curRow =line.getLine();
                                            }else {
                                                curRow =line.getLine()+1;
                                            }
                                        }
                                    }
                                }else {
                                    //不符合阈值清空
                                    sameLineTextData.clear();
                                }
                            }else {
                                //未超出当前行范围，根据位置信息判断是否换行
                                int offset;
                                // Offset by row width here, where textColumn is at least 6: a
                                // width of 6 gives 2 or 4, 7 gives 2 or 5, 8 to 15 give 3 or 6,
                                // and 16 or more give 5 or 13. The larger value applies when
                                // isTrueSdgz is false.
                                if (textColumn<8) {
                                    if (textColumn>6) {
                                        offset = isTrueSdgz?2:5;
                                    }else {
                                        offset = isTrueSdgz?2:4;
                                    }
                                }else if (textColumn<16) {
                                    offset = isTrueSdgz?3:6;
                                }else {
                                    offset = isTrueSdgz?5:13;
                                }
                                // Example: textColumn 12 with isTrueSdgz true gives a threshold of
                                // 9. Position 9 keeps the matched row, and position 10 moves one
                                // row past it.
                                if (line.getPosition()<=textColumn-offset) {
                                    curRow = line.getLine();
                                }else {
                                    curRow = line.getLine()+1;
                                }
                                // A position at or beyond the row's character count ends the
                                // group, so the next match starts a fresh buffer.
                                if (line.getPosition()>=textColumn){
                                    sameLineTextData.clear();
                                }
                            }
                        }else{
                            //不是被朗读的同一块文字，直接清空
                            sameLineTextData.clear();
                        }
                    }
                } else {
                    //判断是否都在同行
                    if (isSameLine(sameLineTextData,line)){
                        //判断是否在  绝对行数+1 获取为当前，否则为当前行数，用于处理单个字
                        if (line.getLine()>curRow+2){
                            // Rows of at most five characters confirm a jump to curRow+3 with
                            // fewer matches: two buffered for exactly three characters, three
                            // otherwise. After deciding, the buffer is emptied so the next group
                            // starts over.
                            if (line.getLine()<curRow+4){
                                if (textColumn == 3){
                                    //判断是否足够了
                                    if (sameLineTextData.size()<2){
                                        sameLineTextData.add(line);
                                    }else {
                                        if (isSameLine(sameLineTextData,line)){
                                            curRow = line.getLine();
                                        }
                                        sameLineTextData.clear();
                                    }
                                }else {
                                    //是否足够了
                                    if (sameLineTextData.size()<3){
                                        sameLineTextData.add(line);
                                    }else {
                                        if (isSameLine(sameLineTextData,line)){
                                            curRow = line.getLine();
                                        }
                                        sameLineTextData.clear();
                                    }
                                }
                            }else {
                                //不符合阈值清空
                                sameLineTextData.clear();
                            }
                        }else {
                            // For a match no more than two rows ahead, rows longer than three
                            // characters advance one extra row when the position is within the
                            // last one or two columns. Example: textColumn 5 with isTrueSdgz false
                            // advances at position 4 or above.
                            if (textColumn > 3) {
                                //判断位置信息是否在当前定位号信息中，否则直接加一
                                if (line.getPosition()>textColumn-(isTrueSdgz?1:2)) {
                                    curRow = line.getLine()+1;
                                }else {
                                    curRow = line.getLine();
                                }
                            }else {
                                // Very short rows move directly and drop the buffer, since no
                                // position threshold applies to them.
                                curRow = line.getLine();
                                sameLineTextData.clear();
                            }
                            if (line.getPosition()>=textColumn){
                                sameLineTextData.clear();
                            }
                        }
                    }else{
                        //不是被朗读的同一块文字，直接清空
                        sameLineTextData.clear();
                    }
                }
            }
        }
        return curRow;
    }
    /**
     * 是否为同一块朗读内容；
     *
     */
    private static boolean isSameLine(List<CaptionData> sameLineTextData,CaptionData data) {
        // Returns false for a null or empty list, so a new group can never be confirmed against
        // nothing. It is true only when every buffered entry's line equals the candidate's line.
        if (sameLineTextData!=null && !sameLineTextData.isEmpty()){
            for (int i = 0; i < sameLineTextData.size(); i++) {
                if (sameLineTextData.get(i).getLine() != data.getLine()){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * 通过行号获取此行文字的字数
     */
    private static int getFontNumber(List<CaptionData> srcData, int line) {
        int fontNumber = 0;
        // The first entry with the requested line number wins. A line with no entry yields 0,
        // which sends getPositionLine down its short-row paths.
        for (int i = 0; i < srcData.size(); i++) {
            if (srcData.get(i).getLine() == line) {
                fontNumber = srcData.get(i).getFontNumber();
                break;
            }
        }
        return fontNumber;
    }

    /**
     * 获取某句的朗读时间
     */
    public static int getReadLineTime(CaptionData line){
        // The regex removes only runs of ordinary spaces, so tabs and other whitespace still count
        // toward the length.
        int textLength = line.getText().replaceAll(" +", "").length();//字数排除空格
        int fontNumber = line.getFontNumber();
        int goStopTime = 0;
        if (fontNumber > 0){
            // When a font count is set, each character beyond it adds a fixed 100 and only
            // fontNumber characters are timed by readTime.
            goStopTime = (textLength - fontNumber)*100;
            textLength = fontNumber;
        }
        // Example: 12 characters, fontNumber 10 and time 1000 give 200 extra plus readTime(true,
        // 10, 190) = 210*10 = 2100, for a total of 3300.
        return  line.getTime() + goStopTime + readTime(true, textLength, 190);
    }
    /**
     * 一个字（平均的）
     * @param lengthen 是否延长每字时间
     * @param number    字数
     * @param time     一个字时间
     */
    private static int readTime(boolean lengthen, int number, int time) {
        // Lines of 7 to 13 characters change the per-character time by 20, shorter lines by 30,
        // and longer lines use the base time unchanged.
        if (number > 6 && number <= 13) {
            return (time + (lengthen ? 20 : -20)) * number;
        } else if (number <= 6) {
            // Example: 5 characters, lengthen true, 190 gives 220*5 = 1100. 0 characters give 0.
            return (time + (lengthen ? 30 : -30)) * number;
        } else {
            return time * number;
        }

    }
}
