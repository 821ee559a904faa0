/*
 * Keeps typed key/value pairs in named MMKV stores, each opened with the same encryption key and
 * cached by id in a map. Callers must run init(Context) once before any other call; until it
 * succeeds, reads return the caller's default and writes, removes and clears do nothing. Each
 * value sits under its key plus a two-character type suffix (|s, |i, |l, |f, |b, |d), which getAll
 * strips off again and remove uses to delete every typed form of a key. During init, values found
 * in SharedPreferences files of the same names are copied into the matching stores and those files
 * are emptied.
 */
package com.calratec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calratec.sdk.BuildConfig;
import com.facebook.m.t.s.h;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SPHelper {
    public static final String FIREBASE_STORAGE_LOCAL_FILENAME = "firebase_storage";
    /** file name */
    public static final String PREFS_FILE = "device_id.xml";
    /**
     * Created lazily by getInstance on its first call.
     */
    private static SPHelper instance;

    private final static String LOG_TAG = "==MJSDK==SPHelper";
    private Context context = null;
    /**
     * isInit blocks any later call to init(Context), even after a failed attempt; isInitSuccess
     * gates every read and write.
     */
    private boolean isInit = false;
    private boolean isInitSuccess = false;
    /**
     * Id to open store; filled only by addNewMMKV and never emptied.
     */
    private Map<String, MMKV> mapMMKVInstance = new HashMap<>();
    /**
     * Passed as the encryption key to every store that addNewMMKV opens.
     */
    private final String mmkvCryptKey = h.gMvCKy();

    public boolean isInitFinished() {
        return isInitSuccess;
    }

    public static SPHelper getInstance() {
        if (instance == null) {
            instance = new SPHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }

        isInit = true;
        // Store names come from a comma-separated list returned by h.gFNsL(), and the two
        // constants are added to them.
        String[] arrayStrings = h.gFNsL().split(",");
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and its
        // add would throw UnsupportedOperationException.
        ArrayList<String> fileNameList = new ArrayList<String>(Arrays.asList(arrayStrings));
        fileNameList.add(PREFS_FILE);
        fileNameList.add(FIREBASE_STORAGE_LOCAL_FILENAME);
        init(context, fileNameList);
    }

    private void init(Context context, ArrayList<String> fileNameList) {
        this.context = context;

        if (fileNameList == null) {
            return;
        }

        if (context == null) {
            return;
        }

        try {
            // MMKV must be initialized before mmkvWithID is called; any exception here or in the
            // migration lands in the catch, so isInitSuccess stays false.
            MMKV.initialize(context, MMKVLogLevel.LevelNone);

            for (String fileName : fileNameList) {
                addNewMMKV(fileName);
            }

            // If this name is not among the opened stores, get returns null, migration is skipped
            // and init still succeeds.
            MMKV mainMMKV = mapMMKVInstance.get(h.getInstance().gUILFN());

            // One-time migration of SharedPreferences values into MMKV
            if (mainMMKV != null && mainMMKV.getInt("hsmgt|i", 0) <= 0) {

                // Runs over every listed name, so each file's values go into the store with the
                // same name.
                for (String fileName : fileNameList) {
                    SharedPreferences prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

                    Map<String, ?> map = prefs.getAll();
                    // An empty preferences file is skipped, and is neither copied nor cleared.
                    if (map.size() <= 0) {
                        continue;
                    }

                    // Null if this store failed to open; the encode below then throws into the
                    // outer catch and init is left unsuccessful.
                    MMKV targetMMKV = mapMMKVInstance.get(fileName);

                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();

                        // Each value is written with the suffix its getter reads, so an Integer
                        // under "age" becomes "age|i"; values of any other type match no branch
                        // and are not copied.
                        if (value instanceof Integer) {
                            targetMMKV.encode(key + "|i", (Integer)value);
                        } else if (value instanceof String) {
                            targetMMKV.encode(key + "|s",(String)value);
                        } else if (value instanceof Long) {
                            targetMMKV.encode(key + "|l",(Long)value);
                        } else if (value instanceof Float) {
                            targetMMKV.encode(key + "|f", (Float)value);
                        } else if (value instanceof Boolean) {
                            targetMMKV.encode(key + "|b", (Boolean)value);
                        } else if (value instanceof Double) {
                            targetMMKV.encode(key + "|d", (Double)value);
                        }
                    }

                    // Clearing after the copy means a repeated migration finds nothing left to
                    // copy for this file.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.apply();
                }

                // The flag is set only after every file has been copied, so a failure part way
                // through leaves it at 0 and the next init migrates again. The key already carries
                // the int suffix, so getInt(mainId, "hsmgt", 0) reads it.
                mainMMKV.putInt("hsmgt|i", 1);
            }
            isInitSuccess = true;
        } catch (Exception ex) {
            if (BuildConfig.DEBUG) {
                 LogUtil.logError("init mmkv failed " + ex.getMessage());
                 ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null or empty id or when opening fails; failures are not cached, so a
     * later call for the same id tries again.
     */
    private MMKV addNewMMKV(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        try {
            MMKV mmkvInstance = MMKV.mmkvWithID(id, MMKV.SINGLE_PROCESS_MODE, this.mmkvCryptKey);
            mapMMKVInstance.put(id, mmkvInstance);
            return mmkvInstance;
        } catch (Exception ex) {
            if (BuildConfig.DEBUG) {
                LogUtil.logError("add mmkv failed " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return null;
    }

    public String getString(String id, String key, String defValue) {
        if (isInitSuccess == false) {
            return defValue;
        }

        // An unknown id is opened and cached here, and answers from what the store already holds.
        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return defValue;
        }

        // Only the "|s" entry is read: a value saved with putInt under the same key sits at
        // "key|i" and is not seen here.
        return mapMMKVInstance.get(id).decodeString(key + "|s", defValue);
    }

    public Float getFloat(String id, String key, Float defValue) {
        if (isInitSuccess == false) {
            return defValue;
        }

        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return defValue;
        }

        // The default is unboxed, so a null defValue throws instead of being returned; the same
        // holds for getLong, getInt and getBoolean.
        return mapMMKVInstance.get(id).decodeFloat(key + "|f", defValue);
    }

    public Long getLong(String id, String key, Long defValue) {
        if (isInitSuccess == false) {
            return defValue;
        }

        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return defValue;
        }
        return mapMMKVInstance.get(id).decodeLong(key + "|l", defValue);
    }

    public Integer getInt(String id, String key, Integer defValue) {
        if (isInitSuccess == false) {
            return defValue;
        }

        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return defValue;
        }
        return mapMMKVInstance.get(id).decodeInt(key + "|i", defValue);
    }

    public Boolean getBoolean(String id, String key, Boolean defValue) {
        if (isInitSuccess == false) {
            return defValue;
        }

        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return defValue;
        }
        return mapMMKVInstance.get(id).decodeBool(key + "|b", defValue);
    }

    public Map<String,?> getAll(String id){
        if (isInitSuccess == false) {
            return new HashMap<String, Object>();
        }

        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return new HashMap<String, Object>();
        }

        MMKV targetMMKV = mapMMKVInstance.get(id);

        String [] allKeys =  targetMMKV.allKeys();
        if (allKeys == null || allKeys.length <= 0) {
            return new HashMap<String, Object>();
        }

        Map<String,Object> finalMap = new HashMap<String, Object>();

        for (String key : allKeys) {
            // The last two characters are dropped to undo the type suffix, so "score|i" yields
            // "score" mapped to its int; keys with no known suffix are left out of the map.
            String keyName = key.substring(0, key.length() - 2);
            if (key.endsWith("|i")) {
                finalMap.put(keyName, targetMMKV.decodeInt(key));

            } else if (key.endsWith("|s")) {
                finalMap.put(keyName, targetMMKV.decodeString(key));

            } else if (key.endsWith("|l")) {
                finalMap.put(keyName, targetMMKV.decodeLong(key));

            } else if (key.endsWith("|f")) {
                finalMap.put(keyName, targetMMKV.decodeFloat(key));

            } else if (key.endsWith("|b")) {
                finalMap.put(keyName, targetMMKV.decodeBool(key));

            } else if (key.endsWith("|d")) {
                finalMap.put(keyName, targetMMKV.decodeDouble(key));
            }
        }
        return finalMap;
    }

    public void putString(String id, String key, String value) {
        if (isInitSuccess == false) {
            return;
        }

        MMKV mmkv;
        // As in the getters, a store opened here is used in the same call.
        if (!mapMMKVInstance.containsKey(id)) {
            mmkv = addNewMMKV(id);

        } else {
            mmkv =  mapMMKVInstance.get(id);
        }

        if (mmkv == null) {
            return;
        }

        // The "|s" suffix keeps this value apart from values of other types under the same key.
        mmkv.encode(key + "|s", value);
    }

    public void putFloat(String id, String key, Float value) {
        if (isInitSuccess == false) {
            return;
        }

        MMKV mmkv;
        if (!mapMMKVInstance.containsKey(id)) {
            mmkv = addNewMMKV(id);
        } else {
            mmkv =  mapMMKVInstance.get(id);
        }

        if (mmkv == null) {
            return;
        }

        mmkv.encode(key + "|f", value);
    }

    public void putLong(String id, String key, Long value) {
        if (isInitSuccess == false) {
            return;
        }

        MMKV mmkv;
        if (!mapMMKVInstance.containsKey(id)) {
            mmkv = addNewMMKV(id);
        } else {
            mmkv =  mapMMKVInstance.get(id);
        }

        if (mmkv == null) {
            return;
        }

        mmkv.encode(key + "|l", value);
    }

    public void putInt(String id, String key, Integer value) {
        if (isInitSuccess == false) {
            return;
        }

        MMKV mmkv;
        if (!mapMMKVInstance.containsKey(id)) {
            mmkv = addNewMMKV(id);
        } else {
            mmkv =  mapMMKVInstance.get(id);
        }

        if (mmkv == null) {
            return;
        }
        mmkv.encode(key + "|i", value);
    }

    public void putBoolean(String id, String key, Boolean value) {
        if (isInitSuccess == false) {
            return;
        }

        MMKV mmkv;
        if (!mapMMKVInstance.containsKey(id)) {
            mmkv = addNewMMKV(id);
        } else {
            mmkv =  mapMMKVInstance.get(id);
        }

        if (mmkv == null) {
            return;
        }
        mmkv.encode(key + "|b", value);
    }

    public Float addFloat(String id, String key, Float addValue) {
        // A missing key counts as 0: with 3 stored, adding 2 writes 5 and returns 5. Before init
        // succeeds the read gives 0 and the write is dropped, so addValue alone is returned.
        Float nowValue = getFloat(id, key, 0f);
        putFloat(id, key, nowValue + addValue);
        return nowValue + addValue;
    }

    public Long addLong(String id, String key, Long addValue) {
        Long nowValue = getLong(id, key, 0l);
        putLong(id, key, nowValue + addValue);
        return nowValue + addValue;
    }

    public Integer addInt(String id, String key, Integer addValue) {
        Integer nowValue = getInt(id, key, 0);
        putInt(id, key, nowValue + addValue);
        return nowValue + addValue;
    }

    public void remove(String id, String key) {
        if (isInitSuccess == false) {
            return;
        }

        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return;
        }

        MMKV mmkv =  mapMMKVInstance.get(id);
        // The caller does not name a type, so every typed form of the key is deleted.
        mmkv.removeValueForKey(key + "|s");
        mmkv.removeValueForKey(key + "|i");
        mmkv.removeValueForKey(key + "|l");
        mmkv.removeValueForKey(key + "|f");
        mmkv.removeValueForKey(key + "|b");
        mmkv.removeValueForKey(key + "|d");
    }

    public void clear(String id) {
        if (isInitSuccess == false) {
            return;
        }
        // An id not opened yet is opened here, then cleared.
        if (!mapMMKVInstance.containsKey(id) && addNewMMKV(id) == null) {
            return;
        }
        // Clearing the main store also erases the migration flag, so the next init would run the
        // migration again.
        mapMMKVInstance.get(id).clearAll();
    }

    public void flush() {
        // do nothing
    }
}
