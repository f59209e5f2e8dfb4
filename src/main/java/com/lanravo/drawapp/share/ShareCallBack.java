package com.lanravo.drawapp.share;

import android.util.Log;

//the share screen's answer: reported in the log
public class ShareCallBack {
	public void onShareCallback(int channel,int status){
		Log.i("ShareCallBack","share "+(status==ShareActivity.STATUS_SHARED?"shared":status==ShareActivity.STATUS_CANCELLED?"cancelled":"unknown")
				+", channel "+(channel==ShareActivity.CHANNEL_SYSTEM?"system share sheet":"unknown"));
	}
}
