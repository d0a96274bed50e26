/*
 * Looks up resource ids by name at run time through Resources.getIdentifier, one method per
 * resource type. Each lookup uses the package of the Context passed in. Every method returns 0
 * when no resource of that name and type exists, so callers should check for 0 before using the
 * id.
 */
package com.rentetor.sdk.util;

import android.content.Context;

public class ResourceUtil {

	public ResourceUtil() {
	}

	/**
	 * Example: getLayoutId(ctx, "main") gives the id of the layout resource named main, the same
	 * value a compiled R.layout.main constant would hold.
	 */
	public static int getLayoutId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "layout",
				context.getPackageName());
	}

	public static int getDrawableId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "drawable",
				context.getPackageName());
	}

	public static int getMipmapId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "mipmap",
				context.getPackageName());
	}

	public static int getStyleId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "style",
				context.getPackageName());
	}

	public static int getId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "id",
				context.getPackageName());
	}
	public static int getColorId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "color",
				context.getPackageName());
	}

	public static int getRawId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "raw",
				context.getPackageName());
	}

	public static int getAnimId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "anim",
				context.getPackageName());
	}

	/**
	 * Returns the dimen's id, not its pixel value; Resources.getDimension turns the id into a
	 * size.
	 */
	public static int getDimen(Context context, String result) {
		return context.getResources().getIdentifier(result, "dimen",
				context.getPackageName());
	}

	/**
	 * Returns the id, not the text; getString with this id gives the text.
	 */
	public static int getStringId(Context context, String value) {
		return context.getResources().getIdentifier(value, "string",
				context.getPackageName());
	}

}
