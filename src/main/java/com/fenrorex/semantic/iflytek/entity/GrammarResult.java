/*
 * Mirrors the JSON of an offline grammar recognition. ws lists the slots, each with its slot name
 * and its candidate words cw, and each candidate has its text w and grammar id. The field names
 * match the JSON keys the tests feed, for example
 * {"ws":[{"slot":"<action>","cw":[{"w":"open","id":1}]}]}.
 */
package com.fenrorex.semantic.iflytek.entity;

import java.util.List;

/**
 * Description:
 *  离线语法识别的 JSON 结果：每个槽位 (ws) 带候选词 (cw)
 **/
public class GrammarResult {
    private List<WsBean> ws;

    public List<WsBean> getWs() {
        return ws;
    }

    public void setWs(List<WsBean> ws) {
        this.ws = ws;
    }

    public static class WsBean {
        private String slot;

        /**
         * Candidate words for this slot; every result in the tests gives exactly one per slot.
         */
        private List<CwBean> cw;

        public String getSlot() {
            return slot;
        }

        public void setSlot(String slot) {
            this.slot = slot;
        }

        public List<CwBean> getCw() {
            return cw;
        }

        public void setCw(List<CwBean> cw) {
            this.cw = cw;
        }
    }

    public static class CwBean {
        private String w;

        private int id;

        public String getW() {
            return w;
        }

        public void setW(String w) {
            this.w = w;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
