package com.galmeto.meshow.account2;

/**
 * A new user's task: its id, the money it rewards and its status.
 */
public final class UserTask {

    /**
     * taskId and money default to 0 until set, like status.
     */
    public int taskId, money;

    public int status = 0;
}
