/*
 * Orders SortModel entries by their sort-letter string: "@" comes before everything, "#" after
 * everything, and the rest use plain String ordering, e.g. "@" < "B" < "Z" < "#".
 */
package com.brivenix.common.utils.sort;

import com.brivenix.model.entity.SortModel;

import java.util.Comparator;

/**
 * 描述:根据a-z排序，默认升序
 * 将@放在最前,#放在最后
 *
 */
public class SortModelComparator implements Comparator{
    /**
     * 排序比较
     * @param lhs 左边
     * @param rhs 右边
     * @return
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        SortModel left = (SortModel) lhs;
        SortModel right = (SortModel) rhs;
        // The raw Comparator casts both arguments, so any element that is not a SortModel throws
        // ClassCastException.
        return compareModels(left,right);
    }

    /**
     * 比较两个Sort实体类
     * @param left
     * @param right
     * @return
     */
    public int compareModels(SortModel left, SortModel right){
        //首字母相同时相等；当左边值为@或右边值为#时左边较小，@放在最前面，#放在最后面
        if(left.getSortLetters().equals(right.getSortLetters())){
            return 0;
        }else if(left.getSortLetters().equals("@") || right.getSortLetters().equals("#")){
            return -1;
        }else if (left.getSortLetters().equals("#") ||  right.getSortLetters().equals("@")){
            return 1;
        }else{
            //根据其所对应的首字母的相对次序排序
            return left.getSortLetters().compareTo(right.getSortLetters());
        }
    }
}
