/*
 * Runs one AccountStore write on a background task, picking the write by an action code. It holds
 * the store's lock during the write, so the write cannot interleave with other tasks that lock the
 * same object.
 */
package com.galmeto.meshow.account;

import com.galmeto.meshow.util.BackgroundTask;

final class AccountActionTask extends BackgroundTask {

    private String key;
    private String value;
    private int extra;
    private int action;
    private AccountStore store;

    /**
     * The key argument is stored in the value field and the value argument in the key field, and
     * execute reads them under those field names.
     */
    public AccountActionTask(AccountStore store, String key, String value, int extra, int action) {
        this.store = store;
        this.extra = extra;
        this.key = value;
        this.action = action;
        this.value = key;
    }

    @Override
    public final void execute() {
        synchronized (store.lock) {
            switch (action) {
            case 2:
                store.saveLoginRecord(value, key, extra);
                break;
            case 1:
                store.deleteAccount(value);
                break;
            case 3:
                store.updateToken(key);
                break;
            case 4:
                store.updateUserIdByToken(key);
                break;
            case 5:
                store.deleteSecretPhoneRecords();
                break;
            }
        }
    }
}
