/*
 * Holds one recognised command slot as it reaches the callbacks: the slot name in keyword, the
 * recognised word in text and that word's grammar id, which the tests read back as
 * keyword:text:id.
 */
package com.fenrorex.semantic.iflytek.entity;

/**
 * Description:
 *  一条命令结果：槽位名、识别出的词和它在语法中的 id
 **/
public class CommandReply {
    private String keyword;

    private String text;

    private int id;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
