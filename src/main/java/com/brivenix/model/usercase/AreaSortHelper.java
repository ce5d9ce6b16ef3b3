/*
 * Wraps each AreaInfo in a SortModel and collects the results in an AreaListModel, keeping the
 * input order; these methods do not sort. getFirstLetter, a separate method, reduces a name to the
 * uppercase first letter of its pinyin, or "#" when that letter is not A to Z, using the shared
 * CharacterParser.
 */
package com.brivenix.model.usercase;

import com.brivenix.common.utils.sort.CharacterParser;
import com.brivenix.common.utils.sort.SortModelComparator;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.AreaListModel;
import com.brivenix.model.entity.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 把城市列表转换成可按拼音排序的模型的工具类
 */

public class AreaSortHelper {
    static final   CharacterParser    characterParser = CharacterParser.getInstance();
    static final   SortModelComparator pinyinComparator       = new SortModelComparator();

    public AreaSortHelper() {
    }

    public AreaListModel parse2SortModel(ArrayList<AreaInfo> areaInfos) {
        ArrayList<SortModel> sortList    = parse2SortModelList(areaInfos);
        AreaListModel        areaInfoMap = new AreaListModel();
        areaInfoMap.setList(sortList);
        return areaInfoMap;
    }

    /**
     * A null list throws NullPointerException at the for-each, and an empty list gives an empty
     * result.
     */
    ArrayList<SortModel> parse2SortModelList(List<AreaInfo> areaInfos) {
        ArrayList<SortModel> sortList = new ArrayList<SortModel>();

        for (AreaInfo a : areaInfos) {
            SortModel sortModel = new SortModel();
            sortModel.setAreaInfo(a);
            sortList.add(sortModel);
        }
        return sortList;
    }

    /**
     * Takes the first character of the pinyin, uppercases it and keeps it only when it matches A
     * to Z; for example, a pinyin starting with "b" gives "B", and one starting with a digit gives
     * "#". An empty pinyin makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    static String getFirstLetter(CharacterParser characterParser, String areaName) {
        String pinyin = characterParser.toPinyin(areaName).substring(0, 1).toUpperCase();

        // 正则表达式，判断首字母是否是英文字母
        if (pinyin.matches("[A-Z]")) {
            return pinyin.toUpperCase();
        } else {
            return "#";
        }
    }
}
