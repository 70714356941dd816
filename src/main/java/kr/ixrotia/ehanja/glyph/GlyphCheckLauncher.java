/*
 * Builds the MessengerClient that the fragment uses to reach GlyphCheckService. A notification
 * Bundle is packed into the service Intent under "ogNotification", and the client holds the
 * application context rather than the activity. The message codes that the fragment and the
 * service exchange are registered on it.
 */
package kr.ixrotia.ehanja.glyph;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kr.ixrotia.ehanja.R;
import service.notification.MessengerClient;
import service.notification.NotificationData;

public class GlyphCheckLauncher {
	public static MessengerClient createController(Activity activity) {
		
		Bundle b = NotificationData.toBundle(activity.getClass().getName(), 
				R.string.title_glyph_check,  
				R.string.title_glyph_check,  
				R.string.app_title,				//알림 제목
				R.drawable.ico_notification,  	//알림 아이콘
				R.mipmap.ico_ehanja,  	//큰 알림 아이콘
				R.string.glyphcheck_msg);
		
		Intent i = new Intent(activity, GlyphCheckService.class);		//서비스 클래스 설정
		i.putExtra("ogNotification", b);
		
		MessengerClient controller = new MessengerClient(activity.getApplicationContext(), i);
		controller.setMessageWhats(26,21,22,23,24,25);	//서비스에 전달할 메시지 설정
		
		return controller;
		
	}
}
