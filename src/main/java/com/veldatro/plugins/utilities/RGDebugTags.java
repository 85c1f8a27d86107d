package com.veldatro.plugins.utilities;

/**
 * Marker for the classes that log through RGPluginsLog.
 */
public interface RGDebugTags {
}
