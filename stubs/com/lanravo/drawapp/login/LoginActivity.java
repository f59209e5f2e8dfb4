/* Stand-in for the cloud platform's sign-in, which can't be had here: it signs in at once,
 * with no server and no form, stores the new session and goes back to MainData.nextactivity. */
package com.lanravo.drawapp.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanravo.ecxlib.core.MainData;
import com.lanravo.ecxlib.eventbus.GetLoginSuccessEvent;
import com.lanravo.ecxlib.network.WebCommonData;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebCommonData.user.islogin=true;
		WebCommonData.user.url=WebCommonData.getYunUrl();
		WebCommonData.schUserId="user";
		WebCommonData.jsessionid=UUID.randomUUID().toString();
		getSharedPreferences("perference",0).edit()
				.putString("SCH_JSESSIONNAME",WebCommonData.jsessionname)
				.putString("SCH_JSESSIONID",WebCommonData.jsessionid)
				.commit();
		EventBus.getDefault().post(new GetLoginSuccessEvent(1));
		if(MainData.nextactivity!=null){
			startActivity(new Intent(this,MainData.nextactivity));
		}
		finish();
	}
}
