/*
 * Orders file names so that any string Float.valueOf can parse comes before every other string.
 * Two numeric names compare by float value, then by length, then by the default-locale Collator.
 * Two non-numeric names compare by the Collator alone.
 */
package app.media.util2;

import java.text.Collator;

import util.DebugConfig;

/**
 * 文件名比较器
 * 规则:
 *      1. 纯数字永远排在包含汉字或字母的前面
 *      2. 两者都是数字时按数值大小比较，数值相同则按长度比较
 */
public abstract class FileNameComparator {

    /** 字符或汉字比较 */
    private static int compareCollated(String name1, String name2) {
        return Collator.getInstance().compare(name1, name2);
    }

    /** 能否转成float */
    private static boolean isNumeric(String text) {
        // Parsing with Float.valueOf means forms such as "1e3", "2.5f" or "NaN" count as numeric.
        // Any parse exception makes the name non-numeric.
        try {
            Float.valueOf(text).floatValue();
            return true;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** 字符为单位，长度较短的排前面 */
    private static int compareByLengthThenCollated(String name1, String name2) {
        int length = Integer.compare(name1.length(), name2.length());
        if (length == 0) {
            return compareCollated(name1, name2);
        }
        return length;
    }

    /**
     *
     * @param name1 字符1
     * @param name2 字符2
     * @return 比较结果
     */
    public static int compareNumericOrText(String name1, String name2) {
        // 是否包含汉字或字母
        boolean nonNumeric1 = !isNumeric(name1);
        boolean nonNumeric2 = !isNumeric(name2);

        if (nonNumeric1 && nonNumeric2) {
            return compareCollated(name1, name2);
        }
        // 规则1
        if (!nonNumeric1 && nonNumeric2) {
            return -1;
        }
        if (nonNumeric1 && !nonNumeric2) {
            return 1;
        }
        // 规则2
        int number = Float.compare(Float.valueOf(name1), Float.valueOf(name2));
        // Equal values such as "10" and "010" (both 10.0) fall through to the length check, so
        // "10" sorts first.
        if (number == 0) {
            return compareByLengthThenCollated(name1, name2);
        }
        return number;
    }

}
