/*
 * Drives LiveWallpaperService through Robolectric. setUp builds the service and an engine; start()
 * gives the engine a 100×200 ImageReader surface and runs the created and changed callbacks. The
 * tests then cover sizing, timed frames, gestures, preferences, the selected index default and
 * page offsets. The helpers shot and draws render a single scene into an off-screen bitmap, so
 * results are compared by pixels rather than through the surface.
 */
package com.android.app.open.wallpager;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.view.MotionEvent;

import com.android.app.open.wallpager.scene.DynamicScene;
import com.android.app.open.wallpager.scene.Scene;
import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Each job through LiveWallpaperService as the host creates it. Robolectric attaches no surface to
 * a wallpaper engine, so start() does that part of the system's attach.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
	private static final int WIDTH = 100;
	private static final int HEIGHT = 200;
	private LiveWallpaperService service;
	private BaseWallpaperService.WallpaperEngine engine;
	private ImageReader reader;

	@Before
	public void setUp() {
		// effect is static and outlives each test, so it is reset here to start every test with
		// stars.
		BaseWallpaperService.effect = 1;
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		engine = (BaseWallpaperService.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
	}

	private void start() {
		// Gives the engine a real Surface to lock; the reader holds at most 2 images.
		reader = ImageReader.newInstance(WIDTH, HEIGHT, PixelFormat.RGBA_8888, 2);
		((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface.transferFrom(reader.getSurface());
		// The system's attach normally sets this field. Without it, the engine would not count
		// drawing as allowed.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// Sent with the reader's own size, so DeviceInfo reads 100×200.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
	}

	private static Bitmap shot(Scene scene) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// setup runs before each draw, but ParticleScene places its particles only on the first
		// call. Later shots therefore show moved particles, not a fresh random layout.
		scene.setup();
		scene.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Needs an exact pixel match. Filled shapes have solid interior pixels, so edge antialiasing
	 * does not hide the colour.
	 */
	private static boolean draws(Scene scene, int color) {
		int[] pixels = new int[WIDTH * HEIGHT];
		shot(scene).getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		for (int pixel : pixels) {
			if (pixel == color) {
				return true;
			}
		}
		return false;
	}

	private void swipe(float fromX, float fromY, float toX, float toY) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Down and up are 9 ms apart. The same start and end point counts as a tap; different
		// points count as a swipe.
		engine.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private void idleFor(long millis) {
		// Advances the main looper clock, running every timer post that falls due within the
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(millis, MILLISECONDS);
	}

	@Test
	public void startTakesTheSurfaceSizeAndLoadsTheScenes() {
		start();
		assertEquals(WIDTH, service.getDeviceInfo().getScreenWidth());
		assertEquals(HEIGHT, service.getDeviceInfo().getScreenHeight());
		assertNotNull(service.getBackgroupScene());
		assertEquals(1, service.getDynamicList().size());
		assertTrue(draws(service.getDynamicList().get(0), Color.WHITE));

		// A 0×0 change is not taken as given; the size then reads 320 by 470.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 0, 0);
		assertEquals(320, service.getDeviceInfo().getScreenWidth());
		assertEquals(470, service.getDeviceInfo().getScreenHeight());
	}

	@Test
	public void framesComeEveryTimerTickWhileVisible() {
		// Before start() no background scene exists, so becoming visible throws with this message.
		assertEquals("SetBackgroupScene First", assertThrows(RuntimeException.class,
				() -> engine.onVisibilityChanged(true)).getMessage());
		start();
		DynamicScene stars = service.getDynamicList().get(0);
		engine.onVisibilityChanged(true);
		Bitmap first = shot(stars);
		// One millisecond short of the timer interval, no frame has run yet; the next millisecond
		// runs one.
		idleFor(service.getInternalTimer() - 1);
		assertTrue(first.sameAs(shot(stars)));
		idleFor(1);
		assertFalse(first.sameAs(shot(stars)));

		// Stars that fell off the screen come back at the top.
		idleFor(10000);
		// At 4 px per frame, every star would leave a 200 px screen long before 10 s, so any white
		// pixel shows the wrap-around worked.
		assertTrue(draws(stars, Color.WHITE));

		engine.onVisibilityChanged(false);
		Bitmap hidden = shot(stars);
		idleFor(1000);
		// Hidden, no frames advance, so the stars stay put.
		assertTrue(hidden.sameAs(shot(stars)));
	}

	@Test
	public void gesturesMovePicturesAndEffectsAndLock() {
		start();
		Bitmap picture = shot(service.getBackgroupScene());
		// A leftward swipe moves forward: index 0 becomes 1.
		swipe(80, 100, 20, 100);
		assertEquals(1, service.getSelectedIndex(0));
		assertFalse(picture.sameAs(shot(service.getBackgroupScene())));
		swipe(20, 100, 80, 100);
		swipe(20, 100, 80, 100);
		// Two rightward swipes go 1→0, then wrap to 2.
		assertEquals(2, service.getSelectedIndex(0));
		// A release over the navigation bar is not a swipe.
		swipe(80, 170, 20, 170);
		assertEquals(2, service.getSelectedIndex(0));

		// Same start and end point is a tap, which toggles the lock on.
		swipe(50, 100, 50, 100);
		assertTrue(service.lockScene);
		swipe(80, 100, 20, 100);
		// Locked, so the swipe leaves the index unchanged.
		assertEquals(2, service.getSelectedIndex(0));
		swipe(50, 100, 50, 100);
		assertFalse(service.lockScene);

		DynamicScene stars = service.getDynamicList().get(0);
		// An upward swipe takes effect 1 to 2, and bubbles replace the stars as a new scene
		// object.
		swipe(50, 150, 50, 50);
		assertEquals(2, BaseWallpaperService.effect);
		assertNotSame(stars, service.getDynamicList().get(0));
		swipe(50, 50, 50, 150);
		swipe(50, 50, 50, 150);
		// Two downward swipes go 2→1→3.
		assertEquals(3, BaseWallpaperService.effect);
	}

	@Test
	public void settingsSetTheEffectAndTheLock() {
		start();
		SharedPreferences prefs = service.getSharedPreferences(BaseWallpaperService.PS_KEY,
				Context.MODE_PRIVATE);
		List<DynamicScene> dynamicList = service.getDynamicList();
		// apply() writes through at once, and the service rebuilds this same list object in place.
		prefs.edit().putInt("effect", 2).apply();
		assertEquals(1, dynamicList.size());
		assertTrue(draws(dynamicList.get(0), Color.CYAN));
		assertFalse(draws(dynamicList.get(0), Color.WHITE));
		prefs.edit().putInt("effect", 3).apply();
		// Effect 3 leaves no dynamic layer.
		assertTrue(dynamicList.isEmpty());
		prefs.edit().putBoolean("lockScenePref", true).apply();
		assertTrue(service.lockScene);

		// After a process restart the saved effect, not the static default, chooses the scenes.
		prefs.edit().putInt("effect", 2).apply();
		BaseWallpaperService.effect = 1;
		// Only the new service's onCreateEngine reads the saved effect back.
		Robolectric.buildService(LiveWallpaperService.class).create().get().onCreateEngine();
		assertEquals(2, BaseWallpaperService.effect);
	}

	@Test
	public void selectedIndexIsTheDefaultBeforeAnEngine() {
		LiveWallpaperService fresh = Robolectric.buildService(LiveWallpaperService.class).create()
				.get();
		fresh.writeSelectedIndex(1);
		// Without an engine the write is not kept, so the index still reads 0.
		assertEquals(0, fresh.getSelectedIndex(0));
	}

	@Test
	public void offsetsMoveTheDecorateFigure() {
		start();
		Bitmap before = shot(service.getDecorateScene());
		// A pixel x offset of -30 shifts the figure, so the image changes.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -30, 0);
		assertFalse(before.sameAs(shot(service.getDecorateScene())));
	}
}
