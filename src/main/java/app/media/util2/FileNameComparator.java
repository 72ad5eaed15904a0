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
    private static int compareCollated(String str1, String str2) {
        return Collator.getInstance().compare(str1, str2);
    }

    /** 能否转成float */
    private static boolean isNumeric(String str) {
        // Float.valueOf also accepts surrounding whitespace and a trailing f or d, so " 2 " and
        // "2f" count as numbers. Null does not.
        try {
            Float.valueOf(str).floatValue();
            return true;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** 字符为单位，长度较短的排前面 */
    private static int compareByLengthThenCollated(String str1, String str2) {
        int length = Integer.compare(str1.length(), str2.length());
        if (length == 0) {
            return compareCollated(str1, str2);
        }
        return length;
    }

    /**
     *
     * @param str1 字符1
     * @param str2 字符2
     * @return 比较结果
     */
    public static int compareNumericOrText(String str1, String str2) {
        // 是否包含汉字或字母
        boolean mc1 = !isNumeric(str1);
        boolean mc2 = !isNumeric(str2);

        // Two names that are not numbers use the default-locale Collator. Two numbers compare by
        // value, so "2" sorts before "10".
        if (mc1 && mc2) {
            return compareCollated(str1, str2);
        }
        // 规则1
        if (!mc1 && mc2) {
            return -1;
        }
        if (mc1 && !mc2) {
            return 1;
        }
        // 规则2
        int number = Float.compare(Float.valueOf(str1), Float.valueOf(str2));
        // Equal values such as "1", "01" and "1.0" are ordered by length, so "1" comes first.
        if (number == 0) {
            return compareByLengthThenCollated(str1, str2);
        }
        return number;
    }

}
