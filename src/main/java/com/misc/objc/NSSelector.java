package com.misc.objc;

/** A method named by its name, called with one NSNotification. */
public class NSSelector {
	String name;

	public NSSelector(String name) {
		this.name = name;
	}

	public void invoke(Object target, NSNotification note) {
		try {
			target.getClass().getMethod(name, NSNotification.class).invoke(target, note);
		} catch (Exception e) {
			throw new RuntimeException(name, e);
		}
	}
}
