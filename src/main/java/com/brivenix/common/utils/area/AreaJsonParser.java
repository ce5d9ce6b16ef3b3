/*
 * Turns area JSON text into flat lists of AreaInfo entries, each holding a code from key "k", a
 * name from key "v", a type string and a parent code. parseProvinces reads a top-level array,
 * marks every entry "provice" and gives it parent "0". The other two methods read an object whose
 * keys are parent codes, each mapping to an array of children. Passing one call's result as the
 * parent list of parseAreasOfParents goes one level further down, so provinces, then cities, then
 * zones can be built in turn. A missing "k" or "v", or an element that is not an object, throws
 * JSONException and no partial list is returned.
 */
package com.brivenix.common.utils.area;

import com.brivenix.model.entity.AreaInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:该类的主要作用是从json文件中解析出地区(省、市、街道)信息
 */
public class AreaJsonParser {
    private static final String TAG = "AreaJsonPaser";
    /**
     * 解析出所有省级地区的信息
     * @param areaJSONStr
     * @return
     */
    public static List<AreaInfo> parseProvinces(String areaJSONStr) throws JSONException {
        List<AreaInfo> provinces = new ArrayList<>();
        // The input must be a JSON array at top level, e.g. [{"k":"11","v":"A"}] gives one
        // province with code "11" and name "A"; an empty array gives an empty list.
        JSONArray jsonArray = new JSONArray(areaJSONStr);
        int length = jsonArray.length();
        JSONObject jsonObject;
        String k;
        String v;
        AreaInfo province;
        for (int i = 0; i < length; i++) {
            jsonObject = jsonArray.getJSONObject(i);
            k = jsonObject.getString("k");
            v = jsonObject.getString("v");
            province = new AreaInfo();
            province.setCode(k);
            province.setAreaName(v);
            province.setType("provice");
            // "0" marks the top of the hierarchy and is the only parent code here that does not
            // come from the data.
            province.setParentCode("0");
            provinces.add(province);
        }
        return provinces;
    }

    /**
     * 从areaJSONStr地区列表中解析所有的孩子地区。注意解析出来的地区信息可能包含多个父级地区的孩子
     * @param areaJSONStr json地区数据列表字符串
     * @param childAreaType 孩子地区的type(provice,city,zone)
     * @return 孩子地区列表
     * @throws JSONException
     */
    public static List<AreaInfo> parseChildren(String areaJSONStr,String childAreaType) throws JSONException {
        List<AreaInfo> children = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(areaJSONStr);
        Iterator<String> it = jsonObject.keys();
        // An empty object yields no key, so the result is an empty list; with several keys such as
        // {"11":[...],"12":[...]}, only the arrays under one of them are read.
        if (null != it && it.hasNext()) {
            //只获取第一个父级编码下的孩子
            String parentCode = it.next();
            Logger.t(TAG).i("parentCode=====" + parentCode);
            // optJSONArray returns null when the value under the key is not an array, which leaves
            // the result empty instead of throwing.
            JSONArray jsonArray = jsonObject.optJSONArray(parentCode);
            if (null != jsonArray) {
                JSONObject jsonItem;
                String k;
                String v;
                AreaInfo area;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    jsonItem = jsonArray.getJSONObject(i);
                    k = jsonItem.getString("k");
                    v = jsonItem.getString("v");
                    area = new AreaInfo();
                    area.setCode(k);
                    area.setAreaName(v);
                    area.setType(childAreaType);
                    area.setParentCode(parentCode);
                    children.add(area);
                }
            }
        }
        return children;
    }

    /**
     * 从areaJSONStr地区列表中，解析出parentAreaInfos所有地区的孩子(孩子地区一般比指定地区在行政级别上小一级,比如给出的parentAreaInfos地区列表是省级,解析出来的孩子是城市)
     * 如果想要解析parentAreaInfos的孙子辈(比如如果想要parentAreaInfos的城市地区列表中的各个地区的区县地区)，调用两次即可
     * @param areaJSONStr json地区数据列表字符串
     * @param childAreaType 孩子地区的type(provice,city,zone)
     * @param parentAreaInfos 父级地区信息列表，如果此地区编码没有孩子，则数据有可能没有
     * @return 孩子地区列表
     * @throws JSONException
     */
    public static List<AreaInfo> parseAreasOfParents(String areaJSONStr, String childAreaType,List<AreaInfo> parentAreaInfos) throws JSONException {
        List<AreaInfo> result = new ArrayList<>();
        // The text is parsed before the null check below, so malformed JSON still throws even when
        // parentAreaInfos is null; a null list otherwise gives an empty result.
        JSONObject jsonObject = new JSONObject(areaJSONStr);
        if(parentAreaInfos!=null){
            String parentCode;
            JSONArray jsonArray;
            JSONObject jsonItem;
            String k;
            String v;
            AreaInfo area;
            int length;
            // Output follows the order of parentAreaInfos, with each parent's children in array
            // order, e.g. {"11":[{"k":"1101","v":"B"}]} with parent "11" gives one child "1101"
            // whose parent code is "11". A parent with no key is skipped, and a parent listed
            // twice adds its children twice.
            for (AreaInfo areaInfo:parentAreaInfos) {
                parentCode = areaInfo.getCode();
                jsonArray = jsonObject.optJSONArray(parentCode);
                if(jsonArray != null){
                    length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        jsonItem = jsonArray.getJSONObject(i);
                        k = jsonItem.getString("k");
                        v = jsonItem.getString("v");
                        area = new AreaInfo();
                        area.setCode(k);
                        area.setAreaName(v);
                        area.setType(childAreaType);
                        area.setParentCode(parentCode);
                        //对于parentCode而言，其下所有孩子城市不分先后，均封装到一起
                        result.add(area);
                    }
                }
            }
        }

        return result;
    }
}
