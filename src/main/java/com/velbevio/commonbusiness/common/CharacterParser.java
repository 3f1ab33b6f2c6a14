/*
 * Turns Chinese text into pinyin through one shared output format, set to lower case without
 * tones. Each character is converted on its own: a Chinese character gives its first reading, and
 * any other character is copied as it is.
 */
package com.velbevio.commonbusiness.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, for sorting and filtering by letters.
 */
public class CharacterParser {

    /**
     * Created eagerly; the format is set once in the constructor and then only read.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The pinyin of each Chinese character, lower case and without tones, joined; other characters
     * stay as they are.
     */
    public String getSpelling(String chs) {
        StringBuilder spelling = new StringBuilder();
        // Works one char at a time, so characters outside the basic plane are handled as two
        // separate chars.
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for characters that are not Chinese.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Raised only for a bad case and tone combination, which the fixed format does not
                // use, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // Takes the first reading when there are several; for example, "北京A" gives "beijingA".
            spelling.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return spelling.toString();
    }
}
