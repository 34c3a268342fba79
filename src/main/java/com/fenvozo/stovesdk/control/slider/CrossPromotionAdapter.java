/*
 * Binds each cross-promotion slide. viewImpl copies the item's target info into the inherited
 * extras map, under keys built from the item's load key. It then sizes the slide from dimension
 * resources, starts an asynchronous Volley image load into the card image, and fills the name
 * label from extras. The item keeps the card ImageView so getTargetView can hand it back later.
 */
package com.fenvozo.stovesdk.control.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonObject;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.utils.S;

import java.util.List;

public class CrossPromotionAdapter<T extends LoaderInfo> extends ImageSliderAdapter<T> {
	private final Context mContext;
	private ImageLoader mLoader;

	public CrossPromotionAdapter(Context context, int layoutResId, List<T> objects) {
		super(context, layoutResId, objects);
		mContext = context;
		mLoader = RequestManager.getInstance(mContext).getImageLoader();
	}

	@Override
	protected void viewImpl(T item, View v) {
		final ImageView cardImage = (ImageView) v.findViewById(S.getIdsId(mContext, "cardImage"));
		final TextView gameName = (TextView) v.findViewById(S.getIdsId(mContext, "gameName"));

		// The view stored on the item is what getTargetView returns for this position.
		item.setTargetView(cardImage);
		JsonObject targetInfo = item.getTargetInfo();
		// Gson get returns null for a missing key, so a missing game_name or thumbnail_img throws
		// here. The exception is swallowed and the later puts are skipped, so the link is stored
		// first. Extras are keyed by load key plus a suffix.
		try {
			if (targetInfo.get("link") != null && !targetInfo.get("link").isJsonNull()) {
				extras.put(item.getLoadKey() + "#gotoUrl", targetInfo.get("link").getAsString());
			}
			extras.put(item.getLoadKey() + "#displayGameName", targetInfo.get("game_name").getAsString());
			extras.put(item.getLoadKey() + "#displayImageUrl", targetInfo.get("thumbnail_img").getAsString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fixed pixel width and height from dimension resources replace any layout params the
		// inflated view had.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(S.getDimenId(mContext, "dimen_cross_promotion_item_width"))
				,mContext.getResources().getDimensionPixelSize(S.getDimenId(mContext, "dimen_cross_promotion_item_height")));
		v.setLayoutParams(imageParams);

		// Volley may call onResponse at once with a cached or empty container, then again when the
		// download finishes. A null bitmap is therefore skipped. Failures leave the card image
		// unchanged.
		mLoader.get(item.getTargetUrl(), new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bm = response.getBitmap();
				if (bm != null) {
					cardImage.setImageBitmap(bm);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		// The name is read back from extras, not from targetInfo, so it shows whatever the try
		// block managed to store for this load key.
		String displayGameName = (String) getExtra(item.getLoadKey() + "#displayGameName");
		gameName.setText(displayGameName);
	}

	@Override
	public ImageView getTargetView(int position) {
		return getItem(position).getTargetView();
	}
}
