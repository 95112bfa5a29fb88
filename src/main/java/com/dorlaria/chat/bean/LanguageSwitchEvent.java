package com.dorlaria.chat.bean;

/**
 * 描述：切换语言事件;
 */
public class LanguageSwitchEvent {
    private String language;

    public LanguageSwitchEvent(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
