/*
 * Plain stand-in for the native player library "vlcjni" (libvlcjni.so), which KKLive loads with
 * System.loadLibrary("vlcjni"). The build compiles this file with gcc into target/native, so the
 * call runs as written. It holds only what the Java side calls.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
