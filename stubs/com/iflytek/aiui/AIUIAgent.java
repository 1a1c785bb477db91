// Stand-in for the iFlytek AIUI agent, the client of a cloud understanding service that is not reached
// from here. It understands nothing: it keeps the parameters and listener it is created with and the
// messages sent to it, and the cloud's side is played through last(): event() reaches the listener.
package com.iflytek.aiui;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class AIUIAgent {
    private static AIUIAgent last;

    public final String params;
    public final List<AIUIMessage> sent = new ArrayList<>();
    private final AIUIListener listener;

    private AIUIAgent(String params, AIUIListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        last = new AIUIAgent(params, listener);
        return last;
    }

    public static AIUIAgent last() {
        return last;
    }

    public void sendMessage(AIUIMessage message) {
        sent.add(message);
    }

    /**
     * Empty here, unlike the SDK's destroy, which releases the agent.
     */
    public void destroy() {
    }

    public void event(AIUIEvent event) {
        listener.onEvent(event);
    }
}
