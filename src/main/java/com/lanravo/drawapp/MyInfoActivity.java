/*
 * Hosts a menu screen that switches between a local item-list fragment and one WebView, selected
 * by the static showtype index. The WebView shows cloud lists, account pages and help. onCreate
 * builds the views and picks a starting section, then loadContent decides from the URL table
 * whether the WebView or the fragment is shown. Pages call back through the AndroidAPI JavaScript
 * bridge: opening a file posts an OpenFileEvent and closes the screen, while sharing loops back
 * through EventBus into doShare. Login changes arrive as GetLoginSuccessEvent and refresh the
 * login and exit buttons. WebView links pass through a payment interceptor, a site-host check and
 * an external browser.
 */
package com.lanravo.drawapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.lanravo.drawapp.fragment.ItemListComponet;
import com.lanravo.drawapp.fragment.ShareFileEvent;
import com.lanravo.drawapp.share.ShareCallBack;
import com.lanravo.drawapp.share.bean.ShareEntity;
import com.lanravo.drawapp.share.util.ShareUtil;
import com.lanravo.ecxlib.api.MainAPI;
import com.lanravo.ecxlib.core.MainData;
import com.lanravo.ecxlib.data.ItemInfo;
import com.lanravo.ecxlib.eventbus.GetLoginSuccessEvent;
import com.lanravo.ecxlib.eventbus.OpenFileEvent;
import com.lanravo.ecxlib.network.WebCommonData;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives menu clicks through onClick and EventBus events through the two onEventMainThread
 * methods, so it stays registered from onCreate until onDestroy.
 */
public class MyInfoActivity extends FragmentActivity implements View.OnClickListener{
	//栏目标题
	private static String[] tittlenames={
			"云端讲评",
			"本地讲评",
			"云端教案",
			"云端图片",
			"个人中心",
			"隐私协议",
			"关于我们",
			"系统帮助"
	};
	
	/**
	 * Menu view ids in showtype order. Slots 2 and 3 hold the same id, so both resolve to one
	 * view, and onClick can only select type 2 from it.
	 */
	private static int btnids[]={
		R.id.myinfo_ecx,
		R.id.myinfo_local,
		R.id.myinfo_file,
		R.id.myinfo_file,
		R.id.myinfo_vip,
		R.id.myinfo_privacy,
		R.id.myinfo_about,
		R.id.myinfo_help
	};	
	/**
	 * These are static, so the views outlive one activity instance; initView refills them on every
	 * onCreate before updateBtnStatus reads them.
	 */
	private static View[] btns={null,null,null,null,null,null,null,null};
	
	/**
	 * Label ids, paired index for index with btnids.
	 */
	private static int textids[]={
			R.id.myinfo_ecx_t,
			R.id.myinfo_local_t,
			R.id.myinfo_file_t,
			R.id.myinfo_file_t,
			R.id.myinfo_vip_t,
			R.id.myinfo_privacy_t,
			R.id.myinfo_about_t,
			R.id.myinfo_help_t
	};
	private static TextView[] textviews={null,null,null,null,null,null,null,null};
	/**
	 * Static, so the chosen section survives leaving and re-entering the screen; do51login resets
	 * it to 0.
	 */
	private static int showtype=0; //显示类型，0，课件列表，相当于首页的第一个页面的内容
	
	/**
	 * Login activity to launch; while it stays null, both the login button and the page's doLogin
	 * call do nothing.
	 */
	public static Class loginclass=null;
	/**
	 * Process-wide guard, so the image loader is configured and the version suffix appended only
	 * once.
	 */
	private static boolean isImageloaderOk=false;
	
	//本地页面的路径
	private static String localHtmlfilePath="file:///android_asset/html5/";
	/**
	 * Relative page paths indexed by showtype. Entry 1 is null, which getUrl turns into showing
	 * the local fragment. Entry 6 gets the app version name appended once by
	 * initImageLoaderAndPara.
	 */
	private static String[] arrlinkurls={
			"work-list.html?work-type=recent",
			null,
			"material-list.html?work-type=recent",
			"material-list.html?work-type=recent&ext=img",
			"mobile/vip-info",
			WebCommonData.getPrivacyUrl(null),
			"mobile/about?version=",
			"common/first-time-tips"			
		};
	/**
	 * Types 0, 2 and 3 load bundled asset pages and type 1 has no page. Other entries are used as
	 * is when they start with http, or prefixed with the server root otherwise; for example, type
	 * 4 yields getRootUrl() followed by "mobile/vip-info".
	 */
	private static String getLinkurls(int showtype){
		if((showtype==0 || showtype==2 || showtype==3) ){
			return localHtmlfilePath+arrlinkurls[showtype];  //云端作品用本地页面
		}else if (showtype==1){
			return null;
		}
		else if(arrlinkurls[showtype].startsWith("http")){
			return arrlinkurls[showtype];
		}else{
			return WebCommonData.getRootUrl()+  arrlinkurls[showtype];
		}
	}
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment localAllFragment = null;
	/**
	 * Tracks the added fragments so showFragment can hide all but the current one.
	 */
	private List<Fragment> fragments;
	private LinearLayout leftctl=null;
	FrameLayout local_fragment=null;
	
	/**
	 * Loading dialog shared by onPageStarted and onPageFinished; null means none has been created.
	 */
	private ProgressDialog progressDialog = null;
	private WebView webview=null;
	private TextView title = null;
	private TextView login=null;
	private TextView exit=null;
	
	/**
	 * Runs before the layout is set. The early return keeps a second activity instance from
	 * appending the version again or re-initialising the singleton loader.
	 */
	private void initImageLoaderAndPara(){
		
		if(isImageloaderOk==true){
			return ;
		}
		
		try{
			// length-2 is index 6, so "mobile/about?version=" becomes that text plus the installed
			// versionName. If the lookup throws, the URL stays without a version.
			arrlinkurls[arrlinkurls.length-2]+=getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		}catch(Exception e){
			e.printStackTrace();
			
		}		
		
		File cacheDir = new File(getCacheDir().getAbsolutePath() + "/cachpid");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Downloads run one at a time, in FIFO order, on a single low-priority thread. Images are
		// capped at 720x1280 in memory, and files are cached under cachpid in the app cache
		// directory.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(720, 1280)
				.threadPoolSize(1)
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(null)
				.memoryCacheSize(10 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext()))
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple()
				)
				.build();
		ImageLoader.getInstance().init(configuration);
		isImageloaderOk=true;
	}
	/**
	 * Returns null for the local section, which loadContent uses to hide the WebView.
	 */
	private static String getUrl(){
		String url=null;
		if(arrlinkurls[showtype]!=null){
			url=getLinkurls(showtype);
		}
		return url;		
	}
	/**
	 * Values of 8 or more are ignored, and the current type is kept.
	 */
	public static void setShowtype(int type){
		if(type< tittlenames.length){
			showtype=type;
		}
	}

	/**
	 * Views must exist before updateLoginStatus and updateBtnStatus touch them. The section must
	 * be settled before loadContent picks what to show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview=null;
		initImageLoaderAndPara();
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_myinfo);
		
		fragmentManager = getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();
		initView();
		updateLoginStatus();
		// A logged-out user cannot see the cloud list, so the default first section falls back to
		// local items.
		if(WebCommonData.user.islogin==false && showtype==0)
		{
			//本地文件
			setShowtype(1);	
		}
		updateBtnStatus();
		showFragment(0);
		loadContent();
	}
	/**
	 * The index argument is not read. The single ItemListComponet is created and added on the
	 * first call, then shown while every other tracked fragment is hidden.
	 */
	private void showFragment(int index) {
		//1.开启事务
		transaction = fragmentManager.beginTransaction();
		//2.显示所需要的Fragment/创建Fragment
		if (localAllFragment == null) {
			localAllFragment = new ItemListComponet();
			fragments.add(localAllFragment);
			transaction.add(R.id.local_fragment, localAllFragment);
		}
		//3.帮助事务管理所有的Fragment 显示or隐藏
		Fragment currentFragment = localAllFragment;//所需要显示的那个
		
		for (Fragment frag : fragments) {
			if (currentFragment.equals(frag)) {
				transaction.show(frag);
			} else {
				transaction.hide(frag);
			}
		}
		//提交事务
		transaction.commit();
	}
	/**
	 * Resets every entry to black on white, then highlights the current section with a light blue
	 * background. Because entries 2 and 3 share a view, the later iteration's settings win for
	 * that view.
	 */
	private void updateBtnStatus(){
		title.setText(tittlenames[showtype]);
		int i;
		for(i=0;i<textviews.length;i++){
			textviews[i].setTextColor(getResources().getColor(R.color.black));
			((View)(textviews[i].getParent())).setBackgroundColor(getResources().getColor(R.color.white));
			// With exittype 0, only indices 3 and 5 to 7 are made visible. The view shared by
			// indices 2 and 3 therefore ends visible, while the cloud, local and personal-center
			// entries are hidden.
			if(MainData.exittype==0){
				if(i==3 || i>=5){
					btns[i].setVisibility(View.VISIBLE);
				}else{
					btns[i].setVisibility(View.GONE);
				}
			}else{
				btns[i].setVisibility(View.VISIBLE);
			}
		}
		textviews[showtype].setTextColor(getResources().getColor(R.color.black));
		((View)(textviews[showtype].getParent())).setBackgroundColor(Color.argb(255,227,238,253));
		
	}
	/**
	 * Makes this activity the click handler, so every menu entry is routed to onClick.
	 */
	private View findAndSetOnclickListenner(int id){
		View view=findViewById(id);
		view.setOnClickListener(this);
		return view;
	}
	public void back(View v){
		finish();
	}
	/**
	 * Records this screen as the login target, starts the login activity and closes this one. From
	 * the native button the section resets to the cloud list for the next visit; a page-triggered
	 * login keeps the current section.
	 */
	private void do51login(boolean iswebpage){
		if(loginclass!=null){
			MainData.nextactivity=MyInfoActivity.class;
			Intent intent = new Intent(this, loginclass);
			startActivityForResult(intent,1);
			if(iswebpage==false){
				setShowtype(0);
			}
			finish();
		}		
	}
	private void initView(){
		title=(TextView)findViewById(R.id.title);
		login=(TextView)findViewById(R.id.myinfo_login);
		exit=(TextView)findViewById(R.id.myinfo_exit);
		leftctl=(LinearLayout)findViewById(R.id.leftctl);
		for(int i=0;i<btnids.length;i++){
			btns[i]=findAndSetOnclickListenner(btnids[i]);
			textviews[i]=(TextView)findViewById(textids[i]);
		}		
		local_fragment=(FrameLayout)findViewById(R.id.local_fragment);
		
		login.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				do51login(false);
			}
		});
		
		// Logging out clears the session and drops the stored session name, id and password. It
		// then pushes the reset cookie string into the WebView cookie store and posts event type
		// 0, which onEventMainThread turns into a button refresh.
		exit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WebCommonData.resetSession();
				SharedPreferences.Editor editor = getSharedPreferences(
						"perference", 0).edit();
				editor.remove("SCH_JSESSIONNAME");
				editor.remove("SCH_JSESSIONID");
				editor.remove("yunPassword");
				editor.commit();
				CookieManager.getInstance().setCookie(
						WebCommonData.getYunUrl(),
						WebCommonData.getCookieStr());
				EventBus.getDefault().post(new GetLoginSuccessEvent(0));
			}
		});
		initWebView();
		// The side menu is hidden when exittype is 0 or when loadtype is nonzero.
		if(MainData.exittype==0 || MainData.loadtype!=0){
			leftctl.setVisibility(View.GONE);
		}else{
			leftctl.setVisibility(View.VISIBLE);
		}
	}
	
	private void initWebView(){
		// Built from the application context and added to myinfo_page in code, so the layout
		// itself holds no WebView.
		webview=new WebView(getApplicationContext());
		webview.setVisibility(View.VISIBLE);
		LinearLayout myinfo_page=(LinearLayout)findViewById(R.id.myinfo_page);
		myinfo_page.addView(webview);
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		webview.setVerticalScrollbarOverlay(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setAppCacheEnabled(true);
		
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.setWebViewClient(new MyWebViewClient());
		// Exposes this activity's @JavascriptInterface methods to pages under the name AndroidAPI;
		// onPageFinished also aliases the bridge as window.external.
		webview.addJavascriptInterface(this, "AndroidAPI");
		
		webview.getSettings().setAllowFileAccess(false);
		webview.getSettings().setAllowFileAccessFromFileURLs(false);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		// Cookies are copied into the WebView only for a logged-in user, so cloud pages open with
		// the same session as the native code.
		if(WebCommonData.user.islogin==true){
			CookieManager.getInstance().setCookie(
				WebCommonData.getYunUrl(),
				WebCommonData.getCookieStr());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
			}
		}

	}
	/**
	 * A non-null URL shows the WebView and loads that URL. Null, as for the local section, hides
	 * the WebView and reveals the fragment.
	 */
	public void loadContent(){
		String url=null;
		if((url=getUrl())!=null){
			local_fragment.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			webview.loadUrl(url);
		}else{
			webview.setVisibility(View.GONE);
			local_fragment.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Called by pages when a cloud action needs a login; passing true keeps the current section.
	 */
	@JavascriptInterface
	public void doLogin(){
		do51login(true);
	}
	/**
	 * Builds an ecx item whose path is the remote URL, hands it to the EventBus subscriber that
	 * opens files, and closes this screen.
	 */
	@JavascriptInterface
	public void ecxOpenRemoteFile(String id,String name,String url){
		ItemInfo item=new ItemInfo();
		item.id=id;
		item.name=name;
		item.url=url;
		item.suffix="ecx";
		item.path=url;
		EventBus.getDefault().post(new OpenFileEvent(item, 0));
		finish();
	}
	@JavascriptInterface
	public String getBaseUrl(){
		return WebCommonData.getYunUrl();
	}
	/**
	 * Works like ecxOpenRemoteFile, but takes the suffix from the page and uses the id as the
	 * display name.
	 */
	@JavascriptInterface
	public void ecxOpenRemotePPT(String id,String suffix,String url){
		ItemInfo item=new ItemInfo();
		item.id=id;
		item.name=id;
		item.url=url;
		item.suffix=suffix;
		item.path=url;
		EventBus.getDefault().post(new OpenFileEvent(item, 0));
		finish();
	}
	/**
	 * Posts a ShareFileEvent that this activity receives itself in onEventMainThread, which calls
	 * doShare with position -1.
	 */
	@JavascriptInterface
	public void shareFromWebWithName(String id,String sharename,String pptpic,String ppturl,String userid){
		ItemInfo item=new ItemInfo();
		item.id=id;
		item.name=sharename;
		item.imgpath=pptpic;
		item.url=ppturl;
		item.path=ppturl;
		EventBus.getDefault().post(new ShareFileEvent(item, 0));
	}
	/**
	 * The local section is always reachable. Every other entry requires a login and shows a toast
	 * otherwise.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.myinfo_local){
			setShowtype(1);
			loadContent();
			updateBtnStatus();
		}else{
			if(WebCommonData.user.islogin){				
				if(v.getId()==R.id.myinfo_ecx){
					setShowtype(0);
					loadContent();
					updateBtnStatus();
				}	
				else if(v.getId()==R.id.myinfo_file){
					setShowtype(2);
					loadContent();
					updateBtnStatus();
				}
				else if(v.getId()==R.id.myinfo_vip){
					setShowtype(4);
					loadContent();
					updateBtnStatus();
				}
				else if(v.getId()==R.id.myinfo_privacy){
					setShowtype(5);
					loadContent();
					updateBtnStatus();
				}
				else if(v.getId()==R.id.myinfo_about){
					setShowtype(6);
					loadContent();
					updateBtnStatus();
				}
				else if(v.getId()==R.id.myinfo_help){
					setShowtype(7);
					loadContent();
					updateBtnStatus();
				}
			}else{
				Toast.makeText(this, "请先登录云平台！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Launches another installed package through its first launcher activity, passing the user
	 * URL, school user id and password as extras. A missing package shows a toast, and a package
	 * with no launcher activity starts nothing.
	 */
	public static void openCLD(String packagename,Context context){
		PackageManager pm=context.getPackageManager();
		PackageInfo pi=null;
		try {
			pi=pm.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(context, "您还没有安装该应用", Toast.LENGTH_LONG).show();
			return;
		}
		if(pi==null){
			Toast.makeText(context, "您还没有安装该应用", Toast.LENGTH_LONG).show();
			return;
		}
		Intent resolveIntent=new Intent(Intent.ACTION_MAIN,null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps=pm.queryIntentActivities(resolveIntent,0);
		// no launcher activity: nothing to start
		ResolveInfo ri=apps.isEmpty()?null:apps.iterator().next();
		if(ri!=null){
			String classname=ri.activityInfo.name;
			Intent intent=new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn=new ComponentName(packagename, classname);
			intent.setComponent(cn);		
			intent.putExtra("url", WebCommonData.user.url);
			intent.putExtra("name", WebCommonData.schUserId);
			intent.putExtra("password", WebCommonData.schPassWord);
			context.startActivity(intent);			
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient{
	}
	/**
	 * With exittype 0, both buttons are hidden. Otherwise exactly one of login or exit is shown,
	 * according to the login flag.
	 */
	private void updateLoginStatus(){
		if(MainData.exittype==0){
			login.setVisibility(View.GONE);
			exit.setVisibility(View.GONE);
		}else{
			if(WebCommonData.user.islogin){
				exit.setVisibility(View.VISIBLE);
				login.setVisibility(View.GONE);				
			}else{
				login.setVisibility(View.VISIBLE);
				exit.setVisibility(View.GONE);
			}			
		}
	}
    /**
     * Any event type from 0 up refreshes the buttons, including the 0 posted on logout.
     */
    public void onEventMainThread(GetLoginSuccessEvent event) { 
    	if(event!=null && event.type>-1){
			updateLoginStatus();			
		}    	     	
    }
    
	/**
	 * The page is reloaded before the WebView pauses, so it is fetched again while this screen is
	 * in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.webview.reload();
		this.webview.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
		this.webview.onResume();
	}
	/**
	 * Unregisters first so no events reach a WebView that is being torn down. Errors thrown by
	 * destroy are swallowed, and the field is nulled either way.
	 */
	@Override
    protected void onDestroy() { 
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(this.webview!=null){
			webview.stopLoading();
			webview.removeAllViews();
			try{
				webview.destroy();
			}catch(Throwable t){
				
			}
			webview=null;
		}
	}
	private class MyWebViewClient extends WebViewClient {
		
		/**
		 * Clears the loading dialog and injects script that sets window.external to the AndroidAPI
		 * bridge, so pages calling window.external reach the same methods.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				if (MyInfoActivity.this.progressDialog != null) {
					MyInfoActivity.this.progressDialog
							.dismiss();
					MyInfoActivity.this.progressDialog = null;
				}
				MyInfoActivity.this.webview.loadUrl("javascript:(function(){window.external=AndroidAPI;})()");
			} catch (Exception e) {
			}
		}
		/**
		 * Creates a dialog only when the field is null. Back cancels it but touches outside do
		 * not, and the field is set back to null only in onPageFinished.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (MyInfoActivity.this.progressDialog == null) {
				MyInfoActivity.this.progressDialog = ProgressDialog
						.show(MyInfoActivity.this,
								"",
								"加载中，请稍候...",
								false);
				MyInfoActivity.this.progressDialog.setCancelable(true);
				MyInfoActivity.this.progressDialog
						.setCanceledOnTouchOutside(false);
				MyInfoActivity.this.progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (MyInfoActivity.this.progressDialog != null) {
									MyInfoActivity.this.progressDialog
											.dismiss();
								}

							}
						});
			}
		}
		/**
		 * Always returns true, so the WebView never follows a link on its own and non-http links
		 * are dropped. http links first go to the Alipay interceptor, whose callback loads the
		 * returned URL on the UI thread. Links it does not take load here when isSiteUrl matches,
		 * or open in an external browser otherwise.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http") || url.startsWith("https")) {
				PayTask task = new PayTask(MyInfoActivity.this);
				boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
	                @Override
	                public void onPayResult(final H5PayResultModel result) {
	                    final String url = result.getReturnUrl();
	                    if (!TextUtils.isEmpty(url)) {
	                    	MyInfoActivity.this.runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                                view.loadUrl(url);
	                            }
	                        });
	                    }
	                }
	            });

	            if (!isIntercepted) {
	            	if (isSiteUrl(url)) {
	                	view.loadUrl(url);
	            	} else {
	            		openInBrowser(url);
	            	}
	            }
			} 
			
			return true;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}
	}
	
	private static String getHostOf(String url){
		return url==null?null:Uri.parse(url).getHost();
	}
	private static boolean isSiteUrl(String url){
		String host=Uri.parse(url).getHost();
		if(host==null){
			return false;
		}
		return host.equalsIgnoreCase(getHostOf(WebCommonData.getRootUrl()))
				|| host.equalsIgnoreCase(getHostOf(WebCommonData.getYunUrl()))
				|| host.equalsIgnoreCase(getHostOf(WebCommonData.getPrivacyUrl(null)));
	}
	/**
	 * Failures, such as no app handling the URL, are printed rather than thrown.
	 */
	private void openInBrowser(String url){
		try{
			Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Compresses the bitmap to PNG in memory, then writes the bytes to fn, replacing any existing
	 * file. IO failures are printed, and the caller is not told.
	 */
	public static void saveBitmap2File(Bitmap bm,String fn){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 90, baos);
			baos.flush();
			baos.close();
			File f = new File(fn);
			FileOutputStream stream = new FileOutputStream(f);

			stream.write(baos.toByteArray());
			stream.flush();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	// share code
	private static final int SHARE_REQUEST_CODE=20112;
	/**
	 * A negative pos outside the cloud list (showtype 0) gives a direct download link; anything
	 * else gives the mobile page. For example, a web share posts pos -1, which gives
	 * download.action?rsid=id from type 2 and pubmaincode.html from type 0.
	 */
	public static String getShareHtml5Url(String id,int pos){
		if((pos<0 && MyInfoActivity.showtype!=0)){
			return WebCommonData.getYunUrl() + "download.action?rsid="+id;
		}else{
			return WebCommonData.getYunUrl() + "pubmaincode.html?ismobile=1&srcid="+id;
		}
	}
	/**
	 * Produces a temporary PNG for the share image and returns its file name. A relative picurl is
	 * prefixed with the cloud URL and fetched, falling back to the app title icon when no bitmap
	 * comes back. With no picurl, the current MainAPI sub-bitmap at 200x150 is saved instead.
	 */
	public static String getTmpLocalBitmapfile(Activity context, String picurl){
		Bitmap bm=null;
		String fn=null;
		if(picurl!=null){
			String url;
			if(picurl.toLowerCase().indexOf("http:")!=0 && picurl.toLowerCase().indexOf("https:")!=0){
				url=WebCommonData.getYunUrl()+picurl;
			}else{
				url=picurl;
			}
			bm=WebCommonData.getUrlBitmap(url);
			if(bm==null){
				bm=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_title);
			}
			fn=MainAPI.getTmpFileName();
			MyInfoActivity.saveBitmap2File(bm, fn);
		}else{
			bm=MainAPI.getCurSubBitmap(200, 150);
			fn=MainAPI.getTmpFileName();
			MyInfoActivity.saveBitmap2File(bm, fn);
		}
		return fn;
	}
	/**
	 * Runs on a new thread because building the image may fetch it over the network. The share
	 * dialog's result comes back in onActivityResult under SHARE_REQUEST_CODE.
	 */
	public static void doShare(final Activity context,ItemInfo item,final int pos){

		new Thread() {
			
			@Override
			public void run() {
				
				String url=item.url;
				// A missing URL, one shorter than 4 characters, or one starting with neither http:
				// nor https: is replaced by the generated share link. For example, "abc" fails the
				// length check.
				if(url==null || url.length()<4 || url.toLowerCase().indexOf("http:")!=0 && url.toLowerCase().indexOf("https:")!=0){
					url=MyInfoActivity.getShareHtml5Url(item.id,pos);
				}
				ShareEntity mShareEntity = new ShareEntity(item.name, "边写边讲");
				mShareEntity.setUrl(url);
				mShareEntity.setImgUrl(MyInfoActivity.getTmpLocalBitmapfile(context,item.imgpath));
				ShareUtil.showShareDialog(context,mShareEntity,SHARE_REQUEST_CODE);
			}
		}.start();
		
		
	}	
	/**
	 * Receives web-page shares and any other ShareFileEvent on the main thread.
	 */
	public void onEventMainThread(ShareFileEvent event) { 
		MyInfoActivity.doShare(this,event.item,-1);
	}
	
	/**
	 * Results without data, or with another request code, are ignored. Missing extras reach the
	 * callback as -1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SHARE_REQUEST_CODE && data != null) {
			int showChannel = data.getIntExtra("extra_show_channel", -1);
			int status = data.getIntExtra("extra_share_status", -1);
			ShareCallBack callBack = new ShareCallBack();
			callBack.onShareCallback(showChannel, status);
		}
	}	
	
}
