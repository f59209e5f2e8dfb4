package com.lanravo.ecxlib.eventbus;

public class GetLoginSuccessEvent {
	public int type; //1 signed in, 0 signed out
	public GetLoginSuccessEvent(int type){
		this.type=type;
	}
}
