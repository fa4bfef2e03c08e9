package com.galmeto.pushengine;

/**
 * Message codes delivered through OnPushMessageListener.onPushMessage as nWhat.
 */
public class PushMsg {
    public final static int KKPUSH_MSG_ENCODE_SLOW   = 0x10000001;  ///< encode video too slow
    public final static int KKPUSH_MSG_ENCODE_FPS    = 0x10000002;  ///< encode video fps this second
    public final static int KKPUSH_MSG_SEND_FPS      = 0x10000003;  ///< send frames fps this second
    public final static int KKPUSH_MSG_TEST_PTS      = 0x10000004;
    public final static int KKPUSH_MSG_CONNECT_TIMEOUT      = 0x10000005;
    public final static int KKPUSH_MSG_CONNECT_FAILED       = 0x10000006;
}
