package com.lanravo.drawapp;

import android.app.Application;

import com.lanravo.drawapp.login.LoginActivity;
import com.lanravo.ecxlib.core.MainData;

public class DrawApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		//the app stands alone: left menu, login and exit shown
		MainData.exittype=1;
		MainData.loadtype=0;
		MyInfoActivity.loginclass=LoginActivity.class;
	}
}
