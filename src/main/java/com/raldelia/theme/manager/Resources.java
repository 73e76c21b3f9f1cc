/*
 * Wraps the platform resource lookup so that each overridden getter, opener and parser first asks
 * the resources built from the given assets, metrics and configuration. On any Exception it
 * repeats the same call, with the same arguments, on the resources returned by the stored
 * activity's getNativeResources. The activity is held in one field set through setActivity, which
 * has to be called before any lookup fails, because the fallback dereferences it. An exception
 * thrown by the fallback call is not caught and reaches the caller. Methods not overridden here
 * use only the superclass.
 */
package com.raldelia.theme.manager;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.raldelia.theme.manager.app.Activity;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class Resources extends android.content.res.Resources{

	/**
	 * Source of the fallback resources; it stays null until setActivity, so a lookup that fails
	 * before then ends in a NullPointerException rather than the fallback.
	 */
	private Activity mActivity;
	/**
	 * Passes the three arguments straight to the platform class; nothing in construction links
	 * this object to an activity.
	 */
	public Resources(AssetManager assets, DisplayMetrics metrics,
			Configuration config) {
		super(assets, metrics, config);
	}
	
	/**
	 * Can be called again at any time; later fallbacks use whichever activity was set last.
	 */
	public void setActivity(Activity activity){
		mActivity = activity;
	}

	@Override
	public XmlResourceParser getAnimation(int id) throws NotFoundException {
		// The null starting value is never returned: the first call either assigns the result, or
		// the catch assigns the fallback result or throws.
		XmlResourceParser  parser =  null;
		try{
			parser = super.getAnimation(id);
		}catch(Exception e){
			// Any Exception triggers this, not only NotFoundException, so a failure while opening
			// the themed animation XML also switches to the native resources.
			parser = mActivity.getNativeResources().getAnimation(id);
		}
		return parser;
	}

	@Override
	public boolean getBoolean(int id) throws NotFoundException {
		// For example, if the themed resources have no bool with this id, super throws
		// NotFoundException and the native value is returned; false comes back only when that
		// value is false.
		boolean value = false;
		try{
			value = super.getBoolean(id);
		}catch(Exception e){
			value = mActivity.getNativeResources().getBoolean(id);
		}
		return value;
	}

	@Override
	public int getColor(int id) throws NotFoundException {
		// If the id is missing from the themed resources, the native color is returned; 0 is
		// returned only when the native color really is 0 (fully transparent black).
		int color = 0;
		try{
			color = super.getColor(id);
		}catch(Exception e){
			color = mActivity.getNativeResources().getColor(id);
		}
		return color;
	}

	@Override
	public ColorStateList getColorStateList(int id) throws NotFoundException {
		ColorStateList states = null;
		try{
			states = super.getColorStateList(id);
		}catch(Exception e){
			states = mActivity.getNativeResources().getColorStateList(id);
		}
		return states;
	}

	@Override
	public Configuration getConfiguration() {
		// No id is involved here, so the native configuration is used only when the superclass
		// getter itself throws.
		Configuration configuration = null;
		try{
			configuration = super.getConfiguration();
		}catch(Exception e){
			configuration = mActivity.getNativeResources().getConfiguration();
		}
		return configuration;
	}

	@Override
	public float getDimension(int id) throws NotFoundException {
		// Each dimension getter falls back on its own, so a dimension missing from the theme is
		// converted to pixels by the native resources with their own display metrics, not this
		// object's.
		float dimens = 0;
		try{
			dimens = super.getDimension(id);
		}catch(Exception e){
			dimens = mActivity.getNativeResources().getDimension(id);
		}
		return dimens;
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		int dimens = 0;
		try{
			dimens = super.getDimensionPixelOffset(id);
		}catch(Exception e){
			dimens = mActivity.getNativeResources().getDimensionPixelOffset(id);
		}
		return dimens;
	}

	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		int dimens = 0;
		try{
			dimens = super.getDimensionPixelSize(id);
		}catch(Exception e){
			dimens = mActivity.getNativeResources().getDimensionPixelSize(id);
		}
		return dimens;
	}

	@Override
	public DisplayMetrics getDisplayMetrics() {
		// As with getConfiguration, the native metrics are returned only when the superclass
		// getter throws.
		DisplayMetrics metrics = null;
		try{
			metrics = super.getDisplayMetrics();
		}catch(Exception e){
			metrics = mActivity.getNativeResources().getDisplayMetrics();
		}
		return metrics;
	}

	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		// A drawable that exists in the themed resources but fails to load also falls back to the
		// native one with the same id.
		Drawable drawable = null;
		try{
			drawable = super.getDrawable(id);
		}catch(Exception e){
			drawable = mActivity.getNativeResources().getDrawable(id);
		}
		return drawable;
	}

	@Override
	public float getFraction(int id, int base, int pbase) {
		float dimens = 0;
		try{
			dimens = super.getFraction(id, base, pbase);
		}catch(Exception e){
			dimens = mActivity.getNativeResources().getFraction(id, base, pbase);
		}
		return dimens;
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		// The platform getIdentifier reports an unknown name by returning 0, not by throwing, so a
		// name absent from the themed resources yields 0 here and the native resources are never
		// asked.
		int id= 0;
		try{
			id= super.getIdentifier(name, defType, defPackage);
		}catch(Exception e){
			id= mActivity.getNativeResources().getIdentifier(name, defType, defPackage);
		}
		return id;
	}

	@Override
	public int[] getIntArray(int id) throws NotFoundException {
		int[] color = null;
		try{
			color = super.getIntArray(id);
		}catch(Exception e){
			color = mActivity.getNativeResources().getIntArray(id);
		}
		return color;
	}

	@Override
	public int getInteger(int id) throws NotFoundException {
		int value= 0;
		try{
			value= super.getInteger(id);
		}catch(Exception e){
			value= mActivity.getNativeResources().getInteger(id);
		}
		return value;
	}

	@Override
	public XmlResourceParser getLayout(int id) throws NotFoundException {
		XmlResourceParser  parser =  null;
		try{
			parser = super.getLayout(id);
		}catch(Exception e){
			parser = mActivity.getNativeResources().getLayout(id);
		}
		return parser;
	}

	@Override
	public Movie getMovie(int id) throws NotFoundException {
		Movie  parser =  null;
		try{
			parser = super.getMovie(id);
		}catch(Exception e){
			parser = mActivity.getNativeResources().getMovie(id);
		}
		return parser;
	}

	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs)throws NotFoundException {
		// A formatting exception raised while applying formatArgs also lands in the catch, so the
		// native string is then formatted with the same arguments.
		String value = null;
		try{
			value = super.getQuantityString(id, quantity, formatArgs);
		}catch(Exception e){
			value = mActivity.getNativeResources().getQuantityString(id, quantity, formatArgs);
		}
		return value;
	}

	@Override
	public String getQuantityString(int id, int quantity)throws NotFoundException {
		String value = null;
		try{
			value = super.getQuantityString(id, quantity);
		}catch(Exception e){
			value = mActivity.getNativeResources().getQuantityString(id, quantity);
		}
		return value;
	}

	@Override
	public CharSequence getQuantityText(int id, int quantity)throws NotFoundException {
		CharSequence value = null;
		try{
			value = super.getQuantityText(id, quantity);
		}catch(Exception e){
			value = mActivity.getNativeResources().getQuantityText(id, quantity);
		}
		return value;
	}

	@Override
	public String getResourceEntryName(int resid) throws NotFoundException {
		// Name lookups fall back per id, so an id known only to the native resources still
		// resolves to its native name.
		String value = null;
		try{
			value = super.getResourceEntryName(resid);
		}catch(Exception e){
			value = mActivity.getNativeResources().getResourceEntryName(resid);
		}
		return value;
	}

	@Override
	public String getResourceName(int resid) throws NotFoundException {
		String value = null;
		try{
			value = super.getResourceName(resid);
		}catch(Exception e){
			value = mActivity.getNativeResources().getResourceName(resid);
		}
		return value;
	}

	@Override
	public String getResourcePackageName(int resid) throws NotFoundException {
		String value = null;
		try{
			value = super.getResourcePackageName(resid);
		}catch(Exception e){
			value = mActivity.getNativeResources().getResourcePackageName(resid);
		}		
		return value;
	}

	@Override
	public String getResourceTypeName(int resid) throws NotFoundException {
		String value = null;
		try{
			value = super.getResourceTypeName(resid);
		}catch(Exception e){
			value = mActivity.getNativeResources().getResourceTypeName(resid);
		}	
		return value;
	}

	@Override
	public String getString(int id, Object... formatArgs)throws NotFoundException {
		String value = null;
		try{
			value = super.getString(id, formatArgs);
		}catch(Exception e){
			value = mActivity.getNativeResources().getString(id, formatArgs);
		}
		return value;
	}

	@Override
	public String getString(int id) throws NotFoundException {
		String value = null;
		try{
			value = super.getString(id);
		}catch(Exception e){
			value = mActivity.getNativeResources().getString(id);
		}
		return value;
	}
	
	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		String[] values = null;
		try{
			values = super.getStringArray(id);
		}catch(Exception e){
			values = mActivity.getNativeResources().getStringArray(id);
		}
		return values;
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		// The platform form with a default returns def instead of throwing when the id is not
		// found, so in that case def comes back and the native text is not consulted.
		CharSequence value = null;
		try{
			value = super.getText(id, def);
		}catch(Exception e){
			value = mActivity.getNativeResources().getText(id, def);
		}
		return value;
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		CharSequence value = null;
		try{
			value = super.getText(id);
		}catch(Exception e){
			value = mActivity.getNativeResources().getText(id);
		}
		return value;
	}
	
	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		CharSequence[] values = null;
		try{
			values = super.getTextArray(id);
		}catch(Exception e){
			values = mActivity.getNativeResources().getTextArray(id);
		}
		return values;
	}

	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		// outValue is shared by both attempts; the fallback writes into the same object that the
		// failed first attempt was given.
		try{
			super.getValue(id, outValue, resolveRefs);
		}catch(Exception e){
			mActivity.getNativeResources().getValue(id, outValue, resolveRefs);
		}
	}

	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		try{
			super.getValue(name, outValue, resolveRefs);
		}catch(Exception e){
			mActivity.getNativeResources().getValue(name, outValue, resolveRefs);
		}
	}

	@Override
	public XmlResourceParser getXml(int id) throws NotFoundException {
		XmlResourceParser  parser =  null;
		try{
			parser = super.getXml(id);
		}catch(Exception e){
			parser = mActivity.getNativeResources().getXml(id);
		}
		return parser;
	}

	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		// The returned TypedArray, from either source, is the caller's to recycle once read.
		TypedArray  array = null;
		try{
			array = super.obtainAttributes(set, attrs);
		}catch(Exception e){
			array = mActivity.getNativeResources().obtainAttributes(set, attrs);
		}
		return array;
	}

	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		TypedArray  array = null;
		try{
			array = super.obtainTypedArray(id);
		}catch(Exception e){
			array = mActivity.getNativeResources().obtainTypedArray(id);
		}
		return array;
	}

	@Override
	public InputStream openRawResource(int id, TypedValue value)
			throws NotFoundException {
		// The stream returned by either source is the caller's to close.
		InputStream  result = null;
		try{
			result = super.openRawResource(id, value);
		}catch(Exception e){
			result = mActivity.getNativeResources().openRawResource(id, value);
		}
		return result;
	}

	@Override
	public InputStream openRawResource(int id) throws NotFoundException {
		InputStream  result = null;
		try{
			result = super.openRawResource(id);
		}catch(Exception e){
			result = mActivity.getNativeResources().openRawResource(id);
		}
		return result;
	}

	@Override
	public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
		// The descriptor returned by either source is the caller's to close.
		AssetFileDescriptor  fd = null;
		try{
			fd = super.openRawResourceFd(id);
		}catch(Exception e){
			fd = mActivity.getNativeResources().openRawResourceFd(id);
		}
		return fd;
	}

	@Override
	public void parseBundleExtra(String tagName, AttributeSet attrs,
			Bundle outBundle) throws XmlPullParserException {
		try{
			super.parseBundleExtra(tagName, attrs, outBundle);
		}catch(Exception e){
			mActivity.getNativeResources().parseBundleExtra(tagName, attrs, outBundle);
		}
	}

	@Override
	public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle)
			throws XmlPullParserException, IOException {
		// The fallback gets the same parser and bundle objects, in whatever position and contents
		// the failed first attempt left them.
		try{
			super.parseBundleExtras(parser, outBundle);
		}catch(Exception e){
			mActivity.getNativeResources().parseBundleExtras(parser, outBundle);
		}
	}

	@Override
	public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		// When the superclass call succeeds, only this object is updated; the native resources
		// receive the new configuration only when that call throws.
		try{
			super.updateConfiguration(config, metrics);
		}catch(Exception e){
			mActivity.getNativeResources().updateConfiguration(config, metrics);
		}
	}
	
}
