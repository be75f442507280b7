/*
 * Holds one evaluation item: its text (centent), pinyin, category, language, overall scores and
 * lists of per-token results. setGeneratedData splits the text into EvaluationDetailsBean entries,
 * each marked dp_type 3, and stores them in evaluationList. On the Chinese path it first turns
 * pinyin into the spell list, then hands one syllable to each qualifying token in order.
 * evaluationData and realTimeData are only set and read through their accessors here, and the
 * scores and audio times are plain fields with no logic.
 */
package com.example.yougusdk.bean.evaluation;

import android.text.TextUtils;

import com.selvenor.utils.ValidatorUtils;
import com.example.yougusdk.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordsChange implements Serializable {

    /**
     * Starts empty rather than null, so setDetailsBean can copy it even when setPinyinData never
     * ran; setSpell(null) makes setDetailsBean return early.
     */
    private List<String> spell = new ArrayList<>();
    private String pinyin;
    private String title;
    private boolean isTest;//是否为试听功能
    private float fluency;//总体流利度分数
    private float integrity;//总体完整度分数
    private float pron;//总体发音分数
    private int tone;//总体声调分数
    private float score;//总体综合分数
    private String centent;//总的文字结构
    private int evaresid;//总的评测id
    private int phn;//发音内容类型 默认为0
    /**
     * Any value other than exactly "CN", including null, sends setGeneratedData down the English
     * path.
     */
    private String languageType = "EN";//发音语言类型 默认为英文。

    private int id;
    private int category;//结构类型（0：字词组，1：句子，2：对话词句）
    private int num;//（单词数量）
    private Object translation;//翻译文本

    private List<EvaluationDetailsBean> evaluationList;//详细分析结构，将自动生成
    private List<EvaluationDetailsBean> evaluationData;//总的最终结果
    private List<EvaluationDetailsBean> realTimeData;//实时评测数据

    public void setGeneratedData(){//该字段可以自动生成 evaluationList 字段。
        // Order matters: setPinyinData fills spell, which setDetailsBean then consumes. Calling
        // setDetailsBean alone uses whatever spell already holds.
        if("CN".equals(languageType)){
            setPinyinData();
            setDetailsBean();
        }else {
            setEnDetailsBean();
        }

    }
    public void setEnDetailsBean(){
        // Empty or null text returns without touching evaluationList, so any earlier list stays in
        // place.
        if (TextUtils.isEmpty(centent)) {
            return;
        }
        List<Object> wordList = StringUtil.StringToListEn(centent);
        List<EvaluationDetailsBean> evaluationList = new ArrayList<>();
        for (Object item : wordList) {
            // Tokens that isContainLetter rejects get no entry, so the list can be shorter than
            // the token count.
            if (!ValidatorUtils.isContainLetter(item.toString())) {

               continue;

            }
            EvaluationDetailsBean details = new EvaluationDetailsBean();
            details.setCharX(item.toString());
            details.setDp_type(3);
            evaluationList.add(details);


        }
        setEvaluationList(evaluationList);
    }
    public void setPinyinData(){
        if (TextUtils.isEmpty(pinyin)) {
            return;
        }
        // A null result keeps the previous spell list instead of clearing it.
        List<String> spell2 = StringUtil.StringToPyList(pinyin);
        if(spell2!=null){
            setSpell(spell2);
        }
    }
    public void setDetailsBean(){
        if (TextUtils.isEmpty(centent)) {
            return;
        }

        if (getSpell() == null) {
            return;
        }
        // Works on a copy because syllables are removed as they are used. The stored spell list
        // stays whole, so calling again assigns the same pinyin.
        List<String> spell2 = new ArrayList<>(getSpell());

        if(category ==1){//句子
            List<WordGroupBean> wordGroup = StringUtil.StringToListForWordGroup(centent);

            // An empty grouping leaves evaluationList as it was.
            if (wordGroup == null || wordGroup.isEmpty()) {
                return;
            }
            List<EvaluationDetailsBean> evaluationList = new ArrayList<>();
            for (WordGroupBean itemBean : wordGroup) {
                EvaluationDetailsBean details = new EvaluationDetailsBean();
                String item = itemBean.getWord().toString();
                // Each token containing Chinese takes the next syllable, and once syllables run
                // out later tokens get no pinyin. For example, 3 Chinese tokens with 2 syllables
                // leave the third with null pinyin.
                if (ValidatorUtils.isContainChinese(item) && spell2.size() > 0) {
                    details.setPinyin(spell2.remove(0));
                }
                details.setWordNumber(itemBean.getWordNumber());
                details.setPosition(itemBean.getPosition());
                details.setCharX(item);
                details.setDp_type(3);
                evaluationList.add(details);

            }
          setEvaluationList(evaluationList);
        }else{
            List<Object> wordList = null;
            // Category 0 uses the word splitter; every other category except 1, including 2, uses
            // StringToLists.
            if (category ==0) {
                wordList = StringUtil.StringToListCnWord(centent);
            } else {
                wordList = StringUtil.StringToLists(centent);
            }

            if (wordList == null || wordList.isEmpty()) {
                return;
            }
            List<EvaluationDetailsBean> evaluationList = new ArrayList<>();
            for (Object item : wordList) {
                EvaluationDetailsBean details = new EvaluationDetailsBean();
                if (category ==0) {
                    if (ValidatorUtils.isContainChinese(item.toString())
                            && spell2.size() > 0) {
                        details.setPinyin(spell2.remove(0));
                    }

                }else{
                    // Outside category 0, only tokens passing isOnlyChinese take a syllable, so a
                    // mixed token gets none and does not use one up.
                    if (ValidatorUtils.isOnlyChinese(item.toString())
                            && spell2.size() > 0) {
                        details.setPinyin(spell2.remove(0));
                    }
                }
                details.setCharX(item.toString());
                details.setDp_type(3);
                evaluationList.add(details);

            }
            setEvaluationList(evaluationList);
        }

    }
    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public float getFluency() {
        return fluency;
    }

    public void setFluency(float fluency) {
        this.fluency = fluency;
    }

    public float getIntegrity() {
        return integrity;
    }

    public void setIntegrity(float integrity) {
        this.integrity = integrity;
    }

    public float getPron() {
        return pron;
    }

    public void setPron(float pron) {
        this.pron = pron;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getCentent() {
        return centent;
    }

    public void setCentent(String centent) {
        this.centent = centent;
    }

    public int getEvaresid() {
        return evaresid;
    }

    public void setEvaresid(int evaresid) {
        this.evaresid = evaresid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Object getTranslation() {
        return translation;
    }

    public void setTranslation(Object translation) {
        this.translation = translation;
    }

    public List<EvaluationDetailsBean> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(List<EvaluationDetailsBean> evaluationList) {
        this.evaluationList = evaluationList;
    }

    public List<EvaluationDetailsBean> getEvaluationData() {
        return evaluationData;
    }

    public void setEvaluationData(List<EvaluationDetailsBean> evaluationData) {
        this.evaluationData = evaluationData;
    }

    public List<String> getSpell() {
        return spell;
    }

    public void setSpell(List<String> spell) {
        this.spell = spell;
    }


    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<EvaluationDetailsBean> getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(List<EvaluationDetailsBean> realTimeData) {
        this.realTimeData = realTimeData;
    }

    public int getPhn() {
        return phn;
    }

    public void setPhn(int phn) {
        this.phn = phn;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }




    //音频时间
    private double endtime;
    private double starttime;

    private int resourceId;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public double getEndtime() {
        return endtime;
    }

    public void setEndtime(double endtime) {
        this.endtime = endtime;
    }

    public double getStarttime() {
        return starttime;
    }

    public void setStarttime(double starttime) {
        this.starttime = starttime;
    }
    /**
     * True only for category 2, the dialogue type in the category field's comment.
     */
    public boolean isRetract(){
        return category == 2;
    }





}
