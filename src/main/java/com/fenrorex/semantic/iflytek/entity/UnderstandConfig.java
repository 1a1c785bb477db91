/*
 * Holds the settings handed to the AIUI agent as JSON, here only login.appid. UnderstandTest reads
 * it back from the agent's parameters under {"login":{"appid":...}}.
 */
package com.fenrorex.semantic.iflytek.entity;

/**
 * Description:
 *  AIUI 配置，序列化为 JSON 交给 Agent
 **/
public class UnderstandConfig {
    /**
     * Created with the object, so getLogin() returns a Login unless setLogin(null) is called.
     */
    private Login login = new Login();

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public static class Login {
        private String appid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }
    }
}
