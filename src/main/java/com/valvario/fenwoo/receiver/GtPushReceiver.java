/*
 * Reacts to broadcasts from the PushManager SDK. For action code 10001 it reads the task and
 * message ids, sends a feedback report to the SDK and logs any payload. Then, unless MainActivity
 * is already the top activity, it opens the gesture password screen when Provider reports gesture
 * enabled, or MainActivity otherwise. isTopActivity does the top check through ActivityManager,
 * and other action codes are ignored.
 */
package com.valvario.fenwoo.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.addition.GesturePwdActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.util.LogUtils;

import java.util.List;

/**
 * Get推送广播接收器
 *
 */
public class GtPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Only action code 10001 is handled; every other value falls through to default and does
        // nothing.
        switch (bundle.getInt("action")) {

        case 10001:
            // 获取透传数据
            byte[] payload = bundle.getByteArray("payload");

            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");

            // 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            LogUtils.drayge("第三方回执接口调用" + (result ? "成功" : "失败"));

            if (payload != null) {
                String data = new String(payload);
                LogUtils.drayge("Got Payload:" + data);
            }
            // The class name is compared as an exact string with the top activity's name, so
            // nothing is launched when MainActivity is already in front.
            if(!isTopActivity(context, "com.valvario.fenwoo.activity.MainActivity")){
            	if(Provider.getInstance().isGesture()){
            		Intent pwd = new Intent();
					pwd.setClass(context, GesturePwdActivity.class);
					pwd.putExtra("mode", 1);
					// A receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
					// for startActivity here; the same holds for the MainActivity intent below.
					pwd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(pwd);
            	}else{
            		Intent main = new Intent();
            		main.setClass(context, MainActivity.class);
            		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		context.startActivity(main);
            	}
            }
            break;
        default:
            break;
        }
    }
    
    @SuppressWarnings("deprecation")
	private boolean isTopActivity(Context context, String className) {
    	boolean topActivity = false;
    	try {
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				// Asks for at most one task, the most recently started one, and reads its top
				// activity; any exception is logged and the method returns false.
				List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
			    if (taskInfos != null && taskInfos.size() != 0) {
			        ComponentName cn = taskInfos.get(0).topActivity;
			        if (cn != null && className.equals(cn.getClassName())) {
			            topActivity = true;
			        }
			    }
			}
		} catch (Exception e) {
			LogUtils.yejh("isTopActivity error: " + e);
		}
		return topActivity;
	}
}
