/*
 * Holds up to cacheSize entries in an LruCache, each through a SoftReference the garbage collector
 * may clear. get returns null for missing or cleared entries and removes cleared keys.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

public class SoftLruCache<T> {
	private final LruCache<Integer, SoftReference<T>> cache; 
	
	public SoftLruCache(int cacheSize) {
		cache = new LruCache<>(cacheSize);
	}
	
	public void put(int key, T item) {
		cache.put(key, new SoftReference<>(item));
	}
	
	public T get(int key) {
		SoftReference<T> ref = cache.get(key);
		T result = null;
		if (ref == null) {
			result = null;
		
		} else {
		    result = ref.get();
		    if (result == null) {
		    	cache.remove(key);
		    }
		}
		return result;
	}
}
