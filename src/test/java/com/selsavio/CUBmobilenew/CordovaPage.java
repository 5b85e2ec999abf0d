package com.selsavio.CUBmobilenew;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The page's side of the Cordova bridge, as cordova.js uses it: starts MainActivity, opens the
 * bridge and calls the plugins through it. Answers come as Cordova encodes them for the page,
 * "S01 cb1 sOK": S or F, keepCallback, status, callback id, then the payload (s string, t/f boolean).
 */
public class CordovaPage {
    public final MainActivity activity;
    private final CordovaBridge bridge;
    private final int secret;
    private int callbacks;

    public CordovaPage() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaWebView appView = (CordovaWebView) field(CordovaActivity.class, "appView").get(activity);
        bridge = (CordovaBridge) field(SystemWebViewEngine.class, "bridge").get(appView.getEngine());
        secret = Integer.parseInt(bridge.promptOnJsPrompt("https://localhost/", "", "gap_init:0"));
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** cordova.exec: what the call answered at once. */
    public String exec(String service, String action, Object... args) throws Exception {
        return decode(bridge.jsExec(secret, service, action, "cb" + ++callbacks, new JSONArray(args).toString()));
    }

    /** What the plugins answered later, once the main looper has run. */
    public String later() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return decode(bridge.jsRetrieveJsMessages(secret, false));
    }

    private static String decode(String messages) {
        return messages == null || messages.isEmpty() ? "" : messages.substring(messages.indexOf(' ') + 1);
    }
}
