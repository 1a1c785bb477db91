/*
 * Carries one understood request to IUnderstandCallback.onSemantic: the intent name, a slot's text
 * and normalised value, an event type and the text that was heard.
 */
package com.fenrorex.semantic.understand;

/**
 * Description:
 *  语义理解结果
 **/
public class SemanticEvents {
    private String intent;

    private String entryText;

    private String entryValue;

    /**
     * In UnderstandTest, function_entrance gives 11 and language_settings gives 10. For an answer
     * with slot value settings and normValue setting_page, entryText is settings and entryValue is
     * setting_page.
     */
    private int eventType;

    private String voiceText;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getEntryText() {
        return entryText;
    }

    public void setEntryText(String entryText) {
        this.entryText = entryText;
    }

    public String getEntryValue() {
        return entryValue;
    }

    public void setEntryValue(String entryValue) {
        this.entryValue = entryValue;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
