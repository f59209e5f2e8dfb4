/*
 * Drives the launcher screen through Robolectric. It checks the logged-out and logged-in states,
 * the local list, the cloud tabs, sign-in and sign-out, the page bridge, link routing, the loading
 * dialog, starting another app and the lifecycle. Static state is reset before each test, and the
 * test object listens on the default EventBus for OpenFileEvents. Screens opened through open are
 * destroyed afterwards.
 */
package com.lanravo.drawapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.drawapp.login.LoginActivity;
import com.lanravo.ecxlib.core.MainData;
import com.lanravo.ecxlib.eventbus.OpenFileEvent;
import com.lanravo.ecxlib.network.WebCommonData;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	/**
	 * Holds the controllers opened by the helpers, which are destroyed after each test.
	 */
	private final List<ActivityController<? extends Activity>> started=new ArrayList<>();
	private final List<OpenFileEvent> opened=new ArrayList<>();

	/**
	 * EventBus calls this by its onEvent name once reset registers this object.
	 */
	public void onEvent(OpenFileEvent event){
		opened.add(event);
	}
	/**
	 * The session, show type and return screen are static and outlive a test. Resetting them makes
	 * each test start signed out, on show type 0, with no return screen.
	 */
	@Before
	public void reset(){
		WebCommonData.resetSession();
		MyInfoActivity.setShowtype(0);
		MainData.nextactivity=null;
		EventBus.getDefault().register(this);
	}
	@After
	public void close(){
		EventBus.getDefault().unregister(this);
		for(ActivityController<? extends Activity> c:started){
			c.destroy();
		}
	}
	private MyInfoActivity open(){
		started.add(Launch.open());
		return (MyInfoActivity)started.get(started.size()-1).get();
	}
	/**
	 * Running the sign-in screen first marks the session signed in and stores its cookie before
	 * the launcher screen reads them. With no return screen set, the sign-in screen just finishes.
	 */
	private MyInfoActivity openLoggedIn(){
		Robolectric.buildActivity(LoginActivity.class).setup();
		return open();
	}
	private static int visibility(Activity a,int id){
		return a.findViewById(id).getVisibility();
	}
	private static String title(Activity a){
		return ((TextView)a.findViewById(R.id.title)).getText().toString();
	}
	private static WebView web(Activity a){
		return (WebView)((ViewGroup)a.findViewById(R.id.myinfo_page)).getChildAt(0);
	}
	private static WebViewClient client(Activity a){
		return shadowOf(web(a)).getWebViewClient();
	}

	@Test
	public void opensOnTheLocalListWhenLoggedOut(){
		MyInfoActivity a=open();
		assertEquals("本地讲评",title(a));
		assertEquals(View.VISIBLE,visibility(a,R.id.leftctl));
		assertEquals(View.VISIBLE,visibility(a,R.id.myinfo_login));
		assertEquals(View.GONE,visibility(a,R.id.myinfo_exit));
		assertEquals(View.VISIBLE,visibility(a,R.id.local_fragment));
		assertEquals(View.GONE,web(a).getVisibility());
	}
	@Test
	public void localListShowsTheEcxFilesAndOpensOne() throws Exception{
		File dir=RuntimeEnvironment.getApplication().getFilesDir();
		// Creates three files out of order, two of them .ecx.
		for(String fn:new String[]{"b.ecx","a.ecx","notes.txt"}){
			new File(dir,fn).createNewFile();
		}
		MyInfoActivity a=open();
		ListView list=(ListView)((ViewGroup)a.findViewById(R.id.local_fragment)).getChildAt(0);
		assertEquals(2,list.getCount());
		assertEquals("a",list.getItemAtPosition(0));
		// Position 1 is b; the click posts its OpenFileEvent and finishes the screen.
		list.performItemClick(null,1,1);
		assertEquals(1,opened.size());
		assertEquals("b",opened.get(0).item.name);
		assertEquals("ecx",opened.get(0).item.suffix);
		assertEquals(new File(dir,"b.ecx").getAbsolutePath(),opened.get(0).item.path);
		assertTrue(a.isFinishing());
	}
	@Test
	public void cloudTabsLoadTheirPagesWhenLoggedIn(){
		MyInfoActivity a=openLoggedIn();
		// Signed in, the screen opens on the recent work page.
		assertEquals("file:///android_asset/html5/work-list.html?work-type=recent",shadowOf(web(a)).getLastLoadedUrl());
		int[] tabs={R.id.myinfo_file,R.id.myinfo_vip,R.id.myinfo_privacy,R.id.myinfo_about,R.id.myinfo_help,R.id.myinfo_ecx};
		String[] titles={"云端教案","个人中心","隐私协议","关于我们","系统帮助","云端讲评"};
		String root=WebCommonData.getRootUrl();
		// titles, urls and tabs are parallel: clicking tabs[i] must show titles[i], load urls[i]
		// and give that tab the light-blue selected background.
		String[] urls={"file:///android_asset/html5/material-list.html?work-type=recent",root+"mobile/vip-info",
				WebCommonData.getPrivacyUrl(null),root+"mobile/about?version=1.0",root+"common/first-time-tips",
				"file:///android_asset/html5/work-list.html?work-type=recent"};
		for(int i=0;i<tabs.length;i++){
			a.findViewById(tabs[i]).performClick();
			assertEquals(titles[i],title(a));
			assertEquals(urls[i],shadowOf(web(a)).getLastLoadedUrl());
			assertEquals(Color.argb(255,227,238,253),((ColorDrawable)a.findViewById(tabs[i]).getBackground()).getColor());
		}
		// Show type 3 gives the material list with &ext=img appended.
		MyInfoActivity.setShowtype(3);
		a.loadContent();
		assertEquals("file:///android_asset/html5/material-list.html?work-type=recent&ext=img",shadowOf(web(a)).getLastLoadedUrl());
	}
	@Test
	public void cloudTabAsksForLoginWhenLoggedOut(){
		MyInfoActivity a=open();
		a.findViewById(R.id.myinfo_vip).performClick();
		// Signed out, a cloud tab only shows a toast, and the screen stays on the local list.
		assertEquals("请先登录云平台！",ShadowToast.getTextOfLatestToast());
		assertEquals("本地讲评",title(a));
		assertEquals(View.GONE,web(a).getVisibility());
	}
	@Test
	public void loginGoesThroughSignInAndBackLoggedIn(){
		MyInfoActivity a=open();
		a.findViewById(R.id.myinfo_login).performClick();
		assertTrue(a.isFinishing());
		Intent signin=shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(),signin.getComponent().getClassName());
		// The sign-in screen goes back to MainData.nextactivity, which reset cleared. That it
		// starts a screen here shows the login click set the return screen.
		Activity login=Robolectric.buildActivity(LoginActivity.class,signin).setup().get();
		Intent back=shadowOf(login).getNextStartedActivity();
		started.add(Robolectric.buildActivity(MyInfoActivity.class,back).setup());
		MyInfoActivity again=(MyInfoActivity)started.get(started.size()-1).get();
		// The reopened screen shows exit instead of login and lands on the cloud lecture tab.
		assertEquals(View.VISIBLE,visibility(again,R.id.myinfo_exit));
		assertEquals(View.GONE,visibility(again,R.id.myinfo_login));
		assertEquals("云端讲评",title(again));
	}
	@Test
	public void logoutEndsTheSession(){
		MyInfoActivity a=openLoggedIn();
		// The preferences file name must match the one sign-in writes to.
		SharedPreferences prefs=a.getSharedPreferences("perference",0);
		String session=prefs.getString("SCH_JSESSIONID",null);
		assertNotNull(session);
		// A stored password is added so the test sees logout remove it too.
		prefs.edit().putString("yunPassword","secret").commit();
		a.findViewById(R.id.myinfo_exit).performClick();
		assertFalse(prefs.contains("SCH_JSESSIONNAME"));
		assertFalse(prefs.contains("SCH_JSESSIONID"));
		assertFalse(prefs.contains("yunPassword"));
		// getCookie can return null; String.valueOf turns that into a string so contains still
		// works.
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(WebCommonData.getYunUrl())).contains(session));
		assertEquals(View.VISIBLE,visibility(a,R.id.myinfo_login));
		assertEquals(View.GONE,visibility(a,R.id.myinfo_exit));
	}
	@Test
	public void pageBridgeOpensARemoteFile(){
		MyInfoActivity a=open();
		assertEquals(WebCommonData.getYunUrl(),a.getBaseUrl());
		// The bridge call posts an OpenFileEvent carrying the remote link and closes the screen.
		a.ecxOpenRemoteFile("7","lesson","http://localhost:8080/yun/7.ecx");
		assertEquals("lesson",opened.get(0).item.name);
		assertEquals("http://localhost:8080/yun/7.ecx",opened.get(0).item.url);
		assertTrue(a.isFinishing());
	}
	@Test
	public void siteLinksLoadInThePageOthersInTheBrowser(){
		MyInfoActivity a=open();
		String site=WebCommonData.getYunUrl()+"x.html";
		// A link inside the cloud site returns true and loads in the page itself.
		assertTrue(client(a).shouldOverrideUrlLoading(web(a),site));
		assertEquals(site,shadowOf(web(a)).getLastLoadedUrl());
		// Any other link goes to an ACTION_VIEW intent for the browser.
		client(a).shouldOverrideUrlLoading(web(a),"http://example.com/a");
		Intent view=shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,view.getAction());
		assertEquals("http://example.com/a",view.getDataString());
	}
	@Test
	public void loadingDialogShowsWhileAPageLoads(){
		MyInfoActivity a=open();
		// Starting a page shows the loading dialog. Finishing it hides the dialog and injects
		// script that exposes the bridge as window.external.
		client(a).onPageStarted(web(a),"file:///x",null);
		Dialog dialog=ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		client(a).onPageFinished(web(a),"file:///x");
		assertFalse(dialog.isShowing());
		assertEquals("javascript:(function(){window.external=AndroidAPI;})()",shadowOf(web(a)).getLastLoadedUrl());
	}
	@Test
	public void openCLDStartsAnInstalledAppOrSaysItIsMissing(){
		MyInfoActivity a=openLoggedIn();
		ComponentName main=new ComponentName("com.other.app","com.other.app.Main");
		// Registers a launchable activity for a fake package so the package manager can resolve
		// its launch intent.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter=new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main,filter);
		MyInfoActivity.openCLD("com.other.app",a);
		Intent started=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(main,started.getComponent());
		// The started app receives the cloud URL and the user id set at sign-in as extras.
		assertEquals(WebCommonData.getYunUrl(),started.getStringExtra("url"));
		assertEquals("user",started.getStringExtra("name"));
		MyInfoActivity.openCLD("com.missing.app",a);
		// An unknown package gives a toast instead of starting anything.
		assertEquals("您还没有安装该应用",ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void lifecyclePausesResumesAndReleases(){
		// This controller isn't added to started, since the test destroys it itself.
		ActivityController<? extends Activity> c=Launch.open();
		WebView web=web(c.get());
		c.pause().resume();
		assertTrue(shadowOf(web).wasOnPauseCalled());
		assertTrue(shadowOf(web).wasOnResumeCalled());
		c.pause().stop().destroy();
		// Destroying the screen must unregister it from EventBus and destroy its web view.
		assertFalse(EventBus.getDefault().isRegistered(c.get()));
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
