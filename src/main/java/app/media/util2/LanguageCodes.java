/*
 * Translates Android locale language codes to three-letter ISO 639-2 codes through one static
 * lookup table. toIso639Code tries the code as given, then its lowercase form, and returns null
 * when neither is a key.
 */
package app.media.util2;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping from Android locale language codes to ISO 639-2 three-character
 * language codes.
 */
public abstract class LanguageCodes {

    /**
     * Raw HashMap filled in an instance initializer of an anonymous subclass; values are read back
     * with a String cast. Chinese region and script tags are listed with both hyphen and
     * underscore so either separator matches.
     */
    private static final Map LANGUAGE_CODES = new HashMap() {
        {
            // Chinese variations
            put("zh", "chi");
            // Plain zh, mainland and simplified-script tags map to chi; Taiwan, Hong Kong and
            // traditional-script tags map to zho.
            put("zh-CN", "chi");
            put("zh-TW", "zho");
            put("zh-HK", "zho");
            put("zh-Hans", "chi");
            put("zh-Hant", "zho");
            put("zh_CN", "chi");
            put("zh_TW", "zho");
            put("zh_HK", "zho");
            put("zh_Hans", "chi");
            put("zh_Hant", "zho");

            // Standard 2-letter codes
            put("ja", "jpn");
            put("ko", "kor");
            put("th", "tha");
            put("vi", "vie");
            put("id", "ind");
            put("ms", "may");
            put("tl", "tgl");
            put("my", "bur");
            put("km", "khm");
            put("lo", "lao");
            put("en", "eng");
            put("es", "spa");
            put("fr", "fre");
            put("de", "ger");
            put("it", "ita");
            put("pt", "por");
            put("ru", "rus");
            put("nl", "dut");
            put("pl", "pol");
            put("sv", "swe");
            put("da", "dan");
            put("no", "nor");
            put("fi", "fin");
            put("cs", "cze");
            put("hu", "hun");
            put("ro", "rum");
            put("bg", "bul");
            put("el", "gre");
            put("hr", "hrv");
            put("sr", "srp");
            put("sk", "slo");
            put("sl", "slv");
            put("lt", "lit");
            put("lv", "lav");
            put("et", "est");
            put("ga", "gle");
            put("mt", "mlt");
            put("is", "ice");
            put("ar", "ara");
            put("he", "heb");
            put("fa", "per");
            put("tr", "tur");
            put("ur", "urd");
            put("hi", "hin");
            put("bn", "ben");
            put("ta", "tam");
            put("te", "tel");
            put("mr", "mar");
            put("gu", "guj");
            put("kn", "kan");
            put("ml", "mal");
            put("pa", "pan");
            put("or", "ori");
            put("as", "asm");
            put("ne", "nep");
            put("si", "sin");
            put("am", "amh");
            put("ti", "tir");
            put("om", "orm");
            put("so", "som");
            put("sw", "swa");
            put("yo", "yor");
            put("ha", "hau");
            put("zu", "zul");
            put("xh", "xho");
            put("af", "afr");
            put("st", "sot");
            put("tn", "tsn");
            put("ts", "tso");
            put("ss", "ssw");
            put("ve", "ven");
            put("nr", "nbl");
            put("eu", "baq");
            put("ca", "cat");
            put("gl", "glg");
            put("cy", "wel");
            put("br", "bre");
            put("gd", "gla");
            put("kw", "cor");
            put("gv", "glv");
            put("mk", "mac");
            put("sq", "alb");
            put("hy", "arm");
            put("ka", "geo");
            put("be", "bel");
            put("uk", "ukr");
            put("tt", "tat");
            put("ba", "bak");
            put("cv", "chv");
            put("ky", "kir");
            put("kk", "kaz");
            put("uz", "uzb");
            put("tg", "tgk");
            put("tk", "tuk");
            put("mn", "mon");
            put("bo", "tib");
            put("dz", "dzo");
            put("ug", "uig");
        }
    };

    /**
     * Convert an Android locale language code to ISO 639-2 three-character code.
     *
     * @param languageCode The Android locale language code (e.g., "zh", "en")
     * @return The ISO 639-2 three-character code, or null if not supported
     */
    public static String toIso639Code(String languageCode) {
        // Exact, case-sensitive lookup first, so mixed-case keys such as zh-Hans match as written.
        String iso6392Code = (String) LANGUAGE_CODES.get(languageCode);
        if (iso6392Code != null) {
            return iso6392Code;
        }
        // A null code finds no entry above and then throws NullPointerException here.
        String lowerCaseCode = languageCode.toLowerCase();

        // The second lookup happens only when lowering changed the text; e.g. EN becomes en and
        // returns eng, while ZH-CN becomes zh-cn, which is not a key, so null is returned.
        if (!languageCode.equals(lowerCaseCode)) {
            iso6392Code = (String) LANGUAGE_CODES.get(lowerCaseCode);
            if (iso6392Code != null) {
                return iso6392Code;
            }
        }
        return null;
    }
}
