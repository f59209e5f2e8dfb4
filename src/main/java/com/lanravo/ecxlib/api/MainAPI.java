package com.lanravo.ecxlib.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;

public class MainAPI {
	public static String getTmpFileName(){
		try{
			return File.createTempFile("ecx",".png").getAbsolutePath();
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}
	/* Stand-in: the drawing engine (a renderer) that draws the current page is not part of
	 * this project, so the current page's picture is a blank w x h bitmap. */
	public static Bitmap getCurSubBitmap(int w,int h){
		Bitmap bm=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.WHITE);
		return bm;
	}
}
