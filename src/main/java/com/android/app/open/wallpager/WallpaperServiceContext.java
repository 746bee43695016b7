package com.android.app.open.wallpager;

import android.service.wallpaper.WallpaperService;

/**
 * What gesture listeners and scenes are handed: the running wallpaper and its screen.
 */
public interface WallpaperServiceContext {
	public DeviceInfo getDeviceInfo();
	public WallpaperService getWallpaperService();
}
