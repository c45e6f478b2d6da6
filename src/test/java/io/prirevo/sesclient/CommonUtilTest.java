/*
 * Robolectric tests of CommonUtil's device, app, network, location, cell, account and key helpers.
 * Each test sets the simulated Android state through Robolectric shadows, calls CommonUtil, and
 * often removes a permission with revoke to check the no-permission result. setUp turns logging
 * on, and tearDown resets the static logging flag and SharedKey, since both outlive a single test.
 * The helpers at the end build the NetworkInfo, Location and SHA-256 values that the system or
 * CommonUtil would otherwise supply.
 */
package io.prirevo.sesclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    private Context context;

    @Before
    public void setUp() {
        // The application context is the one CommonUtil queries, and its package info is what
        // revoke edits.
        context = RuntimeEnvironment.getApplication();
        // Logging is on so that the permission test can count the entries the helpers write.
        SESClient.setLoggingEnabled(true);
    }

    @After
    public void tearDown() {
        SESClient.setLoggingEnabled(false);
        // SharedKey is static, so a value left by one test would change CalculatedKey in the next.
        CommonUtil.SharedKey = null;
    }

    // Job 4

    @Test
    public void requestKeyIsBase64OfSha256OverSharedKeyAndTime() throws Exception {
        // getTime is expected to be all digits, and that same string is then fed to CalculatedKey.
        String time = CommonUtil.getTime();
        assertTrue(time.matches("\\d+"));

        CommonUtil.SharedKey = "shared";
        // The key is the Base64 of the SHA-256 of SharedKey followed by the time; for SharedKey
        // "shared" and time "123" the digest input is "shared123".
        assertEquals(sha256Base64("shared" + time), CommonUtil.CalculatedKey(time));

        // With SharedKey null, string concatenation yields the text null, so the digest is taken
        // over "null" plus the time.
        CommonUtil.SharedKey = null;
        assertEquals(sha256Base64("null" + time), CommonUtil.CalculatedKey(time));

        // toBase64fromString ends its output with a line break, while sha256Base64 uses
        // java.util.Base64, which adds none, so CalculatedKey is expected to have no trailing line
        // break.
        assertEquals("YWJj\n", CommonUtil.toBase64fromString("abc"));
    }

    // Job 5

    @Test
    public void networkStateFollowsActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.DetailedState.CONNECTED);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.DetailedState.CONNECTED);
        // Both networks are registered as connected, so the choice of active network decides every
        // WiFi check below.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        assertTrue(CommonUtil.isNetworkAvailable(context));
        assertTrue(CommonUtil.currentNoteworkTypeIsWIFI(context));
        assertTrue(CommonUtil.isWiFiActive(context));
        assertTrue(CommonUtil.isNetworkTypeWifi(context));
        // A WiFi active network is reported as "Wifi", whatever the telephony network type is.
        assertEquals("Wifi", CommonUtil.getNetworkType(context));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.DetailedState.DISCONNECTED));
        // With WiFi now disconnected and mobile active, the reported type follows the telephony
        // network type set next.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);

        assertTrue(CommonUtil.isNetworkAvailable(context));
        assertFalse(CommonUtil.currentNoteworkTypeIsWIFI(context));
        assertFalse(CommonUtil.isWiFiActive(context));
        assertFalse(CommonUtil.isNetworkTypeWifi(context));
        assertEquals("EDGE", CommonUtil.getNetworkType(context));

        // LTE is expected to come back as "UNKNOWN", while EDGE above keeps its own name.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("UNKNOWN", CommonUtil.getNetworkType(context));

        // No active network makes isNetworkAvailable false, even though both networks are still
        // registered.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CommonUtil.isNetworkAvailable(context));

        String ip = CommonUtil.getLocalIpAddress(context);
        // The address depends on the host running the test, so only its form is checked: either
        // empty or a dotted IPv4 address.
        assertTrue(ip.isEmpty() || InetAddressUtils.isIPv4Address(ip));
    }

    @Test
    public void networkStateWithoutPermissionIsFalseAndLogged() {
        // Confirms the permission is granted before revoke, so the false results below come from
        // its removal.
        assertTrue(CommonUtil.checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE"));
        revoke("android.permission.ACCESS_NETWORK_STATE");
        revoke("android.permission.ACCESS_WIFI_STATE");
        revoke("android.permission.INTERNET");

        assertFalse(CommonUtil.checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE"));
        assertFalse(CommonUtil.currentNoteworkTypeIsWIFI(context));
        assertFalse(CommonUtil.isWiFiActive(context));
        assertFalse(CommonUtil.isNetworkAvailable(context));
        assertFalse(CommonUtil.isNetworkTypeWifi(context));
        // Without the permission getNetworkType gives an empty string rather than a type name.
        assertEquals("", CommonUtil.getNetworkType(context));
        // The six calls after revoking leave exactly five entries under the SESClient tag; the
        // count holds only because setUp turned logging on.
        assertEquals(5, ShadowLog.getLogsForTag("SESClient").size());
    }

    // Job 6

    @Test
    public void appInfoOfRunningApp() {
        String packageName = context.getPackageName();
        // The mutable package info lets the test change the meta-data, version name and
        // permissions that CommonUtil reads back.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(packageName);
        // Before any meta-data is set, getAppKey returns null.
        assertNull(CommonUtil.getAppKey(context));

        Bundle metaData = new Bundle();
        metaData.putString("UMS_APPKEY", "app-key-1");
        info.applicationInfo.metaData = metaData;
        info.versionName = "2.1";
        context.getApplicationInfo().nonLocalizedLabel = "Demo App";
        // The report policy is read from a preferences file named after the package, and commit
        // writes it before the read below.
        context.getSharedPreferences("ums_agent_online_setting_" + packageName, Context.MODE_PRIVATE)
                .edit().putInt("ums_local_report_policy", 2).commit();
        // The top running task is what getActivityName and getPackageName inspect.
        setTopActivity(new ComponentName(packageName, packageName + ".MainActivity"));

        assertEquals("app-key-1", CommonUtil.getAppKey(context));
        assertEquals("Demo App", CommonUtil.getApplicationName(context));
        assertEquals("2.1", CommonUtil.getVersion(context));
        assertEquals("2.1", CommonUtil.getCurVersion(context));
        assertEquals(2, CommonUtil.getReportPolicyMode(context));
        // getActivityName drops the package prefix, so packageName + ".MainActivity" yields
        // ".MainActivity".
        assertEquals(".MainActivity", CommonUtil.getActivityName(context));
        assertEquals(packageName, CommonUtil.getPackageName(context));
        assertNotNull(CommonUtil.getLastUpdatetime(context));

        info.versionName = null;
        // A null version name comes back as an empty string from both version getters.
        assertEquals("", CommonUtil.getVersion(context));
        assertEquals("", CommonUtil.getCurVersion(context));

        // The expected update time is the Date text of the APK file's modification time.
        String updateTime = new Date(new File(context.getApplicationInfo().sourceDir).lastModified()).toString();
        setTopActivity(new ComponentName("com.example.other", "com.example.other.MainActivity"));
        // The update time does not depend on which app is on top.
        assertEquals(updateTime, CommonUtil.getLastUpdatetime(context));

        revoke("android.permission.GET_TASKS");
        // Without GET_TASKS both top-activity lookups return null, but the update time still comes
        // from the file.
        assertNull(CommonUtil.getActivityName(context));
        assertNull(CommonUtil.getPackageName(context));
        assertEquals(updateTime, CommonUtil.getLastUpdatetime(context));
    }

    // Job 7

    @Test
    public void deviceInfo() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("A1");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setTags("release-keys");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The default locale drives both language getters, which return only the language code, fr
        // for France.
        Locale.setDefault(Locale.FRANCE);

        assertEquals("Android", CommonUtil.getOsName());
        assertEquals("15", CommonUtil.getOsVersion(context));
        assertEquals("15", CommonUtil.getSdkVersion(context));
        assertEquals("device-1", CommonUtil.getDeviceID(context));
        assertEquals("Acme", CommonUtil.getDeviceBrand());
        assertEquals("A1", CommonUtil.getDeviceModel());
        assertEquals("fr", CommonUtil.getAppLanguage());
        assertEquals("fr", CommonUtil.getDeviceLanguage());
        // Build tags of release-keys give "false" and test-keys below give "true"; the result is a
        // string, not a boolean.
        assertEquals("false", CommonUtil.getJailBreaked(context));
        assertTrue(CommonUtil.isHaveGravity(context));

        ShadowBuild.setTags("test-keys");
        assertEquals("true", CommonUtil.getJailBreaked(context));

        revoke("android.permission.READ_PHONE_STATE");
        // Without READ_PHONE_STATE the OS version is an empty string, but the SDK version is null.
        assertEquals("", CommonUtil.getOsVersion(context));
        assertNull(CommonUtil.getSdkVersion(context));
    }

    @Test
    public void screenSizeGivesDeviceType() {
        // At mdpi, 160 dots per inch, 360 by 640 pixels is 2.25 by 4.0 inches, the values checked
        // below; resolution is reported in pixels as text.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-mdpi");
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("Phone", CommonUtil.getDeviceType(phone));
        assertEquals("2.25", CommonUtil.getDeviceWidth(phone));
        assertEquals("4.0", CommonUtil.getDeviceHeight(phone));
        assertEquals("360", CommonUtil.getResolutionWidth(context));
        assertEquals("640", CommonUtil.getResolutionHeight(context));

        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        // 800 by 1280 at mdpi is 5 by 8 inches, which CommonUtil reports as a tablet.
        Activity tablet = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("Tablet", CommonUtil.getDeviceType(tablet));
    }

    // Job 8

    @Test
    public void locationIsLastKnownFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers disabled there is no fix, and the latitude is an empty string.
        assertEquals("", CommonUtil.getLatitude(context));

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // An enabled provider that has no cached fix still gives an empty string.
        assertEquals("", CommonUtil.getLatitude(context));

        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 41.5, -2.25));
        // Coordinates come back as Double text, so 41.5 and -2.25 keep that form.
        assertEquals("41.5", CommonUtil.getLatitude(context));
        assertEquals("-2.25", CommonUtil.getLongitude(context));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10.0, 20.0));
        // Once GPS is enabled and has a fix, it wins over the network fix, so 10.0 and 20.0 are
        // returned.
        assertEquals("10.0", CommonUtil.getLatitude(context));
        assertEquals("20.0", CommonUtil.getLongitude(context));

        revoke("android.permission.ACCESS_FINE_LOCATION");
        // Without fine location both getters return an empty string.
        assertEquals("", CommonUtil.getLatitude(context));
        assertEquals("", CommonUtil.getLongitude(context));
    }

    // Job 9

    @Test
    public void cellInfoFromGsmCellAndOperator() throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Before a cell location is set, getCellInfo returns null.
        assertNull(CommonUtil.getCellInfo(context));

        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(1234, 56789);
        shadowOf(tm).setCellLocation(location);
        // The operator string 310260 is expected to split into MCC 310 from its first three digits
        // and MNC 260 from the rest, with MCCMNC holding the whole number.
        shadowOf(tm).setNetworkOperator("310260");
        shadowOf(tm).setNetworkOperatorName("Carrier");

        SCell cell = CommonUtil.getCellInfo(context);
        assertEquals(310, cell.MCC);
        assertEquals(260, cell.MNC);
        assertEquals(310260, cell.MCCMNC);
        assertEquals(1234, cell.LAC);
        assertEquals(56789, cell.CID);
        assertEquals("Carrier", CommonUtil.getOperatorName(context));
    }

    // Job 10

    @Test
    public void googleAccountIsFirstOfItsType() {
        // With no accounts there is no Google account, and the result is null.
        assertNull(CommonUtil.getGoogleAccount(context));

        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.com", "com.google"));
        // The result is a two-element array, with the account type first and then the account
        // name.
        assertArrayEquals(new String[]{"com.google", "user@example.com"}, CommonUtil.getGoogleAccount(context));

        revoke("android.permission.GET_ACCOUNTS");
        // Without GET_ACCOUNTS the lookup returns null even though the account exists.
        assertNull(CommonUtil.getGoogleAccount(context));
    }

    /**
     * Removes the permission from the app's requested permissions, which checkPermissions then
     * reports as missing; revoking a permission that is absent leaves the list unchanged.
     */
    private void revoke(String permission) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        List<String> left = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        left.remove(permission);
        info.requestedPermissions = left.toArray(new String[0]);
    }

    private void setTopActivity(ComponentName component) {
        // One running task whose top activity is the given component; setTasks replaces any
        // earlier list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    // A real device names every network's type; Robolectric's NetworkInfo leaves it null.
    private static NetworkInfo network(int type, String typeName, NetworkInfo.DetailedState state) {
        // The connected flag is true only for the CONNECTED state, so a DISCONNECTED WiFi info
        // also reports not connected; the type name is then set by reflection on the private
        // mTypeName field.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    private static Location fix(String provider, double latitude, double longitude) {
        // A Location carrying only provider, latitude and longitude, which is enough for the
        // getters.
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static String sha256Base64(String text) throws Exception {
        // Computes the expected request key independently: UTF-8 bytes, then the SHA-256 digest,
        // then Base64 with no line breaks.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(digest);
    }
}
