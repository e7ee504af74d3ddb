/*
 * Synchronized first-in-first-out buffer of bitmaps: setOrgetBitmap with type 0 appends, type 1
 * removes and returns the oldest, or null when empty; getCount reports the length.
 */
package com.syrevio.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapQueue {
	
	public ArrayList<Bitmap> list;
	private int size = 0;
	
	public BitmapQueue(){
		list = new ArrayList<Bitmap>();
	}
	public synchronized Bitmap setOrgetBitmap(int type, Bitmap mBitmap){
		Bitmap getBitmap = null;
		switch(type){
			case 0 :
				list.add(mBitmap);
				size++;
				break;
			case 1 :
				if(size != 0){
					getBitmap = list.get(0);
					list.remove(0);
					size--;
				}
				break;
		}
		return getBitmap;
	}

	public synchronized int getCount(){
		return this.size;
	}
}
