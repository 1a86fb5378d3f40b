package jp.co.jalbevex.taskcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the permissions a package requests, grouped by the part of each name before its last dot.
 */
public final class PermissionDialog extends Dialog {

    private Context context = null;
    private String   packageName = null;
    private String[] permissions = null;

    /**
     * コンストラクタ
     *
     * @param context　メインのアクティビティ
     * @param packageName 対象のパッケージ名
     */
    protected PermissionDialog(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
        this.context = context;
    }

    /**
     * ダイアログ初期化
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permission);
        setTitle(R.string.show_permissions);

        TextView pName = (TextView)findViewById(R.id.package_name);
        pName.setText(packageName);

        ListView permissionList = (ListView) findViewById(R.id.permissiton_list);

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // An unknown package leaves packageInfo null, and the dialog then shows an empty list.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // requestedPermissions is null when the package requests no permissions; nothing is listed
        // then.
        permissions = packageInfo != null ? packageInfo.requestedPermissions : null;

        List<String> items = new ArrayList<String>();
        if (permissions != null) {
           // Sorting places names that share a prefix next to each other, so each prefix header is
           // added once. For example, android.permission.INTERNET gives the header
           // "android.permission" and the row "   INTERNET". A name without a dot has the empty
           // prefix and no header of its own.
           Arrays.sort(permissions);
           String lastPrefix = "";
           for (String permission : permissions) {
              int dotIndex = permission.lastIndexOf('.');
              String prefix = dotIndex < 0 ? "" : permission.substring(0, dotIndex);
              String permissionStr = permission.substring(dotIndex + 1);
              if (!prefix.equals(lastPrefix)) {
                 lastPrefix = prefix;
                 items.add(lastPrefix);
              }
              items.add("   " + permissionStr);
           }
        }
        permissionList.setAdapter(new PermissionListAdapter(context, items));
    }
}
