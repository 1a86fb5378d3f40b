/*
 * Main screen with three tabs: running tasks, installed user apps and previously uninstalled apps.
 * onCreate wires the tabs, the list click handlers and the long-press kill button, then starts an
 * InstalledLoadTask. onStart starts and binds UninstallService so package changes come back
 * through RefreshCallback, and it runs AppListRefreshTask for the task list. getUserApps builds
 * and sorts the installed list. killTask and killAllTasks read processApps by position, stop
 * background processes, and then either refresh the list or finish the activity.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.jalbevex.promotionlib.NoticeHelper;
import jp.co.jalbevex.taskcontrol.actbar.ActionBarActivity;

public class TaskControl extends ActionBarActivity {

	private static final String TAG = TaskControl.class.getSimpleName();
	
	/**
	 * Saved through ProcessHelper on every onPause while it is non-null.
	 */
	public static ArrayList excludeList;
	
	/**
	 * Package names that getUserApps leaves out; isExcluded matches them by exact string equality.
	 */
	private static String[] excludedPackages = {

	};

	/**
	 * Set when the UninstallService connection comes up and reset to null when it drops.
	 */
	TaskControlBinderInterface serviceBinder = null;
	/**
	 * Keeps bindService's result so that stopControlService unbinds only after a bind that
	 * succeeded.
	 */
	private boolean isBound = false;
	public ArrayList processApps;
	public ArrayList installedApps;
	public ArrayList uninstalledApps;

	ListView installedList;
    ListView processList;
	ListView uninstalledList;
	TabHost tabHost;
	InstalledAppAdapter installedAdapter;
	AppListAdapter appListAdapter;
	UninstalledAppAdapter uninstalledAdapter;
	/**
	 * Holds only the first load; later loads started by the handler or by reloadInstalled are not
	 * kept here.
	 */
	InstalledLoadTask loadTask;

	private GoogleAnalyticsTracker tracker;

	@SuppressWarnings({ "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskcontrol);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Seeds TRACKING_ID only once, so an existing stored value is kept.
		if (!settings.contains("TRACKING_ID")) {
			settings.edit().putString("TRACKING_ID", "UA-XXXXXXXX-X").commit();
		}

		// get a Tracker instance
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView("/TaskControl");
		
		Context context = getApplicationContext();
		AppPreference.isNotificationEnabled(getApplicationContext());
		NotificationHelper.updateNotification(context);
		// BatteryWatchService is started on every create; toggleBatteryIndicator stops and
		// restarts it after a setting change.
		startService(new Intent(getApplicationContext(), BatteryWatchService.class));
		
		processApps = new ArrayList();
		installedApps = new ArrayList();
		uninstalledApps = new ArrayList();

		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		// create the tab
		// set the tab name and assign the tab content
		tabHost.addTab(tabHost.newTabSpec("Task").setIndicator("Task")
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("Installed")
				.setIndicator("Installed").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("Uninstalled")
				.setIndicator("Uninstalled").setContent(R.id.tab3));

		// Before Honeycomb each tab indicator is forced to the tabHeight dimension. The three
		// getChildAt calls match the three tabs added above, so any added tab would need its own
		// line here.
		int buildVersion = Build.VERSION.SDK_INT;
		if (buildVersion < Build.VERSION_CODES.HONEYCOMB) {
			tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = getResources()
					.getDimensionPixelSize(R.dimen.tabHeight);
			tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = getResources()
					.getDimensionPixelSize(R.dimen.tabHeight);
			tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = getResources()
					.getDimensionPixelSize(R.dimen.tabHeight);
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (processApps == null) {
					new InstalledLoadTask(TaskControl.this).execute();
				}

			}
		});

		// Installed-tab taps go to AppItemClickListener, task-tab taps open showTaskMenu for that
		// row, and uninstalled-tab taps go to UninstalledItemClickListener.
		installedList = (ListView) findViewById(R.id.installedlist);
		installedList.setOnItemClickListener(new AppItemClickListener(this));

		processList = (ListView) findViewById(R.id.processlist);
		processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				showTaskMenu(position);
			}
		});

		uninstalledList = (ListView) findViewById(R.id.uninstalllist);
		uninstalledList.setOnItemClickListener(new UninstalledItemClickListener(this));

		Button killbkprocbtn = (Button) findViewById(R.id.killbkprocess);
		// Killing every task needs a long press; returning true consumes the press, so no click
		// follows it.
		killbkprocbtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				killAllTasks();
				return true;
			}
		});

		// First list load. Later reloads are started by handler message 2 after a sort change or a
		// package change.
		loadTask = new InstalledLoadTask(this);
		loadTask.execute();
		
		NoticeHelper.refreshNotices(getApplicationContext());
	}

	@Override
	protected void onStart() {
		// The service is started as well as bound, so an unbind alone does not end it;
		// stopControlService or the service's own stopSelf does.
		Intent intent = new Intent(TaskControl.this, UninstallService.class);
		startService(intent);
		isBound = bindService(intent, connection, Context.BIND_AUTO_CREATE);

		// The task list is refreshed on every start, including a return from another screen.
		AppListRefreshTask initTask = new AppListRefreshTask(this);
		initTask.execute();

		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		if (excludeList != null) {
			ProcessHelper.saveExcludeList(this, excludeList);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops managed dialog 0, the progress dialog, before the service is unbound and stopped.
		removeDialog(0);
		stopControlService();
		super.onDestroy();
		tracker.stopSession();
	}

	/**
	 * UninstallService との接続を切り、サービスを止める
	 */
	void stopControlService() {
		// isBound is cleared before unbinding so a repeated call never unbinds twice; stopService
		// runs in either case.
		if (isBound) {
			isBound = false;
			unbindService(connection);
		}
		stopService(new Intent(TaskControl.this, UninstallService.class));
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the tab tag saved in onSaveInstanceState, and falls back to the first tab if
        // the current index is negative.
        String curTab = savedInstanceState.getString("currentTab");
        if (curTab != null) {
            tabHost.setCurrentTabByTag(curTab);
        }

        int tabNum = tabHost.getCurrentTab();
        if (tabNum < 0) {
            tabHost.setCurrentTab(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //現在開いているタブを保存
        String currentTab = tabHost.getCurrentTabTag();
        if (currentTab != null)
            outState.putString("currentTab", currentTab);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu items follow the current tab. Index 2 (Uninstalled) shows delete; index 0 (Task)
		// shows refresh and, before Honeycomb, the running-services item. Index 1 (Installed)
		// shows whichever sort option is not active.
		MenuItem menuPref = menu.findItem(R.id.menu_preference);
		menuPref.setIcon(NoticeHelper.createBadgedIcon(getApplicationContext(), R.drawable.ic_menu_manage));
		MenuItem refresh = menu.findItem(R.id.menu_refresh);
		MenuItem service = null;
		boolean isService = false;
		// menu_service is looked up only before Honeycomb, so service stays null otherwise and
		// every use of it is guarded by isService.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) isService = true;
		if (isService) {
			service = menu.findItem(R.id.menu_service);
		}
		MenuItem delete = menu.findItem(R.id.menu_delete);
		MenuItem sortName = menu.findItem(R.id.menu_sortname);
		MenuItem sortDate = menu.findItem(R.id.menu_sortdate);
		if (tabHost.getCurrentTab() == 2) {
			delete.setVisible(true);
		} else {
			delete.setVisible(false);
		}

		if (tabHost.getCurrentTab() == 0) {
			refresh.setVisible(true);
			if (isService) {
				service.setVisible(true);
			}
		} else {
			refresh.setVisible(false);
			if (isService) {
				service.setVisible(false);
			}
		}

		if (tabHost.getCurrentTab() == 1) {
			SharedPreferences pref = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
			// Sorting by name is the default; while it is on, only sort-by-date is offered, and
			// the reverse when it is off.
			boolean isSortName = pref.getBoolean(getString(R.string.prefkey_sortname), true);
			sortName.setVisible(!isSortName);
			sortDate.setVisible(isSortName);
		} else {
			sortName.setVisible(false);
			sortDate.setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflate = getMenuInflater();
		inflate.inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			new AppListRefreshTask(this).execute();
			break;
		case R.id.menu_excludelist:
			Intent mIntentAc = new Intent();
			mIntentAc.setClass(this, ExcludeList.class);
			startActivity(mIntentAc);
			break;
		case R.id.menu_batterybar:
			boolean isEnabled = AppPreference.isBatteryIndicatorEnabled(getApplicationContext());
			// Switching the indicator off and switching it on each ask for confirmation with their
			// own message; only OK calls toggleBatteryIndicator.
			if (isEnabled) {
				new AlertDialog.Builder(TaskControl.this)
	            .setTitle(R.string.dlg_confirm_title)
	            .setMessage(R.string.confirm_indicator_off)
	            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggleBatteryIndicator();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//何もしない
					}
				})
				.show();
			} else {
				new AlertDialog.Builder(TaskControl.this)
	            .setTitle(R.string.dlg_confirm_title)
	            .setMessage(R.string.msg_confirm_battery_on)
	            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggleBatteryIndicator();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
			}
			break;
		case R.id.menu_preference:
			Intent intentPref = new Intent();
			intentPref.setClass(this, AppPreference.class);
			startActivity(intentPref);
			break;
		case R.id.menu_service:
			Intent intent = new Intent();
			// Opens the system running-services screen by class name; onPrepareOptionsMenu shows
			// this item only before Honeycomb.
			intent.setClassName("com.android.settings", "com.android.settings.RunningServices");
			startActivity(intent);
			break;
		case R.id.menu_delete:
			// Clears the uninstalled history by saving an empty list and giving the tab a fresh
			// adapter over it.
			uninstalledApps = new ArrayList();
			AppInfoStorage.saveUninstalled(getApplicationContext(), uninstalledApps);
			uninstalledAdapter = new UninstalledAppAdapter(TaskControl.this, uninstalledApps);
			uninstalledList.setAdapter(uninstalledAdapter);
			break;
		case R.id.menu_sortname:
			SharedPreferences settings = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The new sort order is committed before message 2 queues the reload.
			editor.putBoolean(getString(R.string.prefkey_sortname), true);
			editor.commit();
			handler.sendMessage(handler.obtainMessage(2));
			break;
		case R.id.menu_sortdate:
			SharedPreferences settings2 = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
			SharedPreferences.Editor editor2 = settings2.edit();
			editor2.putBoolean(getString(R.string.prefkey_sortname), false);
			editor2.commit();
			handler.sendMessage(handler.obtainMessage(2));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * バッテリーインジケーターの設定を反転し、サービスを再起動する
	 */
	private void toggleBatteryIndicator() {
		// Flips the stored flag, then stops and starts BatteryWatchService so it begins again
		// under the new value.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putBoolean(getString(R.string.prefkey_battery_Indicator),
						!AppPreference.isBatteryIndicatorEnabled(getApplicationContext())).commit();
		Intent intent = new Intent(getApplicationContext(), BatteryWatchService.class);
		stopService(intent);
		startService(intent);
	}

	/**
	 * マーケットで検索する
	 */
	void searchMarket(String query) {
		Uri uri = Uri.parse("market://search?q=" + query);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no activity can handle the market URI, the exception is swallowed and nothing
		// happens.
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * アプリを起動する
	 */
	void launchApp(String packageName) {
		try {
			// getLaunchIntentForPackage returns null for an app without a launcher activity; the
			// resulting exception lands in the catch and shows the not-found toast. The activity
			// finishes only when the end-and-start preference is set.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(launchIntent);
			if (AppPreference.isEndAndStart(getApplicationContext())) {
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.notfoundtask, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * サービス接続後に呼び出される
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		/**
		 * サービスに接続
		 */
		public void onServiceConnected(ComponentName className, IBinder service) {

			// Registering callback is what lets the service's notifyPackageChanged reach
			// RefreshCallback. A failed registration is ignored, and the activity then gets no
			// package updates.
			serviceBinder = (TaskControlBinderInterface) service;

			try {
    		  serviceBinder.registerCallback(callback);
			} catch (Exception e) {
			}

		}

		/**
		 * サービスから切断
		 */
		public void onServiceDisconnected(ComponentName className) {
			serviceBinder = null;
		}
	};

	/**
	 * Only message 2 is handled; it starts a fresh InstalledLoadTask after a sort change, and
	 * other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 2:
				// 並び順の変更後にリストを読み直す
				new InstalledLoadTask(TaskControl.this).execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Package change notifications from UninstallService reload the installed and uninstalled lists.
	 */
	ServiceCallback callback = new RefreshCallback(this);

	/**
	 * インストール済リストとアンインストール済リストを読み直す
	 */
	void reloadInstalled() {
		new InstalledLoadTask(this).execute();
	}

	/**
	 * アプリケーション情報を表示する
	 */
	void showAppInfo(String packageName) {
		startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName)));
	}

	/**
	 * 除外リストにあるかを検証
	 * 
	 * @param packageName
	 * @return 除外リストにあればtrue
	 */
	private static boolean isExcluded(String packageName) {
		boolean result = false;
		for (String excludedPkg : excludedPackages) {
			if (excludedPkg.equals(packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Keeps only packages with neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP that isExcluded
	 * does not reject. GET_UNINSTALLED_PACKAGES also returns apps removed with their data kept.
	 * The result is sorted by the stored sort preference, by name when it is unset.
	 */
	final ArrayList getUserApps() {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> appinfos = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		ArrayList userApps = new ArrayList();

		for (ApplicationInfo appinfo : appinfos) {
			boolean isUserApp = false;
			if (((appinfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
					&& ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
				isUserApp = true;
			}
			if (isUserApp) {
				// 除外リストにあるかを検証
				if (!isExcluded(appinfo.packageName)) {
					AppInfo ai = new AppInfo();
					// The label starts empty so that a failing getApplicationLabel still leaves a
					// non-null string for sorting. If the label succeeds but the icon fails, the
					// label is kept and the icon stays null.
					ai.label = "";
					try {
						ai.label = pm.getApplicationLabel(appinfo).toString();
						ai.icon = pm.getApplicationIcon(appinfo);
					} catch (Exception e) {
						// Possibly the application is broken
						e.printStackTrace();
					}
					ai.packageName = appinfo.packageName;
					// The version stays 0 and empty when the package lookup fails.
					int versionCode = 0;
					String versionName = "";
					try {
						PackageInfo pInfo = pm.getPackageInfo(
								ai.packageName,
								PackageManager.GET_META_DATA);
						if (pInfo != null) {
							versionName = pInfo.versionName;
							versionCode = pInfo.versionCode;
						}
					} catch (PackageManager.NameNotFoundException e) {
						// Possibly the application is broken
						e.printStackTrace();
					}
					// lastModified is the APK file's timestamp; it is 0 when sourceDir is null or
					// empty, and File.lastModified also gives 0 for a path it cannot read.
					long lastModified = 0;

					if (appinfo.sourceDir != null) {
						if (appinfo.sourceDir.length() > 0) {
							File file = new File(appinfo.sourceDir);
							lastModified = file.lastModified();
						}
					}

					ai.versionCode = versionCode;
					ai.versionName = versionName;
					ai.lastModified = lastModified;
					userApps.add(ai);

				}
			}
		}
		
		SharedPreferences settings = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
		boolean isSortName = settings.getBoolean(getString(R.string.prefkey_sortname), true);
		
		if (userApps.size() > 0) {
			
			// Name order compares lowercased labels, so "apple" sorts before "Banana".
			if (isSortName) {
				Collections.sort(userApps,new Comparator(){
					public int compare(Object first, Object second){
						String s1 = ((AppInfo) first).label.toLowerCase();
						String s2 = ((AppInfo) second).label.toLowerCase();
						return s1.compareTo(s2);
					}
				});
			} else {
				// Date order puts the newest first: for 200 and 100 the comparator returns -1, so
				// 200 comes ahead.
				Collections.sort(userApps,new Comparator(){
					public int compare(Object first, Object second){
						long ln1 = ((AppInfo) first).lastModified;
						long ln2 = ((AppInfo) second).lastModified;
						return (ln1 < ln2) ? 1 : ((ln1 == ln2) ? 0 : -1);
					}
				});
			}
			
		}

		return userApps;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		// Id 0 is a non-cancelable progress dialog with the executing message; other ids go to the
		// default handling.
		case 0:
			ProgressDialog progressdialog = new ProgressDialog(
					TaskControl.this);
			dialog = progressdialog;
			progressdialog.setMessage(getString(R.string.executing));
			progressdialog.setCancelable(false);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	/**
	 * 全タスクのバックグラウンドプロセスをキルする（自アプリが含まれる場合は終了する）
	 */
	@SuppressWarnings("unchecked")
	private void killAllTasks() {
		// A 100 ms vibration confirms the long press when the vibrate setting is on.
		if (AppPreference.isVibrate(this)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100L);
		}
		boolean isSelf = false;
		// The cast requires processApps to hold only AppEntry. The own package is never killed. If
		// it is listed, the activity finishes instead of refreshing.
		for (AppEntry task : (ArrayList<AppEntry>) processApps) {
			if (!task.packageName.equals(getApplicationContext().getPackageName())) {
				killBackgroundProcess(getApplicationContext(), task.packageName);
			} else {
				isSelf = true;
			}
		}
		if (isSelf) {
			finish();
		}
		if (!isSelf) {
			new AppListRefreshTask(this).execute();
		}
	}

	/**
	 * 指定位置のタスクをキルする、または詳細画面を開く
	 */
	void killTask(int position, boolean showDetails) {
		// The row is removed from processApps before its package is handled, so the details paths
		// drop it from the list as well. position must be valid for the current list.
		String packageName = ((AppEntry) processApps.get(position)).packageName;
		processApps.remove(position);
		if (!packageName.equals(getApplicationContext().getPackageName())) {
			// Any failure here, such as a missing settings screen, is swallowed.
			try {
				// Above Froyo, the details path opens the standard settings screen; on Froyo
				// exactly, it starts InstalledAppDetails with a pkg extra. Otherwise, or when
				// showDetails is false, the process is killed and the list refreshed.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && showDetails) {
					showAppInfo(packageName);
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO && showDetails) {
					Intent intent = new Intent();
					intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent.putExtra("pkg", packageName);
					startActivity(intent);
				} else {
					killBackgroundProcess(getApplicationContext(), packageName);
					System.gc();
					new AppListRefreshTask(this).execute();
				}
			} catch (Exception e) {
			}
		} else {
			// Choosing this app's own entry finishes the activity instead of killing its own
			// process.
			finish();
		}
	}

	/**
	 * バックグラウンドプロセスをキルする
	 * 
	 * @param context
	 *            コンテキスト
	 * @param packageName
	 *            パッケージ名
	 */
	static void killBackgroundProcess(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and ends only
		// background processes of the package; a foreground app keeps running.
		am.killBackgroundProcesses(packageName);
	}

	/**
	 * タスクのメニューを表示する
	 */
	void showTaskMenu(final int position) {
		// AppActionClickListener handles the chosen index: kill, exclude, details or permissions.
		int items = AppPreference.isShowPermission(getApplicationContext())
				? R.array.entries_taskmenu_permission
				: R.array.entries_taskmenu;
		new AlertDialog.Builder(this).setTitle(R.string.dialogtitle)
				.setItems(items, new AppActionClickListener(this, position)).show();
	}

}
