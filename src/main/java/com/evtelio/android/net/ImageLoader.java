/*
 * Static front end to Universal Image Loader: init configures one library instance with an
 * unlimited md5-named disk cache and default options, and the load overloads turn app paths into
 * URIs the library can display. Sized overloads first rewrite http URLs into imageView query URLs,
 * then skip work when the view already shows a live bitmap bound to that URL. Other helpers map
 * paths to MediaStore content URIs, look up cached files, build thumbnail paths and downscale
 * images to disk. init must run before any load or cache call, since they use the loader it sets.
 */
package com.evtelio.android.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.AppConfig;
import com.evtelio.android.util.Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加载缓存
 */
public class ImageLoader
{
	private static Context	context;

	private static com.nostra13.universalimageloader.core.ImageLoader	loader;
	
	public static final int	IMAGE_SIZE_LOW	= 200;
	public static final int	IMAGE_SIZE_MID	= 400;
	public static final int	IMAGE_SIZE_BIG	= 600;
	
	private static Drawable defaultImage;
	public static void init(Context context)
	{
		// The application context is kept so the static field holds no Activity;
		// getImageContentUri uses it for the content resolver.
		ImageLoader.context = context.getApplicationContext();
		
		DisplayImageOptions options = defaultOptionsBuilder().build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
													.diskCache(new UnlimitedDiskCache(new File(AppConfig.getCacheDir())))
													.diskCacheFileNameGenerator(new Md5FileNameGenerator())
													.denyCacheImageMultipleSizesInMemory()
													.defaultDisplayImageOptions(options)
													.build();
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		loader.init(config);
	}
	/**
	 * Base options for every load: exact scaling, EXIF rotation, memory and disk caching; callers
	 * add placeholders on top.
	 */
	private static DisplayImageOptions.Builder defaultOptionsBuilder()
	{
		return new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.cacheInMemory(true)
				.cacheOnDisk(true);
	}

	/**
	 * 获取原始图片
	 * 
	 * @param path
	 * @return
	 */
	public static String getOriginUrl(String path)
	{
		if(path != null)
		{
			int index = path.indexOf("?");
			if(index > 0)
			{
				path = path.substring(0, index);
			}
		}
		return path;
	}
	
	public static com.nostra13.universalimageloader.core.ImageLoader getLoader(){
		return loader;
	}
	
	public static String getImageContentUri(String path){
		String content_uri = null;
		
		if(path != null){
			// Content URIs pass through unchanged.
			if(path.startsWith("content://")){
				content_uri = path;
			}else{
				Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
				if(cursor != null && cursor.moveToFirst()){
					int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					Uri base = Uri.parse("content://media/external/images/media");					
					content_uri = Uri.withAppendedPath(base, _id + "").toString();
				}else{
					// With no row, an existing file is inserted as a new MediaStore entry and that
					// URI returned; a missing file leaves the result null.
					if(new File(path).exists()){
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						content_uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
					}
				}			
			}
		}
		
		return content_uri;
	}
	public static void load(String path, ImageView view){
		load(path, view, false);
	}
	
	public static void load(String path, ImageView view, boolean defDrawable){
		load(path, view, null, defDrawable);
	}
	public static void load(String path, ImageView view, SimpleImageLoadingListener cache){
		load(path, view, cache, false);
	}
	public static void load(String path, ImageView view, SimpleImageLoadingListener cache, boolean defDrawable)
	{
		DisplayImageOptions.Builder builder = defaultOptionsBuilder();
		
		if(!TextUtils.isEmpty(path) && path.startsWith("/")){
			path = "file://" + path;
		}
		
		if(view != null && view.getDrawable() != null){
			Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)view.getDrawable()).getBitmap() : null;
			if(bitmap != null && !bitmap.isRecycled()){
				// The library's bound key carries a size suffix after the last "_", which is cut
				// before comparing; a match means the view already shows this image, so nothing
				// reloads.
				String binded_url = loader.getLoadingUriForView(view);
				if(binded_url != null && binded_url.substring(0, binded_url.lastIndexOf("_")).equals(path)){
					return;
				}
			}
			
			//需要重新加载，则解绑
			if(bitmap == null || defDrawable){
				// With no bitmap, or when defDrawable is set, the view is reset to defaultImage
				// before loading.
				view.invalidate();
				view.setImageDrawable(defaultImage);
			}else{
				// Otherwise the current drawable stays as the empty, loading and failure image, so
				// the old picture remains until the new one arrives.
				builder.showImageForEmptyUri(view.getDrawable());
				builder.showImageOnLoading(view.getDrawable());
				builder.showImageOnFail(view.getDrawable());
			}
			
			// Fade-in applies only when the view is left with no drawable.
			if(view.getDrawable() == null){
				builder.displayer(new FadeInBitmapDisplayer(500));
			}
			
		}
		
		loader.displayImage(path, view, builder.build(), cache);
	}
	public static void load(String path, ImageView view, int width, int height, int defImg){
		load(path, view, width, height, defImg, null);
	}
	
	public static void load(String path, ImageView view, int width, int height, int defImg, SimpleImageLoadingListener cache){
		//拼接后的路径，应该是链接是否请求过的唯一值，根据此值判断是否需要重载
		String _join_path = getSizedUrl(path, width);
		
		// The sized URL is the identity compared with the bound key; a match with a live bitmap
		// skips the request.
		boolean request = true;
		if(view != null && view.getDrawable() != null){
			Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)view.getDrawable()).getBitmap() : null;
			if(bitmap != null && !bitmap.isRecycled()){
				String binded_url = loader.getLoadingUriForView(view);
				if(binded_url != null && binded_url.substring(0, binded_url.lastIndexOf("_")).equals(_join_path)){
					request = false;
				}
			}
		}
		
		if(request){
			//加载默认
			DisplayImageOptions.Builder builder = defaultOptionsBuilder();			
			// The defImg resource is shown for empty, loading and failed states.
			builder.showImageForEmptyUri(defImg);
			builder.showImageOnLoading(defImg);
			builder.showImageOnFail(defImg);
			try{
				loader.displayImage(_join_path, view, builder.build(), cache);
			}catch(OutOfMemoryError e){
				// An OutOfMemoryError from starting the display is swallowed after a GC request,
				// leaving the view as it was.
				System.gc();
			}
		
		}
	}
	
	public static void load(String path, ImageView view, int size){
		load(path, view, size, null);
	}
	public static void load(String path, ImageView view, int size, boolean def){
		load(path, view, size, null, def);
	}
	public static void load(String path, ImageView view, int size, SimpleImageLoadingListener cache){
		load(path, view, size, cache, false);
	}
	public static void load(String path, ImageView view, int size, SimpleImageLoadingListener cache, boolean def){
		load(getSizedUrl(path, size), view, cache, def);
	}
	
	public static void load(String path, ImageView view, int width, int height)
	{
		load(path, view, width, height, null);
	}
	public static void load(String path, ImageView view, int width, int height, boolean def)
	{
		load(path, view, width, height, null, def);
	}
	public static void load(String path, ImageView view, int width, int height, SimpleImageLoadingListener cache)
	{
		load(path, view, width, height, cache, false);
	}
	public static void load(String path, ImageView view, int width, int height, SimpleImageLoadingListener cache, boolean def)
	{
		load(getSizedUrl(path, width, height), view, cache, def);
	}

	/**
	 * 获取指定大小URL
	 * 
	 * @param path
	 * @param size
	 * @return
	 */
	public static String getSizedUrl(String path, int size)
	{
		if(path != null && path.startsWith("http://"))
		{
			return getOriginUrl(path) + "?imageView/1/w/" + size;
		}
		return path;
	}

	/**
	 * 获取指定大小URL
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return
	 */
	public static String getSizedUrl(String path, int width, int height)
	{
		if(path != null && path.startsWith("http://"))
		{
			// Mode 2 with w and h segments, each added only when positive: width 400 and height
			// 600 give "...?imageView/2/w/400/h/600", width 400 and height 0 give
			// "...?imageView/2/w/400".
			path = getOriginUrl(path) + "?imageView/2";
			if(width > 0)
			{
				if(path.substring(path.length() - 1, path.length()).equals("/"))
				{
					path += "w/" + width;
				}
				else
				{
					path += "/w/" + width;
				}
			}

			if(height > 0)
			{
				if(path.substring(path.length() - 1, path.length()).equals("/"))
				{
					path += "h/" + height;
				}
				else
				{
					path += "/h/" + height;
				}
			}
		}
		return path;
	}

	/**
	 * 获取图片完整路径
	 * 
	 * @param path
	 *        图片URL
	 * @return 完整路径，如果没缓存则是NULL
	 */
	public static File getImageFile(String path)
	{
		// The disk cache is keyed by the URL string, so it must match the exact URI loaded, size
		// query included.
		return loader.getDiskCache().get(path);
	}

	/**
	 * 压缩图片大小
	 * 
	 * @param original
	 *        原图
	 * @param small
	 *        压缩后路径
	 * @param maxWidth
	 *        最大宽
	 * @param maxHeight
	 *        最大高
	 */
	public static void compress(String original, String small, int maxWidth, int maxHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions so the sample size can be chosen before any
		// pixels are allocated.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(original, options);

		options.inSampleSize = QiniuUpload.getOptInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
		// The second decode uses that sample size to load a reduced bitmap.
		options.inJustDecodeBounds = false;

		try
		{
			// 根据扩展名决定输出格式
			String pictype = Util.ucwords(original.substring(original.lastIndexOf(".") + 1));
			Bitmap bm = BitmapFactory.decodeFile(original, options);

			// Output is PNG when the extension is png in any case, otherwise JPEG, at quality 75.
			bm.compress("png".equalsIgnoreCase(pictype) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 75, new FileOutputStream(new File(small)));
		}
		catch (OutOfMemoryError e)
		{

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取缩略图路径
	 * 
	 * @param path
	 */
	public static String getThumbPath(String path)
	{
		// The same path always gives the same file, named by the md5 of the path in the thumbnail
		// dir.
		return AppConfig.getThumbDir() + "/" + Util.md5(path);
	}

}
