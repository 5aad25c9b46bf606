/*
 * Holds values shared across the package as public static fields: platform intent actions and
 * extras, system service names, INI section and key names for phone state, device brand and model
 * fragments, and method names for reflection. In the shown code, PhoneStateHandler reads the
 * section and type key, the slot service names, the media-button, headset and key-event values,
 * the privileged-call permission and several model and brand strings.
 */
package com.mivinex.plug.device;

import android.view.KeyEvent;

public final class PhoneConstants {
    public static String modelXt882 = "xt882";
    public static String modelXt928 = "xt928";
    
    /**
     * Same value as the platform's telephony service name and as phoneName.
     */
    public static String telephonyServiceName = "phone";
    
    public static String actionMediaEject = "android.intent.action.MEDIA_EJECT";
    public static String actionMediaRemoved = "android.intent.action.MEDIA_REMOVED";
    
    public static String actionNewOutgoingCall = "android.intent.action.NEW_OUTGOING_CALL";
    public static String extraPhoneNumber = "android.intent.extra.PHONE_NUMBER";
    public static String actionPhoneState = "android.intent.action.PHONE_STATE";
    public static String actionPhoneState2 = "android.intent.action.PHONE_STATE_2";
    
    /**
     * A class name and two method names kept as strings, as getITelephonyName is for endCall's
     * reflective lookup.
     */
    public static String secondaryTelephonyClassName = "com.motorola.telephony.SecondaryTelephonyManager";
    public static String getDefaultName = "getDefault";
    public static String getCallStateName = "getCallState";

    /**
     * The extra key under which phone state broadcasts carry the caller's number.
     */
    public static String extraIncomingNumber = "incoming_number";
    
    public static String brandHisense = "Hisense";
    
    public static String chipOmapSs = "OMAP_SS";
    public static String audioServiceName = "audio";
    
    /**
     * The INI section from which PhoneStateHandler reads phoneTypeKey.
     */
    public static String phoneStatePrefName = "phonestate";
    public static String inOrOutCallKey = "InOrOutCall";
    public static String outPhoneNumberKey = "OutPhoneNumber";
    public static String phoneNumberKey = "PhoneNumber";
    public static String isIncomingKey = "IsIncoming";
    public static String incomingPhoneNumberKey = "IncomingPhoneNumber";
    public static String phoneImsiOldKey = "PhoneImsiOld";
    public static String phoneInfoKey = "PhoneInfo";
    public static String phoneTypeKey = "PhoneType";
    
    public static String notificationServiceName = "notification";
    public static String packageBobo = "com.huimao.bobo";
    public static String packageHongda = "com.hongda.ccd";
    
    public static String windowServiceName = "window";
    
    public static String inOrOutFlagKey = "InOrOutFlag";
    
    public static String getITelephonyName = "getITelephony";
    
    /**
     * Service names for the second and first SIM slot. PhoneStateHandler picks phone2 only when
     * the stored phone type is 0.
     */
    public static String phone2Name = "phone2";
    public static String phoneName = "phone";
    
    public static String actionMediaButton = "android.intent.action.MEDIA_BUTTON";
    
    public static String extraKeyEvent = "android.intent.extra.KEY_EVENT";
    
    /**
     * Receiver permission for the hook-key broadcasts that sendHookKeysPrivileged sends.
     */
    public static String permissionCallPrivileged = "android.permission.CALL_PRIVILEGED";
    
    public static String actionHeadsetPlug = "android.intent.action.HEADSET_PLUG";
    
    /**
     * Extras of the headset-plug broadcast. PhoneStateHandler sends state 1 for plugged and 0 for
     * unplugged.
     */
    public static String extraState = "state";
    public static String extraName = "name";
    public static String headsetMicName = "headset_mic";
    public static String microphoneName = "microphone";
    public static String extraStatus = "status";
    public static String headsetName = "Headset";
    
    /**
     * endCall compares this with equals against the lowercased build brand, so it must stay
     * lowercase.
     */
    public static String brandLge = "lge";
    /**
     * onMediaButton matches these with contains against the lowercased build model, so "c8500"
     * also matches a "c8500s" model.
     */
    public static String modelC8500 = "c8500";
    public static String modelC8600 = "c8600";
    public static String modelC8500s = "c8500s";
    
    /**
     * Copies of KeyEvent constants used to build the hook-key events.
     */
    public static int keyActionDown = KeyEvent.ACTION_DOWN;
    public static int keyActionUp = KeyEvent.ACTION_UP;
    public static int keyCodeHook = KeyEvent.KEYCODE_HEADSETHOOK;
    
    /**
     * Lowercase model and brand fragments grouped by device type.
     */
    public static String[] modelsTypeA = new String[]{"hs-u8", "a60", "a520", "a750", "a500", "a65", "a366", "lenovo p700"};
    public static String[] brandsTypeB = new String[]{"meizu", "xt615", "xt535", "xt536", "r801", "xt319"};
    public static String[] brandsHtc = new String[]{"htc"};
    public static String[] brandsTypeC = new String[]{"samsung", "huawei", "zte", "coolpad", "lg-p350", "xt928", "hisense", "hs-t96"};
}
