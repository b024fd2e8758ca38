/*
 * Shows an image file or in-memory image bytes in an ImageView through Glide, decoded as a bitmap.
 * The variants differ only in source type, scaling and placeholder. centerCrop fills the view and
 * trims the overflow, while fitCenter shows the whole image inside it. drawable_img_default is
 * used unless a resource id is passed. Every request skips both the memory and disk caches, so an
 * image rewritten at the same path is decoded again rather than served stale.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soldaro.saicgmac.signingverification.R;

import java.io.File;

public class ImageLoader {
    public static void loadCroppedFile(File file, ImageView target) {
        // Using the view's context ties the request to that context's lifecycle. The same drawable
        // serves as placeholder and error image, so a missing or undecodable file looks like one
        // still loading.
        Glide.with(target.getContext())
                .load(file)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.drawable_img_default)
                .error(R.drawable.drawable_img_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadCroppedFileWithPlaceholder(File file, ImageView target, int placeholderResId) {
        // placeholderResId must be a drawable resource id, and it also serves as the error image.
        Glide.with(target.getContext())
                .load(file)
                .asBitmap()
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadCroppedBytes(byte[] bytes, ImageView target) {
        // The bytes are decoded afresh on each call because caching is off.
        Glide.with(target.getContext())
                .load(bytes)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.drawable_img_default)
                .error(R.drawable.drawable_img_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadFittedBytesWithPlaceholder(byte[] bytes, ImageView target, int placeholderResId) {
        Glide.with(target.getContext())
                .load(bytes)
                .asBitmap()
                .fitCenter()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadFittedFile(File file, ImageView target) {
        // fitCenter scales the whole image into the view, leaving empty bands when the aspect
        // ratios differ.
        Glide.with(target.getContext())
                .load(file)
                .asBitmap()
                .fitCenter()
                .placeholder(R.drawable.drawable_img_default)
                .error(R.drawable.drawable_img_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadFittedFileWithPlaceholder(File file, ImageView target, int placeholderResId) {
        Glide.with(target.getContext())
                .load(file)
                .asBitmap()
                .fitCenter()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }
}
