package com.misc.objc;

public class NSSelector {
	String name;

	public NSSelector(String name) {
		this.name = name;
	}
}
