/*
 * Builds store-related text and intents: a share message ending in a fixed store link, and views
 * that open this app's own store page or another product's page on the "google" or "onestore"
 * market. Each market branch first tries the market's own URI scheme and, if starting that
 * activity throws, starts an equivalent web URL instead. The onestore branch of openAppStore reads
 * the static productId, so that field must be set before it is called.
 */
package license.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.ResourceLookup;

public abstract class Analytics
{
	public static String getShareMessage(Context context, String str_res_id)
	{
		// The string resource is looked up by name at run time through ResourceLookup, so
		// str_res_id is a resource name, not a numeric id.
		String message = context.getResources().getString(ResourceLookup.getIdentifier(context, str_res_id, "string"));
		return message+("\n- https://play.google.com/store/apps/details?id=kr.examplevendor.ehanja");
	}

	public static void openAppStore(Context context, String marketName)
	{
		// Null or empty names start nothing, and so do names other than "google" and "onestore".
		if (marketName == null || marketName.isEmpty())
			return;

		if (marketName.equals("google")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
				context.startActivity(intent);
			}
		} else if (marketName.equals("onestore")) {
			// The app-scheme URI uses the product id with every "OA" replaced by "00", e.g.
			// "OA123" becomes "00123".
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/bg_update/"+ productId.replace("OA", "00")));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://onesto.re/"+ productId));
				context.startActivity(intent);
			}
		} else if (marketName.equals("samsung")) {
			// Not supported
		} else if (marketName.equals("lge")) {

		}
	}

	public static void openStoreProduct(Context context, String marketName, String productId)
	{
		if (marketName == null || marketName.isEmpty())
			return;

		if (marketName.equals("google")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productId));
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + productId));
				context.startActivity(intent);
			}
		} else if (marketName.equals("onestore")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/"+ productId.replace("OA", "00")));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://onesto.re/"+ productId.replace("OA", "00")));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Empty until set; openAppStore's onestore branch builds its URIs from this value.
	 */
	public static String productId = "";
}
