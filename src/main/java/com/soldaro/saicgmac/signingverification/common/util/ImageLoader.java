package com.soldaro.saicgmac.signingverification.common.util;

import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.b.b_2;
import com.soldaro.saicgmac.signingverification.R;

import java.io.File;

public class ImageLoader {
    public static void loadCroppedFile(File file, ImageView target) {
        e_2.b(target.getContext())
                .a(file)
                .a()
                .c()
                .a(R.drawable.drawable_img_default)
                .b(R.drawable.drawable_img_default)
                .a(true)
                .a(b_2.NONE)
                .a(target);
    }

    public static void loadCroppedFileSized(File file, ImageView target, int targetSize) {
        e_2.b(target.getContext())
                .a(file)
                .a()
                .c()
                .a(targetSize)
                .b(targetSize)
                .a(true)
                .a(b_2.NONE)
                .a(target);
    }

    public static void loadCroppedBytes(byte[] bytes, ImageView target) {
        e_2.b(target.getContext())
                .a(bytes)
                .a()
                .c()
                .a(R.drawable.drawable_img_default)
                .b(R.drawable.drawable_img_default)
                .a(true)
                .a(b_2.NONE)
                .a(target);
    }

    public static void loadFittedBytesSized(byte[] bytes, ImageView target, int targetSize) {
        e_2.b(target.getContext())
                .a(bytes)
                .a()
                .b()
                .a(targetSize)
                .b(targetSize)
                .a(true)
                .a(b_2.NONE)
                .a(target);
    }

    public static void loadFittedFile(File file, ImageView target) {
        e_2.b(target.getContext())
                .a(file)
                .a()
                .b()
                .a(R.drawable.drawable_img_default)
                .b(R.drawable.drawable_img_default)
                .a(true)
                .a(b_2.NONE)
                .a(target);
    }

    public static void loadFittedFileSized(File file, ImageView target, int targetSize) {
        e_2.b(target.getContext())
                .a(file)
                .a()
                .b()
                .a(targetSize)
                .b(targetSize)
                .a(true)
                .a(b_2.NONE)
                .a(target);
    }
}
