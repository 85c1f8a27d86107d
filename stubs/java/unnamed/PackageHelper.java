// Stand-in for an outside helper that reads package info: hands on to PackageManager.
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageHelper {

    private PackageHelper() {}

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
