package com.lanravo.ecxlib.core;

public class MainData {
	public static int exittype=0; //0: shown inside the host program, no login or exit; otherwise the app stands alone
	public static int loadtype=0; //0: the left menu may show
	public static Class nextactivity=null; //the screen to go back to after sign-in
}
