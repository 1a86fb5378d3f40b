/*
 * Rebuilds the installed and uninstalled lists off the UI thread, then sets new adapters on both
 * list views. The background step takes the user apps from the control and rewrites
 * installedList.csv with one serialized row per app. It saves a PNG of each bitmap icon as
 * <package>.png in private files, then loads the uninstalled list from storage. onPostExecute
 * hands both lists to the control, so the control's lists change only after the whole background
 * step ends.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

final class InstalledLoadTask extends AsyncTask {

   final TaskControl control;

   public ArrayList installedApps;

   public ArrayList uninstalledApps;

   @Override
   protected final Object doInBackground(Object... params) {
      return cacheInstalledApps();
   }

   @Override
   protected final void onPostExecute(Object result) {
      control.installedApps = this.installedApps;
      control.installedAdapter = new InstalledAppAdapter(control, control.installedApps);
      control.installedList.setAdapter(control.installedAdapter);
      control.uninstalledApps = this.uninstalledApps;
      control.uninstalledAdapter = new UninstalledAppAdapter(control, control.uninstalledApps);
      control.uninstalledList.setAdapter(control.uninstalledAdapter);
   }

   InstalledLoadTask(TaskControl control) {
      super();
      this.control = control;
   }

   @Override
   protected final void onPreExecute() {
      installedApps = new ArrayList();
      uninstalledApps = new ArrayList();
      super.onPreExecute();
   }

   private Void cacheInstalledApps() {
      // Replaces the empty list made in onPreExecute with the control's fresh result.
      this.installedApps = control.getUserApps();

      Context context = control.getApplicationContext();
      ArrayList list = this.installedApps;

      try {
         FileOutputStream fos = context.openFileOutput("installedList.csv", Context.MODE_PRIVATE);
         OutputStreamWriter osw = new OutputStreamWriter(fos);
         PrintWriter pw = new PrintWriter(osw);

         for (Object aList : list) {
            AppInfo app = (AppInfo) aList;

            pw.println(app.serialize());
            // An app with no icon still gets its row written; only the icon file is skipped.
            if (app.icon == null) {
               Log.v("AppInfo", "mAppIcon == null");
               continue;
            }

            Bitmap bitmap = null;
            // Only BitmapDrawable icons are saved. Other drawable types leave bitmap null and
            // write no file.
            if ((app.icon instanceof BitmapDrawable)) {
               Bitmap orgBitmap = ((BitmapDrawable) app.icon).getBitmap();
               bitmap = ((BitmapDrawable) app.icon).getBitmap();
               // If either side is over 72 pixels, each side is scaled separately to exactly 72,
               // so the aspect ratio can change. For example, 144x96 scales by 0.5 and 0.75. Icons
               // within 72 are saved at their own size.
               if ((orgBitmap.getWidth() > 72) || orgBitmap.getHeight() > 72) {
                  Matrix matrix = new Matrix();
                  matrix.postScale(1.0F * 72 / orgBitmap.getWidth(), 1.0F * 72 / orgBitmap.getHeight());
                  bitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(),
                        orgBitmap.getHeight(),
                        matrix, true);
               }
            }
            if (bitmap != null) {
               File iconFile = context.getFileStreamPath(app.packageName + ".png");
               try {
                  FileOutputStream outputStream = new FileOutputStream(iconFile);
                  // The quality value has no effect on lossless PNG.
                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                  outputStream.flush();
                  outputStream.close();
               } catch (FileNotFoundException e) {
                  // The outer catch still catches this wrapper, so a failed icon write ends the
                  // loop, and later rows and icons are not written.
                  throw new RuntimeException(e);
               } catch (IOException e) {
                  throw new RuntimeException(e);
               }
            }
         }

         pw.close();
         osw.close();
         fos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      // This runs after the try, so the uninstalled list is loaded even when writing
      // installedList.csv failed.
      this.uninstalledApps = AppInfoStorage.loadUninstalled(control.getApplicationContext());

      return null;
   }
}
