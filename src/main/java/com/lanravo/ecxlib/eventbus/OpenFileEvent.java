/*
 * Event carrying an item to open and an int type, set once.
 */
package com.lanravo.ecxlib.eventbus;

import com.lanravo.ecxlib.data.ItemInfo;

public class OpenFileEvent {
	public ItemInfo item;
	public int type;
	public OpenFileEvent(ItemInfo item,int type){
		this.item=item;
		this.type=type;
	}
}
