/*
 * A passcode keypad screen that gates entry to the hider screen and also sets and changes the
 * four-character password kept by SSettings. onCreate picks one of three modes from the "change"
 * extra and the stored password, then sets the title to match. Each keystroke arrives through
 * afterPasswordChanged, and submissions go through onDoneClicked, which follows the current mode's
 * steps. Every successful unlock goes through enterMainActivity, then showAd, then doEnterMain,
 * which opens XAppHiderActivity once the interstitial ad closes or fails, or at once if no ad is
 * loaded. A stored password that is not four characters long is first sent to the old-password
 * screen, and its result switches this screen to setup mode.
 */
package com.raldelia.appHider;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.raldelia.appHider.util.SSettings;
import com.raldelia.lib.ui.RaldeLiaPaawordUnlockView;

public class RaldeLiaPasswordKeypadActivity extends AppCompatActivity implements RaldeLiaPaawordUnlockView.PasswordViewListener {
	
	RaldeLiaPaawordUnlockView mRaldeLiaPaawordUnlockView;
	
	public static final int TYPE_NORMAL = 1;   
	public static final int TYPE_SETUP = 2;     
	public static final int TYPE_CHANGE = 3;   
	
	private static final int REQUEST_UPDATE_PASSWORD = 1;

	public static final String EXT_CHANGE = "change";
	/**
	 * Chooses which branch of onDoneClicked handles a submission and which title initTitle shows.
	 */
	private int mCurrentType = TYPE_NORMAL;
	
	/**
	 * Holds the first entry of a new password until it is confirmed; it stays set after a
	 * mismatch, so each retry is compared against that same first entry.
	 */
	private String mFirstPwd;
	/**
	 * In change mode, false until the current password has been typed correctly; only then are
	 * new-password entries accepted.
	 */
	private boolean mOldPwdCorrect;
	
	private TextView mTitle;
	
	String mNowInput = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_activity);
		
		mRaldeLiaPaawordUnlockView = findViewById(R.id.unlock_view);
		mRaldeLiaPaawordUnlockView.setPasswordMode(true);
		mRaldeLiaPaawordUnlockView.setPasswordViewListener(this);		
		mTitle = mRaldeLiaPaawordUnlockView.getEnterPaasswordLable();
		
		// The change extra takes priority; otherwise a missing stored password means setup and an
		// existing one means unlock.
		if(getIntent().getBooleanExtra(EXT_CHANGE, false)){   // change and set password
			mCurrentType = TYPE_CHANGE;
		}
		else {
			if(SSettings.getInstance(this).getPassword() == null){// set password
				mCurrentType = TYPE_SETUP;
			} else {   //normal
				mCurrentType = TYPE_NORMAL;
				String pwd = SSettings.getInstance(this).getPassword();
				// A stored password not four characters long skips both auto-entry checks below:
				// the old password screen checks it first.
				if(pwd != null && pwd.length() != 4) {// old password
					showOldPwd();
				} else {
					if(!SSettings.getInstance(App.getInstance().getApplicationContext()).isPwdProtectOn()){
						// With protection off the keypad is skipped; the ad load has not started
						// yet here, so showAd finds no ad and goes straight to doEnterMain.
						enterMainActivity();
						finish();
					} else {
						if (getIntent() != null) {
							// A caller can pass the password in "ext_pwd"; if it matches the
							// stored one, the keypad is skipped in the same way.
							String initPwd = getIntent().getStringExtra("ext_pwd");
							
							if (pwd.equals(initPwd)) {
								enterMainActivity();
								finish();
							}
						}
					}
				}
			}
		}		
		
		initInterstitialAd();
		initTitle();
	}

	private InterstitialAd mInterstitialAd;

	private static final String TAG = "InterstitialAd";
	/**
	 * Starts an asynchronous load; until onAdLoaded runs, mInterstitialAd stays null and unlocking
	 * proceeds without an ad.
	 */
	private void initInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getString(R.string.chayeAdId),
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						Log.i(TAG, "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.d(TAG, loadAdError.toString());
						mInterstitialAd = null;
					}
				});
	}

	/**
	 * Both the dismissed callback and the failed-to-show callback call doEnterMain, so the user
	 * reaches the hider screen whether or not the ad plays.
	 */
	private void showAd(){
		if (mInterstitialAd != null) {
			mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdClicked() {
					// Called when a click is recorded for an ad.
					Log.d(TAG, "Ad was clicked.");
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when ad is dismissed.
					// Set the ad reference to null so you don't show the ad a second time.
					Log.d(TAG, "Ad dismissed fullscreen content.");
					mInterstitialAd = null;
					doEnterMain();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when ad fails to show.
					Log.e(TAG, "Ad failed to show fullscreen content.");
					mInterstitialAd = null;
					doEnterMain();
				}

				@Override
				public void onAdImpression() {
					// Called when an impression is recorded for an ad.
					Log.d(TAG, "Ad recorded an impression.");
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when ad is shown.
					Log.d(TAG, "Ad showed fullscreen content.");
				}
			});
			mInterstitialAd.show(this);
		} else {
			doEnterMain();
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}

	}

	/**
	 * The result is handled in onActivityResult; any outcome other than RESULT_OK closes this
	 * screen.
	 */
	private void showOldPwd(){
		startActivityForResult(new Intent(this, OldRaldeLiaPasswordKeypadActivity.class), REQUEST_UPDATE_PASSWORD);
	}
	
	private void initTitle(){		
		 
		if(mCurrentType ==TYPE_CHANGE){
			mTitle.setText(R.string.password_title_change);
		} else if (mCurrentType ==TYPE_SETUP){
			// After a successful old-password check the stored value can still be the old format,
			// so the title asks for a new password to replace it.
			String pwd = SSettings.getInstance(this).getPassword();
			if(pwd != null && pwd.length() != 4) {
				mTitle.setText(R.string.change_old_pwd_title);
			} else {
				mTitle.setText(R.string.password_title_set_type1);
			}
		}else {
			mTitle.setText(R.string.password_title_normal);
		}
	}


	private void onDoneClicked() {
		// Empty input and input of the wrong length are rejected before any mode logic, so every
		// stored or compared password is exactly four characters long.
		if (mNowInput.length() == 0) {
			mTitle.setText(R.string.password_title_empty);
			changeTitleBgError();
			return;
		}
		
		if (mNowInput.length() != 4) {
			mTitle.setText(R.string.password_title_lenght_error);
			changeTitleBgError();
			return;
		}

		if (mCurrentType == TYPE_NORMAL) {
			if (mNowInput.equals(SSettings.getInstance(this).getPassword())) {
				enterMainActivity();
				return;
			}
			
			mTitle.setText(R.string.password_title_error);
			changeTitleBgError();
			return;
		}
		
		if(mCurrentType == TYPE_CHANGE){
			// Change mode runs in three steps: verify the current password, take the new one, then
			// confirm it.
			if(!mOldPwdCorrect){  // input old pwd
				if(mNowInput.equals(SSettings.getInstance(this).getPassword())){
					mOldPwdCorrect = true;
					// input new pwd
					mTitle.setText(R.string.password_title_new_pwd);
					mRaldeLiaPaawordUnlockView.resetPassword();
				} else {
					mTitle.setText(R.string.password_title_error);
					changeTitleBgError();
				}
			} else { // new pwd
				if(mFirstPwd == null) {
					mFirstPwd = mNowInput;
					mTitle.setText(R.string.password_title_set_type2);
					mRaldeLiaPaawordUnlockView.resetPassword();
				} else {
					if(mFirstPwd.equals(mNowInput)){
						SSettings.getInstance(this).setPassword(mFirstPwd);
						// Change mode saves and closes without opening the hider screen, which
						// returns the user to whatever started this one.
						finish();						
					}else {
						mTitle.setText(R.string.password_title_set_not_same);
						changeTitleBgError();
					}
				}
			}
			return;
		} 
		
		//set password
		if(mFirstPwd == null) {
			mFirstPwd = mNowInput;
			mTitle.setText(R.string.password_title_set_type2);
			mRaldeLiaPaawordUnlockView.resetPassword();
		} else {
			if(mFirstPwd.equals(mNowInput)){
				SSettings.getInstance(this).setPassword(mFirstPwd);
				enterMainActivity();
			}else {
				mTitle.setText(R.string.password_title_set_not_same);
				changeTitleBgError();
			}
		}	
	}
	
	@Override
	public void onFingerUp(String input) {
		
	}
	
	@Override
	public void onDeleteClick() {
		
	}


	private void changeTitleBgNormal(){
		mTitle.setBackgroundResource(R.drawable.ez_password_unlock_title);
	}
	
	/**
	 * The error background stays until the next keystroke, when afterPasswordChanged restores the
	 * normal one.
	 */
	private void changeTitleBgError(){
		mTitle.setBackgroundResource(R.drawable.ez_password_unlock_title_err);
	}

	private void enterMainActivity() {
		showAd();
	}

	private void doEnterMain() {
		Intent intent = new Intent();
		// Finishing after the start removes the keypad from the back stack, so pressing Back in
		// the hider screen does not return here.
		intent.setClass(this, XAppHiderActivity.class);
		// Forwards the from-keypad flag, which defaults to false.
		if (getIntent() != null) {
			intent.putExtra(KeyCodeReceiver.EXT_FROM_KEYPAD,
					getIntent().getBooleanExtra(KeyCodeReceiver.EXT_FROM_KEYPAD, false));
		}
		
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a confirmed old password moves on to setting a new one; cancelling or failing
		// closes the keypad.
		if (requestCode == REQUEST_UPDATE_PASSWORD && resultCode == RESULT_OK) {
			mCurrentType = TYPE_SETUP;
			initTitle();
		} else {
			finish();
		}
	}

	@Override
	public void afterPasswordChanged(String nowPwd) {
		// Each change replaces the whole input string; the view supplies the full current entry,
		// not a single digit.
		mNowInput = nowPwd;
		changeTitleBgNormal();
		// Only unlock mode submits by itself when the fourth character is typed; setup and change
		// wait for the action key.
		if(mCurrentType ==TYPE_NORMAL && nowPwd != null &&  nowPwd.trim().length() ==4){
			onDoneClicked();
		}
	}

	@Override
	public void onActionClicked() {
		onDoneClicked();
	}

}
