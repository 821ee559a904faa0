/*
 * The two ways AdPlugIn can answer the engine. AdPlugIn.call_type holds the current choice and is
 * null until set.
 */
package com.calvonia.adplugin;

public enum CallType {
    CALLTYPE_CALLBYCOCOS2DX,
    CALLTYPE_CALLBYUNITY
}
