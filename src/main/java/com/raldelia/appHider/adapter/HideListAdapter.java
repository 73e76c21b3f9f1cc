/*
 * Backs an Android list of AppItem rows, each showing an icon, a name and a prompt icon that is
 * visible when the item's showPrompType is non-zero. Tapping a row either opens the app picker
 * (for the BTN_ADD_MORE entry), disables an enabled package, or, for a disabled one, offers a
 * choice dialog (TYPE_HIDDEN) or enables it directly (TYPE_NOT_HIDE). Enabling and disabling run
 * root shell commands on a background thread, which talks to the UI only through mHandler
 * messages. Those messages show a progress dialog, then refresh the row from the real package
 * state, dismiss the dialog and optionally launch the app.
 */
package com.raldelia.appHider.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldelia.appHider.App;
import com.raldelia.appHider.R;
import com.raldelia.appHider.SelectAppToHideActivity;
import com.raldelia.appHider.XAppHiderActivity;
import com.raldelia.appHider.bean.AppItem;
import com.raldelia.appHider.tools.RootTools;
import com.raldelia.appHider.util.AnimationUtil;
import com.raldelia.appHider.util.PackageUtil;
import com.raldelia.appHider.util.SSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HideListAdapter extends AnimationAdapter implements View.OnClickListener,
	DialogInterface.OnClickListener {
	
	/**
	 * Sentinel pName marking the "add more" entry; fillItem gives it the add button drawable, and
	 * onClick opens the picker instead of toggling it.
	 */
	public static final String BTN_ADD_MORE = "RALDELIA.ADD";
	
	private static final String ITEM_APP = "app_item";
	
	public static final int TYPE_HIDDEN = 1;
	public static final int TYPE_NOT_HIDE = 2;
	
    private static final int MSG_UPDATE_AFTER_DISABLE_OR_ENABLE = 1;
    private static final int MSG_SHOW_ENABLE_DIALOG = 2;
    private static final int MSG_SHOW_DISABLE_DIALOG = 3;
    private static final int MSG_START_APP_FROM_THREAD = 4;
	
	private Activity mContext;
	private int mType;
	
	private List<AppItem> mAppItems;
	
	private Map<Integer, Integer> mResetPositions = new HashMap<Integer, Integer>();
	
	/**
	 * Shared between getView and fillItem: fillItem sets the prompt icon and root tag through this
	 * field rather than its holder argument, so it must only be called right after getView has
	 * assigned mViewHolder for the same row.
	 */
	private ViewHolder mViewHolder;
	
	private Dialog mDisableDialog;
	private Dialog mEnableDialog;
	
	public HideListAdapter(Activity context, int type) {
		mContext = context;
		mType = type;
	}
	
	public void setList(List<AppItem> list) {
		mAppItems = list;
	}
	
	@Override
	public int getCount() {
		if (mAppItems == null) {
			return 0;
		} else {
			return mAppItems.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (mAppItems == null) {
			return null;
		} else {
			return mAppItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view != null) {
			mViewHolder = (ViewHolder) view.getTag();
		} else {
			view = mContext.getLayoutInflater().inflate(R.layout.app_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.root = view.findViewById(R.id.root);
			mViewHolder.icon = view.findViewById(R.id.icon);
			mViewHolder.prompIcon = view.findViewById(R.id.prompt_icon);
			mViewHolder.name = view.findViewById(R.id.name);
			
			// Icons are sized to a quarter of 70% of the shorter screen side, in integer
			// arithmetic from left to right. For example, 1080x1920 gives 1080*7/10/4 = 189
			// pixels, square. This runs only when a view is inflated, so recycled views keep their
			// size.
			if (App.getInstance().mScreenWidth > 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.icon.getLayoutParams();
				params.width = App.getInstance().mScreenWidth > App.getInstance().mScreenHeight
							 ? App.getInstance().mScreenHeight * 7/10 / 4 
							 : App.getInstance().mScreenWidth * 7/10 / 4;
				params.height = params.width;
				mViewHolder.icon.setLayoutParams(params);
			}
			
			view.setTag(mViewHolder);
			// The listener is attached once per inflated view. Because the position is read from
			// the root's tag at click time, a recycled view reports the row it currently shows.
			mViewHolder.root.setOnClickListener(this);
		}
		
		// getCount returns 0 while mAppItems is null, so the list should not ask for a view before
		// setList has supplied data.
		fillItem(mAppItems.get(position), mViewHolder, position);
		
		super.getView(position, view, parent);
		
		return view;
	}
	
	private void fillItem(AppItem appItem, ViewHolder holder, int position) {
		if (appItem == null) {
			return;
		}
		
		Drawable appIcon = null;
		if (BTN_ADD_MORE.equals(appItem.pName)) {
			// add more hidden app
			appIcon = mContext.getResources().getDrawable(R.drawable.btn_add);
		} else {
			appIcon = PackageUtil.getIcon(mContext, appItem.pName);
		}
		
		// A package whose icon lookup returns null falls back to the launcher icon.
		if (appIcon != null) {
			holder.icon.setImageDrawable(appIcon);
		} else {
			holder.icon.setImageResource(R.drawable.ic_launcher);
		}
		
		holder.name.setText(appItem.appName);
		
		// Any non-zero showPrompType shows the prompt icon; mHandler sets 1 after a package is
		// found disabled and 0 once it is enabled.
		if (appItem.showPrompType == 0) {
			// default, not show any
			mViewHolder.prompIcon.setVisibility(View.GONE);
		} else {
			mViewHolder.prompIcon.setVisibility(View.VISIBLE);
		}
		
		mViewHolder.root.setTag(R.id.root, position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.root) {
			int position = (Integer) v.getTag(R.id.root);
			ViewHolder holder = (ViewHolder) v.getTag();
			
			// Guards against a stale tag after the list has shrunk since this row was bound.
			if (position < 0 || position >= mAppItems.size()) {
				return;
			}
			
			if (BTN_ADD_MORE.equals(mAppItems.get(position).pName)) {
				Intent intent = new Intent();
				intent.setClass(mContext, SelectAppToHideActivity.class);
				// Opens the picker for result.
				mContext.startActivityForResult(intent, XAppHiderActivity.REQUEST_CODE_SELECT_APP_TO_HIDE);
			} else {
				// The live package state, not showPrompType, decides the action: an enabled
				// package is always disabled, while a disabled one is handled according to the
				// list type.
				if (PackageUtil.isPackageEnabled(mContext, mAppItems.get(position).pName)) {
					disableApp(mAppItems.get(position), position);
				} else {
					if (mType == TYPE_HIDDEN) {
						showClickDialog(mAppItems.get(position), position);
					} else if (mType == TYPE_NOT_HIDE) {
						enableApp(mAppItems.get(position), position, false);
					}
				}
			}		
			
		}
	}
	
	@Override
	public void resetAnimations() {
		super.resetAnimations();
		
		mResetPositions.clear();
	}
	
	@Override
	protected void doChildAnimate(int position, View view) {
		// Items are staggered by position*ANIMATION_DELAY on the first pass only, so item 5 gets
		// 150. Later passes use no delay.
		AnimationUtil.getInstance().scaleAnimate(view, 
				true, mFirst ? position * ANIMATION_DELAY : 0);
	}
	
	/**
	 * When the settings flag says the info has been seen, the enable runs at once. Otherwise a
	 * non-cancelable confirmation is shown: OK enables and clears the flag, so the notice stops
	 * after the first acceptance, while Cancel leaves the flag set, so it appears again next time.
	 */
	private void enableApp(final AppItem appItem, final int position, final boolean startAfterEnable) {
		if (!SSettings.getInstance(App.getInstance().getApplicationContext()).isShowEnableInfo()) {
			doEnableApp(appItem, position, startAfterEnable);
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.msg_first_enable_msg);
        
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doEnableApp(appItem, position, startAfterEnable);
				
				SSettings.getInstance(App.getInstance().getApplicationContext()).setShowEnableInfo(false);
			}
		});
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
        
        builder.setCancelable(false);
        builder.create().show();
	}

	private void doEnableApp(final AppItem appItem, final int position, 
			final boolean startAfterEnable) {
		
		// Dialogs cannot be touched from this worker thread, so the progress dialog is requested
		// through mHandler. The handler processes messages in order, so the show arrives before
		// the later update that dismisses it.
		new Thread(){
			
			public void run() {
				super.run();
				
				mHandler.sendEmptyMessage(MSG_SHOW_ENABLE_DIALOG);
				
				String cmdDisableUser = "pm disable-user " + appItem.pName;
        		String cmdEnable = "pm enable " + appItem.pName;
        		
        		try {
        			// The two commands run as one batch: disable-user, then enable. An
        			// interruption is only logged, and the update message is still sent, so the
        			// row is re-read from the actual package state either way.
        			RootTools.sendShell(new String[]{cmdDisableUser, cmdEnable}, 100);
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        		
        		Message msg = mHandler.obtainMessage(MSG_UPDATE_AFTER_DISABLE_OR_ENABLE);
				msg.arg1 = position;
				mHandler.sendMessage(msg);
				
				// Posted after the update message, so the row is refreshed and the progress dialog
				// dismissed before the launch happens.
				if (startAfterEnable) {
					// to start app
					Message msgStartApp = mHandler.obtainMessage(MSG_START_APP_FROM_THREAD);
					msgStartApp.obj = appItem.pName;
					mHandler.sendMessage(msgStartApp);
				}
			};
        	
        }.start();
	}
	
	private void disableApp(final AppItem appItem, final int position) {
		if (!SSettings.getInstance(App.getInstance().getApplicationContext()).isShowDisableInfo()) {
			doDisableApp(appItem, position);
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.msg_first_disable_msg);
        
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doDisableApp(appItem, position);
				
				SSettings.getInstance(App.getInstance().getApplicationContext()).setShowDisableInfo(false);
			}
		});
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
        
        builder.setCancelable(false);
        builder.create().show();
	}

	/**
	 * Same message sequence as doEnableApp but with a single "pm disable" command, and with no
	 * launch step.
	 */
	private void doDisableApp(final AppItem appItem, final int position) {
		new Thread(){
			
			public void run() {
				mHandler.sendEmptyMessage(MSG_SHOW_DISABLE_DIALOG);
				
				String cmdDisable = "pm disable " + appItem.pName;
        		
        		try {
        			RootTools.sendShell(new String[]{cmdDisable}, 100);
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        		
        		Message msg = mHandler.obtainMessage(MSG_UPDATE_AFTER_DISABLE_OR_ENABLE);
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * For a disabled package, builds an AppItem carrying only pName and runs the enable-then-start
	 * path. The position is still used by the update message to index mAppItems.
	 */
	private void startApp(String pName, int position) {
		if (!PackageUtil.isPackageEnabled(mContext, pName)) {
			AppItem item = new AppItem();
			item.pName = pName;
			
			enableApp(item, position, true);
		} else {
			// to start app
			PackageUtil.startAppFromFloat(mContext, pName);
		}
	}
	
	/**
	 * Each dialog is built lazily once and reused, so its message is fixed at first creation.
	 * Non-cancelable dialogs stay on screen until the update message dismisses them.
	 */
	private void showEnableOrDisableDialog(String msg, boolean isEnable) {
		if (isEnable && mEnableDialog == null) {
			mEnableDialog = new AlertDialog.Builder(mContext)
				.setMessage(msg)
				.create();
			mEnableDialog.setCancelable(false);
		}
		
		if (!isEnable && mDisableDialog == null) {
			mDisableDialog = new AlertDialog.Builder(mContext)
				.setMessage(msg)
				.create();
			mDisableDialog.setCancelable(false);
		}
		
		if (isEnable && !mEnableDialog.isShowing()) {
			mEnableDialog.show();
		}
		
		if (!isEnable && !mDisableDialog.isShowing()) {
			mDisableDialog.show();
		}
	}
	
    /**
     * Both dialogs are checked because the update message is shared by enable and disable and does
     * not say which one is showing.
     */
    private void dismissEnableOrDisableDialog() {
    	if (mEnableDialog != null && mEnableDialog.isShowing()) {
    		mEnableDialog.dismiss();
    	}
    	
    	if (mDisableDialog != null && mDisableDialog.isShowing()) {
    		mDisableDialog.dismiss();
    	}
	}

    /**
     * These fields remember which row opened the choice dialog, because the DialogInterface
     * callback only receives the index that was tapped.
     */
    Dialog mClickDialog;
    private AppItem mSelectedItem;
    private int mSelectedPosition;
    
	private void showClickDialog(AppItem item, int position) {
		
		mClickDialog = new AlertDialog.Builder(mContext)
			.setTitle(item.appName)
			.setItems(R.array.click_dialog_items, this)
			.create();
		mClickDialog.setCanceledOnTouchOutside(true);
		mClickDialog.show();
		
		mSelectedItem = item;
		mSelectedPosition = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mSelectedItem == null) {
			return;
		}
		
		switch (which) {
		case 0:
			// just enable
			enableApp(mSelectedItem, mSelectedPosition, false);
			break;
			
		case 1:
			// enable and start
			enableApp(mSelectedItem, mSelectedPosition, true);
			break;
		}
	}
	
	private class ViewHolder {
		private View root;
		private ImageView icon;
		private ImageView prompIcon;
		private TextView name;
		
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the adapter.
	 * Construction must therefore happen on the UI thread for these messages to update views and
	 * dialogs.
	 */
	Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                
            switch (msg.what) {
            // Rather than assuming the shell command worked, this reads the package state again,
            // so the prompt icon matches reality even if the command failed.
            case MSG_UPDATE_AFTER_DISABLE_OR_ENABLE:
                /*
                 * disable or enable after, may be update ui
                 */
                if (!PackageUtil.isPackageEnabled(mContext, 
                        mAppItems.get(msg.arg1).pName)) {
                    mAppItems.get(msg.arg1).showPrompType = 1;
                    
                    notifyDataSetChanged();
                } else {
                    mAppItems.get(msg.arg1).showPrompType = 0;
                    
                    notifyDataSetChanged();
                }
                
                dismissEnableOrDisableDialog();
                break;
                
            case MSG_SHOW_ENABLE_DIALOG:
                showEnableOrDisableDialog(mContext.getString(R.string.appEnabling), true);
                break;
                
            case MSG_SHOW_DISABLE_DIALOG:
                showEnableOrDisableDialog(mContext.getString(R.string.appDisabling), false);
                break;
                
            case MSG_START_APP_FROM_THREAD:
                String pName = (String) msg.obj;
                
                // to start app
                PackageUtil.startAppFromFloat(mContext, pName);
                
                break;
            }
        }
    };

}
