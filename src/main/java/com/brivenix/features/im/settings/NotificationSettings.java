/*
 * Reads and writes the sound and vibration flags in SimpleKVStore, one pair per logged-in user.
 * Each key is the user's long login ID followed by the setting name, and a value that was never
 * set reads as 1.
 */
package com.brivenix.features.im.settings;

import com.alibaba.wxlib.util.SimpleKVStore;
import com.brivenix.features.im.LoginSampleHelper;

public class NotificationSettings {

	private static String soundKey = "need_sound";
	private static String vibrationKey = "need_vibration";

	public static int getSound(){
		return SimpleKVStore.getIntPrefs(getUserPrefix() + soundKey, 1);
	}
	
	public static void setSound(int sound){
		SimpleKVStore.setIntPrefs(getUserPrefix() + soundKey, sound);
	}
	
	public static int getVibration(){
		return SimpleKVStore.getIntPrefs(getUserPrefix() + vibrationKey, 1);
	}
	
	public static void setVibration(int vibration){
		SimpleKVStore.setIntPrefs(getUserPrefix() + vibrationKey, vibration);
	}
	
	/**
	 * Needs a logged-in IM core; the ID is joined to the key with no separator.
	 */
	private static String getUserPrefix(){
		return LoginSampleHelper.getInstance().getIMKit().getIMCore().getLongLoginUserId();
	}
}
