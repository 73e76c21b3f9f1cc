/*
 * Keeps one process-wide instance and static contexts that route theme lookups either to another
 * installed package or to the caller's own context. getInstance records the caller's context and
 * sets mContext to the remote context when one exists; setRemoteThemePackage builds that remote
 * context from a package name and stores the name. The lookup methods pass the remote context, the
 * caller's context and the stored package name to Util, so until setRemoteThemePackage runs they
 * receive a null remote context and a null name.
 */
package com.raldelia.theme.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class ThemeManager {

	public static final String TAG = "ThemeManager";
	public static final boolean DBG = true;
	
	private static Context mNativeContext;
	public static Context mRemoteContext;
	/**
	 * Initialised while mRemoteContext is still null, so it starts as null until getInstance,
	 * setRemoteThemePackage or setTextColor assigns it.
	 */
	public static Context mContext = mRemoteContext;
	
	private static ThemeManager mThemeManager;
	
	/**
	 * Read by every Util delegate below; it is null until setRemoteThemePackage runs.
	 */
	String packageName;
	
	private ThemeManager(){
		
	}
	
	/**
	 * Each call replaces the stored native context, so the latest caller's context is the one
	 * kept, and mContext is recomputed from it unless a remote context exists.
	 */
	public static ThemeManager getInstance(Context context){
		if(mThemeManager == null){
			mThemeManager = new ThemeManager();
		}
		mNativeContext = context;
		mContext = mRemoteContext == null ? mNativeContext : mRemoteContext;
		return mThemeManager;
	}
	
	/**
	 * Unlike mContext, this ignores the stored native context and falls back to the argument.
	 */
	public Context getContext(Context defaultContext){
		return (mRemoteContext != null) ? mRemoteContext : defaultContext;
	}
	
	/**
	 * packageName is assigned before the lookup. If the package is not found, the name is kept
	 * and both mRemoteContext and mContext fall back to the given context's own resources.
	 */
	public void setRemoteThemePackage(Context context , String packageName){
		try {
			this.packageName = packageName;
			// CONTEXT_IGNORE_SECURITY lifts the security restrictions on loading another package's
			// context, so the theme package can be loaded as a context of its own.
			mRemoteContext = context.createPackageContext(packageName, 
					Context.CONTEXT_IGNORE_SECURITY);
			mContext = mRemoteContext;
		} catch (PackageManager.NameNotFoundException e) {
			mRemoteContext = null;
			mContext = context;
			log("Exception in setRemoteThemePackage :" + e);
		}
		
	}

	/**
	 * Any exception thrown by the Util call ends with the activity inflating layoutID from its own
	 * resources.
	 */
	public void setContentView(Activity activity, int layoutID){
		
		try{
			Util.setContentView(activity ,layoutID);

		} catch (Exception e) {
			log("setContentView Exception  " + e);
			activity.setContentView(layoutID);
		}
	}	
	
	public void setTextAppearance(Context context, TextView textView,
			int styleID, String attrs){
		
		Util.easySetTextAppearance(textView, mRemoteContext, context, packageName, 
				styleID, attrs);
	}
	
	public int getColor(Context context,int id, String name){
		return Util.easyGetColor(mRemoteContext, context, packageName, id,name);
	}
	
	public ColorStateList getColorStateList(Context context,int id ,String name) {
		return Util.easyGetColorStateList(mRemoteContext,context, 
				packageName, id ,name);
	}
	
	public Drawable getDrawable(Context context,int id,String name){
		return Util.easyGetDrawable(mRemoteContext, context, packageName, id,name);
	}
	
	public View getView(Context context,int id,String name){
		return Util.easyGetView(mRemoteContext, context, packageName, id,name);
	}
	
	public String getString(Context context,int id,String name){
		return Util.easyGetString(mRemoteContext, context, packageName, id,name);
	}
	
	public String[] getStringArray(Context context, int id,String name){
		return Util.easyGetStringArray(mRemoteContext, context, packageName, id,name);
	}
	
	public int getId(Context context, int id,String name){
		return Util.easyGetId(mRemoteContext, context, packageName, id,name);
	}
	
	public View getViewById(Activity activity, Context context, int id,
			String name) {
		return Util.easyFindViewById(activity,mRemoteContext, context, packageName,
				id ,name);
	}

	public void setStyle(View view, Context context,int styleId, String styleName) {
		Util.easySetStyle(view, mRemoteContext, context, packageName,
				styleId ,styleName);
	}
	/**
	 * The id's name is looked up in the theme package when one is set, else the caller's own
	 * color state list is used. Any exception from that read repeats it through the caller's own
	 * context.
	 */
	public void setTextColor(Context context,TextView textView,int colorStateListID) {
		try{
			mContext = mRemoteContext == null ? context : mRemoteContext;
			log("setTextColor  " +  mRemoteContext   + "  context  " + context  );
			log("mContext is " +  mContext );
			
			// The name passed on is the id's entry name in the caller's own resources, for example
			// text_primary for a color declared as text_primary.
			textView.setTextColor(getColorStateList(context, colorStateListID,
					context.getResources().getResourceEntryName(colorStateListID)));
		} catch (Exception e) {
			log(" setTextColor  " + e);
			textView.setTextColor(context.getResources().getColorStateList(colorStateListID));
		}
	}
	
	/**
	 * DBG is a true constant, so every message is written at debug level under the ThemeManager
	 * tag.
	 */
	private void log(String content){
		if(DBG){
			Log.d(TAG,content);	
		}
	}
}
