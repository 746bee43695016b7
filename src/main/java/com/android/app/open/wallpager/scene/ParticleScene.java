package com.android.app.open.wallpager.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;

import java.util.Random;

/**
 * Round particles that move up or down by a fixed step each frame: falling stars, rising bubbles.
 */
public class ParticleScene implements DynamicScene {
	private final WallpaperServiceContext context;
	private final Paint paint = new Paint();
	private final float radius;
	private final float step;
	private final float[] xs;
	private final float[] ys;
	private boolean placed = false;

	public ParticleScene(WallpaperServiceContext context, int color, float radius, float step,
			int count) {
		this.context = context;
		paint.setColor(color);
		this.radius = radius;
		this.step = step;
		xs = new float[count];
		ys = new float[count];
	}

	/**
	 * Places the particles over the screen once its size is known.
	 */
	@Override
	public void setup() {
		DeviceInfo info = context.getDeviceInfo();
		if (placed || info.getScreenWidth() <= 0) {
			return;
		}
		Random random = new Random();
		for (int i = 0; i < xs.length; i++) {
			xs[i] = random.nextFloat() * info.getScreenWidth();
			ys[i] = random.nextFloat() * info.getScreenHeight();
		}
		placed = true;
	}

	@Override
	public void draw(Canvas canvas) {
		for (int i = 0; i < xs.length; i++) {
			canvas.drawCircle(xs[i], ys[i], radius, paint);
		}
	}

	@Override
	public void nextFrame() {
		for (int i = 0; i < ys.length; i++) {
			ys[i] += step;
		}
	}

	/**
	 * Brings the particles that left the screen back at the far edge.
	 */
	@Override
	public void clear() {
		int height = context.getDeviceInfo().getScreenHeight();
		for (int i = 0; i < ys.length; i++) {
			if (ys[i] > height + radius) {
				ys[i] = -radius;
			} else if (ys[i] < -radius) {
				ys[i] = height + radius;
			}
		}
	}
}
