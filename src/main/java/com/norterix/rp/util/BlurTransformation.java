package com.norterix.rp.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that blurs the image with the given radius (in pixels of the image): a
 * box blur run twice across and down, which comes close to a Gaussian blur. The image is scaled
 * down by four first, and the radius with it, which keeps large radii cheap.
 */
public class BlurTransformation extends BitmapTransformation {
	private static final String ID = "com.norterix.rp.util.BlurTransformation.";
	private static final int SAMPLING = 4;
	private final int radius;

	public BlurTransformation(Context context, int radius) {
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		int width = Math.max(1, toTransform.getWidth() / SAMPLING);
		int height = Math.max(1, toTransform.getHeight() / SAMPLING);
		Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, width, height, true);
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int r = Math.max(1, radius / SAMPLING);
		for (int pass = 0; pass < 2; pass++) {
			blur(pixels, width, height, 1, width, r);
			blur(pixels, height, width, width, 1, r);
		}
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		if (bitmap != toTransform) {
			bitmap.recycle();
		}
		return result;
	}

	/** Averages each pixel of the lines over 2r+1 neighbours; the edge pixels stand for those outside. */
	private static void blur(int[] pixels, int length, int lines, int step, int lineStep, int r) {
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				int c = line[Math.min(length - 1, Math.max(0, i))];
				a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
			}
			int n = 2 * r + 1;
			for (int i = 0; i < length; i++) {
				pixels[start + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
				int out = line[Math.max(0, i - r)];
				int in = line[Math.min(length - 1, i + r + 1)];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				blue += (in & 0xff) - (out & 0xff);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() + radius;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
	}
}
