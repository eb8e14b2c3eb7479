/*
 * Stand-in for afinal's FinalBitmap (loads images from URLs into views, with a memory and a disk
 * cache). It hands the loading on to Glide 3 (com.bumptech.glide): create() sets Glide up with
 * the given disk cache folder and size, a memory cache of the given share of the heap and the
 * given number of decoding threads, unless Glide is already set up; display() loads the URL into
 * the ImageView with the loading and failure images.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

public class FinalBitmap {

	private final Context mContext;
	private int mLoadingImage;
	private int mLoadfailImage;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context, String diskCachePath,
			float memoryCacheSizePercent, int diskCacheSize, int threadSize) {
		if (!Glide.isSetup()) {
			int memory = (int) (Runtime.getRuntime().maxMemory() * memoryCacheSizePercent);
			Glide.setup(new GlideBuilder(context.getApplicationContext())
					.setDiskCache(new DiskLruCacheFactory(diskCachePath, diskCacheSize))
					.setMemoryCache(new LruResourceCache(Math.max(memory, 1)))
					.setResizeService(new FifoPriorityThreadPoolExecutor(Math.max(threadSize, 1))));
		}
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		mLoadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mLoadfailImage = resId;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, null, null);
	}

	public void display(ImageView imageView, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
		DrawableRequestBuilder<String> request = Glide.with(mContext).load(uri);
		if (loadingBitmap != null) {
			request = request.placeholder(new BitmapDrawable(mContext.getResources(), loadingBitmap));
		} else if (mLoadingImage != 0) {
			request = request.placeholder(mLoadingImage);
		}
		if (failBitmap != null) {
			request = request.error(new BitmapDrawable(mContext.getResources(), failBitmap));
		} else if (mLoadfailImage != 0) {
			request = request.error(mLoadfailImage);
		}
		request.into(imageView);
	}
}
