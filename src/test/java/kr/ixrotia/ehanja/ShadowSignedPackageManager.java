/*
 * Robolectric shadow replacing getPackageInfo on the application's package manager. It asks
 * Robolectric's own shadow first and, only when that reports no signatures, fills in one fixed
 * Signature built from a literal's bytes. Packages that already report signatures pass through
 * unchanged.
 */
package kr.ixrotia.ehanja;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Does the host's part that Robolectric leaves out: a device always reports a signing certificate,
 * Robolectric reports none. This gives the package a throwaway test certificate (never the maker's),
 * so the hidden strings stay undecryptable and everything built on them stops at TableSpecs.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    /**
     * One shared instance, so every call reports the same signature bytes across calls and tests.
     */
    static final Signature TEST_CERTIFICATE = new Signature("7e57c3e7".getBytes());

    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // A NameNotFoundException from super for an unknown package passes through untouched; a
        // caller-provided signature is never replaced.
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if (info.signatures == null) info.signatures = new Signature[] {TEST_CERTIFICATE};
        return info;
    }
}
