/*
 * Serializable so it can travel as an Intent extra. Title and content are set at construction, and
 * the link and thumbnail path afterwards.
 */
package com.lanravo.drawapp.share.bean;

import java.io.Serializable;

public class ShareEntity implements Serializable {
	public String title;
	public String content;
	public String url;
	public String imgUrl; //the thumbnail's local file

	public ShareEntity(String title,String content){
		this.title=title;
		this.content=content;
	}
	public void setUrl(String url){
		this.url=url;
	}
	public void setImgUrl(String imgUrl){
		this.imgUrl=imgUrl;
	}
}
