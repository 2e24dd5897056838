/*
 * Extends WebChromeClient to give a hosted WebView native JavaScript dialogs, geolocation
 * permission handling, fullscreen video, popup windows and a file-upload flow with camera capture
 * and optional image cropping. The host Activity is passed in as the Context and sets a
 * CallBackReturnWvMChromeClient for loading and popup events. It must also forward its
 * onActivityResult and onRequestPermissionsResult calls here, because picker, camera, cropper and
 * permission results only come back that way. An upload starts in onShowFileChooser or
 * openFileChooser, which record the accept type and the pending WebView callback.
 * controlFileSelector then launches a camera or picker, and onActivityResult may start the cropper
 * before it answers that callback. Each pending callback is invoked once and then set to null, and
 * the multi-image fields hold crop results between successive activity results.
 */
package com.altavo.utils.Library.WVM;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class WvMChromeClient extends WebChromeClient {
	
	// debug setting
	private static final String DEBUG_LOG = "[WvMChromeClient]";
	
	// CallBackReturnWvM Interface
	private CallBackReturnWvMChromeClient mCallBackReturnWvMChromeClient = null;
	
	/**
	 * Same object as mActivity; used for package-manager lookups, the permission check and the
	 * chooser dialog.
	 */
	private Context mContext = null;
	
	// if get the process, this variable is true.
	private boolean isProcess = false;
	
	// true when the callback overrides onCreateWindow.
	private boolean IS_OVERRIDE_ON_CREATE_WINDOW = false;
	
	// if don't want to use the progress loading animation,
	// you overriding method the startLoading and stopLoading.
	private boolean IS_USE_PROCESS_LOADING_ANIMATION_BAR = true;
	
	// if want to use the log in WebView Process, you must use this setting.
	private boolean IS_USE_PROCESS_LOG_SHOW_CONSOLE = false;
	
	// if want file multiple select methods.
	private boolean IS_MULTIPLE_SELECTED = false;
	
	/**
	 * Category taken from the first accept type by substring match; it decides which capture
	 * intent and picker filter controlFileSelector builds, and whether picked images go to the
	 * cropper.
	 */
	private enum AcceptType {
		IMAGE, VIDEO, DEFUALT
	};
	
	/**
	 * Set on each chooser request and read again when that request's results come back, so a
	 * second request made before the first finishes replaces it.
	 */
	private AcceptType mAcceptType = AcceptType.DEFUALT;
	
	// method result data process variable.
	private Uri[] mMultipleSelectedResultDataUris = null;
	/**
	 * Index of the next slot to fill in mMultipleSelectedResultDataUris; advanced once per crop
	 * result or per kept Uri.
	 */
	private int mMultipleSelectedResultDataUrisNumber = 0;
	
	// File Chooser Image Setting ( default true )
	private boolean IS_USE_CROP_IMAGE = true;
	
	
	// integer define
	private static final int FILECHOOSER_NORMAL_REQ_CODE = 123;
	/**
	 * Each request code is passed to startActivityForResult and matched in onActivityResult; the
	 * code also marks which pending callback type the result should answer.
	 */
	private static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 234;

	/**
	 * Results coming back from the cropper; NORMAL answers filePathCallbackNormal and LOLLIPOP
	 * answers filePathCallbackLollipop.
	 */
	private static final int REQUEST_CROP_IMAGE_NORMAL = 345;
	private static final int REQUEST_CROP_IMAGE_LOLLIPOP = 456;

	/**
	 * Result of the camera capture intent started from the chooser dialog.
	 */
	private static final int FILECHOOSER_CAMERA_REQ_CODE = 567;
	private static final int FILECHOOSER_NOT_LOLLIPOP_REQ_CODE = 123;
	
	
	/**
	 * Pending WebView upload callbacks: a single Uri for the legacy openFileChooser path and a Uri
	 * array for onShowFileChooser. Each is answered once and then nulled, so a later branch can't
	 * answer it a second time.
	 */
	private ValueCallback<Uri> filePathCallbackNormal;
	private ValueCallback<Uri[]> filePathCallbackLollipop;

	
	// location permission
	private final int REQUEST_CALLBACK_GPS_PERMISSION = 183423;
	/**
	 * Held only while the runtime permission dialog is open; onRequestPermissionsResult answers it
	 * with the saved origin.
	 */
	private GeolocationPermissions.Callback mGeolocationCallback = null;
	private String mGeolocationRequestOrigin;
	/**
	 * Both entries are checked and requested together; a denial of either one sends the request to
	 * the runtime dialog.
	 */
	private String[] permissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
	};
	
	/**
	 * The Context must be an Activity, or the cast throws ClassCastException;
	 * startActivityForResult, the window and the permission requests all go through it.
	 */
	@SuppressLint("ResourceType")
	public WvMChromeClient(Context mContext) {
		super();
		Log.d(DEBUG_LOG, "create WvMChromeClient");
		this.mActivity = (Activity) mContext;
		this.mContext = mContext;
		
	}
	
	/**
	 * Should be set before a page opens a new window, because onCreateWindow calls it without a
	 * guard; the loading and popup-close calls catch the failure and only log it.
	 */
	public void setOnCallBackReturnWvMChromeClient(CallBackReturnWvMChromeClient mCallBackReturnWvMChromeClient) {
		this.mCallBackReturnWvMChromeClient = mCallBackReturnWvMChromeClient;
	}
	
	
	/**
	 * The host Activity must forward its onRequestPermissionsResult here. If every entry is
	 * granted, the saved geolocation request is allowed and remembered (invoke with true, true);
	 * any denial refuses it. An empty grantResults, which Android delivers when the request is
	 * interrupted, answers nothing.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLBACK_GPS_PERMISSION: {

                if (grantResults.length > 0) {
                    boolean bAllGreen = true;
                    // Stops at the first entry that isn't granted; for example {GRANTED, DENIED}
                    // ends at the second entry and the request is refused.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            bAllGreen = false;
                            break;
                        }
                    }

                    if (bAllGreen) {
						if (mGeolocationCallback != null) {
							mGeolocationCallback.invoke(mGeolocationRequestOrigin, true, true);
						}
                    } else {
						if (mGeolocationCallback != null) {
							mGeolocationCallback.invoke(mGeolocationRequestOrigin, false, false);
						}
                    }
                }
                break;
            }
        }
	}
	
	/**
	 * Turns on the logging of page console messages in onConsoleMessage; returns this so the
	 * setters can be chained.
	 */
	public WvMChromeClient setEnableShowConsoleLog() {
		this.IS_USE_PROCESS_LOG_SHOW_CONSOLE = true;
		return this;
	}
	
	@SuppressLint("NewApi")
	public WvMChromeClient setDisableCropImage() {
		Log.d(DEBUG_LOG, "WvMChromeClient.setDisableCropImage");
		IS_USE_CROP_IMAGE = false;
		return this;
	}
	
	@SuppressLint("NewApi")
	public WvMChromeClient setEnableMultipleSelected() {
		Log.d(DEBUG_LOG, "WvMChromeClient.setEnableMultipleSelected");
		this.IS_MULTIPLE_SELECTED = true;
		this.mMultipleSelectedResultDataUris = null;
		this.mMultipleSelectedResultDataUrisNumber = 0;
		return this;
	}
	
	/**
	 * isProcess makes startLoading fire once per load, on the first report below 100, while
	 * stopLoading fires on every report of 100. For example, reports of 10, 40 and 100 give one
	 * start and then one stop. A missing callback throws an exception that is caught and logged.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		
		Log.d(DEBUG_LOG, "onProgressChanged : " + newProgress);
		
		// process loading check
		if (	IS_USE_PROCESS_LOADING_ANIMATION_BAR ) {
			// check finish loading
			if ( 	newProgress >= 100 ) {
				isProcess = false;
				try {
					mCallBackReturnWvMChromeClient.stopLoading();
				} catch (Exception e) {
					Log.d(DEBUG_LOG, "error WvMChromeClient stopLoading");
				}
				
			} else { // checking process loading.
				if ( !isProcess ) {
					isProcess = true;
					try {
						mCallBackReturnWvMChromeClient.startLoading();
					} catch (Exception e) {
						Log.d(DEBUG_LOG, "error WvMChromeClient startLoading");
					}
				}
			}
		}
		
	}
	
	/**
	 * When enabled, logs the message with its source line number; the return value is super's, so
	 * WebView's own handling is unchanged.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if ( IS_USE_PROCESS_LOG_SHOW_CONSOLE ) {
			Log.d(DEBUG_LOG, consoleMessage.message() + "[" + consoleMessage.lineNumber() + "]");
		}
		return super.onConsoleMessage(consoleMessage);
	}
	
	/**
	 * Returning true tells WebView not to show a dialog of its own, and the page's script waits
	 * until result is answered. The dialog can't be cancelled, so its only exit is the button that
	 * confirms. If the dialog can't be built or shown, the result is cancelled so the script is
	 * released.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		
		try {
			
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
			
		} catch (Exception e ) {
			Log.d(DEBUG_LOG, "error WvMChromeClient onJsAlert" );
			result.cancel();
		}
		
		return true;
	}
	
	/**
	 * The positive button confirms, so JavaScript confirm() returns true, and the negative button
	 * cancels, so it returns false. The dialog can't be dismissed any other way, and a failure to
	 * show it cancels the result.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		try {
			
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton("확인",	new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton("취소", new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setCancelable(false).create().show();

		} catch (Exception e) {
			Log.d(DEBUG_LOG, "error WvMChromeClient onJsConfirm");
			result.cancel();
		}
		return true;
	}
	
	/**
	 * Below API 23 permissions are granted at install time, so the origin is allowed at once;
	 * invoke(origin, true, false) allows it without remembering the choice. From API 23 on, a
	 * missing runtime permission defers the answer to the permission dialog.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Android 6.0 (API level 23) and higher
		// support run time permission

		if (Build.VERSION.SDK_INT >= 23) {
			// check permission do ( not care permission all )
			boolean isNotAgree = false;
			// Checks each location permission in turn; one denied entry is enough to request all
			// of them.
			for (String pm : permissions) {
				if (((Activity) mContext).checkSelfPermission(pm) == PackageManager.PERMISSION_DENIED) {
					isNotAgree = true;
					break;
				}
			}
			// check permission has false
			if (isNotAgree) {
				// Saved so that onRequestPermissionsResult can answer later; a newer prompt
				// overwrites an older one that is still unanswered.
				mGeolocationRequestOrigin = origin;
				mGeolocationCallback = callback;
				((Activity) mContext).requestPermissions(permissions, REQUEST_CALLBACK_GPS_PERMISSION);
			} else {
				callback.invoke(origin, true, false);
			}

		} else {
			// case no permission
			callback.invoke(origin, true, false);
		}
	}
	
	/*
	 * Video Fullscreen
	 */
	private Activity mActivity = null;
	private FrameLayout mContentView;
	/**
	 * Black holder added to the window's decor view while fullscreen playback lasts; removed and
	 * cleared in onHideCustomView.
	 */
	private FrameLayout mFullscreenContainer;
	/**
	 * Callback from the WebView, told when the fullscreen view goes away.
	 */
	private CustomViewCallback mCustomViewCallback;
	private int mOriginalOrientation;
	/**
	 * Non-null only while a fullscreen view is shown; it also guards against showing a second one.
	 */
	public View mCustomVideoView;

	/**
	 * Mirrors whether setFullscreen last set or cleared FLAG_FULLSCREEN.
	 */
	private boolean FULLSCREEN = false;

	public boolean isFullScreen() {
		return FULLSCREEN;
	}

	/**
	 * A request that arrives while a fullscreen view is already showing is refused at once by
	 * telling its callback the view is hidden. Otherwise the view is wrapped in a
	 * FullscreenHolder, laid over the whole decor view, and the window goes fullscreen.
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	public void onShowCustomView(View paramView,
			CustomViewCallback paramCustomViewCallback) {

		if (android.os.Build.VERSION.SDK_INT >= 14) {

			if (mCustomVideoView != null) {
				paramCustomViewCallback.onCustomViewHidden();
				return;
			}

			FrameLayout decor = (FrameLayout) mActivity.getWindow()
					.getDecorView();
			mFullscreenContainer = new FullscreenHolder(mActivity);
			mFullscreenContainer.addView(paramView, COVER_SCREEN_PARAMS);
			decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
			mCustomVideoView = paramView;
			setFullscreen(true);
			mCustomViewCallback = paramCustomViewCallback;
		}

		super.onShowCustomView(paramView, paramCustomViewCallback);
	}

	/**
	 * True while a fullscreen view is showing, that is, when onHideCustomView has something to
	 * remove.
	 */
	public boolean isHideCustomView() {
		return mCustomVideoView != null;
	}

	/**
	 * Returns early when nothing is shown, so repeated calls do nothing.
	 */
	@SuppressLint("InlinedApi")
	public void onHideCustomView() {
		if (mCustomVideoView == null) {
			return;
		}

		// Runs while mCustomVideoView is still set, so setFullscreen takes its branch that makes
		// the video view visible.
		setFullscreen(false);
		FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomVideoView = null;
		// Tells the WebView the fullscreen view is gone so it can leave fullscreen mode.
		mCustomViewCallback.onCustomViewHidden();
	}

	/**
	 * Only the FLAG_FULLSCREEN bit changes: |= sets it and &= ~bits clears it, leaving the other
	 * window flags as they were. The attributes are written back with setAttributes, because
	 * editing the returned object alone doesn't apply the change.
	 */
	private void setFullscreen(boolean enabled) {
		FULLSCREEN = enabled;
		Window win = mActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (enabled) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;

			if (mCustomVideoView != null) {
				mCustomVideoView.setVisibility(View.VISIBLE);
			} else {
				mContentView.setVisibility(View.VISIBLE);

			}
		}
		win.setAttributes(winParams);
	}

	/**
	 * Match-parent in both directions, so the holder and the video fill the decor view; both
	 * addView calls share it.
	 */
	private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Black backdrop behind the fullscreen view; onTouchEvent returning true consumes touches the
	 * video doesn't handle, so they don't fall through to the views behind it.
	 */
	class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
		
		public void closeView() {
			
		}
	}
	
	/**
	 * Opens a popup WebView unless the callback overrides window creation.
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, android.os.Message resultMsg) {
		Log.d(DEBUG_LOG,
				"[WvMChromeClient][onCreateWindow] isDialog : " + isDialog
						+ " / isUserGesture : " + isUserGesture
						+ " / resultMsg : " + resultMsg.toString());
		// True means the host takes over, and must itself put a WebView into the WebViewTransport
		// and send resultMsg.
		IS_OVERRIDE_ON_CREATE_WINDOW = mCallBackReturnWvMChromeClient
				.onCreateWindowOverride(view, isDialog, isUserGesture,
						resultMsg);
		if (IS_OVERRIDE_ON_CREATE_WINDOW) {
			Log.d(DEBUG_LOG,
					"[WvMChromeClient][onCreateWindow] override process... ");
		} else {
			
			// Otherwise a new WvMWebView is built for the popup. Its callback methods only log or
			// return false, so the child hands its own popups and URL overrides to no one.
			WvMWebView childView = new WvMWebView(view.getContext());
            childView.setOnCallBackReturnWvM(new WvMWebView.CallBackReturnWvM() {
                
                @Override
                public void startLoading() {
                    Log.d(DEBUG_LOG, "[WvMChromeClient][onCreateWindow] startLoading ");
                    
                }
                
                @Override
                public void stopLoading() {
                    Log.d(DEBUG_LOG, "[WvMChromeClient][onCreateWindow] stopLoading ");
                    
                }
                
                @Override
                public void pageErrorConnectFail() {
                    Log.d(DEBUG_LOG, "[WvMChromeClient][onCreateWindow] pageErrorConnectFail ");
                    
                }
                
                @Override
                public void openFileUpload(WvMClient.UploadType mUploadType, String returnUrl, String returnData) {
                    Log.d(DEBUG_LOG, "[WvMChromeClient][onCreateWindow] openFileUpload ");
                    
                }
                
                @Override
                public boolean onCreateWindowOverride(WebView view, boolean isDialog, boolean isUserGesture,
                        Message resultMsg) {
                    
                    return false;
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url, Uri catchUrl) {
                    
                    return false;
                }
                
                @Override
                public void onPageFinished() {
                    Log.d(DEBUG_LOG, "[WvMChromeClient][onCreateWindow] onPageFinished ");
                    
                }
                
                @Override
                public void closeBrowser() {
                    Log.d(DEBUG_LOG, "[WvMChromeClient][onCreateWindow] closeBrowser ");
                }

				@Override
				public void onCloseWindow() {

				}
            });
            
            // The host attaches the child view to its layout before the transport is filled.
            mCallBackReturnWvMChromeClient.openPopupWindow(childView);
            
			// The transport carried in resultMsg is how WebView learns which view receives the
			// popup; sendToTarget starts loading into it.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(childView);
			resultMsg.sendToTarget();
		}
		// True in both branches, so the window is reported as created either way.
		return true;
	}
	
	/**
	 * Called when a page closes its window, such as a popup made above calling window.close(); the
	 * host removes the view. A missing callback is caught and logged.
	 */
	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		Log.d(DEBUG_LOG, "[WvMChromeClient][onCloseWindow]");
        try {
            
            mCallBackReturnWvMChromeClient.closePopupWindow(window);
        } catch (Exception e) {
            Log.d(DEBUG_LOG, "error WvMChromeClient closePopupWindow");
        }
	}
	
	// file chooser process for < 3.0
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		// Skips the type logic and the dialog and opens the system picker for any file type. The
		// result arrives under FILECHOOSER_NORMAL_REQ_CODE and answers filePathCallbackNormal.
		Log.d(DEBUG_LOG, "openFileChooser : 3.0 <");
		filePathCallbackNormal = uploadMsg;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_NORMAL_REQ_CODE);
	}

	// file chooser process for >= 3.0 && < 4.1
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		
		// Delegates with an empty capture value, which the three-argument form doesn't read.
		Log.d(DEBUG_LOG, "openFileChooser : 3.0+");
		openFileChooser(uploadMsg, acceptType, "");
		
	}

	// file chooser process for 4.1+
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {

		Log.d(DEBUG_LOG, "openFileChooser : 4.1+ , acceptType : " + acceptType);

		filePathCallbackNormal = uploadMsg;
		
		if (acceptType.contains("image")) {
			mAcceptType = AcceptType.IMAGE;
		} else if (acceptType.contains("video")) {
			mAcceptType = AcceptType.VIDEO;
		} else {
			mAcceptType = AcceptType.DEFUALT;
		}
		
		controlFileSelector();

	}

	// file chooser process for 5.0+
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

		// Only the first accept type counts: {"image/png", "video/mp4"} gives IMAGE, and a null
		// first entry leaves the empty string, which gives DEFUALT.
		Log.d(DEBUG_LOG, "openFileChooser : 5.0+ , acceptType : " + Arrays.toString(fileChooserParams.getAcceptTypes()));

		String acceptType = "";
		if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0] != null ){
			acceptType = fileChooserParams.getAcceptTypes()[0];
		}
		
		if (acceptType.contains("image")) {
			mAcceptType = AcceptType.IMAGE;
		} else if (acceptType.contains("video")) {
			mAcceptType = AcceptType.VIDEO;
		} else {
			mAcceptType = AcceptType.DEFUALT;
		}
		

		// A callback still pending from an earlier chooser is answered with null before it is
		// replaced, so WebView isn't left waiting on it.
		if (filePathCallbackLollipop != null) {
			filePathCallbackLollipop.onReceiveValue(null);
			filePathCallbackLollipop = null;
		}
		filePathCallbackLollipop = filePathCallback;
		
		controlFileSelector();
		
		// Returning true tells WebView that the callback will be answered here.
		return true;
	}
	
	/**
	 * Kept as fields because the dialog's click listener uses them after controlFileSelector has
	 * returned.
	 */
	private Intent takePictureIntent = null;
	private Intent fileExplorerIntent = null;
	
	/**
	 * Builds a capture intent and a picker intent for the current mAcceptType. Image and video get
	 * a two-item dialog with the camera first and the picker second; any other type opens the
	 * picker straight away. Each route ends in onActivityResult under the request code chosen
	 * here.
	 */
	private void controlFileSelector() {
		
		String[] menulist = null;
		
		if (mAcceptType == AcceptType.IMAGE) { // image
			Log.d(DEBUG_LOG, "controlFileSelector | Image ");

			takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			fileExplorerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			fileExplorerIntent.setType("image/*");

			menulist = new String[] { "카메라촬영", "갤러리폴더" };

		} else if (mAcceptType == AcceptType.VIDEO) { // video
			Log.d(DEBUG_LOG, "controlFileSelector | Video ");

			takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

			fileExplorerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			fileExplorerIntent.setType("video/*");

			menulist = new String[] { "동영상촬영", "동영상폴더" };

		} else {
			Log.d(DEBUG_LOG, "controlFileSelector | default ");

			takePictureIntent = null;
			
			fileExplorerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			fileExplorerIntent.setType("*/*");

		}
		
		// The camera is set up only if some app can handle the capture intent. The photo or video
		// is written to a file created here, whose location goes in EXTRA_OUTPUT.
		if ( takePictureIntent != null && takePictureIntent.resolveActivity(mContext.getPackageManager()) != null ) {
			Log.d(DEBUG_LOG, "controlFileSelector | make takePictureIntent ");
			
			File photoFile = null;
			try {
				photoFile = createImageFile();
				takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
			} catch (IOException ex) {
				// Error occurred while creating the File
				Log.e(getClass().getName(), "Unable to create Image File", ex);
			}
			
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Stored with a "file:" prefix, so Uri.parse in the camera branch of
				// onActivityResult yields a file Uri.
				mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				// Above API 23, a file Uri handed to another app throws FileUriExposedException,
				// so a FileProvider content Uri is passed instead; the authority must match a
				// provider declared in the manifest.
				if (Build.VERSION.SDK_INT > 23) {
					Log.d(DEBUG_LOG, "camera open : android os 7.0 target" );
					Uri result = FileProvider.getUriForFile(mContext, "com.altavo.utils.Library.WVM.2fileprovider", photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, result);
				} else {
					Log.d(DEBUG_LOG, "camera open : android os default" );
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,	Uri.fromFile(photoFile));
				}
				
			} else {
				// With no file to write to, the camera item later falls back to a cancelled camera
				// result.
				takePictureIntent = null;
			}
		}
		
		if ( fileExplorerIntent != null ) {
			Log.d(DEBUG_LOG, "controlFileSelector | make fileExplorerIntent ");
			fileExplorerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			
			// Lets the picker return several items in ClipData; only the image path in
			// onActivityResult reads them.
			if ( IS_MULTIPLE_SELECTED ) {
				Log.d(DEBUG_LOG, "controlFileSelector | EXTRA_ALLOW_MULTIPLE true ");
				fileExplorerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			}
			
			
		}
		
		// menulist stays null only for DEFUALT.
		if ( menulist == null ) {
			
			if ( takePictureIntent == null && fileExplorerIntent == null ) {
				Log.d(DEBUG_LOG, "controlFileSelector | null all menulist ");
				if (filePathCallbackNormal != null) {
					filePathCallbackNormal.onReceiveValue(null);
					filePathCallbackNormal = null;
				}
				if (filePathCallbackLollipop != null) {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				
			} else {
				if (fileExplorerIntent != null) {
					Log.d(DEBUG_LOG, "controlFileSelector | open fileExplorerIntent ");
					// Uses FILECHOOSER_NORMAL_REQ_CODE on every API level; that branch of
					// onActivityResult picks the callback to answer by API level.
					mActivity.startActivityForResult( Intent.createChooser( fileExplorerIntent, "File Chooser"),FILECHOOSER_NORMAL_REQ_CODE);
				}
			}
			
		} else {
			Log.d(DEBUG_LOG, "controlFileSelector | alert ");
			// Can't be cancelled, so the user must pick an item or press the negative button, and
			// either way the pending callback gets an answer.
			new AlertDialog.Builder(mContext)
					.setCancelable(false)
					.setItems(menulist,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									// Item 0 is the camera and item 1 is the picker.
									if (which == 0) { // camera open...
										Log.d(DEBUG_LOG, "controlFileSelector | open camera ");
										if (takePictureIntent != null && takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
											mActivity.startActivityForResult(takePictureIntent, FILECHOOSER_CAMERA_REQ_CODE);
										} else { // no camera app or no file for it: answered as a cancelled camera
											onActivityResult(FILECHOOSER_CAMERA_REQ_CODE, Activity.RESULT_CANCELED, null);
										}
									} else { // gallery open...
										Log.d(DEBUG_LOG, "controlFileSelector | open gallery ");
										// On 5.0+ the LOLLIPOP code sends picked images to
										// cropping or multi-select handling; below that, the
										// NORMAL code delivers the picked Uri directly.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
											mActivity.startActivityForResult( Intent.createChooser( fileExplorerIntent, "File Chooser"), FILECHOOSER_LOLLIPOP_REQ_CODE);
										} else {
											mActivity.startActivityForResult( Intent.createChooser( fileExplorerIntent, "File Chooser"), FILECHOOSER_NORMAL_REQ_CODE);
										}
									}
									
								}
							}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// The negative button answers whichever callback is pending
									// with null, which WebView reads as no file chosen.
									if (filePathCallbackNormal != null) {
										filePathCallbackNormal
												.onReceiveValue(null);
										filePathCallbackNormal = null;
									}
									if (filePathCallbackLollipop != null) {
										filePathCallbackLollipop
												.onReceiveValue(null);
										filePathCallbackLollipop = null;
									}
									dialog.dismiss();
									
								}

							}).show();
		}
	}
	
	/**
	 * Path of the last file created for camera output: "file:" followed by the absolute path.
	 */
	private String mCameraPhotoPath = "";
	
	/**
	 * The host Activity must forward every onActivityResult here, and the request code chooses the
	 * branch. Each branch ends either by answering and nulling one pending callback or by starting
	 * the cropper, whose own result comes back here under a crop code.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if ( requestCode == FILECHOOSER_NORMAL_REQ_CODE ) { // 3.x, 4.x, 5.0 || select inside browser
			
			Log.d(DEBUG_LOG, "onActivityResult FILECHOOSER_NORMAL_REQ_CODE");
			
			// Null unless the picker returned RESULT_OK with an Intent, and getData() may still be
			// null.
			Uri result = (data == null || resultCode != Activity.RESULT_OK)	? null : data.getData();

			
			// On 5.0+ the request came through onShowFileChooser, so filePathCallbackLollipop is
			// answered, with a single Uri wrapped in an array.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				
				if ( resultCode == Activity.RESULT_OK ) {
					
					if ( result == null ) {
						
						Log.d(DEBUG_LOG, "onActivityResult step 1-1");
						
						if ( filePathCallbackLollipop != null ) {
							filePathCallbackLollipop.onReceiveValue(null);
							filePathCallbackLollipop = null;
						}
						
					} else {
						Log.d(DEBUG_LOG, "onActivityResult step 1-2");
						
						Uri[] results = { result };
						
						if ( filePathCallbackLollipop != null ) {
							filePathCallbackLollipop.onReceiveValue(results);
							filePathCallbackLollipop = null;
						}
					}
					
				} else { // cancel
					
					Log.d(DEBUG_LOG, "onActivityResult step 1 cancel");
					
					if ( filePathCallbackLollipop != null ) {
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
					}
				}
				
			} else {
				
				if ( resultCode == Activity.RESULT_OK ) {
					
					if ( result == null ) {
						Log.d(DEBUG_LOG, "onActivityResult step 2-1");
						if ( filePathCallbackNormal != null ) {
							filePathCallbackNormal.onReceiveValue(null);
							filePathCallbackNormal = null;
						}
						
					} else {
						Log.d(DEBUG_LOG, "onActivityResult step 2-2");
						if ( filePathCallbackNormal != null ) {
							filePathCallbackNormal.onReceiveValue(result);
							filePathCallbackNormal = null;
						}
					}
					
				} else {	// cancel
					Log.d(DEBUG_LOG, "onActivityResult step 2 cancel");
					if ( filePathCallbackNormal != null ) {
						filePathCallbackNormal.onReceiveValue(null);
						filePathCallbackNormal = null;
					}
				}
			}
			
			
		} else if ( requestCode == FILECHOOSER_CAMERA_REQ_CODE ) { // open camera intent
			Log.d(DEBUG_LOG, "onActivityResult FILECHOOSER_CAMERA_REQ_CODE");
			
			// The Uri built from the saved camera path replaces what the intent returned, because
			// the capture app wrote to the EXTRA_OUTPUT file.
			Uri result = (data == null || resultCode != Activity.RESULT_OK)	? null : data.getData();
			
			if ( mCameraPhotoPath != null ) {
				result = Uri.parse(mCameraPhotoPath);
			} else {
				mCameraPhotoPath = null;
			}
			
			// Camera photos go to the cropper whether or not IS_USE_CROP_IMAGE is set. The crop
			// code chosen by API level decides which callback the crop result answers.
			if ( mAcceptType == AcceptType.IMAGE ) {	// or more type... but image only crop...
				
				if ( resultCode == Activity.RESULT_OK ) {
					
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						cropImage(result, FILECHOOSER_LOLLIPOP_REQ_CODE);
					} else {
						cropImage(result, FILECHOOSER_NORMAL_REQ_CODE);
					}
					
				} else { // all process this code ( 3.x,4.x,5.x)
					
					// A cancelled photo answers the pending callback for this API level with null.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
					} else {
						filePathCallbackNormal.onReceiveValue(null);
						filePathCallbackNormal = null;
					}
					
				}
				
			} else {
				
				// Video and other types skip cropping, and the camera Uri is delivered directly.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
					
					if ( resultCode == Activity.RESULT_OK ) {
						
						if ( result == null ) {
							filePathCallbackLollipop.onReceiveValue(null);
							filePathCallbackLollipop = null;
						} else {
							Uri[] results = { result };
							filePathCallbackLollipop.onReceiveValue(results);
							filePathCallbackLollipop = null;
						}
						
					} else {
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
					}
				} else { // 3.x,4.x version
					if ( resultCode == Activity.RESULT_OK ) {
						if ( result == null ) {
							filePathCallbackNormal.onReceiveValue(null);
							filePathCallbackNormal = null;
						} else {
							filePathCallbackNormal.onReceiveValue(result);
							filePathCallbackNormal = null;
						}
					} else {
						filePathCallbackNormal.onReceiveValue(null);
						filePathCallbackNormal = null;
					}
				}
			}
			
			
		} else if ( requestCode == FILECHOOSER_NOT_LOLLIPOP_REQ_CODE ) { // open select intent
			// file selector process : 3.x, 4.x
			
			if ( filePathCallbackNormal == null ) return;
			
			Uri result = (data == null || resultCode != Activity.RESULT_OK)	? null : data.getData();
			
			Log.d(DEBUG_LOG, "onActivityResult FILECHOOSER_NOT_LOLLIPOP_REQ_CODE");
			
			if ( mAcceptType == AcceptType.IMAGE ) {
				
				if ( Build.VERSION.SDK_INT >= 19 && IS_MULTIPLE_SELECTED ) {	// multiple select
					
					try {
						
						ClipData mClipData = data.getClipData();
						
						Uri[] results = new Uri[mClipData.getItemCount()];
						
						for (int i = 0; i < mClipData.getItemCount(); i++) {
							ClipData.Item item = mClipData.getItemAt(i);
							results[i] = item.getUri();
						}
						
						if ( IS_USE_CROP_IMAGE ) {
							cropImage(results, FILECHOOSER_NORMAL_REQ_CODE);
						} else {
							notCropImage(results, FILECHOOSER_NORMAL_REQ_CODE);
						}
						
					} catch (Exception e) {
						if ( IS_USE_CROP_IMAGE ) {
							cropImage(result, FILECHOOSER_NORMAL_REQ_CODE);
						} else {
							notCropImage(result, FILECHOOSER_NORMAL_REQ_CODE);
						}
					}
					
					
				} else { // single select
					
					if ( IS_USE_CROP_IMAGE ) {
						cropImage(result, FILECHOOSER_NORMAL_REQ_CODE);
					} else {
						notCropImage(result, FILECHOOSER_NORMAL_REQ_CODE);
					}
					
				}
				
			} else {
				if ( resultCode == Activity.RESULT_OK ) {	// (RESULT_OK = -1)
					
					if ( result == null ) {
						Log.d(DEBUG_LOG, "onActivityResult step 3-1");
						
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
						
					} else {
						Log.d(DEBUG_LOG, "onActivityResult step 3-2");
						
						Uri[] results = { result };
						filePathCallbackLollipop.onReceiveValue(results);
						filePathCallbackLollipop = null;
						
					}
					
				} else {
					Log.d(DEBUG_LOG, "onActivityResult step 3 cancel");
					
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
			}
			
			
		} else if ( requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE ) { // open select intent
			// file selector (input tag) process : 5
			
			if ( filePathCallbackLollipop == null ) return;
			
			// Reached from the dialog's picker item on 5.0+; the early return above ignores a
			// result when no callback is pending.
			Log.d(DEBUG_LOG, "onActivityResult FILECHOOSER_LOLLIPOP_REQ_CODE");
			
			Uri result = (data == null || resultCode != Activity.RESULT_OK)	? null : data.getData();
			
			if ( mAcceptType == AcceptType.IMAGE ) {
				
				// Multiple selection needs API 19, where ClipData comes back from the picker. If
				// data or its ClipData is null, as when a single item is picked, the exception
				// falls back to the single Uri from getData().
				if ( Build.VERSION.SDK_INT >= 19 && IS_MULTIPLE_SELECTED ) {
					
					try {
						
						ClipData mClipData = data.getClipData();
						
						Uri[] results = new Uri[mClipData.getItemCount()];
						
						for (int i = 0; i < mClipData.getItemCount(); i++) {
							ClipData.Item item = mClipData.getItemAt(i);
							results[i] = item.getUri();
						}
						
						// With cropping, each Uri gets its own crop activity and the results are
						// gathered in the crop branch below; without it, all are delivered at
						// once.
						if ( IS_USE_CROP_IMAGE ) {
							cropImage(results, FILECHOOSER_LOLLIPOP_REQ_CODE);
						} else {
							notCropImage(results, FILECHOOSER_LOLLIPOP_REQ_CODE);
						}
						
					} catch (Exception e) {
						if ( IS_USE_CROP_IMAGE ) {
							cropImage(result, FILECHOOSER_LOLLIPOP_REQ_CODE);
						} else {
							notCropImage(result, FILECHOOSER_LOLLIPOP_REQ_CODE);
						}
					}
					
					
				} else {
					
					if ( IS_USE_CROP_IMAGE ) {
						cropImage(result, FILECHOOSER_LOLLIPOP_REQ_CODE);
					} else {
						notCropImage(result, FILECHOOSER_LOLLIPOP_REQ_CODE);
					}
					
				}
				
			} else {
				
				// Video from the picker is delivered as a one-element array, or as null when
				// nothing came back.
				if ( resultCode == Activity.RESULT_OK ) {	// (RESULT_OK = -1)
					
					if ( result == null ) {
						Log.d(DEBUG_LOG, "onActivityResult step 4-1");
						
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
						
						
					} else {
						Log.d(DEBUG_LOG, "onActivityResult step 4-2");
						
						Uri[] results = { result };
						filePathCallbackLollipop.onReceiveValue(results);
						filePathCallbackLollipop = null;
						
					}
					
				} else {
					Log.d(DEBUG_LOG, "onActivityResult step 4 cancel");
					
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				
			}
			
			
		} else if ( requestCode == REQUEST_CROP_IMAGE_NORMAL ) {
			
			// CropImage.getActivityResult pulls the crop outcome from the Intent. RESULT_OK hands
			// the cropped file's Uri to the legacy callback, while an error or a cancel hands it
			// null.
			Log.d(DEBUG_LOG, "onActivityResult step crop 1");
			
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			
			if (resultCode == Activity.RESULT_OK) {
				Uri resultUri = result.getUri();
				
				filePathCallbackNormal.onReceiveValue(resultUri);
				filePathCallbackNormal = null;
				
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				result.getError();
				
				filePathCallbackNormal.onReceiveValue(null);
				filePathCallbackNormal = null;
				
			} else {
				filePathCallbackNormal.onReceiveValue(null);
				filePathCallbackNormal = null;
			}
			
		} else if ( requestCode == REQUEST_CROP_IMAGE_LOLLIPOP ) {
			
			Log.d(DEBUG_LOG, "onActivityResult step crop 2");
			
			// With multiple selection on, a null array means only a single crop was started (from
			// the camera or a single pick), so this result is final.
			if ( IS_MULTIPLE_SELECTED ) {
				
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				
				if ( mMultipleSelectedResultDataUris == null ) {
					
					if ( resultCode == Activity.RESULT_OK ) {
						Uri resultUri = result.getUri();
						Uri[] results = { resultUri };
						
						filePathCallbackLollipop.onReceiveValue(results);
						filePathCallbackLollipop = null;
						
					} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
						result.getError();
						
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
						
					} else {
						filePathCallbackLollipop.onReceiveValue(null);
						filePathCallbackLollipop = null;
					}
					
				} else { // multiple data.		mMultipleSelectedResultDataUris != null
					
					// Each crop result fills the next slot, and a cancelled crop leaves a null
					// there.
					Log.d(DEBUG_LOG, "mMultipleSelectedResultDataUris.length : " + mMultipleSelectedResultDataUris.length);
					Log.d(DEBUG_LOG, "mMultipleSelectedResultDataUrisNumber : " + mMultipleSelectedResultDataUrisNumber);
					
					if ( resultCode == Activity.RESULT_OK ) { // except error
						
						Log.d(DEBUG_LOG, "RESULT_OK");
						
						mMultipleSelectedResultDataUris[mMultipleSelectedResultDataUrisNumber] = result.getUri();
						
					} else { // cancel activity
						
						Log.d(DEBUG_LOG, "!RESULT_OK");
						
						mMultipleSelectedResultDataUris[mMultipleSelectedResultDataUrisNumber] = null;
					}
					
					
					mMultipleSelectedResultDataUrisNumber++;
					
					// all crop results received: drop the empty entries and return them
					if ( mMultipleSelectedResultDataUris.length <= mMultipleSelectedResultDataUrisNumber ) {
						
						// Moves the non-null entries to the front: [a, null, c] gives cnt 2 and
						// the front entries a and c.
						int cnt = 0;
						for ( int i = 0 ; i < mMultipleSelectedResultDataUris.length ; i ++ ) {
							if ( mMultipleSelectedResultDataUris[i] != null ) {
								mMultipleSelectedResultDataUris[cnt++] = mMultipleSelectedResultDataUris[i];
							}
						}
						
						// copyOf with cnt drops the trailing slots left over after compaction, so
						// [a, c, c] becomes [a, c].
						mMultipleSelectedResultDataUris = Arrays.copyOf(mMultipleSelectedResultDataUris, cnt);
						filePathCallbackLollipop.onReceiveValue(mMultipleSelectedResultDataUris);
						filePathCallbackLollipop = null;
						
						// Reset so the next chooser starts a fresh collection.
						mMultipleSelectedResultDataUris = null;
						mMultipleSelectedResultDataUrisNumber = 0;
						
					}
					
				}
				
				
			} else {
				// Single-select crop on 5.0+: the cropped Uri goes back in a one-element array, or
				// null on an error or a cancel.
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				
				if (resultCode == Activity.RESULT_OK) {
					Uri resultUri = result.getUri();
					// single select process.
					Uri[] results = { resultUri };
					
					filePathCallbackLollipop.onReceiveValue(results);
					filePathCallbackLollipop = null;
					
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					result.getError();
					
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
					
				} else {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				
			}
			
		}
	}
	
	
	
	/**
	 * A null Uri answers the callback matching REQUEST_CODE with null, ending the request.
	 * Otherwise the cropper starts under the crop code paired with REQUEST_CODE (NORMAL with
	 * REQUEST_CROP_IMAGE_NORMAL, LOLLIPOP with REQUEST_CROP_IMAGE_LOLLIPOP), so its result answers
	 * the same callback type. Output is compressed at quality 80.
	 */
	private void cropImage(Uri mImageCaptureUri, int REQUEST_CODE) {
		
		Log.d(DEBUG_LOG, "onActivityResult step process... cropImage");
		
		if (mImageCaptureUri == null) {
			
			if (REQUEST_CODE == FILECHOOSER_NORMAL_REQ_CODE) {
				
				filePathCallbackNormal.onReceiveValue(null);
				filePathCallbackNormal = null;
				
			} else if (REQUEST_CODE == FILECHOOSER_LOLLIPOP_REQ_CODE) {
				
				filePathCallbackLollipop.onReceiveValue(null);
				filePathCallbackLollipop = null;
				
			}
			
		} else {
			
			Intent intentCrop = CropImage.activity(mImageCaptureUri)
					.setGuidelines(CropImageView.Guidelines.OFF)
					.setShowCropOverlay(true)
                    .setBorderCornerColor(Color.parseColor("#ff0000"))
                    .setBackgroundColor( Color.parseColor("#88000000"))
                    .setOutputCompressQuality(80)
					.getIntent( mActivity );
			
			if ( REQUEST_CODE == FILECHOOSER_NORMAL_REQ_CODE ) {
				
				mActivity.startActivityForResult(	intentCrop, REQUEST_CROP_IMAGE_NORMAL);
				
			} else if ( REQUEST_CODE == FILECHOOSER_LOLLIPOP_REQ_CODE ) {
				
				mActivity.startActivityForResult(	intentCrop, REQUEST_CROP_IMAGE_LOLLIPOP);
				
			}
		}	
	}
	
	/**
	 * Resets the collection state and sizes the array to the input, then starts one crop activity
	 * per non-null Uri. The crop branch of onActivityResult fills the array in the order the
	 * results come back.
	 */
	private void cropImage(Uri[] mImageCaptureUris, int REQUEST_CODE) {
		
		Log.d(DEBUG_LOG, "onActivityResult step process... cropImages ");
		
		mMultipleSelectedResultDataUrisNumber = 0;
		mMultipleSelectedResultDataUris = new Uri[mImageCaptureUris.length];
		
		for (int i = 0; i < mImageCaptureUris.length; i++) {
			
			Uri mImageCaptureUri = mImageCaptureUris[i];
			
			if (mImageCaptureUri != null) {
				
				Intent intentCrop = CropImage.activity(mImageCaptureUri)
						.setGuidelines(CropImageView.Guidelines.ON)
						.setShowCropOverlay(IS_USE_CROP_IMAGE)
						.setBorderCornerColor(Color.parseColor("#ff0000"))
						.setBackgroundColor( Color.parseColor("#88000000"))
						.setOutputCompressQuality(80)
						.getIntent( mActivity );	
				
				if ( REQUEST_CODE == FILECHOOSER_NORMAL_REQ_CODE ) {
					
					mActivity.startActivityForResult(	intentCrop, REQUEST_CROP_IMAGE_NORMAL);
					
				} else if ( REQUEST_CODE == FILECHOOSER_LOLLIPOP_REQ_CODE ) {
					
					mActivity.startActivityForResult(	intentCrop, REQUEST_CROP_IMAGE_LOLLIPOP);
					
				}
			}	
		}
		
	}
	
	/**
	 * Delivers the Uri uncropped, straight to the legacy callback or in a one-element array to the
	 * 5.0+ one; a null Uri is answered with null. If delivery throws, the catch answers again with
	 * null.
	 */
	private void notCropImage(Uri mImageCaptureUri, int REQUEST_CODE) {
		
		Log.d(DEBUG_LOG, "onActivityResult step process... notCropImage");
		
		if (mImageCaptureUri == null) {
			
			if (REQUEST_CODE == FILECHOOSER_NORMAL_REQ_CODE) {
				
				filePathCallbackNormal.onReceiveValue(null);
				filePathCallbackNormal = null;
				
			} else if (REQUEST_CODE == FILECHOOSER_LOLLIPOP_REQ_CODE) {
				
				filePathCallbackLollipop.onReceiveValue(null);
				filePathCallbackLollipop = null;
				
			}
			
		} else {   
			
			if (REQUEST_CODE == FILECHOOSER_NORMAL_REQ_CODE) {
				
				try {
					filePathCallbackNormal.onReceiveValue(mImageCaptureUri);
					filePathCallbackNormal = null;
				} catch (Exception e) {
					filePathCallbackNormal.onReceiveValue(null);
					filePathCallbackNormal = null;
				}
				
			} else if (REQUEST_CODE == FILECHOOSER_LOLLIPOP_REQ_CODE) {
				
				Uri resultUri = mImageCaptureUri;
				try {
					Uri[] results = { resultUri };
					
					filePathCallbackLollipop.onReceiveValue(results);
					filePathCallbackLollipop = null;
					
				} catch (Exception e) {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				
			}
			
		}
		
	}
	
	/**
	 * For the LOLLIPOP code, non-null Uris are packed from the front and the array goes to the
	 * callback once the count reaches its length; for example, two non-null inputs reach count 2
	 * of length 2 and are delivered. Any exception answers null and clears the collection state.
	 */
	private void notCropImage(Uri[] mImageCaptureUris, int REQUEST_CODE) {
		
		Log.d(DEBUG_LOG, "onActivityResult step process... notCropImage ");
		
		mMultipleSelectedResultDataUrisNumber = 0;
		mMultipleSelectedResultDataUris = new Uri[mImageCaptureUris.length];
		
		if ( REQUEST_CODE == FILECHOOSER_NORMAL_REQ_CODE ) {
			try {
				for ( int i = 0 ; i < mImageCaptureUris.length ; i ++  ) {
					
					Uri mImageCaptureUri = mImageCaptureUris[i];
					if ( mImageCaptureUri != null ) {
						
						filePathCallbackNormal.onReceiveValue(mImageCaptureUri);
						filePathCallbackNormal = null;
					}
				}
			} catch (Exception e) {
				filePathCallbackNormal.onReceiveValue(null);
				filePathCallbackNormal = null;
			}
		} else if ( REQUEST_CODE == FILECHOOSER_LOLLIPOP_REQ_CODE ) {
			try {
				for ( int i = 0 ; i < mImageCaptureUris.length ; i ++  ) {
					
					Uri mImageCaptureUri = mImageCaptureUris[i];
					if ( mImageCaptureUri != null ) {
						
						mMultipleSelectedResultDataUris[mMultipleSelectedResultDataUrisNumber] = mImageCaptureUri;
						mMultipleSelectedResultDataUrisNumber++;
					}
				}
				if ( mMultipleSelectedResultDataUris.length <= mMultipleSelectedResultDataUrisNumber ) {
					filePathCallbackLollipop.onReceiveValue(mMultipleSelectedResultDataUris);
					filePathCallbackLollipop = null;
					
					mMultipleSelectedResultDataUris = null;
					mMultipleSelectedResultDataUrisNumber = 0;
				}
			} catch (Exception e) {
				filePathCallbackLollipop.onReceiveValue(null);
				filePathCallbackLollipop = null;
				
				mMultipleSelectedResultDataUris = null;
				mMultipleSelectedResultDataUrisNumber = 0;
			}
		}
		
		
	}
	
	/**
	 * Creates an empty file in the public Pictures directory. Its name is "JPEG_" plus a
	 * yyyyMMdd_HHmmss timestamp, createTempFile adds digits to keep the name unique, and it ends
	 * in .mp4 for video and .jpg otherwise. An IOException here makes controlFileSelector drop the
	 * camera intent.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName, mAcceptType == AcceptType.VIDEO ? ".mp4" : ".jpg",
				storageDir);
		return imageFile;
	}

	/**
	 * Implemented by the host. startLoading and stopLoading follow page progress, and
	 * onCreateWindowOverride returning true takes over popup creation. Otherwise openPopupWindow
	 * receives the new child WebView to show, and closePopupWindow gets the view a page has
	 * closed.
	 */
	public interface CallBackReturnWvMChromeClient {

		void startLoading();

		void stopLoading();

		boolean onCreateWindowOverride(WebView view, boolean isDialog, boolean isUserGesture, final android.os.Message resultMsg);

		void openPopupWindow(WebView view);

		void closePopupWindow(WebView view);

	}

	
}
