/*
 * Holds one app's label, package name, icon, version and two timestamps, and converts it to and
 * from a single comma-joined line. The icon is not part of that line, so an entry built by parse
 * has a null icon.
 */
package jp.co.jalbevex.taskcontrol;

import android.graphics.drawable.Drawable;

public final class AppInfo {
	String label = "";
	String packageName = "";
	Drawable icon = null;
	int versionCode = 0;
	String versionName = "";
	long lastModified = 0;
	long lastUsed = 0;
	
	public AppInfo() {
		super();
	}

	public AppInfo(String label, String packageName, Drawable icon,
			int versionCode, String versionName, Long lastModified) {
		super();
		this.label = label;
		this.packageName = packageName;
		this.icon = icon;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.lastModified = lastModified;
	}

	/**
	 * The field order is package, label, versionCode, versionName, lastModified, lastUsed. parse
	 * reads the same six positions, so "a.b,App,3,1.2,100,0" round-trips.
	 */
	public final String serialize() {
		return packageName + "," + label + "," + versionCode + "," + versionName + "," + lastModified + "," + lastUsed;
	}
	
	public static AppInfo parse(String serializedData) {
		AppInfo info = new AppInfo();
		String[] fields = serializedData.split(",");
		info.packageName = fields[0];
		info.label = fields[1];
		info.versionCode = Integer.parseInt(fields[2]);
		info.versionName = fields[3];
		info.lastModified = Long.parseLong(fields[4]);
		info.lastUsed = Long.parseLong(fields[5]);
		return info;
	}
}
