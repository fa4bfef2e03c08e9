/*
 * Plain stand-in for the native library "vlcjni" (libvlcjni.so), which KKLive loads with
 * System.loadLibrary("vlcjni"). The build compiles this file with gcc into target/native, so the
 * call runs as written. It holds only what the Java side calls: the native push engine behind
 * com.galmeto.pushengine.PushEngine's native_* methods. It keeps the parameters and the state the
 * getters read, and accepts the pushed data without sending it anywhere; the first video packet
 * of each new second reports the video packets taken since the last report
 * (PushMsg.KKPUSH_MSG_SEND_FPS, through PushEngine.messageProcess).
 */
#include <jni.h>
#include <string.h>
#include <time.h>

#define KKPUSH_MSG_SEND_FPS 0x10000003

/* One engine per process, as the app makes one at a time. */
static struct {
	int created, pushing, muted, flip, background;
	int width, height, previewWidth, previewHeight;
	int rect[4];
	char url[1024];
	long long videoBytes, audioBytes;
	time_t second;
	int packets;
} engine;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}

static jint callInt(JNIEnv *env, jobject o, const char *name)
{
	jclass c = (*env)->GetObjectClass(env, o);
	return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, name, "()I"));
}

static void setHandle(JNIEnv *env, jobject self, jint handle)
{
	jclass c = (*env)->GetObjectClass(env, self);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, "engineHandle", "I"), handle);
}

/* Counts a video packet; the first one of a new second reports the count since the last report. */
static void sent(JNIEnv *env, jobject self)
{
	time_t now = time(NULL);
	engine.packets++;
	if (now != engine.second) {
		jclass ic = (*env)->FindClass(env, "java/lang/Integer");
		jobject count = (*env)->CallStaticObjectMethod(env, ic,
				(*env)->GetStaticMethodID(env, ic, "valueOf", "(I)Ljava/lang/Integer;"), engine.packets);
		jclass c = (*env)->GetObjectClass(env, self);
		(*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, c, "messageProcess",
				"(ILjava/lang/Object;Ljava/lang/Object;)V"), KKPUSH_MSG_SEND_FPS, count, NULL);
		engine.second = now;
		engine.packets = 0;
	}
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1create(JNIEnv *env, jobject self, jobject param)
{
	memset(&engine, 0, sizeof(engine));
	engine.width = callInt(env, param, "getVideoWidth");
	engine.height = callInt(env, param, "getVideoHeight");
	engine.previewWidth = callInt(env, param, "getPreviewWidth");
	engine.previewHeight = callInt(env, param, "getPreviewHeight");
	engine.flip = callInt(env, param, "getVideoFlip");
	engine.created = 1;
	setHandle(env, self, 1);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1destory(JNIEnv *env, jobject self)
{
	engine.created = 0;
	engine.pushing = 0;
	setHandle(env, self, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1startPush(JNIEnv *env, jobject self, jstring url)
{
	const char *s = (*env)->GetStringUTFChars(env, url, NULL);
	strncpy(engine.url, s, sizeof(engine.url) - 1);
	(*env)->ReleaseStringUTFChars(env, url, s);
	engine.pushing = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1stopPush(JNIEnv *env, jobject self)
{
	engine.pushing = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1pushVideoData(JNIEnv *env, jobject self,
		jbyteArray data, jint size, jlong pts)
{
	if (!engine.pushing) {
		return -1;
	}
	/* A size of 0 is a raw frame for the engine to encode: it is taken whole. */
	engine.videoBytes += size > 0 ? size : (*env)->GetArrayLength(env, data);
	sent(env, self);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1pushAudioData(JNIEnv *env, jobject self,
		jbyteArray data, jint size, jlong pts)
{
	if (!engine.pushing) {
		return -1;
	}
	engine.audioBytes += size;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1setMuted(JNIEnv *env, jobject self, jboolean muted)
{
	engine.muted = muted;
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_galmeto_pushengine_PushEngine_native_1isMuted(JNIEnv *env, jobject self)
{
	return engine.muted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1setVideoFlip(JNIEnv *env, jobject self, jint flip)
{
	engine.flip = flip;
	return 0;
}

/* NV21 to the encoder's format: the picture is copied as it is, as far as both buffers reach. */
JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1convertColorFormat(JNIEnv *env, jobject self,
		jint size, jbyteArray src, jbyteArray dst)
{
	jsize n = (*env)->GetArrayLength(env, src);
	jsize m = (*env)->GetArrayLength(env, dst);
	jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
	if (n > m) {
		n = m;
	}
	if (n > size) {
		n = size;
	}
	(*env)->SetByteArrayRegion(env, dst, 0, n, s);
	(*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1setVideoRect(JNIEnv *env, jobject self, jobject rect)
{
	jclass c = (*env)->GetObjectClass(env, rect);
	engine.rect[0] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, c, "left", "I"));
	engine.rect[1] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, c, "top", "I"));
	engine.rect[2] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, c, "right", "I"));
	engine.rect[3] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, c, "bottom", "I"));
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1setPreviewSize(JNIEnv *env, jobject self,
		jint width, jint height)
{
	engine.previewWidth = width;
	engine.previewHeight = height;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galmeto_pushengine_PushEngine_native_1setRunBackGround(JNIEnv *env, jobject self,
		jboolean background)
{
	engine.background = background;
	return 0;
}
