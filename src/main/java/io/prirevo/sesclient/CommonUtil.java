/*
 * Gathers device, app, network, location and account facts for the SES client, mostly as strings,
 * plus helpers for hashing and Base64. Many methods first check a permission through
 * PackageManager. When the permission is missing they log through the SESClient logger and return
 * false, null or "" instead of throwing. Some methods build on others: getNetworkType asks
 * isNetworkTypeWifi first, getOsVersion and getSdkVersion go through checkPhoneState, and
 * getDeviceType relies on isTablet. The only shared state is the static SharedKey and SesUrl;
 * CalculatedKey reads SharedKey.
 */
package io.prirevo.sesclient;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * UtilClass and every kind of prevailing methods are in here.
 */
public class CommonUtil {
    /**
     * Secret prefix that CalculatedKey hashes together with a time string. Nothing in this class
     * assigns it, so it must be set before CalculatedKey is called for the hash to include it.
     */
    static String SharedKey;
    static String SesUrl;


    /**
     * All members are static, so instances are blocked.
     */
    private CommonUtil() {
    }

    /**
     * Asks PackageManager whether this app's own package holds the named permission; returns true
     * only on PERMISSION_GRANTED.
     */
    static boolean checkPermissions(Context mContext, String permission) {

        PackageManager pm = mContext.getPackageManager();

        int hasPerm = pm.checkPermission(permission, mContext.getPackageName());
        if (hasPerm != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;
    }

    /**
     * Looks only at the currently active network. Returns false when ACCESS_NETWORK_STATE is
     * missing (logged at WTF level) or when there is no active network.
     */
    static boolean currentNoteworkTypeIsWIFI(Context context) {
        if (!checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE")) {
            SESClient.getLogger().log("", "permission error : ACCESS_NETWORK_STATE permission is needed.", Logger.LOGTYPE.WTF);
            return false;
        }
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectionManager.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        else
            return false;

    }

    /**
     * Unlike currentNoteworkTypeIsWIFI, this scans every network the ConnectivityManager reports,
     * not just the active one. The scan is gated on ACCESS_WIFI_STATE.
     */
    static boolean isWiFiActive(Context inContext) {
        if (checkPermissions(inContext, "android.permission.ACCESS_WIFI_STATE")) {
            Context context = inContext.getApplicationContext();
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // Networks are matched by the type name string "WIFI". The first one that
                        // is also connected ends the scan with true.
                        if (info[i].getTypeName().equals("WIFI")
                                && info[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            SESClient.getLogger().log("lost permission", "permission error : ACCESS_WIFI_STATE is needed.", Logger.LOGTYPE.ERROR);
            return false;
        }
    }

    /**
     * Check network availability
     *
     * @return boolean
     */
    static boolean isNetworkAvailable(Context mContext) {
        // Gated on INTERNET. Returns true when an active network exists and reports isAvailable.
        // Otherwise it logs "Network error" and returns false.
        if (checkPermissions(mContext, "android.permission.INTERNET")) {
            ConnectivityManager cManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cManager.getActiveNetworkInfo();

            if (info != null && info.isAvailable()) {
                return true;
            }
            SESClient.getLogger().log("error", "Network error", Logger.LOGTYPE.ERROR);
            return false;
        } else {
            SESClient.getLogger().log(" lost  permission", "permission error : INTERNET is needed.", Logger.LOGTYPE.ERROR);
            return false;
        }

    }

    /**
     * Milliseconds, total time in return value.
     *
     * @return total time in string
     */
    static String getTime() {
        // Epoch milliseconds as a plain decimal string of digits, with no formatting or time zone.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * get appKey of project on AndroidManifest.xml
     *
     * @param mContext application context which has appKey.
     * @return return appKey
     */
    static String getAppKey(Context mContext) {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (appInfo == null)
                return null;

            // If the manifest has no meta-data at all, metaData is null and this throws. The catch
            // below then logs both messages and the method returns null.
            String appKey = appInfo.metaData.getString("UMS_APPKEY");
            if (appKey == null) {
                SESClient.getLogger().log("UmsAgent", "Could not read UMS_APPKEY meta-data from AndroidManifest.xml.", Logger.LOGTYPE.ERROR);
                return null;
            }
            return appKey;
        } catch (Exception e) {
            SESClient.getLogger().log("UmsAgent", "Could not read UMS_APPKEY meta-data from AndroidManifest.xml.", Logger.LOGTYPE.ERROR);
            SESClient.getLogger().log("", "getAppKey error : " + e.getMessage(), Logger.LOGTYPE.WTF);
        }
        return null;
    }

    /**
     * get Activity-Item name of Running Task.
     *
     * @param context that takes event
     * @return The activity name
     */
    static String getActivityName(Context context) {
        String actName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (checkPermissions(context, "android.permission.GET_TASKS")) {
            // Requests at most one running task and takes its top activity. getShortClassName
            // drops the package prefix when it matches, so a class com.example.app.MainActivity in
            // package com.example.app gives ".MainActivity".
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            actName = cn.getShortClassName();
            return actName;
        } else {
            SESClient.getLogger().log("lost permission", "permission error : GET_TASKS permission is needed.", Logger.LOGTYPE.ERROR);
            return null;
        }

    }

    /**
     * get the app name of project
     *
     * @param context application context
     * @return application name in string
     */
    static String getApplicationName(Context context) {
        // A labelRes of 0 means the label is not a string resource. In that case PackageManager
        // supplies the label; otherwise the resource is resolved, which yields the localized name.
        int stringId = context.getApplicationInfo().labelRes;
        return stringId == 0 ? context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString() : context.getString(stringId);
    }

    /**
     * get the package name of the top activity of the running task.
     *
     * @param mContext application context
     * @return package name in string
     */
    static String getPackageName(Context mContext) {
        String packageName = null;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (checkPermissions(mContext, "android.permission.GET_TASKS")) {
            // Same lookup as getActivityName, but it returns the package of the top activity of
            // the running task rather than this app's own package name.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            packageName = cn.getPackageName();
            return packageName;
        } else {
            SESClient.getLogger().log("lost permission", "permission error : GET_TASKS permission is needed.", Logger.LOGTYPE.ERROR);
            return null;
        }

    }

    /**
     * get the os version of system which is using.
     *
     * @param mContext application context
     * @return os version in string
     */
    static String getOsVersion(Context mContext) {
        String osVer = "";
        // The release string is gated on READ_PHONE_STATE. Without that permission the method logs
        // at WTF level and returns "".
        if (checkPhoneState(mContext)) {
            osVer = android.os.Build.VERSION.RELEASE;
            SESClient.getLogger().log("android_osVersion", "OsVersion" + osVer, Logger.LOGTYPE.DEBUG);
            return osVer;
        } else {
            SESClient.getLogger().log("", "permission error : READ_PHONE_STATE permission is needed.", Logger.LOGTYPE.WTF);
            return "";
        }


    }

    /**
     * Mobile platforms used operating system name in android, "Android" is returning.
     *
     * @return operating system name in string
     */
    static String getOsName() {

        return "Android";
    }

    /**
     * android device unique id
     *
     * @param mContext application context
     * @return device id in string
     */
    static String getDeviceID(Context mContext) {
        // ANDROID_ID comes from secure settings and needs no permission check here.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Same test as checkPermissions but fixed to READ_PHONE_STATE, and it logs nothing; callers
     * log for themselves.
     */
    static boolean checkPhoneState(Context context) {
        PackageManager pm = context.getPackageManager();

        if (pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;
    }

    /**
     * Returns the current geographic latitude.
     *
     * @param mContext application context
     * @return latitude in string
     */
    static String getLatitude(Context mContext) {
        // A new LatitudeAndLongitude is built on each call. When canGetLocation is false the
        // result is "", otherwise the double as text, such as "37.5665".
        LatitudeAndLongitude mGPS = new LatitudeAndLongitude(mContext);
        if (mGPS.canGetLocation) {
            double latitude = mGPS.getLatitude();
            return String.valueOf(latitude);
        } else {
            return "";
        }
    }

    /**
     * Returns the current geographic longitude.
     *
     * @param mContext application context
     * @return longitude as string
     */
    static String getLongitude(Context mContext) {
        // Mirrors getLatitude: a fresh LatitudeAndLongitude is built, and "" is returned when no
        // location is available.
        LatitudeAndLongitude mGPS = new LatitudeAndLongitude(mContext);
        if (mGPS.canGetLocation) {
            double longitude = mGPS.getLongitude();
            return String.valueOf(longitude);
        } else {
            return "";
        }
    }

    /**
     * get the os release version of mobile device
     *
     * @param mContext application context
     * @return sdk version in string
     */
    static String getSdkVersion(Context mContext) {
        String sdkVer = "";

        // Reads the same Build.VERSION.RELEASE value as getOsVersion (e.g. "4.4.2"). Without
        // READ_PHONE_STATE it returns null, whereas getOsVersion returns "".
        if (checkPhoneState(mContext)) {
            sdkVer = android.os.Build.VERSION.RELEASE;

        } else {
            SESClient.getLogger().log("", "permission error : READ_PHONE_STATE permission is needed.", Logger.LOGTYPE.WTF);
            return null;
        }
        return sdkVer;
    }

    /**
     * get app current version on AndroidManifest.xml
     *
     * @param mContext application context
     * @return current project version
     */
    static String getCurVersion(Context mContext) {
        // Reads versionName for this package. A null or empty name gives "". Any exception is
        // logged and leaves the initial "" as the result.
        String curversion = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            curversion = pi.versionName;

            if (curversion == null || curversion.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            SESClient.getLogger().log("VersionInfo", "getCurVersion error : " + e.getMessage(), Logger.LOGTYPE.ERROR);
        }

        return curversion;
    }

    /**
     * get the locally stored report policy mode.
     *
     * @param mContext application context
     * @return report policy mode in int
     */
    static int getReportPolicyMode(Context mContext) {
        // The preferences file name includes the package name, e.g.
        // "ums_agent_online_setting_com.example.app". When key ums_local_report_policy has never
        // been written, the result is 0.
        String packname = mContext.getPackageName();
        SharedPreferences p = mContext.getSharedPreferences("ums_agent_online_setting_"
                + packname, Context.MODE_PRIVATE);
        return p.getInt("ums_local_report_policy", 0);
    }

    /**
     * get the cell info.
     *
     * @param mContext application context
     * @return instanceof of mCell
     * @throws Exception
     */
    static SCell getCellInfo(Context mContext) throws Exception {
        // Returns null when no cell location is known. A location that is not a GsmCellLocation,
        // or an operator string that does not parse, throws to the caller through the declared
        // throws Exception.
        int MCC, MNC, LAC, CID;
        SCell mCell = new SCell();
        TelephonyManager mTelNet = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation location = (GsmCellLocation) mTelNet.getCellLocation();

        if (location == null) {
            SESClient.getLogger().log("GsmCellLocation Error", "getCellInfo error : GsmCellLocation is null", Logger.LOGTYPE.ERROR);
            return null;
        } else {

            String operator = mTelNet.getNetworkOperator();
            // The operator string is the MCC (first three digits) followed by the MNC. For
            // "310260": MCC=310, MNC=260, MCCMNC=310260.
            MCC = Integer.parseInt(operator.substring(0, 3));
            MNC = Integer.parseInt(operator.substring(3));
            CID = location.getCid();
            LAC = location.getLac();
            mCell.MCC = MCC;
            mCell.MCCMNC = Integer.parseInt(operator);
            mCell.MNC = MNC;
            mCell.LAC = LAC;
            mCell.CID = CID;

            return mCell;
        }
    }

    /**
     * getting cell service provider's name.
     *
     * @param mContext application context
     * @return operator name as string
     */
    static String getOperatorName(Context mContext) {
        String operName = "";
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        operName = telephonyManager.getNetworkOperatorName();
        return operName;

    }

    /**
     * Returns true whenever a SensorManager can be obtained; no individual sensor is queried.
     */
    static boolean isHaveGravity(Context mContext) {
        SensorManager mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null)
            return false;
        else
            return true;

    }

    /**
     * getting network informations
     *
     * @param mContext application context
     * @return network information as a string
     */
    static String getNetworkType(Context mContext) {
        // Without ACCESS_NETWORK_STATE the result is "", not "UNKNOWN".
        if (!checkPermissions(mContext, "android.permission.ACCESS_NETWORK_STATE")) {
            SESClient.getLogger().log("", "permission error : ACCESS_NETWORK_STATE permission is needed.", Logger.LOGTYPE.WTF);
            return "";
        }

        TelephonyManager Tele = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = Tele.getNetworkType();
        String typeStr = "UNKNOWN";

        // Wi-Fi takes precedence over the telephony type. Note that isNetworkTypeWifi logs an
        // error each time the active network is not Wi-Fi, so every call on mobile data adds one
        // log line.
        if (isNetworkTypeWifi(mContext))
            return "Wifi";

        // At most one of these tests can match. Any type not listed, such as LTE, keeps the
        // starting value "UNKNOWN".
        if (networkType == TelephonyManager.NETWORK_TYPE_CDMA)
            typeStr = "CDMA";

        if (networkType == TelephonyManager.NETWORK_TYPE_EDGE)
            typeStr = "EDGE";

        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
            typeStr = "EVDO_0";

        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)
            typeStr = "EVDO_A";

        if (networkType == TelephonyManager.NETWORK_TYPE_GPRS)
            typeStr = "GPRS";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA)
            typeStr = "HSDPA";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSPA)
            typeStr = "HSPA";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA)
            typeStr = "HSUPA";

        if (networkType == TelephonyManager.NETWORK_TYPE_UMTS)
            typeStr = "UMTS";

        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN)
            typeStr = "UNKNOWN";

        return typeStr;
    }

    /**
     * brand of mobile device
     *
     * @return brand of mobile device
     */
    static String getDeviceBrand() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * model of mobile device.
     *
     * @return model of mobile device
     */
    static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * deviceType of mobile device
     *
     * @param mActivity activity whose display is measured
     * @return "Tablet" or "Phone" in string
     */
    static String getDeviceType(Activity mActivity) {
        // Classifies by physical diagonal; see isTablet.
        String deviceType;
        if (isTablet(mActivity)) {
            deviceType = "Tablet";
        } else {
            deviceType = "Phone";
        }
        return deviceType;
    }

    private static boolean isTablet(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch gives inches per side. For example, 1080x1920 at 420 dpi
        // is about 2.57 by 4.57 inches, so the diagonal is sqrt(6.61 + 20.90) ≈ 5.25 and the
        // device counts as a phone.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // Only diagonals strictly above 6.5 inches count as a tablet.
        if (screenInches > 6.5) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * width of mobile device.
     *
     * @param mActivity application context
     * @return device width in string
     */
    static String getDeviceWidth(Activity mActivity) {

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical width in inches as an unrounded double string, e.g. 1080 px at 420 dpi gives
        // about "2.5714".
        double width = (dm.widthPixels / dm.xdpi);
        return String.valueOf(width);
    }

    /**
     * height of mobile device.
     *
     * @param mActivity application context
     * @return device's height as string.
     */
    static String getDeviceHeight(Activity mActivity) {

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical height in inches, derived the same way from heightPixels and ydpi.
        double height = (dm.heightPixels / dm.ydpi);
        return String.valueOf(height);
    }

    /**
     * getDeviceResolutionWidth of mobile device.
     *
     * @param context application context
     * @return device resolution width in string
     */
    static String getResolutionWidth(Context context) {
        // Width of the default display in pixels. It needs only a Context, not an Activity.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return String.valueOf(width);
    }

    /**
     * getDeviceResolutionHeight of mobile device.
     *
     * @param context application context
     * @return device resolution height in string
     */
    static String getResolutionHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Height of the default display in pixels, obtained the same way as getResolutionWidth.
        int height = wm.getDefaultDisplay().getHeight();
        return String.valueOf(height);
    }

    /**
     * True only when both INTERNET and ACCESS_NETWORK_STATE are held and the active, available
     * network has type name "WIFI".
     */
    static boolean isNetworkTypeWifi(Context mContext) {
        if ((checkPermissions(mContext, "android.permission.INTERNET"))
                && (checkPermissions(mContext, "android.permission.ACCESS_NETWORK_STATE"))) {
            ConnectivityManager cManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();

            if (info != null && info.isAvailable()
                    && info.getTypeName().equals("WIFI")) {
                return true;
            } else {
                SESClient.getLogger().log("error", "isNetworkTypeWifi error : Network not wifi", Logger.LOGTYPE.ERROR);
                return false;
            }
        } else {
            // The permissions are checked again only to log which one is missing. If both are
            // missing, only INTERNET is reported.
            if (!checkPermissions(mContext, "android.permission.INTERNET")) {
                SESClient.getLogger().log(" lost  permission", "permission error : INTERNET permission is needed.", Logger.LOGTYPE.ERROR);
            } else if (!checkPermissions(mContext, "android.permission.ACCESS_NETWORK_STATE")) {
                SESClient.getLogger().log(" lost  permission", "permission error : ACCESS_NETWORK_STATE permission is needed.", Logger.LOGTYPE.ERROR);
            }
            return false;
        }

    }

    /**
     * get app version on AndroidManifest.xml
     *
     * @param mContext application context
     * @return application version
     */
    static String getVersion(Context mContext) {
        // Same steps and results as getCurVersion; only the log tag differs.
        String versionName = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;

            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

            SESClient.getLogger().log("UmsAgent", "getVersion error : " + e.getMessage(), Logger.LOGTYPE.ERROR);
        }

        return versionName;
    }

    /**
     * calculated SharedKey
     *
     * @param time time as string
     * @return encoded SharedKey in string
     */
    static String CalculatedKey(String time) {

        // Returns the hash of SharedKey followed by time. Any exception from computeHash becomes
        // null.
        String encodedKey = null;

        try {
            encodedKey = computeHash(SharedKey, time);
            return encodedKey;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes password+salt in that order as UTF-8 with SHA-256. The 32-byte digest is
     * Base64-encoded with NO_WRAP, which always gives a 44-character string ending in one "=" and
     * no newline.
     */
    static String computeHash(String password, String salt)
            throws NoSuchAlgorithmException,UnsupportedEncodingException
           {
        String plainStr = password + salt;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        byte hashBytes[] = digest.digest(plainStr.getBytes("UTF-8"));
        return Base64.encodeToString(hashBytes,Base64.NO_WRAP);
    }

    /**
     * encoding string to base64
     *
     * @param str string which need to encode
     * @return encoded string as a string
     */
    static String toBase64fromString(String str) {
        // Uses the platform default charset. Base64.DEFAULT wraps long output and appends a
        // newline, so "abc" gives "YWJj\n", unlike the NO_WRAP output of computeHash.
        byte[] data = str.getBytes();
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        return base64;

    }

    /**
     * Returns the first non-loopback address that is valid IPv4, in interface enumeration order;
     * IPv6 addresses are skipped. With no match, or on any exception, the result is "".
     */
    static String getLocalIpAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }

        } catch (Exception ex) {
        } // exceptions are ignored
        return "";
    }

    /**
     * ISO language code of the JVM default locale, e.g. "en".
     */
    static String getAppLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        return lang;
    }

    /**
     * Same value as getAppLanguage, read from the same default locale.
     */
    static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        return lang;
    }

    static String getLastUpdatetime(Context context) {
        String path = null;
        try {
            // The date is that of this app's own APK. Only NameNotFoundException is caught.
            String appPackageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInformation = packageManager.getApplicationInfo(appPackageName, 0);
            path = applicationInformation.sourceDir;
            File f = new File(path);
            // lastModified returns 0 when the file cannot be read, which would produce the epoch
            // date. Date.toString gives text like "Mon Jan 05 10:00:00 GMT 2015", not a number.
            long ti = f.lastModified();
            Date d = new Date(ti);
            String result = d.toString();
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            SESClient.getLogger().log(null, "getLastUpdatetime error : " + e.getMessage(), Logger.LOGTYPE.WTF);
            return null;
        }
    }

    /**
     * Returns the strings "true" or "false", not a boolean. It checks build tags for "test-keys"
     * first, then a fixed list of superuser APK paths.
     */
    static String getJailBreaked(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return "true";
        }
        try {
            File suFile = new File("/system/app/Superuser.apk");
            if (suFile.exists()) {
                return "true";
            }
        } catch (Exception e1) {
        }

        try {
            File suFile = new File("/system/app/SuperSU.apk");
            if (suFile.exists()) {
                return "true";
            }
            suFile = new File("/system/app/Supersu.apk");
            if (suFile.exists()) {
                return "true";
            }
            suFile = new File("/system/app/supersu.apk");
            if (suFile.exists()) {
                return "true";
            }
            return "false";
        } catch (Exception e) {
            return "false";
        }

    }

    /**
     * Returns {type, name} of the first account of type "com.google". It returns null when
     * GET_ACCOUNTS is missing or no such account exists.
     */
    static String[] getGoogleAccount(Context mContext) {
        String[] accData = null;

        if (!checkPermissions(mContext, "android.permission.GET_ACCOUNTS")) {
            SESClient.getLogger().log("lost permission", "permission error : GET_ACCOUNTS is needed.", Logger.LOGTYPE.INFO);
            return null;
        }

        AccountManager accMan = (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] googleAccount = accMan.getAccountsByType("com.google");

        if (googleAccount != null && googleAccount.length != 0) {
            accData = new String[]{googleAccount[0].type, googleAccount[0].name};
        }

        return accData;
    }
}
