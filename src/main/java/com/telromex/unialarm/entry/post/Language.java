package com.telromex.unialarm.entry.post;

/**
 * Tells the server the app's language ("0" Chinese, "1" English, "2" Turkish).
 */
public class Language {

    /**
     * A code as text, "0", "1" or "2", not a locale name.
     */
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
