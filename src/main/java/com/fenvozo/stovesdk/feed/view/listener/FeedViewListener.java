package com.fenvozo.stovesdk.feed.view.listener;

/**
 * What the community content view asks of its screen.
 */
public interface FeedViewListener {
    void closeContentView(int return_code, String return_message);

    void startAttach(String type);
}
