/*
 * Static helpers that read and write boolean and string values in the private "preferencias"
 * SharedPreferences file. They also scale dp and sp sizes against a 480-pixel reference screen
 * width.
 */
package com.rensaria.beacons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Utilidades {

	public static boolean getSituacionCliente(Context ctx,String variable){
		// A missing key yields false.
		SharedPreferences sp = ctx.getSharedPreferences("preferencias", ctx.MODE_PRIVATE);
		boolean val = sp.getBoolean(variable, false);
		return val;
	}

	public static void setSituacionCliente(Context ctx,String variable, boolean situacion){
		SharedPreferences.Editor spe = ctx.getSharedPreferences("preferencias", ctx.MODE_PRIVATE).edit();
		spe.putBoolean(variable, situacion);
		// commit writes synchronously; its boolean result is ignored.
		spe.commit();
	}

	public static String getSharedPreffString(Context ctx,String variable){
		SharedPreferences sp = ctx.getSharedPreferences("preferencias", ctx.MODE_PRIVATE);
		// A missing key yields "", which callers compare against, as OfertaActivity does with "1".
		String val = sp.getString(variable, "");
		return val;
	}

	public static void setSharedPreffString(Context ctx,String variable, String value){
		SharedPreferences.Editor spe = ctx.getSharedPreferences("preferencias", ctx.MODE_PRIVATE).edit();
		spe.putString(variable, value);
		spe.commit();
	}

	public static float dpReal(Context ctx,float dp) {
		Display disp = ((WindowManager) ctx.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		disp.getMetrics(dm);

		// The ratio of the width to 480 px: a 720 px width gives 1.5, so 10 dp becomes 15. A zero
		// width returns dp unchanged.
		float tSize= dm.widthPixels/480.0f;
		return tSize !=0 ? dp*tSize : dp;
	}

	public static float spReal(Context ctx,float sp) {
		Display disp = ((WindowManager) ctx.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		disp.getMetrics(dm);

		// Computes sp/480 times widthPixels/density. For sp 15, width 720 and density 2, that is
		// 0.03125 × 720 / 2 = 11.25. If the width or density is zero, it returns only sp/480.
		float tSize= sp/480;
		return (dm.widthPixels !=0 && dm.density !=0) ? tSize*dm.widthPixels/dm.density : tSize ;
	}

}
