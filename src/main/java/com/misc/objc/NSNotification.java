/*
 * Carries a post's object and user-info map exactly as given; NSNotificationCenter builds one for
 * each post.
 */
package com.misc.objc;

import java.util.Map;

public class NSNotification {
	Object object;
	Map<String, Object> userInfo;

	public NSNotification(Object object, Map<String, Object> userInfo) {
		this.object = object;
		this.userInfo = userInfo;
	}

	public Object object() {
		return object;
	}

	public Map<String, Object> userInfo() {
		return userInfo;
	}
}
