/*
 * Declares the area storage operations that AreaOfChinaDB implements: bulk replace, existence
 * check, queries and wipe.
 */
package com.brivenix.model.db;

import com.brivenix.model.entity.AreaInfo;

import java.util.List;

public interface IAreaDB {

	public void replaceAreas(List<AreaInfo> areaGroups);

	public boolean hasData();

	public List<AreaInfo> getAllAreas();

	/**
	 * 按照地区的类型获取地区列表
	 */
	public List<AreaInfo> getAreasByType(String type);

	/**
	 * 清空所有的地区数据。
	 */
	public void clear();

}
