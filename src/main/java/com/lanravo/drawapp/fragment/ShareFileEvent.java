/*
 * Pairs an item with an int type, both fixed by the constructor.
 */
package com.lanravo.drawapp.fragment;

import com.lanravo.ecxlib.data.ItemInfo;

public class ShareFileEvent {
	public ItemInfo item;
	public int type;
	public ShareFileEvent(ItemInfo item,int type){
		this.item=item;
		this.type=type;
	}
}
