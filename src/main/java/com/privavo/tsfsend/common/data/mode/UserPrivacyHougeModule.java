/*
 * Stores a user profile in the App's private SharedPreferences and reads it back into one reused
 * UserHougePrivacy object. Run as an AsyncTask, params[0] picks the job: GET_USER_CACHE loads the
 * profile in the background and posts it to the Handler, and CLEAR_USER_CACHE blanks every stored
 * field. save() runs on the caller's thread and only overwrites fields given as non-empty strings.
 */
package com.privavo.tsfsend.common.data.mode;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.intercepter.UserHougePrivacy;

public class UserPrivacyHougeModule extends AsyncTask<Object, Object, Object> {

	public static final String USER_CONTEXT = "PrivaVo";
	public static final int GET_USER_CACHE = 256;
	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";
	public static final String ID = "id";
	private static final String CREATEDATE = "createdate";
	public static final String MID = "mid";
	public static final String STATUS = "status";
	private static final String TOKEN = "token";
	private static final String NAME = "name";
	private static final String MONEY = "money";
	private static final String WXOPENID = "wxOpenId";
	private static final String HOUSEID = "houseId";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String DELFLAG = "delflag";
	/**
	 * Message what code used by Load; it equals GET_USER_CACHE (256).
	 */
	private static final int User = 256;
	private static final String PUSHTOKEN = "pushToken";

	private final Handler handler;

	/**
	 * The same instance is filled by each Load, so earlier references to it see the new values.
	 */
	private UserHougePrivacy privacy = new UserHougePrivacy();

	public static final int CLEAR_USER_CACHE = 258;

	public UserPrivacyHougeModule(Handler handler) {
		this.handler = handler;
	}

	public UserHougePrivacy getPrivacy(){
		return privacy;
	}
	
	/**
	 * Every missing key reads as the empty string, so a cleared store and a never-saved one load
	 * the same. The result goes to the handler as a Message with what = 256 and obj = the profile,
	 * and is also returned; when run from doInBackground, the handler delivers it on its own
	 * thread.
	 */
	public UserHougePrivacy Load() {
		App app = App.getInstance();
		SharedPreferences read = app.getSharedPreferences(App.getInstance()
				.USER_CONTEXT, App.MODE_PRIVATE);

		privacy.setMobile(read.getString(MOBILE, ""));
		privacy.setPassword(read.getString(PASSWORD, ""));
		privacy.setId(read.getString(ID, ""));
		privacy.setCreateDate(read.getString(CREATEDATE, ""));
		privacy.setMid(read.getString(MID, ""));
		privacy.setStatus(read.getString(STATUS, ""));
		privacy.setToken(read.getString(TOKEN, ""));
		privacy.setPushToken(read.getString(PUSHTOKEN, ""));
		privacy.setName(read.getString(NAME, ""));
		privacy.setMoney(read.getString(MONEY, ""));
		privacy.setHouseId(read.getString(HOUSEID, ""));
		privacy.setLat(read.getString(LAT, ""));
		privacy.setLng(read.getString(LNG, ""));
		privacy.setDelflag(read.getString(DELFLAG, ""));
		privacy.setWxOpenId(read.getString(WXOPENID, ""));

		Message message = new Message();
		message.obj = privacy;
		message.what = User;
		handler.sendMessage(message);
		return privacy;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be an Integer module code; other types fail this cast, and unknown codes
		// do nothing.
		int module = (Integer) params[0];

		switch (module) {
		case GET_USER_CACHE: {
			Load();
			break;
		}
		// Falling through into default has no effect after clear().
		case CLEAR_USER_CACHE:
			clear();
		default:
			break;
		}

		return null;
	}

	/**
	 * Writes the empty string to every key Load reads instead of removing the keys; apply() saves
	 * in the background.
	 */
	private void clear() {
		App app = App.getInstance();
		SharedPreferences read = app.getSharedPreferences(App.getInstance()
				.USER_CONTEXT, App.MODE_PRIVATE);
		SharedPreferences.Editor editor = read.edit();
		editor.putString(MOBILE, "");
		editor.putString(PASSWORD, "");
		editor.putString(ID, "");
		editor.putString(CREATEDATE, "");
		editor.putString(MID, "");
		editor.putString(STATUS, "");
		editor.putString(TOKEN, "");
		editor.putString(PUSHTOKEN, "");
		editor.putString(NAME, "");
		editor.putString(MONEY, "");
		editor.putString(HOUSEID, "");
		editor.putString(LAT, "");
		editor.putString(LNG, "");
		editor.putString(DELFLAG, "");
		editor.putString(WXOPENID, "");
		editor.apply();
	}

	/**
	 * Empty or null arguments leave the stored value as it was, so calling save with only token
	 * set updates just the token.
	 */
	public void save(String mobile, String password, String id,
			String createDate, String mid, String status, String token, String pushToken,
			String name, String money, String houseId, String lat,
			String lng, String delflag, String wxOpenId) {
		App app = App.getInstance();
		SharedPreferences read = app.getSharedPreferences(App.getInstance()
				.USER_CONTEXT, App.MODE_PRIVATE);
		SharedPreferences.Editor editor = read.edit();
		if (!TextUtils.isEmpty(mobile)) {
			editor.putString(MOBILE, mobile);
		}
		// A non-empty password deletes any stored password, while an empty one leaves it
		// untouched.
		if (!TextUtils.isEmpty(password)) {
			// 密码不以明文留在本机: 登录后靠 token
			editor.remove(PASSWORD);
		}
		if (!TextUtils.isEmpty(id)) {
			editor.putString(ID, id);
		}
		if (!TextUtils.isEmpty(createDate)) {
			editor.putString(CREATEDATE, createDate);
		}
		if (!TextUtils.isEmpty(mid)) {
			editor.putString(MID, mid);
		}
		if (!TextUtils.isEmpty(status)) {
			editor.putString(STATUS, status);
		}
		if (!TextUtils.isEmpty(token)) {
			editor.putString(TOKEN, token);
		}
		if (!TextUtils.isEmpty(pushToken)) {
			editor.putString(PUSHTOKEN, pushToken);
		}

		if (!TextUtils.isEmpty(name)) {
			editor.putString(NAME, name);
		}
		if (!TextUtils.isEmpty(money)) {
			editor.putString(MONEY, money);
		}


		if (!TextUtils.isEmpty(houseId)) {
			editor.putString(HOUSEID, houseId);
		}
		if (!TextUtils.isEmpty(lat)) {
			editor.putString(LAT, lat);
		}
		if (!TextUtils.isEmpty(lng)) {
			editor.putString(LNG, lng);
		}
		if (!TextUtils.isEmpty(delflag)) {
			editor.putString(DELFLAG, delflag);
		}
		if (!TextUtils.isEmpty(wxOpenId)) {
			editor.putString(WXOPENID, wxOpenId);
		}
		// All edits are committed together; apply() returns before the write reaches disk.
		editor.apply();
	}
}
