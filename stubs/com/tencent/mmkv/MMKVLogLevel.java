// Part of the MMKV stand-in (see MMKV.java).
package com.tencent.mmkv;

/**
 * Only LevelNone is defined here, while MMKV's enum also has Debug, Info, Warning and Error
 * levels.
 */
public enum MMKVLogLevel {
    LevelNone
}
