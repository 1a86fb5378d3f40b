/*
 * A started and bound service that records package removals and additions. An intent with a
 * "package" extra copies the matching installed entry, or a bare entry named after the package,
 * stamps lastUsed and stores it in the uninstalled map. An "addpackage" extra saves a shrunken
 * icon file and drops the package from that map. Either branch then sends the package name to
 * every registered callback and calls stopSelf; clients register through the binder returned by
 * onBind.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class UninstallService extends Service {
    
    private static final String TAG = UninstallService.class.getSimpleName();

    /**
     * Reloaded from storage on each intent before it is changed, so it serves as a working copy
     * rather than a lasting cache.
     */
    HashMap appInfoMap = null;
    
	/**
	 * イベントにより起動される
	 */
	public void onCreate() {
	    super.onCreate();
	    
	}
	
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system restart the service with a null intent, which handleIntent
        // ignores.
        return START_STICKY;
    }
	
	/**
	 * Older start callback; it routes into the same handleIntent.
	 */
	public void onStart(Intent intent,int startid) {
        handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
	    if (intent == null) return;

	    if (intent.hasExtra("package")) {
            String packageName = intent.getStringExtra("package");
            AppInfo appInfo = null;
            for (Iterator iter = AppInfoStorage.loadInstalled(this.getApplicationContext()).iterator(); iter.hasNext();) {
                AppInfo app = (AppInfo) iter.next();

                if (packageName.equals(app.packageName)) {
                    Log.v("AppInfoManager", "appInfo.Appname:" + app.label);
                    appInfo = app;
                    break;
                }
            }

            // 無い場合新しく作成
            if (appInfo == null) {
                // A package never seen in the installed list falls back to its package name as the
                // label.
                appInfo = new AppInfo();
                appInfo.label = packageName;
                appInfo.packageName = packageName;
            }
            // 時刻を記録
            appInfo.lastUsed = System.currentTimeMillis();
            appInfoMap = AppInfoStorage.loadUninstalledMap(this.getApplicationContext());
            appInfoMap.put(packageName, appInfo);
            AppInfoStorage.saveUninstalledMap(this.getApplicationContext(), appInfoMap);
            notifyPackageChanged(packageName);

            // stopSelf ends only the started state; while TaskControl stays bound, the service
            // keeps running.
            this.stopSelf();
        } else if (intent.hasExtra("addpackage")) {
            String packageName = intent.getStringExtra("addpackage");
            Context context = this.getApplicationContext(); 
            try {
                Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
                // Drawables that are not bitmaps are skipped, so no icon file is written for them.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    Bitmap resizedBitmap = ((BitmapDrawable)drawable).getBitmap();
                    // Only bitmaps wider or taller than 72 px are scaled, each axis on its own to
                    // exactly 72. A 144x96 icon gets factors 0.5 and 0.75 and becomes 72x72, with
                    // its aspect ratio changed.
                    if (bitmap.getWidth() > 72 || bitmap.getHeight() > 72) {
                        // 大きければ画像を縮小
                        Matrix matrix = new Matrix();
    
                        float scaleWidth = ((float) 72 / bitmap.getWidth());
                        float scaleHeight = ((float) 72 / bitmap.getHeight());
    
                        matrix.postScale(scaleWidth, scaleHeight);
                        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    // Written as the package name plus .png in app-private storage; the quality of
                    // 100 is ignored for lossless PNG.
                    File file = context.getFileStreamPath(packageName + ".png");
                    try (FileOutputStream fso = new FileOutputStream(file)) {
                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fso);
                        fso.flush();
                    } catch (FileNotFoundException e) {
                        // A write failure is printed and the icon is skipped; the entry is still
                        // updated below.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appInfoMap = AppInfoStorage.loadUninstalledMap(this.getApplicationContext());
            // The map is saved only when the package was actually present in it.
            if (appInfoMap.remove(packageName) != null) {
                AppInfoStorage.saveUninstalledMap(this.getApplicationContext(), appInfoMap);
            }

            // 通知を主に送る
            notifyPackageChanged(packageName);

            this.stopSelf();
        }

    }

    /**
	 * サービス終了時に呼び出される
	 */
	public void onDestroy() {
	    callbacks.kill();
		super.onDestroy();
	}

    /**
     * Callbacks registered through the binder; kill in onDestroy unregisters all of them.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();

    /**
     * メインにメッセージを送る
     */
    private void notifyPackageChanged(String packageName) {
        // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
        // finishBroadcast; only one broadcast may run at a time.
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((ServiceCallback) callbacks.getBroadcastItem(i)).onMessage(packageName);
            } catch (RemoteException e) {
                // The RemoteCallbackList will take care of removing
                // the dead object for us.
            }
        }

        callbacks.finishBroadcast();
    }

    private TaskControlServiceStub binder = new UninstallServiceBinder(this);
    
    /**
	 * TaskControlServiceとのバインド確立時に呼び出される
	 */
	public IBinder onBind(Intent intent) {
        return binder;
	}
	
}
