/*
 * Converts Chinese text to pinyin with pinyin4j. getPingYin spells out each character in lowercase
 * without tones, copying other characters unchanged. getFirstSpell keeps only the first letter of
 * each character's reading and strips non-word characters.
 */
package com.evdavex.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /*
     * 汉字转拼音
     */
    public static String getPingYin(String inputString) {
        String output = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is trimmed before conversion. A null input throws here.
        char[] input = inputString.trim().toCharArray();

        try {
            for (char curchar : input) {

                // Only the basic CJK range U+4E00 to U+9FA5 is converted. Digits, Latin letters
                // and punctuation are appended as they are, so "张3" gives "zhang3".
                if (java.lang.Character.toString(curchar).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(
                            curchar, format);
                    // For a character with several readings, only the first reading returned is
                    // used.
                    output += pinyin[0];
                } else
                    output += java.lang.Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error ends the loop, and the method returns whatever text was built so far.
            e.printStackTrace();
        }

        return output;
    }

    public static String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Any char above 128 goes to pinyin4j, which returns null for non-Chinese symbols.
            // Those symbols are dropped rather than copied.
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                            arr[i], defaultFormat);
                    if (temp != null) {
                        // Only the first letter of the first reading is kept, so 中国 gives "zg".
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        // \W removes every character that is not a letter, digit or underscore. Spaces and
        // punctuation from the ASCII branch vanish: "Li Ming!" becomes "LiMing".
        return pybf.toString().replaceAll("\\W", "").trim();
    }
}
