/*
 * Receives the result of a QQ SDK UI request. A non-empty response is parsed with Gson into
 * QqLoginData, and a ret of "0" reports the share through ApiUtils.share(). Errors and
 * cancellation only close the progress dialog through Util.dismissDialog().
 */
package com.drarafen.single.qqapi;

import android.util.Log;

import com.google.gson.Gson;
import com.drarafen.single.model.QqLoginData;
import com.drarafen.single.utils.ApiUtils;
import com.drarafen.single.utils.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {

		if (null == response) {
			return;
		}
		String value = response.toString();
		if (null == value || value.length() == 0) {return;}
		Gson gson=new Gson();
		QqLoginData qqLoginData = gson.fromJson(value, QqLoginData.class);
		if(qqLoginData.ret!=null && qqLoginData.ret.equals("0")) {
			ApiUtils.share();
		}

	}

	protected void doComplete(JSONObject values) {
		// 子类覆写用于拿到qq返回数据后
		Log.d("stringdd", values.toString());

	}

	@Override
	public void onError(UiError e) {
		Util.dismissDialog();
	}

	@Override
	public void onCancel() {
		Util.dismissDialog();
	}
}
