/*
 * Pairs a token of sentence text with its position and word number. WordsChange.setDetailsBean
 * copies both numbers into each EvaluationDetailsBean and reads word through toString().
 */
package com.example.yougusdk.bean.evaluation;

import java.io.Serializable;

public class WordGroupBean implements Serializable {

    /**
     * 顺序
     */
    private int position;

    /**
     * 单词顺序
     */
    private int wordNumber;

    /**
     * 文字
     */
    private Object word;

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



    public Object getWord() {
        return word;
    }

    public void setWord(Object word) {
        this.word = word;
    }
}
