/*
 * Builds the home-screen widget: each widget instance gets the same layout, and tapping its icon
 * sends the kill-background-processes action to ReceiveScreenOffService.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * タスクコントロールウィジェットプロバイダー
 *
 */

@SuppressWarnings("unused")
public class TaskControlWidgetProvider extends AppWidgetProvider {
    
    @SuppressWarnings("deprecation")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        /*
         * ミニアプリの更新をする
         */
    	Log.v("TaskControlWidgetProvider", "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // MiniApp本体
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_taskcontrol);
            
            Intent killIntent = new Intent(context, ReceiveScreenOffService.class);
    		killIntent.setAction("ACTION_KILL_BACKGROUND_PROCESS");
    		// The widget id serves as the PendingIntent request code, so each instance gets its
    		// own PendingIntent rather than sharing one for the matching Intent.
    		views.setOnClickPendingIntent(R.id.iconImage, PendingIntent.getService(context, appWidgetId, killIntent, 0));
    		
    		// Pushes the rebuilt views to this one widget id only.
    		appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
