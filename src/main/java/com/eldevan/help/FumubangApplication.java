/*
 * Application entry point that sets up process-wide services before any activity runs. It points
 * the common library's preference name at this app's file, seeds the weather city database,
 * initialises the X5 web environment, starts PlayerService and registers with the push agent. On
 * successful registration the device token is saved locally. A custom message handler shows custom
 * messages as toasts and, for builder_id 1, opens MessageDialogActivity instead of building a
 * notification. It also keeps a static reference to itself and creates the location and geofence
 * clients lazily on request.
 */
package com.eldevan.help;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.MyLog;
import com.eldevan.help.popPlaying.PlayerService;
import com.eldevan.help.umengPush.MessageDialogActivity;
import com.eldevan.help.umengPush.PushMessageModel;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class FumubangApplication extends Application {

	private static FumubangApplication sInstance;
    public LocationClient mLocationClient;
    public GeofenceClient mGeofenceClient;
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	@Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 公共库的频道数据与本应用共用一个配置文件
        com.eldevan.common.tool.LocalSharedPreference.PREFERENCE_NAME = LocalSharedPreference.PREFERENCE_NAME;
        // 城市列表(assets/city.json)先入库，再有定位写入城市代码；完成后天气页才自动定位
        WeatherManager.getInstance(this).initDB(this);
      //初始化接口
        QbSdk.initX5Environment(this, null);
        // Started here so the player service runs once the process starts, whichever activity
        // opens first.
        startService(new Intent(this, PlayerService.class));
        
        /**---------------------------------------------友盟消息推送----------------*/
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
            	MyLog.e("pushdev", "PushAgent:onSuccess:deviceToken="+deviceToken);
        		// The token is saved on each successful registration, so the stored value is
        		// replaced whenever register succeeds again.
        		LocalSharedPreference lsp = new LocalSharedPreference(FumubangApplication.this);
        		lsp.saveUmengDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        
        // Replaces the push agent's default handling of custom messages and of notification
        // building.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // new Handler() binds to the calling thread's Looper. The toast and tracking
                // therefore run on the thread that delivers the message, and that thread needs a
                // Looper.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id picks the presentation. 1 routes the message to a dialog activity;
                // any other value, including 0, falls back to the library's default notification.
                switch (msg.builder_id) {
                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(context,MessageDialogActivity.class);
                        // The UMessage fields are copied into a serializable model so they can
                        // travel in the intent bundle.
                        PushMessageModel mm = new PushMessageModel();
                        mm.setText(msg.text);
                        mm.setCustom(msg.custom);
                        mm.setTitle(msg.title);
                        mm.setExtra(msg.extra);
                        mm.after_open=msg.after_open;
                        mm.url=msg.url;
                        mm.activity=msg.activity;
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(MessageDialogActivity.EXTRA_MESSAGE, mm); 
                        intent.putExtras(mBundle);
                        // NEW_TASK is needed because startActivity is called from the Application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The dialog has already been started, so no Notification object is
                        // returned for this case.
                        return null;
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized FumubangApplication getInstance() {
        return sInstance;
    }
    
	/**
	 * Every caller receives the same LayoutParams instance, so a change made by one caller is seen
	 * by the next.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
	
    /**
     * 获取定位客户端
     */
    public synchronized LocationClient getLocationClient() {
        // Both clients are created together on the first call and reused afterwards. synchronized
        // stops concurrent callers from creating two.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this); // 声明LocationClient类
            mGeofenceClient = new GeofenceClient(this); // 声明地理围栏客户端类
        }
        return mLocationClient;
    }

    /**
     * 置空定位客户端
     */
    public synchronized void setNullLocationClient() {
        // Only drops both references, so the next getLocationClient call builds new clients. The
        // clients are not stopped here.
        if (mLocationClient != null) {
            mLocationClient = null;
            mGeofenceClient = null;
        }
    }
}
