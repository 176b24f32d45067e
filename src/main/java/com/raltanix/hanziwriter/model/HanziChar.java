/*
 * Holds one character together with its pinyin and tone strings, set once in the constructor and
 * exposed through getters only.
 */
package com.raltanix.hanziwriter.model;

public class HanziChar{
    private String hanzi;

    private String pinyin;

    private String tone;

    public HanziChar(String hanzi, String pinyin, String tone){
        this.hanzi = hanzi;
        this.pinyin = pinyin;
        this.tone = tone;
    }

    public String getHanzi() {
        return hanzi;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getTone() {
        return tone;
    }

    @Override
    public String toString() {
        // Joins the character and the tone with a single space, e.g. "X" and "3" give "X 3".
        return getHanzi() + " " + getTone();
    }
}
