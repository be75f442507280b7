/*
 * Carries one character or word of a pronunciation evaluation: its text, pinyin, order, display
 * type and score. Gson can fill it from JSON, and the status methods turn dp_type plus score into
 * small integer codes for display. getRealTime and getRealStatus give different codes for the same
 * input, so each result must go to the consumer that expects that method's codes.
 */
package com.example.yougusdk.bean.evaluation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluationDetailsBean implements Serializable {

    /**
     * 顺序
     */
    private int position;

    /**
     * 单词顺序
     */
    private int wordNumber;

    /**
     * 拼音
     */
    private String pinyin;

    /**
     * 文字
     */
    @SerializedName("char")
    private String charX;

    /**
     * 展示类型
     * 3.还没有评测
     */
    private int dp_type;

    /**
     * 得分
     */
    private int score;

    /**
     * Per-character fluency, stored apart from score and read by none of the status methods below.
     */
    private double fluency;//代表 单字的 流利度 分数，，
    public int getWordNumber() {
        return wordNumber;
    }

    public void setWordNumber(int wordNumber) {
        this.wordNumber = wordNumber;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    public String getCharX() {
        return charX;
    }

    public void setCharX(String charX) {
        this.charX = charX;
    }

    public int getDp_type() {
        return dp_type;
    }

    public void setDp_type(int dp_type) {
        this.dp_type = dp_type;
    }

    /**
     * 按展示类型与得分（高于69、高于29、其余）换算实时展示状态
     */
    public int getRealTime() {
        // For dp_type 0 or 2, scores of 70 and up give 0, 30 to 69 give 1, and 29 or less give 2.
        // dp_type 1 always gives 2, and any other type, such as 3, gives 3.
        if(dp_type == 0 || dp_type == 2){
            if(score > 69){
                return 0;
            }else if(score > 29){
                return 1;
            }else{
                return 2;
            }
        } else if(dp_type == 1){
            return 2;
        } else {
            return 3;
        }


    }
    /**
     * @param showTime 为4且展示类型为2时，直接返回4
     * @return : 按展示类型与得分换算的展示状态
     *
     */
    public int getRealStatus(int showTime) {
        // Only this overload can yield 4, and only for showTime 4 with dp_type 2; every other
        // input falls through to the same mapping as getRealStatus().
        if( showTime == 4 &&dp_type == 2){
            return 4;
        }

        if(dp_type == 0 || dp_type == 2){
            if(score > 69){
                return 0;
            }else if(score > 29){
                return 2;
            }else{
                return 1;
            }
        } else if(dp_type == 1){
            return 3;
        } else {
            return 0;
        }
    }
    /**
     * @return : 按展示类型与得分换算的展示状态
     *
     */
    public int getRealStatus() {
        // Unlike getRealTime, middle scores map to 2 and low scores to 1, dp_type 1 gives 3, and
        // other types give 0. For example, dp_type 0 with score 50 yields 2 here but 1 from
        // getRealTime.
        if(dp_type == 0 || dp_type == 2){
            if(score > 69){
                return 0;
            }else if(score > 29){
                return 2;
            }else{
                return 1;
            }
        } else if(dp_type == 1){
            return 3;
        } else {
            return 0;
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }



    public double getFluency() {
        return fluency;
    }

    public void setFluency(double fluency) {
        this.fluency = fluency;
    }
}
