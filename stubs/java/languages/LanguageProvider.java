/* Stand-in for the language list of the com.lb.country library, which no registry serves: every
 * language java.util.Locale knows by a two-letter code, named in English and sorted by name.
 * Written from its callers. */
package languages;

import android.content.Context;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LanguageProvider {

    private static LanguageProvider instance;

    private final List<Language> languages = new ArrayList<>();

    private LanguageProvider() {
        for (String code : Locale.getISOLanguages()) {
            Language language = new Language();
            language.d(code);
            language.e(new Locale(code).getDisplayLanguage(Locale.ENGLISH));
            languages.add(language);
        }
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language l1, Language l2) {
                return l1.c().compareTo(l2.c());
            }
        });
    }

    public static synchronized LanguageProvider get(Context context) {
        if (instance == null) {
            instance = new LanguageProvider();
        }
        return instance;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * The language with that code, or defaultLanguage when there is none.
     */
    public Language find(String code, Language defaultLanguage) {
        for (Language language : languages) {
            if (language.a().equals(code)) {
                return language;
            }
        }
        return defaultLanguage;
    }
}
