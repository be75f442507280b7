/*
 * Holds one caption line's text, its line index and read flags, and estimates how many
 * milliseconds the line takes to read. The stored time is only filled in by readTimeCount, which
 * uses fontNumber when it is positive and otherwise the text length with spaces removed, so text
 * must be set before that call.
 */
package com.example.yougusdk.widget.caption;

import java.io.Serializable;

/**
 * 数据对象
 */
public class CaptionData implements Serializable {

    private String text;

    private int line;

    private boolean isLine = false;

    //是否已经读过
    private boolean isRead = false;

    //歌词 文本长度
    private int fontNumber;
    //歌词 读出所用的时长
    private int time;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * With fontNumber 0 and text "ab cd", the spaces are stripped to give a length of 4, so time =
     * 4 * 470 = 1880. If line is 0, 1500 is added, giving 3380.
     */
    public void readTimeCount() {
        if(fontNumber<=0){
            String text_time = text.replaceAll(" +", "");
            time = readTime(text_time.length());
        }else{
            time = readTime(fontNumber);
        }
        if (line == 0 && time != 0) {
            time = time + 1500;
        }
    }

    public int getFontNumber() {
        return fontNumber;
    }

    public void setFontNumber(int fontNumber) {
        this.fontNumber = fontNumber;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isLine() {
        return isLine;
    }

    /**
     * This overload with a boolean argument sets isLine, while setLine(int) sets the line index.
     */
    public void setLine(boolean line) {
        isLine = line;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "CaptionData{" +
                "text='" + text + '\'' +
                ", line=" + line +
                ", isLine=" + isLine +
                ", isRead=" + isRead +
                ", fontNumber=" + fontNumber +
                ", time=" + time +
                ", position=" + position +
                '}';
    }

    /**
     * The per-character rate falls as the length grows: 6 gives 2820, 13 gives 5460 and 14 gives
     * 5110.
     */
    private int readTime(int length) {
        int mKaraokeReadTime;
        if (length <= 6) {//~6
            mKaraokeReadTime = length * 470;
        } else if (length <= 13) {//7~13
            mKaraokeReadTime = length * 420;
        } else {//14~
            mKaraokeReadTime = length * 365;
        }
        return mKaraokeReadTime;
    }
}
