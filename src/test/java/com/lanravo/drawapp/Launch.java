/*
 * Copies every file from the folder named by the lectures property into the app's files folder,
 * then starts the launcher screen under Robolectric. It prints the title, the visible menu
 * entries, whether login or exit shows, and either the loaded page or the local list. Other tests
 * reuse open.
 */
package com.lanravo.drawapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/* The start command, not a test: mvn -q test -Dtest=Launch [-Dlectures=DIR]
 * Robolectric starts the app and its launcher screen, and this prints what the screen shows.
 * The .ecx files in DIR are put in the app's files folder first. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	//the manifest's launcher screen, started as the system starts it
	public static ActivityController<? extends Activity> open(){
		Application app=RuntimeEnvironment.getApplication();
		// The launcher is looked up from the manifest, so changing the launcher activity changes
		// what open starts. setup drives the activity through create, start and resume.
		Intent launch=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try{
			return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),launch).setup();
		}catch(ClassNotFoundException e){
			throw new IllegalStateException(e);
		}
	}
	@Test
	public void start() throws Exception {
		Application app=RuntimeEnvironment.getApplication();
		String lectures=System.getProperty("lectures");
		// A missing or unreadable folder gives null from listFiles, and nothing is copied.
		File[] files=lectures==null?null:new File(lectures).listFiles();
		if(files!=null){
			for(File f:files){
				// Files are copied whatever their suffix and overwrite earlier copies. The copy
				// must come before the screen opens so the local list sees the files.
				Files.copy(f.toPath(),new File(app.getFilesDir(),f.getName()).toPath(),StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Activity screen=open().get();
		System.out.println("title: "+((TextView)screen.findViewById(R.id.title)).getText());
		StringBuilder menu=new StringBuilder();
		ViewGroup leftctl=screen.findViewById(R.id.leftctl);
		// A hidden menu stops the loop at once and prints an empty menu. Each visible entry's
		// first child is read as its label.
		for(int i=0;leftctl.getVisibility()==View.VISIBLE && i<leftctl.getChildCount();i++){
			ViewGroup entry=(ViewGroup)leftctl.getChildAt(i);
			if(entry.getVisibility()==View.VISIBLE){
				menu.append(" [").append(((TextView)entry.getChildAt(0)).getText()).append("]");
			}
		}
		System.out.println("menu:"+menu);
		// Prints the login label when the login button shows, otherwise the exit label.
		System.out.println("button: "+(screen.findViewById(R.id.myinfo_login).getVisibility()==View.VISIBLE?"登录":"退出"));
		WebView web=(WebView)((ViewGroup)screen.findViewById(R.id.myinfo_page)).getChildAt(0);
		if(web.getVisibility()==View.VISIBLE){
			System.out.println("page: "+shadowOf(web).getLastLoadedUrl());
		}else{
			ListView list=(ListView)((ViewGroup)screen.findViewById(R.id.local_fragment)).getChildAt(0);
			System.out.println("local lectures: "+list.getCount());
			for(int i=0;i<list.getCount();i++){
				System.out.println("  "+list.getItemAtPosition(i));
			}
		}
	}
}
