// Small working replacement for Tencent's MMKV key-value store, whose served package holds only
// Android native libraries. Each store id keeps typed values in memory and saves them to a file
// under the app's files folder (mmkv/<id>), so they outlive the process. The crypt key is
// accepted and not applied.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Each put or remove rewrites the whole store as a Properties file, where MMKV itself appends to a
 * memory-mapped file. The mode and log level arguments are ignored, so there is no multi-process
 * locking and no log filtering. Every value is saved behind a type letter, for example an int 5 as
 * "i5". A decode of a different type finds no match and returns the default.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;

    private static File rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    public static String initialize(Context context, MMKVLogLevel logLevel) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        stores.clear();
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV mmkv = stores.get(mmapID);
        if (mmkv == null) {
            mmkv = new MMKV(new File(rootDir, mmapID));
            stores.put(mmapID, mmkv);
        }
        return mmkv;
    }

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("can't read " + file, e);
            }
        }
    }

    private synchronized boolean put(String key, char type, Object value) {
        values.setProperty(key, type + String.valueOf(value));
        return save();
    }

    private synchronized String get(String key, char type) {
        String v = values.getProperty(key);
        return v != null && v.charAt(0) == type ? v.substring(1) : null;
    }

    private boolean save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, int value) {
        return put(key, 'i', value);
    }

    public boolean encode(String key, long value) {
        return put(key, 'l', value);
    }

    public boolean encode(String key, float value) {
        return put(key, 'f', value);
    }

    public boolean encode(String key, double value) {
        return put(key, 'd', value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, 'b', value);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, 's', value);
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, 'i');
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key, 'l');
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = get(key, 'f');
        return v == null ? defaultValue : Float.parseFloat(v);
    }

    public double decodeDouble(String key) {
        String v = get(key, 'd');
        return v == null ? 0d : Double.parseDouble(v);
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, 'b');
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, 's');
        return v == null ? defaultValue : v;
    }

    public int getInt(String key, int defValue) {
        return decodeInt(key, defValue);
    }

    public MMKV putInt(String key, int value) {
        encode(key, value);
        return this;
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
