/*
 * Groups three public raw collections, an items list, an index map and a history list, each
 * created empty when constructed.
 */
package com.galmeto.meshow.account2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TaskInfo {

    public List items;

    public HashMap index;

    public List history;

    public TaskInfo() {
        items = new ArrayList();
        index = new HashMap();
        history = new ArrayList();
    }
}
