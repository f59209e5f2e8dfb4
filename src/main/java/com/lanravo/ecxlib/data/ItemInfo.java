/*
 * Plain mutable record of an item's id, name, link, suffix and paths.
 */
package com.lanravo.ecxlib.data;

public class ItemInfo {
	public String id;
	public String name;
	public String url;
	public String suffix;
	public String path;
	public String imgpath;
}
