/* Stand-in for the Alipay SDK's PayTask (billing, not served here): it answers unpaid,
 * intercepts no link and never calls back, so links go on to the site or the browser. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity){
	}
	public boolean payInterceptorWithUrl(String url,boolean isShowPayLoading,H5PayCallback callback){
		return false;
	}
}
