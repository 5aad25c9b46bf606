/*
 * Answers and ends calls on the SIM slot named by the stored PhoneType, falling back to fake
 * headset-button and headset-plug broadcasts when direct calls fail. A single instance keeps the
 * first Context and the path of phoneState.ini. PhoneType 0 selects "phone2", and any other value
 * or a read failure selects "phone". onMediaButton and handleCallState choose the slot, then call
 * answerCall or endCall and tell PhoneStateService to refresh or remove its float view. When the
 * direct answer throws, answerCall falls back to the answer type saved in AppSettings. The endCall
 * and error paths fall back to muteAndHangUp.
 */
package com.mivinex.plug.device;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.mivinex.plug.prefs.AppSettings;
import com.mivinex.plug.sercice.PhoneStateService;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 电话状态工具
 */
public class PhoneStateHandler {
    /**
     * Created once, so a later getInstance with another Context still returns the first instance.
     */
    private static PhoneStateHandler instance;

    private static final String TAG = PhoneStateHandler.class.getName();

    private Context context;
    private String stateFilePath;

    private PhoneStateHandler(Context context) {
        this.context = context;
        // Every PhoneType read opens this file again, so a value written there applies on the next
        // call.
        stateFilePath = DeviceUtil.getPhoneStatePath(context) + "/phoneState.ini";
    }

    public static PhoneStateHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneStateHandler(context);
        }
        return instance;
    }

    /**
     * 处理MEDIA_BUTTON事件
     */
    public final void onMediaButton(int keyCode, KeyEvent event, TelephonyManager telephonyManager) {
        // Only a headset-hook key-down is handled. Key-up events and other keys are ignored.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 挂断
                if ((DeviceUtil.getModel().toLowerCase().contains(PhoneConstants.modelC8500) || DeviceUtil.getModel().toLowerCase()
                        .contains(PhoneConstants.modelC8600))
                        || DeviceUtil.getModel().toLowerCase().contains(PhoneConstants.modelC8500s)) {
                    // On the listed models a long press first tries to end the call, and the
                    // answer logic below still runs for the same event.
                    if (event.isLongPress()) { // 挂断操作
                        // Uses the slot-1 service whatever PhoneType says. An exception from b()
                        // or endCall falls back to muteAndHangUp without touching the float view.
                        com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(PhoneConstants.phoneName));
                        try {
                            if (!phone.b()) {
                                endCall(telephonyManager);
                            }
                        } catch (Exception e) {
                            muteAndHangUp();
                            e.printStackTrace();
                        }
                    }
                }
                // 接听
                int type = -1;
                try {
                    // A missing or unreadable file leaves type at -1, which takes the slot-1
                    // default branch. A non-numeric value throws NumberFormatException, which this
                    // catch does not cover.
                    type = Integer.parseInt(IniFile.readProperty(stateFilePath, PhoneConstants.phoneStatePrefName, PhoneConstants.phoneTypeKey, "-1"));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                switch (type) {
                    case 0: { // 操作卡槽2的电话
                        com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(PhoneConstants.phone2Name));
                        try {
                            // When f() is true the call is answered. Otherwise, if e() is true,
                            // b() decides between ending the call and only refreshing the float
                            // view.
                            if (phone.f()) { // 来电
                                answerCall();
                            } else if (phone.e()) {
                                try {
                                    if (!phone.b()) {
                                        endCall(telephonyManager);
                                    } else {
                                        PhoneStateService.refreshFloatView();
                                    }
                                } catch (Exception e) {
                                    // If the check or endCall throws, the float view is removed
                                    // and the mute-and-hook fallback runs.
                                    PhoneStateService.removeFloatView();
                                    muteAndHangUp();
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default: {
                        // 操作卡槽1的电话
                        com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(PhoneConstants.phoneName));
                        try {
                            if (phone.f()) { // 来电
                                answerCall();
                            } else if (phone.e()) {
                                try {
                                    if (!phone.b()) {
                                        endCall(telephonyManager);
                                    } else {
                                        PhoneStateService.refreshFloatView();
                                    }
                                } catch (Exception e) {
                                    PhoneStateService.removeFloatView();
                                    muteAndHangUp();
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 挂断当前通话
     */
	public final void handleCallState(TelephonyManager telephonyManager) {
        // Uses the same slot choice as onMediaButton but skips the ringing checks: when b() is
        // false the call is ended, and when it is true only the float view is refreshed.
        int type = -1;
        try {
            type = Integer.parseInt(IniFile.readProperty(stateFilePath, PhoneConstants.phoneStatePrefName, PhoneConstants.phoneTypeKey, "-1"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        switch (type) {
            case 0: { // 操作卡槽2的电话
                com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(PhoneConstants.phone2Name));
                try {
                    if (!phone.b()) {
                        endCall(telephonyManager);
                    } else {
                        PhoneStateService.refreshFloatView();
                    }
                } catch (Exception e) {
                    PhoneStateService.removeFloatView();
                    muteAndHangUp();
                    e.printStackTrace();
                }
                break;
            }
            default: {
                // 操作卡槽1的电话
                com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(PhoneConstants.phoneName));
                try {
                    if (!phone.b()) {
                        endCall(telephonyManager);
                    } else {
                        PhoneStateService.refreshFloatView();
                    }
                } catch (Exception e) {
                    PhoneStateService.removeFloatView();
                    muteAndHangUp();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 挂断电话
     */
    private void endCall(TelephonyManager telephonyManager) {
        // Devices whose lowercased brand equals brandLge skip the reflective path and go straight
        // to the headset-hook fallback.
        if(Build.BRAND.toLowerCase().equals(PhoneConstants.brandLge)){
            muteAndHangUp();
            PhoneStateService.refreshFloatView();
        }else{
            try {
                Class<?> c = telephonyManager.getClass();
                // getITelephony is a hidden TelephonyManager method, so it is looked up by name
                // and made accessible. A missing method, a failed invoke or a failed cast all land
                // in the catch.
                Method m = c.getDeclaredMethod(PhoneConstants.getITelephonyName);
                m.setAccessible(true);
                // When b() is false the float view is removed; when it is true the view is
                // refreshed.
                com.android.internal.a.a_2 phone = (com.android.internal.a.a_2) m.invoke(telephonyManager);
                if (!phone.b()) {
                    PhoneStateService.removeFloatView();
                } else {
                    PhoneStateService.refreshFloatView();
                }
            } catch (Exception e) {
                PhoneStateService.removeFloatView();
                e.printStackTrace();
                muteAndHangUp();
            }
        }
    }

    /**
     * Simulates a headset hook press as ordered down and up MEDIA_BUTTON broadcasts 10 ms apart.
     * Without a wired headset, fake plug and unplug broadcasts wrap the pair. The calling thread
     * sleeps 20 ms with a headset and 40 ms without. Any exception switches to
     * sendHookKeysPrivileged.
     */
    private void sendHeadsetKeys() {
        if (((AudioManager) context.getSystemService(PhoneConstants.audioServiceName)).isWiredHeadsetOn()) {
            try {
                SystemClock.sleep(10);
                sendHookKeyDown();
                SystemClock.sleep(10);
                sendHookKeyUp();
            } catch (Exception e) {
                e.printStackTrace();
                sendHookKeysPrivileged();
            }
        } else {
            try {
                SystemClock.sleep(5);
                sendHeadsetPlugged();
                SystemClock.sleep(10);
                sendHookKeyDown();
                SystemClock.sleep(10);
                sendHookKeyUp();
                SystemClock.sleep(10);
                sendHeadsetUnplugged();
                SystemClock.sleep(5);
            } catch (Exception e) {
                e.printStackTrace();
                sendHookKeysPrivileged();
            }
        }
    }

    private void sendHookKeyDown() {
        Intent buttonDown = new Intent(PhoneConstants.actionMediaButton);
        // Uses the full KeyEvent constructor: down time 0, the current time as event time, and 0
        // for repeat, meta state, device, scan code and flags.
        KeyEvent downEvent = new KeyEvent(0, System.currentTimeMillis(), PhoneConstants.keyActionDown, PhoneConstants.keyCodeHook, 0, 0, 0, 0, 0);
        buttonDown.putExtra(PhoneConstants.extraKeyEvent, downEvent);
        context.sendOrderedBroadcast(buttonDown, null);

    }

    private void sendHookKeyUp() {
        Intent buttonUp = new Intent(PhoneConstants.actionMediaButton);
        KeyEvent upEvent = new KeyEvent(0, System.currentTimeMillis(), PhoneConstants.keyActionUp, PhoneConstants.keyCodeHook, 0, 0, 0, 0, 0);
        buttonUp.putExtra(PhoneConstants.extraKeyEvent, upEvent);
        context.sendOrderedBroadcast(buttonUp, null);

    }

    /**
     * Sends the same down/up pair, but only receivers that hold CALL_PRIVILEGED get them.
     */
    private void sendHookKeysPrivileged() {
        try {
            Intent buttonDown = new Intent(PhoneConstants.actionMediaButton);
            KeyEvent downEvent = new KeyEvent(PhoneConstants.keyActionDown, PhoneConstants.keyCodeHook);
            buttonDown.putExtra(PhoneConstants.extraKeyEvent, downEvent);
            context.sendOrderedBroadcast(buttonDown, PhoneConstants.permissionCallPrivileged);

            Intent buttonUp = new Intent(PhoneConstants.actionMediaButton);
            KeyEvent upEvent = new KeyEvent(PhoneConstants.keyActionUp, PhoneConstants.keyCodeHook);
            buttonUp.putExtra(PhoneConstants.extraKeyEvent, upEvent);
            context.sendOrderedBroadcast(buttonUp, PhoneConstants.permissionCallPrivileged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHeadsetPlugged() {
        Intent headsetPluggedIntent = new Intent(PhoneConstants.actionHeadsetPlug);
        // The microphone extra set to 1 marks the fake headset as having a mic.
        headsetPluggedIntent.putExtra(PhoneConstants.extraState, 1); // 1耳机插入（受到这个广播时，认为耳机已经插入）
        headsetPluggedIntent.putExtra(PhoneConstants.extraName, PhoneConstants.headsetMicName);
        headsetPluggedIntent.putExtra(PhoneConstants.microphoneName, 1);

        context.sendOrderedBroadcast(headsetPluggedIntent, null);
    }

    /**
     * Undoes sendHeadsetPlugged by sending state 0 with the name "Headset", plus status and
     * app/TAG extras.
     */
    private void sendHeadsetUnplugged() {
        Intent headsetUnpluggedIntent = new Intent(PhoneConstants.actionHeadsetPlug);
        headsetUnpluggedIntent.putExtra(PhoneConstants.extraStatus, 0);
        headsetUnpluggedIntent.putExtra("app", "sz");
        headsetUnpluggedIntent.putExtra("TAG", "szService");
        headsetUnpluggedIntent.putExtra(PhoneConstants.extraState, 0); 
        headsetUnpluggedIntent.putExtra(PhoneConstants.extraName, PhoneConstants.headsetName);
        headsetUnpluggedIntent.putExtra(PhoneConstants.microphoneName, 1);

        context.sendOrderedBroadcast(headsetUnpluggedIntent, null);
    }

    private void muteAndHangUp() {
        // This queries the service of the slot that PhoneType names.
        com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(slotPhoneName()));
        AudioManager audioManager = (AudioManager) context.getSystemService(PhoneConstants.audioServiceName);
        boolean isRinging = false;
        try {
            isRinging = phone.f();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // A RemoteException from f() leaves isRinging false, so nothing is muted. Otherwise the
        // ring stream is muted only when its volume is above 0, and AppSettings records it through
        // setRingingMute(true).
        if (isRinging && audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0) {
            audioManager.setStreamMute(AudioManager.STREAM_RING, true);
            AppSettings.getInstance(context).setRingingMute(true);
        }

        // Only a hook key-down is broadcast here, with no key-up. Without a wired headset the
        // key-down goes out between fake plug and unplug broadcasts, with no delays in between.
        if (audioManager.isWiredHeadsetOn()) {
            try {
                Intent buttonDown = new Intent(PhoneConstants.actionMediaButton);
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                buttonDown.putExtra(PhoneConstants.extraKeyEvent, downEvent);
                context.sendOrderedBroadcast(buttonDown, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                sendHeadsetPlugged();
                Intent buttonDown = new Intent(PhoneConstants.actionMediaButton);
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                buttonDown.putExtra(PhoneConstants.extraKeyEvent, downEvent);
                context.sendOrderedBroadcast(buttonDown, null);
                sendHeadsetUnplugged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The phone service of the slot that PhoneType names, by the rule of onMediaButton: "phone2"
     * for 0, "phone" for anything else or a read failure.
     */
    private String slotPhoneName() {
        int type = -1;
        try {
            type = Integer.parseInt(IniFile.readProperty(stateFilePath, PhoneConstants.phoneStatePrefName, PhoneConstants.phoneTypeKey, "-1"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return type == 0 ? PhoneConstants.phone2Name : PhoneConstants.phoneName;
    }

    /**
     * Both are set by answerCall: the time of the last fallback answer attempt, and whether a
     * ringing call was answered.
     */
    private long lastActionTime = 0;
    private boolean answered = false;

    /**
     * 接听电话
     * 
     * @return 是否正在响铃
     */
    public final boolean answerCall() {
        // Returns false without acting when the slot is not ringing or when its check throws
        // RemoteException.
        boolean isRinging = false;
        // Answering uses the service of the slot that PhoneType names, as onMediaButton does.
        com.android.internal.a.a_2 phone = com.android.internal.a.b.a(a.a.b.a(slotPhoneName()));
        try {
            isRinging = phone.f();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        if (isRinging) {
            answered = true;
            try {
                // c() is tried first. Any Throwable from it, not only an Exception, switches to
                // the saved answer type.
                phone.c();
            } catch (Throwable e) {
                // 默认方式接听失败，按保存的接听方式处理
                int answerType = AppSettings.getInstance(context).getAnswerType();

                if (answerType == -2 || answerType == 0) { // 接听方式未知时重新检测一次

                    // The detected type is saved, so detection runs again only while the stored
                    // type is -2 or 0. A detected 0 therefore triggers detection again on the next
                    // fallback.
                    DeviceTypeDetector.getInstance(context);
                    answerType = DeviceTypeDetector.detectDeviceType();
                    AppSettings.getInstance(context).setAnswerType(answerType);
                }
                // Types -1 and 4 send headset keys, 2 first mutes a sounding ring and then sends
                // them, 3 uses the privileged broadcasts, 1 only removes the float view, and any
                // other value does nothing.
                switch (answerType) {
                    case -1: // 使用模拟耳机按钮按下的方式
                        sendHeadsetKeys();
                        break;
                    case 1: // 使用浮窗接听
                        PhoneStateService.removeFloatView();
                        break;
                    case 2: // 使用模拟耳机按钮按下+静音的方式
                        try {
                            // The mute and its record match muteAndHangUp. If they fail, the
                            // headset keys still go out.
                            AudioManager audioManager = (AudioManager) context.getSystemService(PhoneConstants.audioServiceName);
                            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0) {
                                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                                AppSettings.getInstance(context).setRingingMute(true); // 已经静音
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        sendHeadsetKeys();
                        break;
                    case 3: // 使用HEADSETHOOK按下的方式
                        sendHookKeysPrivileged();
                        break;
                    case 4: // 使用模拟耳机按钮方式
                        sendHeadsetKeys();
                        break;
                    default:
                        break;
                }
                lastActionTime = System.currentTimeMillis();
                e.printStackTrace();
            }

            // Incremented once for each call found ringing, whether c() succeeded or a fallback
            // ran.
            AppSettings.getInstance(context).setAnswerCount(AppSettings.getInstance(context).getAnswerCount() + 1);
        }
        return isRinging;
    }
    
    /**
     * Clears only the ring-stream mute and leaves the ringing-mute flag in AppSettings unchanged.
     */
    public final void unmute() {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(PhoneConstants.audioServiceName);
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A null or empty URL is ignored. The chooser gets FLAG_ACTIVITY_NEW_TASK because
     * startActivity from a non-Activity context requires it. Any exception is caught and logged.
     */
    public final void openUrl(String url) {
        try {
            if (url != null && !"".equals(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                intent = Intent.createChooser(intent, null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Follows openUrl's chooser flow with an ACTION_CALL tel: URI, which needs the CALL_PHONE
     * permission. Nothing is caught here, so a failure reaches the caller.
     */
    public final void callNumber(String number) {
        if (number != null && !"".equals(number)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));

            intent = Intent.createChooser(intent, null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
