/*
 * Stand-in for the game engine's native side (libmain.so). It implements every native method the
 * Java side declares, and each one prints a single line with its arguments so a run shows what
 * reached the engine.
 */
#include <jni.h>
#include <stdio.h>

static void print_line(JNIEnv *env, const char *name, int code, jstring text) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    printf("[engine] %s %d %s\n", name, code, chars ? chars : "null");
    fflush(stdout);
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_StoveClient_onInvoke(JNIEnv *env, jclass cls, jint id, jstring message) {
    print_line(env, "onInvoke", id, message);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_StoveClient_permissionsHasGranted(JNIEnv *env, jclass cls) {
    printf("[engine] permissionsHasGranted\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_AACConverter_onError(JNIEnv *env, jclass cls, jint result) {
    printf("[engine] onError %d\n", result);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_AACConverter_onSucess(JNIEnv *env, jclass cls, jint result) {
    printf("[engine] onSucess %d\n", result);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_AACConverter_onProgress(JNIEnv *env, jclass cls, jint result, jfloat progress) {
    printf("[engine] onProgress %d %.3f\n", result, progress);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_GCMIntentService_successRegist(JNIEnv *env, jclass cls, jint code, jstring regId) {
    print_line(env, "successRegist", code, regId);
}

JNIEXPORT void JNICALL Java_com_calvonia_lib_GCMIntentService_errorRegist(JNIEnv *env, jclass cls, jint code, jstring regId) {
    print_line(env, "errorRegist", code, regId);
}
