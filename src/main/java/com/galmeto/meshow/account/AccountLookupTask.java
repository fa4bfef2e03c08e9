/*
 * Looks up a user id for an account key on a background task and passes it to an optional
 * callback.
 */
package com.galmeto.meshow.account;

import com.galmeto.meshow.util.BackgroundTask;

final class AccountLookupTask extends BackgroundTask {

    private AccountStore store;
    private AccountLookupCallback callback;
    private String key;

    public AccountLookupTask(AccountStore store, AccountLookupCallback callback, String key) {
        this.store = store;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void execute() {
        long userId = 0;
        synchronized (store.lock) {
            userId = store.getUserIdByAccount(key);
        }
        // The callback runs after the lock is released, so it cannot hold up other store access. A
        // null callback simply discards the result.
        if (callback != null) {
            callback.onResult(userId);
        }
    }
}
