/*
 * Builds two shared image-loader display configurations once, at class load: list_options for list
 * thumbnails, cached in memory and on disk, and pager_options for pager images decoded at full
 * colour depth.
 */
package com.lorvitor.student.statics;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.lorvitor.student.R;

/**
 * 自定义图片属性
 */
public class ImageLoaderOptions {
    
    /**
     * Both displayer calls set the same builder field, so the later FadeInBitmapDisplayer takes
     * effect and images fade in over 500 ms; the same placeholder shows while loading, for an
     * empty URI and on failure.
     */
    public static DisplayImageOptions list_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_default)

            .showImageForEmptyUri(R.mipmap.ic_default)

            .showImageOnFail(R.mipmap.ic_default)
            .cacheInMemory(true)
            .displayer(new SimpleBitmapDisplayer())
            .cacheOnDisk(true)
            .considerExifParams(true) // 是否考虑JPEG图片EXIF参数（旋转，翻转）
            .displayer(new FadeInBitmapDisplayer(500)).build();

    /**
     * No loading placeholder or memory cache is set, so those keep the builder defaults, and
     * resetViewBeforeLoading clears the old image first; the final displayer fades over 100 ms,
     * and NONE_SAFE only shrinks images too large to display.
     */
    public static DisplayImageOptions pager_options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_plus) // empty
                                                                       // URI时显示的图片

            .showImageOnFail(R.mipmap.ic_default_plus) // 不是图片文件 显示图片

            .resetViewBeforeLoading(true) // 图片在加载前是否重置、复位
            .cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer())
            // 可以在这设置显圆角图片
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型：RGB_565更便于在低内存的设备上使用
            .considerExifParams(true) // 是否考虑JPEG图片EXIF参数（旋转，翻转）

            .displayer(new FadeInBitmapDisplayer(100)).build();
}
