/*
 * Orders SortModel entries for the user list: entries whose sort letter is "#" go after all
 * others, the rest go by sort letter, and ties go by the pinyin of the full name from
 * CharacterParser.
 */
package com.lannomex.bluetooth.anlockbluerentclient.SearchUser;

import java.util.Comparator;

/**
 * 按首字母排序,"#" 排在所有字母之后;首字母相同时按姓名拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Sort letters must be non-null, because equals is called on them directly.
        boolean other1 = o1.getSortLetters().equals("#");
        boolean other2 = o2.getSortLetters().equals("#");
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int result = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (result != 0) {
            return result;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
