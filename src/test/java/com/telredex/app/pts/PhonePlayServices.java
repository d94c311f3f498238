package com.telredex.app.pts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stands in for the Google Play services of a phone (a device service, not rebuilt): the Play Store and Play
 * services packages, installed and signed with the Google certificate that the served play-services-basement
 * 17.6.0 trusts, and the advertising id service (action com.google.android.gms.ads.identifier.service.START)
 * answering its two calls: the id, and tracking not limited.
 */
public final class PhonePlayServices {
    public static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";
    private static final String GMS = "com.google.android.gms";

    private PhonePlayServices() {
    }

    static void install(Application app) {
        Signature google = new Signature(googleCertificate());
        for (String name : new String[]{"com.android.vending", GMS}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.signatures = new Signature[]{google};
            p.setLongVersionCode(12451000); // the version the served library asks for (its manifest value)
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage(GMS),
                new ComponentName(GMS, "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        if (code == 1) reply.writeString(AD_ID); // getId
                        else reply.writeInt(0); // isLimitAdTrackingEnabled: no
                        return true;
                    }
                });
    }

    /** The first Google certificate of the served library's own list (its field names are the library's). */
    private static byte[] googleCertificate() {
        try {
            Field certs = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
            certs.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(((Object[]) certs.get(null))[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
