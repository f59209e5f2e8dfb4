package com.lanravo.drawapp.share.util;

import android.app.Activity;
import android.content.Intent;

import com.lanravo.drawapp.share.ShareActivity;
import com.lanravo.drawapp.share.bean.ShareEntity;

public class ShareUtil {
	//starts the share screen; its answer comes back to activity's onActivityResult with requestCode
	public static void showShareDialog(final Activity activity,ShareEntity entity,final int requestCode){
		final Intent intent=new Intent(activity,ShareActivity.class);
		intent.putExtra(ShareActivity.EXTRA_ENTITY,entity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent,requestCode);
			}
		});
	}
}
