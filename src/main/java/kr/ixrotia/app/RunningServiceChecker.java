/*
 * Decides whether a service with the given class name is running for this app, and tells the user
 * by toast when a matching service blocks the caller.
 */
package kr.ixrotia.app;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class RunningServiceChecker {
    /**
     * Returns true only if the named service is running in this app's package;
     * otherwise shows a message when the service is found.
     */
    public static boolean checkServiceRunning(Context appContext, String serviceClassName) {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        // The first service with that class name settles the result. With pid 0 it shows a restart
        // message and returns false; in this app's package it returns true; in another package it
        // shows a download-in-progress message and returns false.
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (serviceClassName.equals(service.service.getClassName())) {
                if(service.pid == 0) {
                    String message = "앱을 완전히 종료한 후 재실행하세요. 메시지가 계속되는 경우에는 폰을 껐다 켜주세요.";
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    if(service.service.getPackageName().equals(appContext.getPackageName()))
                        return true;
                    else {
                        String message = "당사의 다른 앱에서 다운로드가 진행되고 있으니, 나중에 다시 실행하시기 바랍니다.";
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        }
        return false;
    }
}
