/*
 * Static helpers shared by the interstitial and rewarded adapters. A process-wide map, keyed by
 * placement id and ad type, holds the auction ids whose TopOn load has completed: markLoadResult
 * adds an id, hasLoadResult tests for one, and clearLoadResult drops the whole key after a passing
 * price check. findImpressionData walks an object graph by reflection, using collectImpressionData
 * and collectFields, to gather values of ImpressionData-named fields. It then returns the first
 * whose ad unit, instance name and instance id match. dpToPx converts density-independent pixels
 * to pixels.
 */
package com.ironsource.adapters.custom.topon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class TopOnUtil {

    /**
     * Type codes used both as the map key suffix and to choose the ad unit text in
     * findImpressionData.
     */
    public static final int AD_TYPE_REWARDED_VIDEO = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_BANNER = 3;

    public static String logTag = "TopOnUtil";
    /**
     * Key is placementId + "_" + type, for example abc_2 for an interstitial; each value is the
     * set of auction ids marked as loaded.
     */
    public static final Map<String, Set<String>> loadResultMap = new ConcurrentHashMap<>(3);
    public static final boolean FLAG_ENABLED = true;

    /**
     * 补充加载checkPrice逻辑
     */
    public static boolean hasLoadResult(String placementId, int type, String auctionId) {
        // A null or empty auction id never matches, so a load with no earlier impression never
        // takes the cached path.
        if (TextUtils.isEmpty(auctionId)) {
            return false;
        }
        String key = placementId + "_" + type;
        Set auctionIds = loadResultMap.get(key);
        // Logs the result together with the whole map serialized as JSON.
        Log.e(logTag, "hasLoadResult: (key --> " + key + ", auctionId: " + auctionId + ") " + (auctionIds != null && auctionIds.contains(auctionId)) + "\n" + new JSONObject(loadResultMap).toString());
        return auctionIds != null && auctionIds.contains(auctionId);
    }

    public static void markLoadResult(String placementId, int type, String auctionId) {
        String key = placementId + "_" + type;
        Set auctionIds = loadResultMap.get(key);
        if (auctionIds == null) {
            Log.e(logTag, "markLoadResult: create auctionIds, (key -> " + key + ", auctionId: " + auctionId + ")");
            // A copy-on-write set, because load callbacks and loadAd may touch the same set from
            // different threads, and the log lines serialize it meanwhile.
            auctionIds = new CopyOnWriteArraySet();
            // Another thread may have created the set first; keep its set and auction ids.
            Set existing = loadResultMap.putIfAbsent(key, auctionIds);
            if (existing != null) {
                auctionIds = existing;
            }
        } else {
            Log.e(logTag, "markLoadResult: auctionIds != null, (key -> " + key + ", auctionId: " + auctionId + ")");
        }
        // Adding an id that is already present leaves the set unchanged.
        auctionIds.add(auctionId);
    }

    public static void clearLoadResult(String placementId, int type) {
        Log.e(logTag, "clearLoadResult: (key -> " + placementId + "_" + type + ")\n" + new JSONObject(loadResultMap).toString());
        // Removes every auction id under the key, not only the one that was just checked.
        loadResultMap.remove(placementId + "_" + type);
        Log.e(logTag, "clearLoadResult: (key -> " + placementId + "_" + type + "), after clear: " + new JSONObject(loadResultMap).toString());
    }

    public static ImpressionData findImpressionData(String instanceName, String placementId, Object object, int type) {
        List<Object> objectList = new ArrayList<>();
        // A depth of 4 lets the search follow ironSource-class field references up to four levels
        // below the starting object.
        TopOnUtil.collectImpressionData(object, objectList, 4);

        if (objectList.size() == 0) {
            Log.e(logTag, "getImpressionData: find nothing");
            return null;
        }

        for (Object target : objectList) {
            // Entries come from any field whose Field.toString text contains ImpressionData, so
            // they may be null or of another type.
            if (!(target instanceof ImpressionData)) {
                continue;
            }
            try {
                ImpressionData impressionData = (ImpressionData) target;
                Log.e(logTag, "search impression data: " + impressionData);
                // Chooses the ad unit substring from the type code, with rewarded_video as the
                // default for any code other than 2 or 3.
                String adUnit = "rewarded_video";
                if (type == AD_TYPE_INTERSTITIAL) {
                    adUnit = "interstitial";
                } else if (type == AD_TYPE_BANNER) {
                    adUnit = "banner";
                }
                // The instance id is compared with the TopOn placement id. A null ad unit throws
                // here, the catch prints it, and the loop moves to the next entry.
                if (impressionData.getAdUnit().contains(adUnit) && TextUtils.equals(impressionData.getInstanceName(), instanceName) && TextUtils.equals(impressionData.getInstanceId(), placementId)) {
                    Log.e(logTag, "--> result impression data: " + impressionData.getInstanceName() + "\n" + impressionData);
                    return impressionData;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Scans every field declared on the object's class and its superclasses. Only
     * ConcurrentHashMap values are opened: for each map value in a com.ironsource class, its own
     * declared fields are checked. Any non-null field value in a com.ironsource class is searched
     * recursively with the depth lowered by one while the depth is at least 1, and this limit also
     * ends reference cycles.
     */
    public static void collectImpressionData(Object object, List<Object> objectList, int searchReferenceDepth) {
        try {
            if (object == null) {
                return;
            }

            Class clazz = object.getClass();

            // A plain Object has no fields to scan.
            if (clazz.getName().equals(Object.class.getName())) {
                return;
            }

            List<Field> fieldList = new ArrayList<>();
            collectFields(clazz, fieldList);

            for (Field field : fieldList) {

                // Needed so that private fields can be read.
                field.setAccessible(true);
                Object fieldValue = null;
                try {
                    fieldValue = field.get(object);
                    if (fieldValue instanceof ConcurrentHashMap) {
                        Iterator<Object> iterator = ((ConcurrentHashMap) fieldValue).values().iterator();
                        while (iterator.hasNext()) {
                            Object mapValue = iterator.next();
                            try {
                                if (mapValue == null) {
                                    continue;
                                }
                                Class valueClass = mapValue.getClass();
                                if (!valueClass.getName().startsWith("com.ironsource")) {
                                    continue;
                                }
                                Field[] valueFields = valueClass.getDeclaredFields();
                                if (valueFields == null || valueFields.length <= 0) {
                                    continue;
                                }
                                for (Field valueField : valueFields) {
                                    try {
                                        valueField.setAccessible(true);
                                        if (valueField.toString().contains("ImpressionData")) {
                                            Object impressionData = valueField.get(mapValue);
                                            // List.contains uses equals, so the same impression
                                            // reached by several paths is added once.
                                            if (!objectList.contains(impressionData)) {
                                                Log.e(logTag, "find ImpressionData: " + impressionData + " --------- find in map: " + fieldValue);
                                                objectList.add(impressionData);
                                            }
                                            // only the first matching field of each map value is taken
                                            break;
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Throwable ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    if (fieldValue != null) {
                        if (searchReferenceDepth >= 1) {
                            String name = fieldValue.getClass().getName();
                            // A ConcurrentHashMap field value is opened above but is not recursed
                            // into, because its class is outside com.ironsource.
                            if (name.startsWith("com.ironsource")) {
                                collectImpressionData(fieldValue, objectList, searchReferenceDepth - 1);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the declared fields of clazz and then of each superclass up to, but not including,
     * Object, so subclass fields come first. Errors are swallowed, leaving whatever was already
     * added.
     */
    public static void collectFields(Class clazz, List<Field> fields) {
        try {
            if (clazz == null || clazz.getName().equals(Object.class.getName())) {
                return;
            }
            Field[] declaredFields = clazz.getDeclaredFields();
            if (declaredFields != null && declaredFields.length > 0) {
                fields.addAll(Arrays.asList(declaredFields));
            }
            collectFields(clazz.getSuperclass(), fields);
        } catch (Throwable e) {
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before the int cast to round positive results to the nearest pixel: 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
