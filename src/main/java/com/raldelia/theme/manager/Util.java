/*
 * Resolves resources from a second, "remote" context by name, falling back to the caller's own
 * resource id when no remote context is given or the name is not found there. Each lookup method
 * builds a "package:type/name" query through getRemoteId and uses the remote id only if it is
 * positive. easySetStyle goes further: it reads a style's View attributes and applies them to an
 * existing view through doSetStyle, plus ImageView and text-appearance attributes where the view
 * supports them. Layout inflation goes through the static mInflater field, which each inflating
 * method reassigns right before use.
 */
package com.raldelia.theme.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Util {

	/**
	 * Each constant is the type segment placed between ':' and '/' in the query string that
	 * getRemoteId builds.
	 */
	public static final String RESOURCES_TYPE_DRAWABLE = "drawable";
	public static final String RESOURCES_TYPE_ID = "id";
	public static final String RESOURCES_TYPE_LAYOUT = "layout";
	public static final String RESOURCES_TYPE_STRING = "string";
	public static final String RESOURCES_TYPE_ARRAY = "array";
	public static final String RESOURCES_TYPE_STYLE = "style";
	public static final String RESOURCES_TYPE_COLOR = "color";
	public static final String RESOURCES_TYPE_STYLEABLE = "styleable";
	
	
	/**
	 * Shared across all calls; every method that inflates first assigns it from the context that
	 * owns the layout id, so a value left by an earlier call is never used.
	 */
	private static LayoutInflater mInflater;

	/**
	 * Inflates with the inflater of ThemeManager.mContext rather than the activity's, so layoutID
	 * is resolved against that context's resources; a null root means the inflated root gets no
	 * layout params from a parent.
	 */
	public static void setContentView(Activity activity, int layoutID) {
		mInflater = (LayoutInflater) ThemeManager.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity.setContentView(mInflater.inflate(layoutID, null));
	}

	/**
	 * Returns true in every case, including when textView is null and nothing is applied.
	 */
	public static boolean easySetTextAppearance(TextView textView, Context remoteContext,
			Context nativeContext, String packageName,int resId, String resName) {

		if (textView != null) {
			if (remoteContext == null) {
				textView.setTextAppearance(nativeContext, resId);
			} else {
				int remoteId = getRemoteId(remoteContext, packageName,  resName, RESOURCES_TYPE_STYLE);
				// getIdentifier returns 0 for a name it cannot find, so any non-positive id means
				// the remote package lacks the style and the native resId is used instead.
				if (remoteId > 0) {
					textView.setTextAppearance(remoteContext, remoteId);
				} else {
					textView.setTextAppearance(nativeContext, resId);
				}
			}
		}
		return true;
	}

	/**
	 * Example: packageName "com.example.skin" and resName "title" query
	 * "com.example.skin:color/title"; if that exists, its color from the remote resources is
	 * returned, otherwise the native resId is read.
	 */
	public static int easyGetColor(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		int color;

		if (remoteContext == null) {
			color = nativeContext.getResources().getColor(resId);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_COLOR);
			if (remoteId > 0) {
				color = remoteContext.getResources().getColor(remoteId);
			} else {
				color = nativeContext.getResources().getColor(resId);
			}
		}
		return color;
	}

	/**
	 * Looks the name up under the "color" type, so the remote state list must be a color resource
	 * of that name.
	 */
	public static ColorStateList easyGetColorStateList(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		ColorStateList colorStateList;

		if (remoteContext == null) {
			colorStateList = nativeContext.getResources().getColorStateList(resId);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_COLOR);
			if (remoteId > 0) {
				colorStateList = remoteContext.getResources().getColorStateList(remoteId);
			} else {
				colorStateList = nativeContext.getResources().getColorStateList(resId);
			}
		}
		return colorStateList;
	}
	
	/**
	 * Same fallback as easyGetColor, with the name looked up under the "drawable" type.
	 */
	public static Drawable easyGetDrawable(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		Drawable drawable;

		if (remoteContext == null) {
			drawable = nativeContext.getResources().getDrawable(resId);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_DRAWABLE);
			if (remoteId > 0) {
				drawable = remoteContext.getResources().getDrawable(remoteId);
			} else {
				drawable = nativeContext.getResources().getDrawable(resId);
			}
		}
		return drawable;
	}

	/**
	 * The inflater is taken from the same context whose resources own the chosen id, because a
	 * layout id is only valid inside its own package's resources.
	 */
	public static View easyGetView(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		View view;

		if (remoteContext == null) {
			mInflater = (LayoutInflater) nativeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(resId, null);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_LAYOUT);
			Log.d("cx", "remoteId------------ is " + remoteId);
		
			if (remoteId > 0) {
				mInflater = (LayoutInflater) remoteContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(remoteId, null);
			} else {
				mInflater = (LayoutInflater) nativeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(resId, null);
			}
		}
		return view;
	}

	/**
	 * Same remote-then-native fallback, with the name looked up under the "string" type.
	 */
	public static String easyGetString(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		String string;

		if (remoteContext == null) {
			string = nativeContext.getResources().getString(resId);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_STRING);
			if (remoteId > 0) {
				string = remoteContext.getResources().getString(remoteId);
			} else {
				string = nativeContext.getResources().getString(resId);
			}
		}
		return string;
	}

	/**
	 * Uses the "array" type, which is the type under which string-array resources are named.
	 */
	public static String[] easyGetStringArray(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		String[] strings;

		if (remoteContext == null) {
			strings = nativeContext.getResources().getStringArray(resId);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_ARRAY);
			if (remoteId > 0) {
				strings = remoteContext.getResources().getStringArray(remoteId);
			} else {
				strings = nativeContext.getResources().getStringArray(resId);
			}
		}
		return strings;
	}

	/**
	 * Passing null type and package makes getIdentifier parse both from the fully qualified name;
	 * the result is 0 when the resource is absent. A null packageName makes the StringBuilder
	 * constructor throw NullPointerException.
	 */
	static int getRemoteId(Context remoteContext, String packageName,
			String resName, String resType) {
		StringBuilder customName = new StringBuilder(packageName);
		customName.append(":").append(resType).append("/").append(resName);
		return remoteContext.getResources().getIdentifier(
				customName.toString(), null, null);
	}

	/**
	 * Returns the remote id when the name exists in the remote package, else the given resId
	 * unchanged; no native lookup is made because the id itself is the result.
	 */
	public static int easyGetId(Context remoteContext, Context nativeContext,
			String packageName, int resId, String resName) {
		if (remoteContext != null) {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_ID);
			if (remoteId > 0) {
				resId = remoteId;
			}
		}
		return resId;
	}

	/**
	 * findViewById matches only the integer id, so a remote id finds a view only if that view
	 * carries the remote package's id for this name.
	 */
	public static View easyFindViewById(Activity activity, Context remoteContext,
			Context nativeContext, String packageName, int resId, String resName) {
		View view;

		if (remoteContext == null) {
			view = activity.findViewById(resId);
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,
					RESOURCES_TYPE_ID);
			if (remoteId > 0) {
				view = activity.findViewById(remoteId);
			} else {
				view = activity.findViewById(resId);
			}
		}
		return view;
	}

	
	/**
	 * Chooses the context and style id as the other lookups do, applies the style's View
	 * attributes, and for a TextView also applies the same style as a text appearance. doSetStyle
	 * recycles the TypedArray, so nothing reads it after that call.
	 */
	public static void easySetStyle(View view, Context remoteContext,
			Context nativeContext, String packageName, int resId, String resName) {
		
		TypedArray typedArray;

		if (remoteContext == null) {
			
			// obtainStyledAttributes(style, attrs) reads the values defined in the style resource
			// itself, not those of the current theme or an XML layout.
			typedArray = nativeContext.obtainStyledAttributes(resId, R.styleable.View);
			doSetStyle(nativeContext, view, typedArray, resId);
			if (view instanceof TextView) {
				TextView tv = (TextView) view;				
				tv.setTextAppearance(nativeContext, resId);
			}
		} else {
			int remoteId = getRemoteId(remoteContext, packageName, resName,RESOURCES_TYPE_STYLE);
			if (remoteId > 0) {
			
				typedArray = remoteContext.obtainStyledAttributes(remoteId, R.styleable.View);
				doSetStyle(remoteContext, view, typedArray, remoteId);
				if (view instanceof TextView) {
					TextView tv = (TextView) view;				
					tv.setTextAppearance(remoteContext, remoteId);
			    }
			} else {
				
				typedArray = nativeContext.obtainStyledAttributes(resId, R.styleable.View);
				doSetStyle(nativeContext, view, typedArray, resId);
				if (view instanceof TextView) {
					TextView tv = (TextView) view;				
					tv.setTextAppearance(nativeContext, resId);
				}
			}
		}
	}
	
	/**
	 * Applies a style's View attributes to an existing view, and to an ImageView the style's
	 * ImageView attributes too (read from styleId). This method recycles typedArray, so callers
	 * must not touch the array afterwards.
	 */
	public static void doSetStyle(Context context, View view, TypedArray typedArray, int styleId){
				
		// -1 marks a padding side the style did not set; getDimensionPixelSize also defaults to
		// -1, keeping the same meaning.
		int padding = -1;
		int paddingLeft = -1;
		int paddingTop = -1;
		int paddingRight = -1;
		int paddingBottom = -1;
		// 0 means no scroll; the view is scrolled only if either value ends up non-zero.
		int scrollX = 0;
		int scrollY = 0;
		int overScrollMode = -1;
		Drawable background = null;
		// getIndexCount counts only attributes the style actually defines, so the loop visits just
		// those and unset attributes keep their defaults.
		final int N = typedArray.getIndexCount(); 
		Log.d("cx", "N is " + N);
		for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            case R.styleable.View_background: // background
            	background = typedArray.getDrawable(attr);
            	Log.d("cx", "background is " + background);
                break;
            case R.styleable.View_padding: // padding
                padding = typedArray.getDimensionPixelSize(attr, -1);
                break;
            case R.styleable.View_paddingLeft: // paddingLeft
                paddingLeft = typedArray.getDimensionPixelSize(attr, -1);
                break;
            case R.styleable.View_paddingTop: // paddingTop
                paddingTop = typedArray.getDimensionPixelSize(attr, -1);
                break;
            case R.styleable.View_paddingRight: // paddingRight
                paddingRight = typedArray.getDimensionPixelSize(attr, -1);
                break;
            case R.styleable.View_paddingBottom: // paddingBottom
                paddingBottom = typedArray.getDimensionPixelSize(attr, -1);
                break;
            case R.styleable.View_id: // id
                // View.NO_ID is -1, so the check skips ids the array cannot resolve.
                int mID = typedArray.getResourceId(attr,View.NO_ID);
                if (mID != -1) {
                    view.setId(mID);
                }
                break;
            case R.styleable.View_tag: // tag
                CharSequence mTag = typedArray.getText(attr);
                // An empty tag text leaves the view's current tag in place.
                if (!"".equals(mTag)) {
                	view.setTag(mTag);
                }
                break;
            case R.styleable.View_scrollX: // scrollX
                scrollX = typedArray.getDimensionPixelOffset(attr, 0);
                break;
            case R.styleable.View_scrollY: // scrollY
                scrollY = typedArray.getDimensionPixelOffset(attr, 0);
                break;
            case R.styleable.View_nextFocusLeft: // nextFocusLeft
            	int mNextFocusLeftId = typedArray.getResourceId(attr,View.NO_ID);
            	if (mNextFocusLeftId != -1) {
            		view.setNextFocusLeftId(mNextFocusLeftId);            		
                }
                break;
            case R.styleable.View_nextFocusRight: // nextFocusRight
                int mNextFocusRightId = typedArray.getResourceId(attr,View.NO_ID);
            	if (mNextFocusRightId!= -1) {
            		view.setNextFocusRightId(mNextFocusRightId);            		
                }
                break;
            case R.styleable.View_nextFocusUp: // nextFocusUp
            	int mNextFocusUpId = typedArray.getResourceId(attr,View.NO_ID);
            	if (mNextFocusUpId != -1) {
            		view.setNextFocusUpId(mNextFocusUpId);            		
                }
                break;
            case R.styleable.View_nextFocusDown: // nextFocusDown
            	int mNextFocusDownId = typedArray.getResourceId(attr,View.NO_ID);
            	if (mNextFocusDownId != -1) {
            		view.setNextFocusDownId(mNextFocusDownId);            		
                }
                break;
            case R.styleable.View_onClick: // onClick
                // Follows View's own rule: an onClick handler cannot be declared inside a
                // restricted context.
                if (context.isRestricted()) {
                    throw new IllegalStateException("The android:onClick attribute cannot "
                            + "be used within a restricted context");
                }

                final String handlerName = typedArray.getString(attr);
                if (handlerName != null) {
                	// The handler is resolved on the first click and cached in mHandler; getMethod
                	// finds only public methods taking one View, looked up on the class of the
                	// view's context, so that context must be the object that declares the method.
                	view.setOnClickListener(new View.OnClickListener() {
            			private Method mHandler;
            			public void onClick(View v) {
            				if (mHandler == null) {
            					try {
            						mHandler = view.getContext().getClass()
            								.getMethod(handlerName, View.class);
            					} catch (NoSuchMethodException e) {
            						// Adds the view's resource entry name to the error text when
            						// it has an id, so the message names which view lacks a
            						// handler.
            						int id = view.getId();
            						String idText = id == View.NO_ID ? "" : " with id '"
            								+ view.getContext().getResources().getResourceEntryName(id) + "'";
            						throw new IllegalStateException("Could not find a method " +
            								handlerName + "(View) in the activity "
            								+ view.getContext().getClass() + " for onClick handler"
            								+ " on view " + view.getClass() + idText, e);
            					}
            				}
            				try {
            					mHandler.invoke(view.getContext(), view);
            				} catch (IllegalAccessException e) {
            					throw new IllegalStateException("Could not execute non "
            							+ "public method of the activity", e);
            				} catch (InvocationTargetException e) {
            					throw new IllegalStateException("Could not execute "
            							+ "method of the activity", e);
            				}
            				}
            		});
                    
                }
                break;
            case R.styleable.View_minHeight: // minHeight
                // A minimum of 0 is treated as not set and leaves the view's current minimum.
                int mMinHeight = typedArray.getDimensionPixelSize(attr, 0);
                if (mMinHeight != 0) {
                	view.setMinimumHeight(mMinHeight);
                }
                break;
            case R.styleable.View_minWidth: // minWidth
            	int mMinWidth = typedArray.getDimensionPixelSize(attr, 0);
                if (mMinWidth != 0) {
                	view.setMinimumWidth(mMinWidth);
                }
                break;
            case R.styleable.View_overScrollMode: // overScrollMode
                // The value is stored and applied after the loop, unlike id or focus ids which are
                // set immediately.
                overScrollMode = typedArray.getInt(attr, 1);          
                break;
            }
        }
		
		if(overScrollMode != -1){
			view.setOverScrollMode(overScrollMode);
		}
		
		// The background is applied before padding, so the padding set below is the final value.
		if (background != null) {
			view.setBackgroundDrawable(background);
		}
		
		// A general padding overrides every side; with padding 8 and paddingLeft 4 in one style,
		// all four sides become 8.
		if (padding >= 0) {
			paddingLeft = padding;
			paddingTop = padding;
			paddingRight = padding;
			paddingBottom = padding;
		}

		// Sides the style leaves unset keep the view's current padding: a view padded (2,2,2,2)
		// styled with only paddingTop 10 ends up (2,10,2,2).
		if (paddingLeft < 0) {
			paddingLeft = view.getPaddingLeft();
		}
		if (paddingTop < 0) {
			paddingTop = view.getPaddingTop();
		}
		if (paddingRight < 0) {
			paddingRight = view.getPaddingRight();
		}
		if (paddingBottom < 0) {
			paddingBottom = view.getPaddingBottom();
		}

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		if (scrollX != 0 || scrollY != 0) {
			view.scrollTo(scrollX, scrollY);
		}
		
		// typedArray holds View attributes only, so the ImageView ones are read from the style
		// again.
		if (view instanceof ImageView) {
			ImageView imgView = (ImageView)view;
			// The View array has no ImageView attributes, which is why the method takes the
			// context and style id: they must be the pair that owns the style.
			TypedArray imageArray = context.obtainStyledAttributes(styleId, R.styleable.ImageView);
			Drawable d = imageArray.getDrawable(R.styleable.ImageView_src);
	        if (d != null) {
	        	imgView.setImageDrawable(d);
	        }

	        // Always set, so a style without adjustViewBounds resets it to false.
	        imgView.setAdjustViewBounds(imageArray.getBoolean(R.styleable.ImageView_adjustViewBounds, false));

	        // Integer.MAX_VALUE as the default leaves width and height uncapped when the style
	        // sets no maximum.
	        imgView.setMaxWidth(imageArray.getDimensionPixelSize(R.styleable.ImageView_maxWidth, Integer.MAX_VALUE));

	        imgView.setMaxHeight(imageArray.getDimensionPixelSize(R.styleable.ImageView_maxHeight, Integer.MAX_VALUE));

	        // The enum value indexes sScaleTypeArray; for example index 6 gives CENTER_CROP, and
	        // -1 means the style sets no scale type.
	        int index = imageArray.getInt(R.styleable.ImageView_scaleType, -1);
	        if (index >= 0) {
	        	imgView.setScaleType(sScaleTypeArray[index]);
	        }

	        // The tint is read as an int and applied as a SRC_ATOP color filter; 0 is taken to
	        // mean no tint.
	        int tint = imageArray.getInt(R.styleable.ImageView_tint, 0);
	        if (tint != 0) {
	        	imgView.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
	        }
	        // Recycled before typedArray so both arrays go back to the pool once all their reads
	        // are done.
	        imageArray.recycle();
		}
		
		// Recycling here ends the array's use, so callers must not read typedArray after
		// doSetStyle returns.
		typedArray.recycle();
	}
	
	
	
	/**
	 * The order of this array must match the order of the scaleType enum values, since doSetStyle
	 * indexes it directly with the attribute's integer.
	 */
	private static final ImageView.ScaleType[] sScaleTypeArray = {
		ImageView.ScaleType.MATRIX,
		ImageView.ScaleType.FIT_XY,
		ImageView.ScaleType.FIT_START,
		ImageView.ScaleType.FIT_CENTER,
		ImageView.ScaleType.FIT_END,
		ImageView.ScaleType.CENTER,
		ImageView.ScaleType.CENTER_CROP,
		ImageView.ScaleType.CENTER_INSIDE
		};
	
	
}
