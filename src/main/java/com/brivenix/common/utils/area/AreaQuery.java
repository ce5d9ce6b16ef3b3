/*
 * Loads every stored area from the database reached through Controller and splits that flat list
 * by its type field. filterProvinces keeps the entries typed "provice". groupByParent, reached
 * through groupCities and groupZones, buckets the entries of one type into lists keyed by
 * parentCode, so a province code looks up its cities and a city code its zones. Null or empty
 * input gives an empty list or map.
 */
package com.brivenix.common.utils.area;

import com.brivenix.model.db.Controller;
import com.brivenix.model.entity.AreaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:地区信息查询类
 *
 */
public class AreaQuery {
    /**
     * 从数据库加载地区信息
     * @param name
     * @return
     */
    public static List<AreaInfo> loadAllAreas(String name){
        // The name argument is not used; every call returns the full area list from the database.
        return Controller.getInstance().getAreaOfChinaDB().getAllAreas();
    }
    /**
     * 筛选出省级信息
     * @return
     */
    public static List<AreaInfo> filterProvinces(List<AreaInfo> areas){
        List<AreaInfo> provinces = new ArrayList<>();
        if (areas != null && areas.size() > 0) {
            for (AreaInfo area:areas) {
                //只保存省份信息
                if ("provice".equals(area.getType())) {
                    provinces.add(area);
                }
            }
        }

        return provinces;
    }
    /**
     * 根据所有地区信息，筛选出所有城市信息
     * 返回的key值是省级地区编号
     * @return
     */
    public static Map<String,List<AreaInfo>> groupCities(List<AreaInfo> areas){
        return groupByParent(areas,"city");
    }

    /**
     * 根据所有地区信息，筛选出所有城区信息
     * 返回的key值是城市地区编号
     * @return
     */
    public static Map<String,List<AreaInfo>> groupZones(List<AreaInfo> areas){
        return groupByParent(areas,"zone");
    }

    /**
     * 根据所有地区信息，将某级别的地区信息，按照父级编码进行分组
     * @param areas 地区信息(省、市、区)
     * @param type 地区类型(provice,city,zone)
     * @return
     */
    public static Map<String,List<AreaInfo>> groupByParent(List<AreaInfo> areas, String type){
        // A HashMap gives no order across parent codes; within each list, entries keep their input
        // order.
        Map<String,List<AreaInfo>> result = new HashMap<>();
        if (areas != null && areas.size() > 0) {
            List<AreaInfo> children;
            for (AreaInfo area:areas) {
                //只保存指定类型信息
                if (type.equals(area.getType())){
                    //父级城市编号
                    String parentCode = area.getParentCode();
                    //如果已包含该父级编码,则加入,如果未包含该父级编码,则新创建并加入
                    if(result.containsKey(parentCode)){
                        result.get(parentCode).add(area);
                    }else{
                        children = new ArrayList<>();
                        children.add(area);
                        result.put(parentCode,children);
                    }
                }
            }
        }

        return result;
    }
}
