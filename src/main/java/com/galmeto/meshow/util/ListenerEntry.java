/*
 * Pairs a generated key with its listener while MessageCenter registers it.
 */
package com.galmeto.meshow.util;

final class ListenerEntry {
    String key;
    
    MessageListener listener;
    
    ListenerEntry(MessageCenter messageCenter, String key, MessageListener listener) {
        this.key = key;
        this.listener = listener;
    }
}
