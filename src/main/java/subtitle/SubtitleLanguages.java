/*
 * Stores and reads the user's subtitle language choices as one string in VideoPlayerPrefs. When
 * nothing is stored, it falls back to a language looked up from the device locale. saveLanguages
 * writes the same format that getSelectedLanguages parses.
 */
package subtitle;

import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import languages.LanguageProvider;
import util.AppHolder;
import util.ArrayUtils;
import util.ListUtil;

import app.media.util2.VideoPlayerPrefs;

public abstract class SubtitleLanguages {

    /**
     * Returns the default locale's language code lowercased with that locale, or null if that
     * throws.
     */
    private static String getSystemLanguage() {
        try {
            Locale locale = Locale.getDefault();
            return locale.getLanguage().toLowerCase(locale);
        } catch (Exception unused) {
            return null;
        }
    }

    public static List getAllLanguages() {
        return LanguageProvider.get(AppHolder.getInstance().getContext()).getLanguages();
    }

    public static List getSelectedLanguages() {
        String subtitleLanguage = VideoPlayerPrefs.getInstance().getSubtitleLanguage();
        if (TextUtils.isEmpty(subtitleLanguage)) {
            // An unset or empty preference gives a one-element list: the LanguageProvider lookup
            // for the system language, with Language.b() as the second argument.
            return ListUtil.asList(LanguageProvider.get(AppHolder.getInstance().getContext()).find(getSystemLanguage(), Language.b()));
        }
        ArrayList selected = new ArrayList();
        // Stored as "code,name" pairs separated by ';'
        String[] entries = subtitleLanguage.split(";");
        if (ArrayUtils.length(entries) > 0) {
            for (String entry : entries) {
                String[] split = entry.split(",");
                // Only entries with exactly one comma are kept: "x,y" gives a Language, while "x"
                // or "x,y,z" is dropped.
                if (ArrayUtils.length(split) == 2) {
                    Language language = new Language();
                    language.e(split[0]);
                    language.d(split[1]);
                    selected.add(language);
                }
            }
        }
        // If no entry could be parsed, Language.b() is added, so the list is never empty.
        if (selected.isEmpty()) {
            selected.add(Language.b());
        }
        return selected;
    }

    /**
     * Joins c() and a() with "," for each language and separates entries with ";", with nothing
     * after the last; two languages give "c1,a1;c2,a2". An empty list stores "", which reads back
     * as unset. Values must not contain "," or ";" to read back unchanged.
     */
    public static void saveLanguages(List list) {
        StringBuilder sb = new StringBuilder();
        int count = ListUtil.size(list);
        for (int i = 0; i < count; i++) {
            Language language = (Language) list.get(i);
            sb.append(language.c());
            sb.append(",");
            sb.append(language.a());
            if (i < count - 1) {
                sb.append(";");
            }
        }
        VideoPlayerPrefs.getInstance().setSubtitleLanguage(sb.toString());
    }
}
