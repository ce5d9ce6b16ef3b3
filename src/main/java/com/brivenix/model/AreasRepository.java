/*
 * Area repository, kept as a singleton, built over a remote source and a local source. Area lists
 * are cached in two SparseArrayCompat maps and the selected area in a field. getAreas serves both
 * lists from the cache when it holds data. Otherwise it fetches from the remote source, rebuilds
 * the caches, hands the "all" list to the local source and replies with fresh copies. The selected
 * area is read from the cache or from the local source, and a save updates both.
 */
package com.brivenix.model;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.entity.AreaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreasRepository implements AreaDataSource<AreaInfo> {
    /**
     * getInstance keeps the sources from its first call; destroyInstance clears the instance so
     * the next call builds one with new sources.
     */
    private static AreasRepository INSTANCE = null;
    /**
     * Keys are list positions 0..n-1, so iterating by index returns the areas in their original
     * list order.
     */
    SparseArrayCompat<AreaInfo> mCachedAreas = new SparseArrayCompat<>();
    SparseArrayCompat<AreaInfo> mHotAreas = new SparseArrayCompat<>();
    AreaInfo mCachedArea;
    boolean mCacheIsDirty = false;
    private final AreaDataSource<AreaInfo> mAreasRemoteDataSource;

    private final AreaDataSource<AreaInfo> mAreasLocalDataSource;

    private AreasRepository(@NonNull AreaDataSource areasRemoteDataSource,
                            @NonNull AreaDataSource areasLocalDataSource) {
        mAreasRemoteDataSource = Preconditions.checkNotNull(areasRemoteDataSource);
        mAreasLocalDataSource = Preconditions.checkNotNull(areasLocalDataSource);
    }

    public static AreasRepository getInstance(AreaDataSource areasRemoteDataSource,
                                              AreaDataSource areasLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new AreasRepository(areasRemoteDataSource, areasLocalDataSource);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getAreas(@NonNull LoadAreasCallback callback) {
        Preconditions.checkNotNull(callback);

        // An empty "all" cache counts as a miss, so if the remote source returns no areas, every
        // later call goes remote again.
        if (mCachedAreas!=null&&mCachedAreas.size() > 0 && !mCacheIsDirty) {
            HashMap<String, ArrayList<AreaInfo>> data = new HashMap();
            data.put("hot", parse2List(mHotAreas));
            data.put("all", parse2List(mCachedAreas));
            callback.onAreasLoaded(data);
            return;
        }
        if (mCacheIsDirty) {
            getAreasFromRemoteDataSource(callback);
        } else {
            getAreasFromRemoteDataSource(callback);
        }
    }

    /**
     * Copies values in key order into a new list, so callers cannot change the cache through the
     * result; a null map gives an empty list.
     */
    private ArrayList<AreaInfo> parse2List(SparseArrayCompat<AreaInfo> areaInfoSparseArrayCompat) {
        ArrayList<AreaInfo> areaInfos = new ArrayList<>();
        if (areaInfoSparseArrayCompat != null) {
            int size = areaInfoSparseArrayCompat.size();
            for (int i = 0; i < size; i++) {
                areaInfos.add(areaInfoSparseArrayCompat.valueAt(i));
            }
        }
        return areaInfos;
    }

    @Override
    public void getAreasByParent(AreaInfo areaInfo, @NonNull LoadAreasCallback<AreaInfo> areaInfoLoadAreasCallback) {

    }

    @Override
    public void getAreasByType(String type, @NonNull LoadAreasCallback<AreaInfo> areaInfoLoadAreasCallback) {

    }

    private void getAreasFromRemoteDataSource(@NonNull final LoadAreasCallback callback) {
        mAreasRemoteDataSource.getAreas(new AreaDataSource.LoadAreasCallback<AreaInfo>() {
            @Override
            public void onAreasLoaded(HashMap<String, ArrayList<AreaInfo>> areaInfos) {
                // The caches are rebuilt first and the local source is updated next. The caller
                // then receives copies of the rebuilt caches, not the remote lists themselves.
                refreshCache(areaInfos.get("all"), mCachedAreas);
                refreshCache(areaInfos.get("hot"), mHotAreas);

                refreshAreas(areaInfos.get("all"));

                HashMap<String, ArrayList<AreaInfo>> data = new HashMap();
                data.put("hot", parse2List(mHotAreas));
                data.put("all", parse2List(mCachedAreas));
                callback.onAreasLoaded(data);
            }

            @Override
            public void onDataNotAvailable(int errcode, String errmsg) {
                callback.onDataNotAvailable(errcode, errmsg);
            }
        });
    }

    /**
     * The map is cleared before it is refilled, so a missing list leaves the cache empty. For
     * example, [A, B] becomes 0→A, 1→B. The dirty flag is reset only when a list was supplied.
     */
    private void refreshCache(List<AreaInfo> areaInfos, SparseArrayCompat<AreaInfo> areaInfoSparseArrayCompat) {
        areaInfoSparseArrayCompat.clear();
        if (areaInfos != null) {
            for (int i = 0; i < areaInfos.size(); i++) {
                areaInfoSparseArrayCompat.put(i, areaInfos.get(i));
            }
            mCacheIsDirty = false;
        }
    }


    @Override
    public void getSelectedArea(@NonNull LoadAreaCallback<AreaInfo> callback) {
        Preconditions.checkNotNull(callback);

        // Use the cached area if it is valid, otherwise ask the local data source.
        if (mCachedArea != null&&!mCacheIsDirty) {
            callback.onAreaLoaded(mCachedArea);
        } else {
            mAreasLocalDataSource.getSelectedArea(new LoadAreaCallback<AreaInfo>() {
                @Override
                public void onAreaLoaded(AreaInfo mCachedArea) {
                    // A null result or the AreaInfo.EMPTY sentinel counts as "nothing saved". It
                    // is routed through this callback's own onDataNotAvailable with code 1, which
                    // forwards it to the caller.
                    if (mCachedArea == null || mCachedArea == AreaInfo.EMPTY) {
                        onDataNotAvailable(1, "没有保存过当前城市");
                        return;
                    }
                    // The parameter shadows the field, so the outer instance is named to store the
                    // loaded area in the cache.
                    AreasRepository.this.mCachedArea = mCachedArea;
                    callback.onAreaLoaded(AreasRepository.this.mCachedArea);
                }

                @Override
                public void onDataNotAvailable(int errcode, String errmsg) {
                    callback.onDataNotAvailable(errcode, errmsg);
                }
            });
        }
    }

    @Override
    public void refreshAreas(@NonNull ArrayList<AreaInfo> areas) {
        mAreasLocalDataSource.refreshAreas(areas);
    }

    @Override
    public void saveSelectedArea(@NonNull AreaInfo areaInfo) {
        // The cache is set before the local save, so a later getSelectedArea returns this area
        // without reading local storage.
        mCachedArea = areaInfo;
        mAreasLocalDataSource.saveSelectedArea(areaInfo);
    }

}
