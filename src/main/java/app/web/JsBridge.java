/*
 * Exposed to page JavaScript through addJavascriptInterface. jsiExec takes a JSON request that
 * names an action, runs it, and returns the same JSON with a result field added. Action names map
 * to JsAction constants through a static lookup table, and an unknown name returns the request
 * unchanged. Errors come back as a JSON object whose result is error and whose message is quoted.
 */
package app.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.web.ajax.JsCallChain;
import app.update.VersionInfo;
import app.permission.AppLink;

import app.util.ResourceLookup;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    WebView webView;
    Activity activity;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Finds the hosting activity from the WebView through ResourceLookup.
     */
    public JsBridge(WebView webView) {
        this(ResourceLookup.getActivity(webView), webView);
    }

    /**
     * Returns an empty string unless the Ehanja app is installed; flag 1 picks between its two
     * app-link URLs.
     */
    private String getLinkUrl() {
        String result = "";
        if (AppLink.Ehanja.isInstalled()) {
            result = AppLink.Ehanja.isFlagSet(1) ? "ehanja://ehanjab" : "ehanja://ehanjalite";
        }
        return result;
    }

    @JavascriptInterface
    public JsCallChain newAjax(String url) {
        return null;
    }

    /**
     * For example, {"request":"getLinkEhanja"} comes back with a result field holding the link URL
     * or an empty string. A missing request key raises JSONException and yields the error object.
     */
    @JavascriptInterface
    public String jsiExec(String request) {
        String error = "";
        try {
            JSONObject json = new JSONObject(request);
            JsAction action = JsAction.fromName(json.getString("request"));
            if (action == JsAction.FINISH) {
                activity.finish();
                json.put("result", "executed");
            } else if (action == JsAction.HASPARENT) {
                // True only when this WebView was added inside another WebView, as
                // WebChromeClientImpl does for popups.
                json.put("result", webView.getParent() instanceof WebView);
            } else if (action == JsAction.LINKEHANJA) {
                json.put("result", getLinkUrl());
            } else if (action == JsAction.APPINFO) {
                JSONObject r = new JSONObject();
                r.put("market", "google");
                r.put("version", VersionInfo.create(activity).getVersionName(false));
                r.put("linkEhanja", getLinkUrl());
                json.put("result", r);
            } else if (action == JsAction.GLYPHPATH) {
                String glyphPath = "file://" + activity.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + "glyphs";
                json.put("result", glyphPath);
            }
            return json.toString();
        } catch (JSONException e) {
            // JSONObject.quote escapes the message so the error string stays valid JSON.
            error = String.format("{\"result\":\"error\", \"mesg\":%s}", JSONObject.quote(e.getMessage()));
        } catch (Throwable e) {
            error = String.format("{\"result\":\"error\", \"mesg\":%s}", JSONObject.quote(String.valueOf(e)));
        }
        return error == "" ? "{}" : error;
    }

    /**
     * Requests use the command strings, not the constant names.
     */
    enum JsAction {
        FINISH("finishActivity"), APPINFO("getAppInfo"), LINKEHANJA("getLinkEhanja"), HASPARENT("hasParentWebview"), GLYPHPATH("getGlyphPath"),;

        /**
         * Filled once in the static block from values(); fromName returns null for any name not
         * listed.
         */
        private static HashMap<String, JsAction> commandsByName = new HashMap<>();

        static {
            for (JsAction c : values()) {
                commandsByName.put(c.command, c);
            }
        }

        private String command;

        JsAction(String command) {
            this.command = command;
        }

        public static JsAction fromName(String name) {
            return commandsByName.get(name);
        }


    }
}
