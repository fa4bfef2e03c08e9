/*
 * Runs a worker thread that pulls ServerTask objects from a RequestManager and dispatches each one
 * by its numeric type to the matching handler on that manager. A task is marked running before
 * dispatch. For every listed type the worker then marks it done and removes it from the manager's
 * shared taskQueue, while unlisted types are handed to handleSessionTask with nothing more done
 * here. After each task, under the manager's lock, the worker compares the worker list with the
 * queue size and may retire, so the pool shrinks as the queue drains. The thread ends only through
 * that retirement or an exception escaping a handler.
 */
package com.galmeto.meshow.net;

import android.os.Process;

import com.galmeto.meshow.account2.ServerTask;

/**
 * Several instances can share one manager, as the check on manager.workers.size() above one shows;
 * they then share its taskQueue and workers list, which the shrink check reads under manager.lock.
 */
final class RequestWorker extends Thread {

    /**
     * Supplies the tasks through takeTask, every handler called below, and the taskQueue, workers
     * and lock that the end-of-pass check uses.
     */
    private RequestManager manager;

    /**
     * Written only inside run, under manager.lock, when this worker retires; it is a plain field
     * set and read by the same thread, so the loop sees the change on its next test.
     */
    private boolean stopped = false;

    /**
     * The constructor neither starts the thread nor adds it to manager.workers, yet the retirement
     * check removes this worker from that list, so it is expected to be counted there.
     */
    RequestWorker(RequestManager manager) {
        this.manager = manager;
    }

    /**
     * Loops through take, dispatch, close-out and shrink check until stopped is set; a handler
     * exception is not caught, so it ends the thread before the task is marked done or removed and
     * leaves this worker in manager.workers.
     */
    @Override
    public final void run() {
        // Tested once per pass, so a worker that decides to retire still finishes the task it
        // already took.
        while (!stopped) {
            // Reapplied at the start of every pass, so a priority change made by a handler on this
            // thread lasts only until the next task is taken.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // A null result skips both dispatch and the shrink check, and the loop simply asks
            // again.
            ServerTask task = manager.takeTask();
            if (null != task) {
                // Set before the handler runs, so any code that reads getState while the handler
                // works sees the task as running rather than in its earlier state.
                task.setState(ServerTask.STATE_RUNNING);
                // The switch picks a handler by task type; most cases are one handler call
                // followed by the same two close-out steps.
                switch (task.getType()) {
                    // Type 2015 calls the static pingwpu2, the one listed call that takes no task
                    // argument.
                    case 2015:
                        RequestManager.pingwpu2();
                        // Every listed case ends with this pair, done state first and removal
                        // second, so the task stays in manager.taskQueue for the whole handler
                        // call and its removal lowers the queue size used in the shrink check
                        // below.
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Type 2040 still calls handleIgnoredTask with the task before the close-out
                    // steps, so it leaves the queue like any other listed type.
                    case 2040:
                        manager.handleIgnoredTask(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 4001:
                        manager.handleUserQuery(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001002:
                        manager.handleRegister(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Type 10001006 calls no handler: the task is only marked done and dropped
                    // from the queue, so no work is done for it here.
                    case 10001006:
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001008:
                        manager.handleUpdateRoomInfo(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001011:
                        manager.handleHttpUserId(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Type 10001013 shares handleLogin with type 21212121 further down.
                    case 10001013:
                        manager.handleLogin(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001018:
                        manager.handleBindPhone(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001022:
                        manager.handleSendSms(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002002:
                        manager.handleLiveRoom(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002004:
                        manager.handleRankList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002006:
                        manager.handleActivityList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002008:
                        manager.handleSearchRoom(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Types 10002009 and the next one, 10002010, are separate cases that call the
                    // same handleGiftList with the task.
                    case 10002009:
                        manager.handleGiftList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002010:
                        manager.handleGiftList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002017:
                        manager.handleRoomCategory(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002030:
                        manager.handleActPreviewList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002031:
                        manager.handleHallPartsList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002032:
                        manager.handleHallPartRoomList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002033:
                        manager.handleViewedRoomList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002034:
                        manager.handleSubscribeAct(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002035:
                        manager.handleUnsubscribeAct(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002036:
                        manager.handleProvinceNewActors(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002037:
                        manager.handleProvinceRoomList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002045:
                        manager.handleRecommendList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // This empty case falls through, so types 10003003 and 10003004 both reach
                    // handleMyFans.
                    case 10003003:
                    case 10003004:
                        manager.handleMyFans(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10003012:
                        manager.handleManagedRoomList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10003013:
                        manager.handleUserRankList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10003015:
                        manager.handleQuestLogin(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10004003:
                        manager.handlePhotoList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005001:
                        manager.handleNameCard(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005013:
                        manager.handleCarList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005019:
                        manager.handleMyProps(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005020:
                        manager.handleTaskList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005021:
                        manager.handleTaskComplete(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005022:
                        manager.handleTaskMoney(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005025:
                        manager.handleStarList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005026:
                        manager.handleUnionPayOrder(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005033:
                        manager.handleChangeCarIn(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005035:
                        manager.handleSendClientInfo(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005044:
                        manager.handleNodeUserInfo(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005046:
                        manager.handleChangeLuckId(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005051:
                        manager.handleUserCoupon(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005052:
                        manager.handleLuckIdList(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005057:
                        manager.handleSetStealth(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10007002:
                        manager.handleCheckVersion(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10007003:
                        manager.handleSendDeviceInfo(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10007006:
                        manager.handleSearchHotWord(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 20010301:
                        manager.handleColumnComposition(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // These two types use the catalogue handlers, with the same done-and-remove
                    // steps.
                    case 20010302:
                        manager.handleCatalogueData(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 20010303:
                        manager.handleCatalogueComposition(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Same handler as type 10001013; both reach handleLogin and are closed out
                    // identically.
                    case 21212121:
                        manager.handleLogin(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Any type missing from this list, for example 40000009, reaches the default
                    // branch instead of being closed out here.
                    case 40000007:
                        manager.handleInviterReward(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000010:
                        manager.handleVerifyCode(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000011:
                        manager.handleVerifyRegisterCode(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000013:
                        manager.handleIdentityRegister(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000016:
                        manager.handleGuestUser(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Unlisted types go to handleSessionTask, and their state and removal are left
                    // to it; this worker does not mark them done.
                    default:
                        // No removal happens here, so the shrink check below sees the queue size
                        // exactly as handleSessionTask leaves it.
                        manager.handleSessionTask(task);
                        break;
                }

                // The worker count and queue size are read and this worker removed as one step
                // under manager.lock, so two workers finishing together see each other's removal
                // and cannot both retire on the same counts.
                synchronized (manager.lock) {
                    // stop this worker when there are more workers than queued tasks
                    if (manager.workers.size() > 1 && manager.taskQueue.size() < manager.workers.size()) {
                        // Example: with 3 workers and 2 queued tasks, 3 > 1 and 2 < 3, so this
                        // worker retires and leaves 2; the next worker to check sees 2 workers and
                        // 2 tasks, 2 < 2 fails, and it stays. A lone worker never retires, since
                        // the count must exceed one.
                        stopped = true;
                        // Dropping out of the list lowers the count the remaining workers compare
                        // against; after this the while test sees stopped and run returns.
                        manager.workers.remove(this);
                    }
                }
            }
        }
    }

}
