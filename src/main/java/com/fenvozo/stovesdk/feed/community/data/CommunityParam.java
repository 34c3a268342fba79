package com.fenvozo.stovesdk.feed.community.data;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The game's launch parameters for the feed: the media to upload and the board they go to.
 */
public class CommunityParam {
    private List<Media> media;
    private String board_key;

    public List<Media> getMedia() {
        return media;
    }

    public String getBoardKey() {
        return board_key;
    }

    public static class Media {
        private String path;
        private String type;
        private JsonObject meta_content;

        public String getPath() {
            return path;
        }

        public String getType() {
            return type;
        }

        public JsonObject getMetaContent() {
            return meta_content;
        }
    }
}
