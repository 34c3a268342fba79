package com.fenvozo.feed.listener;

/**
 * Told when the feed screen closes.
 */
public interface FeedViewCloseListener {
    void onClose(Object result);
}
