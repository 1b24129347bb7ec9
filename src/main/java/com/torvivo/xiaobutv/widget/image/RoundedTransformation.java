/*
 * Picasso transformation that draws the image into a new same-size bitmap with rounded corners. If
 * a FriendItem is given, its fields change the result. Status 0 greys the image first. Role 1 adds
 * a badge at the bottom-left. The key changes with role and status, so these variants are cached
 * apart.
 */
package com.torvivo.xiaobutv.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

/**
 * A {@link com.squareup.picasso.Transformation} which rounds an image by the
 * supplied radius.
 */
public class RoundedTransformation implements Transformation {

	private final int radius;
	private final int inset;
	private FriendItem friendInfo;
	private static final String TAG = RoundedTransformation.class.getSimpleName();
	private Context context;

	public RoundedTransformation(Context context, int radius, int inset, FriendItem friendItem) {
		this.radius = radius;
		this.inset = inset;
		this.friendInfo = friendItem;
		this.context = context;
		if(friendInfo != null)
			com.torvivo.xiaobutv.logging.Logger.log(TAG, "RoundedTransformation===" + friendItem.status +  "hashcode:" + this.hashCode());
	}

	@Override
	public Bitmap transform(Bitmap sourceBitmap) {
		Paint paint = null;
		Bitmap roleBgrBitmap = null;
		// The badge is decoded on every call and recycled once it has been drawn.
		if (friendInfo != null && friendInfo.role == 1) {
			roleBgrBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.role);
		}
		Bitmap bitmap = sourceBitmap;
		// When status is not 0, bitmap is the same object as sourceBitmap.
		if (friendInfo != null && friendInfo.status == 0){
			bitmap = desaturate(sourceBitmap);
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The output keeps the source size. Only the area inside the rounded rectangle is painted,
		// and the rest stays transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// For a 100x80 bitmap with inset 5, the rectangle is 5,5 to 95,75. With inset 0 it covers
		// the whole bitmap.
		canvas.drawRoundRect(new RectF(
			inset,
			inset,
			bitmap.getWidth() - inset,
			bitmap.getHeight() - inset),
			radius,
			radius,
			paint);
		if (roleBgrBitmap != null){
			// y is the bitmap height minus the badge height, so the badge sits on the bottom edge.
			// For example, 80 - 20 = 60.
			canvas.drawBitmap(roleBgrBitmap, 0, bitmap.getHeight() - roleBgrBitmap.getHeight(), paint);
			roleBgrBitmap.recycle();
		}

		// Picasso requires the input to be recycled when a new bitmap is returned. The desaturated
		// copy is no longer needed either.
		sourceBitmap.recycle();
		bitmap.recycle();
		if(friendInfo != null)
			com.torvivo.xiaobutv.logging.Logger.log(TAG, "transform===" + friendInfo.status);
		return output;
	}

	/**
	 * No friend gives "0". Role 1 and status 0 give "1_0". Radius and inset are not part of the
	 * key.
	 */
	@Override public String key() {
		if(friendInfo == null){
			return String.valueOf(0);
		}else{
			return friendInfo.role + "_" + friendInfo.status;
		}
	}
	/**
	 * Returns a new greyscale copy made with a saturation of 0. The source is left as it was.
	 */
	private Bitmap desaturate(Bitmap source)
	{
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvas.drawBitmap(source, 0, 0, paint);

		return bitmap;
	}

}
