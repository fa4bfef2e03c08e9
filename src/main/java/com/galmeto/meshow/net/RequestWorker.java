package com.galmeto.meshow.net;

import android.os.Process;

import com.galmeto.meshow.account2.ServerTask;

/**
 * Background thread that takes tasks from the manager and runs the handler for each task type
 * until it stops itself.
 */
final class RequestWorker extends Thread {

    private RequestManager manager;

    /**
     * Only this thread sets the flag, from inside run, so it needs no volatile or lock.
     */
    private boolean stopped = false;

    RequestWorker(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The flag is checked only after a task has been handled; a worker waiting in takeTask
        // stays there until a task arrives.
        while (!stopped) {
            // Priority is reset on each pass, so the thread stays at background level even if a
            // handler changed it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // A null task skips the switch and the worker check, and the loop simply asks again.
            ServerTask task = manager.takeTask();
            if (null != task) {
                // RUNNING is set before dispatch, so the flusher's check for states below
                // STATE_SENT depends on how RUNNING compares with STATE_SENT.
                task.setState(ServerTask.STATE_RUNNING);
                switch (task.getType()) {
                    // Every case below that handles the task itself sets STATE_DONE and removes it
                    // from taskQueue; a new case must do both or the task stays queued and counts
                    // against the worker check.
                    case 2015:
                        RequestManager.pingwpu2();
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 2040:
                        manager.handle2040(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 4001:
                        manager.handle4001(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001002:
                        manager.handle10001002(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // This type has no handler; it is only marked done and removed.
                    case 10001006:
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001008:
                        manager.handle10001008(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001011:
                        manager.handle10001011(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001013:
                        manager.handle10001013(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001018:
                        manager.handle10001018(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10001022:
                        manager.handle10001022(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002002:
                        manager.handle10002002(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002004:
                        manager.handle10002004(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002006:
                        manager.handle10002006(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002008:
                        manager.handle10002008(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002009:
                        manager.handle10002009(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Type 10002010 shares the 10002009 handler.
                    case 10002010:
                        manager.handle10002009(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002017:
                        manager.handle10002017(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002030:
                        manager.handle10002030(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002031:
                        manager.handle10002031(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002032:
                        manager.handle10002032(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002033:
                        manager.handle10002033(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002034:
                        manager.handle10002034(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002035:
                        manager.handle10002035(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002036:
                        manager.handle10002036(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002037:
                        manager.handle10002037(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10002045:
                        manager.handle10002045(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Types 10003003 and 10003004 share one handler.
                    case 10003003:
                    case 10003004:
                        manager.handle10003003(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10003012:
                        manager.handle10003012(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10003013:
                        manager.handle10003013(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10003015:
                        manager.handle10003015(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10004003:
                        manager.handle10004003(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005001:
                        manager.handle10005001(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005013:
                        manager.handle10005013(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005019:
                        manager.handle10005019(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005020:
                        manager.handle10005020(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005021:
                        manager.handle10005021(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005022:
                        manager.handle10005022(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005025:
                        manager.handle10005025(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005026:
                        manager.handle10005026(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005033:
                        manager.handle10005033(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005035:
                        manager.handle10005035(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005044:
                        manager.handle10005044(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005046:
                        manager.handle10005046(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005051:
                        manager.handle10005051(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005052:
                        manager.handle10005052(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10005057:
                        manager.handle10005057(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10007002:
                        manager.handle10007002(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10007003:
                        manager.handle10007003(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 10007006:
                        manager.handle10007006(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 20010301:
                        manager.handle20010301(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // These two types use named handlers rather than numbered ones, with the same
                    // done-and-remove steps.
                    case 20010302:
                        manager.approvenotice(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 20010303:
                        manager.noticeSetting(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Type 21212121 reuses the 10001013 handler.
                    case 21212121:
                        manager.handle10001013(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000007:
                        manager.handle40000007(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000010:
                        manager.handle40000010(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000011:
                        manager.handle40000011(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000013:
                        manager.handle40000013(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    case 40000016:
                        manager.handle40000016(task);
                        task.setState(ServerTask.STATE_DONE);
                        manager.taskQueue.remove(task);
                        break;
                    // Unlisted types go to dispatch, and their state and removal are left to it;
                    // this worker does not mark them done.
                    default:
                        manager.dispatch(task);
                        break;
                }

                // The check runs under the manager lock so two workers cannot both decide to leave
                // on the same counts.
                synchronized (manager.lock) {
                    // stop this worker when there are more workers than queued tasks
                    if (manager.workers.size() > 1 && manager.taskQueue.size() < manager.workers.size()) {
                        // Setting stopped ends the loop only after the current task has already
                        // finished.
                        stopped = true;
                        // Removing the worker from the list shrinks the count that the next worker
                        // compares against taskQueue.
                        manager.workers.remove(this);
                    }
                }
            }
        }
    }

}
