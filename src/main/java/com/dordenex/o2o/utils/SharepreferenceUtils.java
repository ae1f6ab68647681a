/*
 * Static helpers that store and read values in a named private SharedPreferences file, committing
 * each write synchronously.
 */
package com.dordenex.o2o.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dordenex.o2o.core.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences 存取工具类
 * 
 */
public class SharepreferenceUtils {
	 

	/**
	 * 序列化对象
	 * 
	 * @param mContext
	 * @param key
	 * @param object
	 */
	public static void setSharepreferenceObject(Context mContext,String sharepreferenceName,String key,Object object){
		 // Java-serializes the object and stores it as a Base64 string under the key, so the
		 // object must be Serializable. An IOException is only printed, and nothing is stored.
		 ByteArrayOutputStream baos = null;
		 ObjectOutputStream oos = null;
		 SharedPreferences sp = mContext.getSharedPreferences(sharepreferenceName, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		try {
			// 序列化
		    baos = new ByteArrayOutputStream();
	        oos = new ObjectOutputStream(baos);  
		    oos.writeObject(object);
		    String base64String = Base64.encode(baos.toByteArray());
		    editor.putString(key, base64String);
		    editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			 if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		    if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 反序列化对象
	 * 
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static Object getSharePreference(Context mContext,String sharepreferenceName, String key){
		// Reverses setSharepreferenceObject. Returns null when the key is missing or empty, and
		// when deserialization throws a caught exception, for example a class that no longer
		// exists.
		SharedPreferences sp = mContext.getSharedPreferences(sharepreferenceName, Context.MODE_PRIVATE);
		String value = sp.getString(key, null);
		Object o = null;
		if (!TextUtils.isEmpty(value)) {
			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(value));  
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);  
				o = ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} 
		return o;
	} 
	
	/**
	 * 用sharepreference保存String类
	 * @param mContext
	 * @param sharepreferenceName
	 * @param key
	 * @param value
	 */
	public static void putString(Context mContext,String sharepreferenceName,String key,String value){
		// A null context makes the write a silent no-op.
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(sharepreferenceName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * 用sharepreference取出String类
	 * @param mContext
	 * @param sharepreferenceName
	 * @param key
	 */
	public static String getString(Context mContext,String sharepreferenceName,String key){
		// Returns null both for a null context and for a missing key.
		String s = null;
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(sharepreferenceName, Context.MODE_PRIVATE);
			s = sp.getString(key, null);
		}
	    return s;
	}
	
	/**
	 * 在sharepreference中保存整型
	 * @param mContext
	 * @param sharepreferenceName
	 * @param key
	 * @param value
	 */
	public static void putInt(Context mContext,String sharepreferenceName,String key,int value){
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(sharepreferenceName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		}
		
	}
	
	/**
	 * 取出整型参数
	 * @param mContext
	 * @param sharepreferenceName
	 * @param key
	 * @return
	 */
	public static int getInt(Context mContext,String sharepreferenceName,String key){
	    // Defaults to 0 for a missing key, so a stored 0 cannot be told apart from no value.
	    // Unlike the other getters, this one does not check for a null context.
	    SharedPreferences sp = mContext.getSharedPreferences(sharepreferenceName, Context.MODE_PRIVATE);
	    return sp.getInt(key, 0);
	}
	
}
