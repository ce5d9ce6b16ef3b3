/*
 * Holder for a list of SortModel entries; the list is null until setList is called.
 */
package com.brivenix.model.entity;

import java.util.ArrayList;

public class AreaListModel {
    private ArrayList<SortModel> list;

    public ArrayList<SortModel> getList() {
        return list;
    }

    public void setList(ArrayList<SortModel> list) {
        this.list = list;
    }
}
