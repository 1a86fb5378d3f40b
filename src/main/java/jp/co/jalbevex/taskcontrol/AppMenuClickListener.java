/*
 * Handles a choice from the installed-app menu for the row at the saved position. Index 0 launches
 * the app, 1 opens its info, 2 asks the system to uninstall it, and any other index does nothing.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AppMenuClickListener implements DialogInterface.OnClickListener {
   private final int position;
   /**
    * The control and its installedApps are reached through the item listener.
    */
   final AppItemClickListener listener;

   AppMenuClickListener(AppItemClickListener listener, int position) {
       this.listener = listener;
       this.position = position;
   }

   public final void onClick(DialogInterface dialog, int which) {
       switch (which) {
       case 0:
           listener.control.launchApp(((AppInfo) listener.control.installedApps.get(position)).packageName);
           break;

       case 1:
           // アプリケーション情報の表示
           listener.control.showAppInfo(((AppInfo) listener.control.installedApps.get(position)).packageName);
           break;

       case 2:
           // アプリケーションの削除
           Uri uri = Uri.fromParts("package", ((AppInfo) listener.control.installedApps.get(position)).packageName, null);
           // Uri.fromParts builds a package: URI, such as package:com.example.app, that names the
           // target of ACTION_DELETE.
           Intent intent = new Intent(Intent.ACTION_DELETE, uri);
           listener.control.startActivity(intent);
           break;

       default:
       }
   }
}
