/*
 * Initializes the SDK, stores the given mode in OpenService's static field and in ModeStore, then
 * starts OpenService from the caller's context.
 */
package com.calmetix.sfc.uti;

import android.content.Context;
import android.content.Intent;

import com.calmetix.sfc.net.OpenService;

public class JMPManager {

	/**
	 * 初始化，保存模式，并启动 OpenService
	 */
	public void startService(Context context, int mode) {
		try {
			SdkInitializer.getInstance().init(context);
			OpenService.mode = mode;
			ModeStore.getIntence().saveMode(context, mode);
			Intent intent = new Intent(context, OpenService.class);
			context.startService(intent);
		} catch (Exception e) {
			// Callers get no signal on failure, and any step that ran before the exception keeps
			// its effect.
			e.printStackTrace();
		}
	}

}
