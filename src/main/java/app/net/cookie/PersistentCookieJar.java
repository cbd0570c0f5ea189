/*
 * Keeps cookies per host in memory and mirrors each host's set into a BaseCache under "cookie:"
 * plus the host, stored as a list of cookie strings. The first save for a host loads that host's
 * stored cookies, merges the new ones in, and writes the result back only if something changed.
 * Loading for a request reads memory first and falls back to the store, without putting what it
 * loaded into memory. Cookies are keyed by name alone, so same-named cookies with different paths
 * or domains replace each other.
 */
package app.net.cookie;

import android.text.TextUtils;

import app.cache.BaseCache;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieJar implements CookieJar {

	public BaseCache localCache;
	// host-cookies
	public ConcurrentHashMap<String,ConcurrentHashMap<String, Cookie>> cookiesByHost;

	public PersistentCookieJar(){
	}

	public PersistentCookieJar(BaseCache localCache){
		this.localCache = localCache;
	}

	/**
	 * An unreadable entry or a wrong stored type is ignored, leaving an empty or partial map. Each
	 * stored string is parsed against the request url.
	 */
	private ConcurrentHashMap<String, Cookie> loadCookies(HttpUrl url){
		ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<>();
		if(null == localCache || null == url || TextUtils.isEmpty(url.host())){
			return cookies;
		}
		try {
			ArrayList<String> objects = (ArrayList<String>)localCache.get("cookie:"+url.host());
			if(null != objects && objects.size() > 0){
				for (String item:objects){
					if(TextUtils.isEmpty(item)){
						continue;
					}
					Cookie cookie = Cookie.parse(url, item);
					if(null != cookie){
						cookies.put(cookie.name(),cookie);
					}
				}
			}
		}catch (Exception e){
			// 缓存数据无效时忽略
		}
		return cookies;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		if(null == url || TextUtils.isEmpty(url.host()) || null == cookies){
			return;
		}
		ConcurrentHashMap<String,Cookie> urlCache = cookieMap().get(url.host());
		if(null == urlCache){
			// After a restart the host's stored cookies are the base, so they are kept.
			urlCache = loadCookies(url);
		}
		// mark this url cache changed flag
		boolean changed = false;
		for (Cookie one:cookies){
			if(null == one){
				continue;
			}
			// A cookie whose value is "deleted" removes that name instead of being stored.
			if("deleted".equals(one.value())){
				// remove cookie
				urlCache.remove(one.name());
				changed = true;
			}else {
				Cookie cache = urlCache.get(one.name());
				if(null == cache || cache.value() != one.value()){
					urlCache.put(one.name(),one);
					changed = true;
				}
			}
		}
		// The store is written before the map is published, and a save that changes nothing skips
		// both. In that case memory stays unfilled for the host, and the next call loads from the
		// store again.
		if(changed){
			persistCookies(url,urlCache);
			cookieMap().put(url.host(),urlCache);
		}
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		if(null == url || TextUtils.isEmpty(url.host())){
			return new ArrayList<>();
		}
		Map<String,Cookie> cache = cookieMap().get(url.host());
		if(null == cache){
			cache = loadCookies(url);
		}
		// A copy is returned, so callers cannot change the cached map through the list.
		return new ArrayList<>(cache.values());
	}

	private void persistCookies(HttpUrl url, Map<String, Cookie> urlCache){
		if(null == localCache || null == url || TextUtils.isEmpty(url.host()) || null == urlCache){
			return;
		}
		ArrayList<String> objects = new ArrayList<>();
		for (Cookie cookie:urlCache.values()){
			if(null == cookie){
				continue;
			}
			// Cookie.toString gives Set-Cookie style text, which loadCookies parses back with
			// Cookie.parse.
			objects.add(cookie.toString());
		}
		if(null != localCache){
			localCache.put("cookie:"+url.host(),objects);
		}
	}

	/**
	 * This is synchronized so that concurrent first calls create only one outer map.
	 */
	private synchronized ConcurrentHashMap<String,ConcurrentHashMap<String, Cookie>> cookieMap(){
		if(null == cookiesByHost){
			cookiesByHost = new ConcurrentHashMap<>();
		}
		return cookiesByHost;
	}

}
