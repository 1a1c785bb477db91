/*
 * Holds a path string and two string lists, and answers case-insensitive membership checks against
 * those lists.
 */
package com.fenrorex.semantic.iflytek.entity;

import java.util.List;

/**
 * Description:
 *  语义结构
 **/
public class CommandProperty {
    private String bnfPath;

    private List<String> action;

    private List<String> body;

    public String getBnfPath() {
        return bnfPath;
    }

    public void setBnfPath(String bnfPath) {
        this.bnfPath = bnfPath;
    }

    public List<String> getAction() {
        return action;
    }

    public void setAction(List<String> action) {
        this.action = action;
    }

    public List<String> getBody() {
        return body;
    }

    public void setBody(List<String> body) {
        this.body = body;
    }

    /**
     * True only when the argument is non-empty and equals some list entry ignoring case, e.g.
     * "OPEN" matches "open"; a null or empty argument or list gives false.
     */
    public boolean hasAction(String action) {
        if (action != null && action.length() > 0) {
            if (this.action != null && this.action.size() > 0) {
                for (String item : this.action) {
                    if (action.equalsIgnoreCase(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same matching as hasAction but over the body list; null entries never match, since
     * equalsIgnoreCase returns false for null.
     */
    public boolean hasBody(String body) {
        if (body != null && body.length() > 0) {
            if (this.body != null && this.body.size() > 0) {
                for (String item : this.body) {
                    if (body.equalsIgnoreCase(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
