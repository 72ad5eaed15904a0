/* Stand-in for the com.lb.country library, which no registry serves: a language by its code (e.g.
 * "en", "zh-CN") and name, names taken from java.util.Locale. Written from its callers: a() is the
 * code handed to the subtitle search, d() sets it; c() is the stored name, e() sets it; b() is the
 * default language. */
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Language implements Parcelable {

    private String code;
    private String name;

    public Language() {
    }

    protected Language(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    /**
     * The default language, English.
     */
    public static Language b() {
        Language language = new Language();
        language.d("en");
        language.e("English");
        return language;
    }

    public String a() {
        return code;
    }

    public String c() {
        return name;
    }

    public void d(String code) {
        this.code = code;
    }

    public void e(String name) {
        this.name = name;
    }

    private Locale toLocale() {
        return Locale.forLanguageTag(code == null ? "" : code.replace('_', '-'));
    }

    /**
     * The stored name, or the language's English name when none is stored.
     */
    public String getName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return toLocale().getDisplayName(Locale.ENGLISH);
    }

    /**
     * The name in the user's current language, e.g. "anglais" for "en" on a French phone.
     */
    public String getDisplayName() {
        String displayName = toLocale().getDisplayName();
        return displayName.isEmpty() ? getName() : displayName;
    }

    /**
     * Two languages are equal when their codes are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Language)) {
            return false;
        }
        String other = ((Language) o).code;
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
