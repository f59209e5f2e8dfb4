/*
 * Checks the share path from the launcher screen's page call to the system share sheet and back,
 * against a local HTTP server that serves one small PNG. Each test opens a fresh signed-out
 * launcher screen. share calls the page entry point, then polls the main looper until the share
 * screen is started for a result, since the thumbnail is prepared on a worker thread.
 */
package com.lanravo.drawapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.lanravo.drawapp.share.ShareActivity;
import com.lanravo.drawapp.share.bean.ShareEntity;
import com.lanravo.ecxlib.network.WebCommonData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private HttpServer server;
	private String pictures;
	private ActivityController<? extends Activity> screen;

	//serves a 7x5 PNG at /pic.png, 404 elsewhere
	@Before
	public void serve() throws Exception{
		ByteArrayOutputStream png=new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7,5,BufferedImage.TYPE_INT_RGB),"png",png);
		final byte[] body=png.toByteArray();
		// Port 0 lets the system choose a free port, which is read back below to build the picture
		// base link.
		server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
		server.createContext("/",exchange->{
			boolean found=exchange.getRequestURI().getPath().equals("/pic.png");
			// A length of -1 sends headers with no body, as the 404 needs.
			exchange.sendResponseHeaders(found?200:404,found?body.length:-1);
			try(OutputStream out=exchange.getResponseBody()){
				if(found){
					out.write(body);
				}
			}
		});
		server.start();
		pictures="http://127.0.0.1:"+server.getAddress().getPort()+"/";
		// Resets the static session and show type, as the other screen tests do.
		WebCommonData.resetSession();
		MyInfoActivity.setShowtype(0);
		screen=Launch.open();
	}
	@After
	public void stop(){
		screen.destroy();
		server.stop(0);
	}
	//the share screen that the page's 分享 starts, once doShare's worker is done
	private ShadowActivity.IntentForResult share(String picture) throws InterruptedException{
		return share(picture,"9");
	}
	private ShadowActivity.IntentForResult share(String picture,String link) throws InterruptedException{
		ShadowActivity shadow=shadowOf(screen.get());
		((MyInfoActivity)screen.get()).shareFromWebWithName("9","课",picture,link,"");
		// Runs up to 500 rounds of 10 ms, about five seconds in all. Each round runs queued
		// main-thread work, then checks for the started screen.
		for(int i=0;i<500;i++){
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult started=shadow.getNextStartedActivityForResult();
			if(started!=null){
				return started;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the share screen never started");
	}
	private static ShareEntity entity(ShadowActivity.IntentForResult started){
		return (ShareEntity)started.intent.getSerializableExtra(ShareActivity.EXTRA_ENTITY);
	}
	private static int thumbnailWidth(ShadowActivity.IntentForResult started){
		// Decodes the saved thumbnail file to read its width.
		return BitmapFactory.decodeFile(entity(started).imgUrl).getWidth();
	}

	@Test
	public void shareReachesTheShareSheetAndItsAnswerComesBack() throws Exception{
		ShadowActivity.IntentForResult started=share(pictures+"pic.png");
		// The share screen is started for a result with request code 20112.
		assertEquals(20112,started.requestCode);
		// A width of 7 shows the served picture itself became the thumbnail.
		assertEquals(7,thumbnailWidth(started));
		ShareEntity entity=entity(started);
		// The id 9 with no web link becomes the cloud download link with rsid=9.
		assertEquals(WebCommonData.getYunUrl()+"download.action?rsid=9",entity.url);

		Activity shareScreen=Robolectric.buildActivity(ShareActivity.class,started.intent).setup().get();
		ShadowActivity.IntentForResult chooser=shadowOf(shareScreen).getNextStartedActivityForResult();
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send=chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND,send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(entity.url));
		assertEquals(Uri.fromFile(new java.io.File(entity.imgUrl)),send.getParcelableExtra(Intent.EXTRA_STREAM));
		// A RESULT_OK from the chooser makes the share screen report shared and finish.
		shadowOf(shareScreen).receiveResult(chooser.intent,Activity.RESULT_OK,null);
		assertTrue(shareScreen.isFinishing());

		// Handing that result back to the launcher screen makes it log through ShareCallBack.
		shadowOf(screen.get()).receiveResult(started.intent,shadowOf(shareScreen).getResultCode(),shadowOf(shareScreen).getResultIntent());
		assertEquals("share shared, channel system share sheet",ShadowLog.getLogsForTag("ShareCallBack").get(0).msg);
	}
	@Test
	public void thumbnailFallsBackToTheIconOrTheCurrentPage() throws Exception{
		// A 404 leaves no downloaded picture and gives a 48-pixel-wide thumbnail. No picture at
		// all gives a 200-pixel-wide one.
		assertEquals(48,thumbnailWidth(share(pictures+"missing.png")));
		assertEquals(200,thumbnailWidth(share(null)));
	}
	@Test
	public void aWebLinkIsSharedAsItIsAndAnIdBecomesOne() throws Exception{
		// A link starting with http is kept as given. "1234" is not, so the link is built from the
		// id 9 instead.
		assertEquals(pictures+"lecture",entity(share(null,pictures+"lecture")).url);
		assertEquals(WebCommonData.getYunUrl()+"download.action?rsid=9",entity(share(null,"1234")).url);
	}
}
