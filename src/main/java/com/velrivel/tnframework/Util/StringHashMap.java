/*
 * HashMap with string keys that can match keys regardless of letter case. When case is ignored,
 * put records each key's upper-case form against the key as stored, and get, remove and
 * containsKey translate the given key through that record before the lookup.
 */
package com.velrivel.tnframework.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StringHashMap<V> extends HashMap<String,V> {
	private boolean caseIgnore = false;
	private Map<String,String> keysMap = null;
	public StringHashMap(){
		this(true);
	}
	public StringHashMap(boolean caseIgnore){
		this(null,caseIgnore);
	}
	public StringHashMap(Map<String,V> src,boolean caseIgnore){
		keysMap = new HashMap<String,String>();
		this.caseIgnore = caseIgnore;
		if(src != null){
			Iterator<Map.Entry<String,V>> i = src.entrySet().iterator();
			while(i.hasNext()){
				Map.Entry<String,V> e = i.next();
				put(e.getKey(),e.getValue());
			}
		}
	}
	@Override
	public V get(Object key){
		if(key == null || !(key instanceof String)) return null; 
		return caseIgnore?super.get(keysMap.get(((String)key).toUpperCase())):super.get(key);
	}
	@Override
	public V put(String key,V value){
		if(key == null) return null;
		// Keys that differ only in case stay separate entries, but the record points at the latest
		// one; e.g. put("a",1) then put("A",2) makes get("a") return 2.
		if(caseIgnore) keysMap.put(key.toUpperCase(), key);
		return super.put(key,value);
	}
	@Override
	public V remove(Object key){
		return (caseIgnore && key instanceof String)?super.remove(keysMap.get(((String)key).toUpperCase())):super.remove(key);
	}
	@Override
	public boolean containsKey(Object o){
		return (o == null || !(o instanceof String))?false:super.containsKey(caseIgnore?keysMap.get(((String)o).toUpperCase()):o);
	}
}
