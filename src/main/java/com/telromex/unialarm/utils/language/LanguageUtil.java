package com.telromex.unialarm.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language the user picked ("zh", "en", "tr", "vi") to a Context.
 */
public class LanguageUtil {

    public static Locale getLocale(String language) {
        if ("zh".equals(language)) {
            return Locale.CHINA;
        } else if ("vi".equals(language)) {
            return new Locale("vi", "VN");
        }
        return new Locale(language);
    }

    /**
     * For Android 7.0 and later: a Context whose resources use the language.
     */
    public static Context attachBaseContext(Context context, String language) {
        Locale locale = getLocale(language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Below Android 7.0: switches the context's own resources to the language.
     */
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = getLocale(language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
