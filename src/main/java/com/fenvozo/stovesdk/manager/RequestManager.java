/*
 * Lazily creates one shared Volley request queue and an ImageLoader on top of it. getInstance is
 * synchronized, so concurrent first calls still build only one instance, and the queue is made
 * from the application context so it does not hold the caller's activity.
 */
package com.fenvozo.stovesdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the SDK, and one image loader over it with an in-memory cache.
 */
public class RequestManager {
    /**
     * The LruCache below does not override sizeOf, so it counts entries: up to 32 bitmaps are kept
     * whatever their byte size, and the least recently used one is dropped first.
     */
    private static final int IMAGE_CACHE_ENTRIES = 32;
    private static RequestManager sInstance;

    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private RequestManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(IMAGE_CACHE_ENTRIES);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the context from the first call is used; contexts passed by later callers are
            // ignored.
            sInstance = new RequestManager(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
