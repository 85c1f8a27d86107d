/*
 * Stand-in for the game's native library "rgplugins", which RGPluginsAndroid loads. It keeps the
 * game id and URLs it is given, answers game variables from the default balancing config (a flat
 * JSON object of names and values), reports that no balancing file was downloaded, and writes each
 * analytics event to the log (standard error). Nothing is fetched from a server.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *game_id;
static char *game_variable_url;
static char *rga_data_url;
static char *send_rga_url;
static char *balancing_config;

static void keep(JNIEnv *env, char **slot, jstring value)
{
    free(*slot);
    *slot = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        *slot = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static const char *text(const char *value)
{
    return value != NULL ? value : "";
}

/* Copies the value of "key" in a flat JSON object into out; returns 0 when the key is absent. */
static int find_value(const char *json, const char *key, char *out, size_t size)
{
    size_t key_length = strlen(key);
    const char *p = json;
    while ((p = strchr(p, '"')) != NULL) {
        const char *name = p + 1;
        const char *end = strchr(name, '"');
        if (end == NULL) {
            return 0;
        }
        const char *after = end + 1;
        while (*after == ' ' || *after == '\t' || *after == '\r' || *after == '\n') {
            after++;
        }
        if (*after != ':') {
            p = end + 1;
            continue;
        }
        after++;
        while (*after == ' ' || *after == '\t' || *after == '\r' || *after == '\n') {
            after++;
        }
        const char *value_end;
        if (*after == '"') {
            after++;
            value_end = after;
            while (*value_end != '\0' && !(*value_end == '"' && value_end[-1] != '\\')) {
                value_end++;
            }
        } else {
            value_end = after;
            while (*value_end != '\0' && *value_end != ',' && *value_end != '}') {
                value_end++;
            }
            while (value_end > after && (value_end[-1] == ' ' || value_end[-1] == '\n' || value_end[-1] == '\r' || value_end[-1] == '\t')) {
                value_end--;
            }
        }
        if ((size_t) (end - name) == key_length && strncmp(name, key, key_length) == 0) {
            size_t length = (size_t) (value_end - after);
            if (length >= size) {
                length = size - 1;
            }
            memcpy(out, after, length);
            out[length] = '\0';
            return 1;
        }
        p = *value_end == '"' ? value_end + 1 : value_end;
    }
    return 0;
}

JNIEXPORT void JNICALL
Java_com_veldatro_plugins_cpputils_RGPluginsAndroid_initializeRGPluginsManager(JNIEnv *env, jclass cls, jstring gameId)
{
    keep(env, &game_id, gameId);
    fprintf(stderr, "rgplugins: manager started for game %s\n", text(game_id));
}

JNIEXPORT void JNICALL
Java_com_veldatro_plugins_cpputils_RGPluginsAndroid_initializeGameBalancingPlugin(JNIEnv *env, jclass cls, jstring gameId, jstring url, jstring balancingFileInfoJson)
{
    keep(env, &game_id, gameId);
    keep(env, &game_variable_url, url);
    keep(env, &balancing_config, balancingFileInfoJson);
    fprintf(stderr, "rgplugins: game balancing for game %s from %s\n", text(game_id), text(game_variable_url));
}

JNIEXPORT jstring JNICALL
Java_com_veldatro_plugins_cpputils_RGPluginsAndroid_getVariableValue(JNIEnv *env, jclass cls, jstring key)
{
    char value[4096];
    if (balancing_config == NULL || key == NULL) {
        return NULL;
    }
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    int found = find_value(balancing_config, name, value, sizeof value);
    (*env)->ReleaseStringUTFChars(env, key, name);
    return found ? (*env)->NewStringUTF(env, value) : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_veldatro_plugins_cpputils_RGPluginsAndroid_getBalancingFilePath(JNIEnv *env, jclass cls, jstring relativeFilePath)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_veldatro_plugins_cpputils_RGPluginsAndroid_initializeRGA(JNIEnv *env, jclass cls, jstring gameId, jstring rgaDataUrl, jstring sendRGAUrl)
{
    keep(env, &game_id, gameId);
    keep(env, &rga_data_url, rgaDataUrl);
    keep(env, &send_rga_url, sendRGAUrl);
    fprintf(stderr, "rgplugins: analytics for game %s, check %s, send %s\n", text(game_id), text(rga_data_url), text(send_rga_url));
}

JNIEXPORT jstring JNICALL
Java_com_veldatro_plugins_cpputils_RGPluginsAndroid_sendRGAEventNative(JNIEnv *env, jclass cls, jstring eventName, jstring jsonStringKeyValue)
{
    char line[8192];
    const char *name = eventName != NULL ? (*env)->GetStringUTFChars(env, eventName, NULL) : NULL;
    const char *data = jsonStringKeyValue != NULL ? (*env)->GetStringUTFChars(env, jsonStringKeyValue, NULL) : NULL;
    snprintf(line, sizeof line, "rgplugins: analytics event %s %s for game %s", text(name), text(data), text(game_id));
    fprintf(stderr, "%s\n", line);
    if (name != NULL) {
        (*env)->ReleaseStringUTFChars(env, eventName, name);
    }
    if (data != NULL) {
        (*env)->ReleaseStringUTFChars(env, jsonStringKeyValue, data);
    }
    return (*env)->NewStringUTF(env, line);
}
