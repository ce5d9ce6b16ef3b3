/*
 * Converts Chinese characters in a string to toneless pinyin through one shared pinyin4j format,
 * set up in the constructor. Syllables are joined with an empty separator.
 */
package com.brivenix.common.utils.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：汉字换成不带声调的拼音，其他字符原样保留
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String toPinyin(String chinese) {
        try {
            return PinyinHelper.toHanYuPinyinString(chinese, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // When the format combination is rejected, the input comes back unconverted.
            return chinese;
        }
    }
}
