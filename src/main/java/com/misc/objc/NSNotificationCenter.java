/*
 * Delivers posts by reflection through NSSelector to observers held in one shared center.
 * Registering and removing lock the center. A post copies the matching registrations under that
 * lock and invokes them after releasing it, so a selector may add, remove or post again without
 * disturbing the loop. Observers are called in the order they were registered.
 */
package com.misc.objc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Hands each posted notification to the observers of its name and object (null: any), calling their selector in the posting thread. */
public class NSNotificationCenter {
	/**
	 * Created when the class loads, so defaultCenter needs no locking and every caller gets the
	 * same instance.
	 */
	static NSNotificationCenter center = new NSNotificationCenter();

	static class Observer {
		Object observer, object;
		NSSelector selector;
		String name;
	}

	/**
	 * Guarded by this center's monitor. Duplicates are kept, so an observer added twice gets each
	 * matching post twice.
	 */
	final List<Observer> observers = new ArrayList<Observer>();

	public static NSNotificationCenter defaultCenter() {
		return center;
	}

	public synchronized void addObserver(Object observer, NSSelector selector, String name, Object object) {
		Observer o = new Observer();
		o.observer = observer;
		o.selector = selector;
		o.name = name;
		o.object = object;
		observers.add(o);
	}

	/**
	 * Null name and object match any, so every registration of this observer is dropped.
	 */
	public void removeObserver(Object observer) {
		removeObserver(observer, null, null);
	}

	public synchronized void removeObserver(Object observer, String name, Object object) {
		// Walks backward so that removing index i does not shift entries not yet visited;
		// observers and objects compare by identity, names by equals.
		for (int i = observers.size() - 1; i >= 0; i--) {
			Observer o = observers.get(i);
			if (o.observer == observer && (name == null || name.equals(o.name)) && (object == null || o.object == object)) observers.remove(i);
		}
	}

	public void postNotification(String name, Object object, Map<String, Object> userInfo) {
		List<Observer> found = new ArrayList<Observer>();
		synchronized (this) {
			for (Observer o : observers) {
				if ((o.name == null || o.name.equals(name)) && (o.object == null || o.object == object)) found.add(o);
			}
		}
		NSNotification note = new NSNotification(object, userInfo);
		// A RuntimeException from a selector leaves this post and skips the observers after it.
		for (Observer o : found) o.selector.invoke(o.observer, note);
	}
}
