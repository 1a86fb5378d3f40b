/*
 * Reads and writes app lists as text files in the app's private storage, using AppInfo.parse for
 * each line read and serialize for each row written. Each load creates a missing file first, so a
 * first run gives an empty list. Any exception is printed, and the load returns the rows parsed
 * before it. The map methods go through the list methods and key entries by package name. Each
 * save replaces the whole file.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Keeps app lists in the app's private files, one AppInfo.serialize row per line: installedList.csv
 * and uninstall.csv.
 */
public final class AppInfoStorage {

   /**
    * インストールアプリをリストで取得する。
    *
    * @param context	Activity
    * @return	apps	アプリのリスト
    */
   public static ArrayList loadInstalled(Context context) {

      ArrayList apps = new ArrayList();
      try {
         File f = context.getFileStreamPath("installedList.csv");
         // The empty file lets openFileInput below succeed on first use instead of throwing.
         if (!f.exists()) {
            f.createNewFile();
         }

         FileInputStream fis = context.openFileInput("installedList.csv");
         try (BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
            String line;
            while ((line = br.readLine()) != null) {
               // If AppInfo.parse throws on a line, the catch ends the read and the rows already
               // added are returned.
               apps.add(AppInfo.parse(line));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return apps;
   }

   /**
    * アンインストール済リストを保存する。
    *
    * @param 	Activity context
    * @param 	HashMap	uninstalledList
    */
   public static void saveUninstalledMap(Context context, HashMap uninstalledList) {

      ArrayList uninstalledListAL = new ArrayList();
      // Rows follow the HashMap's unspecified iteration order. loadUninstalled re-sorts them on
      // read.
      for (String key : (Set<String>) uninstalledList.keySet()) {
         uninstalledListAL.add(uninstalledList.get(key));
      }
      saveUninstalled(context, uninstalledListAL);
   }

   /**
    * アンインストール済リストを読み込む。
    *
    * @param 	Activity context
    * @return	HashMap uninstalled
    */
   public static HashMap loadUninstalledMap(Context context) {

      HashMap uninstalledList = new HashMap();
      ArrayList uninstalledListAL = loadUninstalled(context);
      for (Object aUninstalledListAL : uninstalledListAL) {
         AppInfo appInfo = (AppInfo) aUninstalledListAL;
         // Entries with a duplicate package name collapse to the one met last in the sorted list.
         uninstalledList.put(appInfo.packageName, appInfo);
      }
      return uninstalledList;
   }

   /**
    * アンインストール済リストを保存する。
    *
    * @param 	Activity context
    * @param 	ArrayList	uninstalledList
    */
   public static void saveUninstalled(Context context, ArrayList uninstalledList) {

      Log.v("AppInfoManager", "write uninstalledListSize:" + uninstalledList.size());
      try {
         // MODE_PRIVATE without MODE_APPEND truncates the file, so the given list fully replaces
         // the stored one.
         FileOutputStream fos = context.openFileOutput("uninstall.csv", Context.MODE_PRIVATE);
         OutputStreamWriter osw = new OutputStreamWriter(fos);
         PrintWriter pw = new PrintWriter(osw);

         for (Object aUninstalledList : uninstalledList) {
            AppInfo app = (AppInfo) aUninstalledList;
            pw.println(app.serialize());
         }

         // Closing the PrintWriter flushes its buffered rows. PrintWriter does not throw on write
         // errors, so mainly a failure to open the file reaches the catch.
         pw.close();
         osw.close();
         fos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * アンインストール済リストを読み込む。
    *
    * @param 	Activity context
    * @return	ArrayList uninstalled
    */
   public static ArrayList loadUninstalled(Context context) {

      ArrayList uninstalled = new ArrayList();
      try {
         File f = context.getFileStreamPath("uninstall.csv");
         if (!f.exists()) {
            f.createNewFile();
         }

         FileInputStream fis = context.openFileInput("uninstall.csv");
         try (BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
            String line;
            while ((line = br.readLine()) != null) {
               uninstalled.add(AppInfo.parse(line));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The sort makes the returned order independent of row order in the file, including files
      // written from HashMap iteration.
      Collections.sort(uninstalled, new UninstallDateDescComparator());

      Log.v("AppInfoManager", "read uninstalledListSize:" + uninstalled.size());
      return uninstalled;
   }
}
