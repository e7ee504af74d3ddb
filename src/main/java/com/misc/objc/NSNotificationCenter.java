package com.misc.objc;

public class NSNotificationCenter {
	static NSNotificationCenter center = new NSNotificationCenter();

	public static NSNotificationCenter defaultCenter() {
		return center;
	}

	public void addObserver(Object observer, NSSelector selector, String name, Object object) {
	}

	public void removeObserver(Object observer) {
	}

	public void removeObserver(Object observer, String name, Object object) {
	}
}
