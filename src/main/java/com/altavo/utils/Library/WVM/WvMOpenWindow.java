/*
 * Shows a caller-supplied WebView inside a full-screen dimmed dialog with a menu bar that holds a
 * title, a refresh button and a close button. The fluent setters only record styling, upload,
 * download-extension and user-agent choices, and onCreate applies them, so they must be called
 * before show(). onCreate installs a WvMClient and a WvMChromeClient on the WebView. Their
 * open-window and popup callbacks build a child WvMOpenWindow that receives this window's
 * menu-bar, upload and download settings and is kept in mWvMOpenWindow. At most one child is held
 * at a time, and close, reload and return-URL requests go to that child when one exists, otherwise
 * to this window.
 */
package com.altavo.utils.Library.WVM;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class WvMOpenWindow extends Dialog {
	private static final String DEBUG_LOG = "[WvMOpenWindow]";
	
	/**
	 * 
	 * @category 部分自定義 CallBack 使用
	 *
	 */
	public static interface CallBackReturnWvMOpenWindow {
		/**
		 * Called from dismiss() after the dialog has been closed; the parent window uses it to
		 * drop its reference to this child.
		 */
		public void dismiss();
	}
	
	/**
	 * Optional; when it is left null, dismiss() still closes the dialog because the failing call
	 * is caught.
	 */
	private CallBackReturnWvMOpenWindow mCallBackReturnWvMOpenWindow = null;
	
	/**
	 * The single child window opened from this one, or null when there is none; any existing child
	 * is dismissed before a new one is stored.
	 */
	private WvMOpenWindow mWvMOpenWindow = null;
	
	/**
	 * Kept from the constructor so that the clients and any child windows are built with the same
	 * context.
	 */
	private Context mContext = null;
	
	private FrameLayout xmlFvWebBrowserContainer = null;
	
	/**
	 * @category 要開啟的 WebView
	 */
	private WebView targetWebView = null;
	
	/**
	 * @category 用來擴增 WebView Client 使用
	 */
	private WvMClient mWvMClient = null;

	/**
	 * @category 用來捕捉 WVM Event
	 */
	private WvMChromeClient mWvMChromeClient = null;
	
	/*
	 * @category 原件樣式是否隱藏
	 */
	private boolean isCustomBackgroundHide = false;
	/*
	 * @category 原件樣式是否更換背景顏色
	 */
	private boolean isCustomBackgroundColor = false;
	/*
	 * @category 原件樣式是否更換背景圖片
	 */
	private boolean isCustomBackgroundResource = false;
	/*
	 * @category 更換背景顏色, 顏色值
	 */
	private int menubarBackgroundColor = 0;
	/*
	 * @category 更換背景圖片resource
	 */
	private int menuBarBackgroundResource = 0;
	/*
	 * @category 取得 呈現 MenuBar RelativeLayout
	 */
	private RelativeLayout xmlLyMenuBar = null;
	
	//
	//  btnClose Object Config
	//
	/*
	 * @category 原件屬性是否更換
	 */
	private boolean isCustomBtnCloseLabel = false;
	/*
	 * @category 更換 label 值
	 */
	private String menubarBtnCloseLabel = "";
	/*
	 * @category 原件屬性是否更換
	 */
	private boolean isCustomBtnCloseLabelColor = false;
	/*
	 * @category 更換 label color 顏色值
	 */
	private int menubarBtnCloseLabelColor = 0;
	/*
	 * @category 取得 呈現 關閉按鈕 Button
	 */
	private Button xmlBtnDialogClose = null;
	
	//
	//  txtTitle Object Config
	//
	/*
	 * @category 原件屬性是否更換
	 */
	private boolean isCustomTxtTitleLabel = false;
	/*
	 * @category 新原件屬性值
	 */
	private String menubarTxtTitleLabel = "";
	/*
	 * @category 原件屬性是否更換
	 */
	private boolean isCustomTxtTitleLabelColor = false;
	/*
	 * @category 原件屬性更換色碼
	 */
	private int menubarTxtTitleLabelColor = 0;
	/*
	 * @category 取得 呈現 標題 label
	 */
	private TextView xmlTxtDialogLabel = null;
	
	//
	//  Upload File Config
	//
	/*
	 * @category 允許多選, default : false
	 */
	private boolean isEnableMutilpeSelected = false;
	/*
	 * @category 顯示 debug console, default : false
	 */
	private boolean isEnableShowConsoleLog = false;
	/*
	 * @category 停用裁剪設定, default : false
	 */
	private boolean isDisableCropImage = false;
	
	//
	//  Open Window Config
	//
	private String[] useAllowDownloadFileExtList = null;
	
	
	/*
	 * @category 關閉時是否以 JavaScript self.close() 關閉視窗
	 */
	private boolean isTargetJavascriptOpenWindow = true;
	
	//
	//  UserAgent Config
	//
	/*
	 * @category 取代使用者的值
	 */
	private boolean IS_CHANGE_USER_AGENT = false;
	/*
	 * @category UserAgent String
	 */
	private String strUserAgent = "";
	
	/**
	 * @category 外部呼叫建構子, 
	 * @param context
	 * @param targetWebView 開啟誘發頁面
	 */
	public WvMOpenWindow(Context context , WebView targetWebView) {
		// The translucent no-title-bar theme lets the dialog cover the screen while the dim set in
		// onCreate shows the activity behind it.
		super(context , android.R.style.Theme_Translucent_NoTitleBar);
		
		// check system is reject...
		WvMConfig.create(context);
		// The config is created from the context and then checked; a missing instance or a reject
		// result logs and throws, so no window exists, and child windows created inside callbacks
		// can throw here too.
		if(WvMConfig.getIntance() == null || WvMConfig.getIntance().isReject()) { 
			Log.e(DEBUG_LOG , WvMConfig.ERROR_MESSAGE);
			throw new RuntimeException(WvMConfig.ERROR_MESSAGE);
		}
		
		// Only references are stored here; the layout, clients and user agent are set up in
		// onCreate, which is why setters called between construction and show() still take effect.
		this.mContext = context;
		this.targetWebView = targetWebView;
		Log.d(DEBUG_LOG , "new WvMOpenWindow");
	}
	
	/**
	 * @category 設定回傳物件
	 * @param mCallBackReturnWvMOpenWindow
	 * @return
	 */
	public WvMOpenWindow setOnCallBackReturnWvMOpenWindow(CallBackReturnWvMOpenWindow mCallBackReturnWvMOpenWindow){
		this.mCallBackReturnWvMOpenWindow = mCallBackReturnWvMOpenWindow; 
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(DEBUG_LOG , "onCreate");
		
		//
		// config window 
		//
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();  
		// A fresh LayoutParams replaces the window attributes, so the only flag set is dim-behind,
		// with dimAmount 0.8 on a 0 (no dim) to 1 (fully black) scale plus the custom animation
		// style.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;  
		lpWindow.dimAmount = 0.8f; //這個是最主要的，就是背景黑暗度。 
		lpWindow.windowAnimations = R.style.CustomDialogAnimation;
		getWindow().setAttributes(lpWindow);  
		
		
		//
		// set main view
		//
		this.setContentView(R.layout.layout_dialog_webview_layer);
		
		
		//
		//  new obnject...
		//
		this.targetWebView.setWebViewClient(mWvMClient = new WvMClient(this.mContext));
		//
		// reset WebView ChromClient 
		//
		this.targetWebView.setWebChromeClient(mWvMChromeClient = new WvMChromeClient(this.mContext));
		
		//
		// 設定 UserAgent...
		//
		String userAgent = this.targetWebView.getSettings().getUserAgentString();
		// The current agent is read first; replace mode sets strUserAgent alone, otherwise it is
		// appended after a space, e.g. "UA" plus "App/1" gives "UA App/1", and with nothing set
		// the result is "UA " with a trailing space.
		if(IS_CHANGE_USER_AGENT) {
			this.targetWebView.getSettings().setUserAgentString(strUserAgent);
		} else {
			this.targetWebView.getSettings().setUserAgentString(userAgent + " " + strUserAgent);
		}
		
		//
		// set allow download...
		//
		mWvMClient.setWvMAllowDownloadFileExt(useAllowDownloadFileExtList);
		//
		// set CallBackReturnWvMClient
		//
		mWvMClient.setOnCallBackReturnWvMClient(new WvMClient.CallBackReturnWvMClient(){

			// Every URL returns false, and the page-finished, close-browser, upload and
			// connect-error hooks are empty, so those client events cause no action in this
			// window.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url,
					Uri catchUrl) {
				return false;
			}
			@Override
			public void onPageFinished() {
			}
			
			@Override
			public void closeBrowser() {//關閉瀏覽 URL Web Browser 副視窗
			}
			@Override
			public void reloadBrowser() {//reload 瀏覽 URL Web Browser
				// A reload request goes to the open child if there is one; otherwise this window's
				// own WebView reloads.
				if(mWvMOpenWindow != null) {    				
					mWvMOpenWindow.reload();
				} else {
					WvMOpenWindow.this.reload();
				}
			}
			@Override
			public void openDirectOpenWindow(String url) {
				// Dismissing the old child also fires its dismiss callback, which clears the
				// field; the explicit null keeps the field cleared whether or not that callback
				// ran.
				if(mWvMOpenWindow != null) {
					mWvMOpenWindow.dismiss();
					mWvMOpenWindow = null;
				}
				//
				// new Web Object
				//
				WvMWebView newWebView = new WvMWebView(mContext);
				// The new WebView gets the same user-agent rule as this window, since the child is
				// given no user-agent setter.
				String userAgent = newWebView.getSettings().getUserAgentString();
				if(IS_CHANGE_USER_AGENT) {
					newWebView.getSettings().setUserAgentString(strUserAgent);
				} else {
					newWebView.getSettings().setUserAgentString(userAgent + " " + strUserAgent);
				}
				// Every WvMWebView callback here is empty or returns false, so the child's own
				// clients installed in its onCreate handle its events.
				newWebView.setOnCallBackReturnWvM(new WvMWebView.CallBackReturnWvM() {
					@Override
					public void startLoading() {
					}
					@Override
					public void stopLoading() {
					}
					@Override
					public void onPageFinished() {
					}
					@Override
					public void closeBrowser() {
					}
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url, Uri catchUrl) {
						return false;
					}
					@Override
					public void openFileUpload(WvMClient.UploadType mUploadType,
							String inputMedia, String acceptType) {
					}
					@Override
					public void pageErrorConnectFail() {
					}
					@Override
					public void onCloseWindow() {
					}
					@Override
					public boolean onCreateWindowOverride(WebView view, boolean isDialog,
							boolean isUserGesture, Message resultMsg) {
						return false;
					}
				});
				// The URL starts loading before the child dialog exists; the WebView is only
				// attached to the child's container when the child's onCreate runs during show().
				newWebView.loadUrl(url);
				mWvMOpenWindow = new WvMOpenWindow(mContext , newWebView);
				// However the child closes, this window stops holding it.
				mWvMOpenWindow.setOnCallBackReturnWvMOpenWindow(new WvMOpenWindow.CallBackReturnWvMOpenWindow() {
					@Override
					public void dismiss() {
						mWvMOpenWindow = null;
					}
				});
				//
				// 設定允許下載副檔名
				//
				mWvMOpenWindow.setAllowDownloadFileExt(useAllowDownloadFileExtList);
				// Only options set on this window are passed on, so an option left unset here
				// stays at the child's default; the download list is passed even when it is null.
				if (isCustomTxtTitleLabel)            mWvMOpenWindow.setChangeTxtTitleLabel(menubarTxtTitleLabel);
				if (isCustomBtnCloseLabel)            mWvMOpenWindow.setChangeBtnCloseLabel(menubarBtnCloseLabel);
				if (isCustomTxtTitleLabelColor)       mWvMOpenWindow.setChangeTxtTitleLabelColor(menubarTxtTitleLabelColor);
				if (isCustomBtnCloseLabelColor)       mWvMOpenWindow.setChangeBtnCloseLabelColor(menubarBtnCloseLabelColor);
				if (isCustomBackgroundColor)          mWvMOpenWindow.setChangeMenuBarBackgroundColor(menubarBackgroundColor);
				if (isCustomBackgroundResource)       mWvMOpenWindow.setChangeMenuBarBackgroundResource(menuBarBackgroundResource);
				if (isCustomBackgroundHide)           mWvMOpenWindow.setDisableMenuBar();
				if (isEnableMutilpeSelected)          mWvMOpenWindow.setEnableMutilpeSelected();
				if (isDisableCropImage)               mWvMOpenWindow.setDisableCropImage();
				if (isEnableShowConsoleLog)           mWvMOpenWindow.setEnableShowConsoleLog();


				//
				// show dialog...
				//
				mWvMOpenWindow.show();
			}
			
			@Override
			public void closeDirectOpenWindow() {
				// A close request from this window's page closes the child when one is open; only
				// with no child does this window dismiss itself.
				if(mWvMOpenWindow != null) {
					mWvMOpenWindow.dismiss();
					mWvMOpenWindow = null;
				} else {
					WvMOpenWindow.this.dismiss();
				}
			}
			
			@Override
			public void closeDirectOpenWindowReturnUrl(String url) {
				// The URL goes to the open child if there is one, otherwise to this window's
				// WebView; no window is dismissed on this path.
				if(mWvMOpenWindow != null) {
					mWvMOpenWindow.loadUrl(url);
				} else {
					WvMOpenWindow.this.loadUrl(url);
				}
			}
			
			@Override
			public Map<String, String> addHeaders(Map<String, String> headers) {
				// Headers pass through unchanged.
				return headers;
			}

			@Override
			public void openFileUpload(WvMClient.UploadType mUploadType, String inputMedia, String acceptType) {
			}

			@Override
			public void pageErrorConnectFail() {
				//
				//  connect error...
				//
			}

		});
		
		//
		// set MutilpeSelected
		//
		if (isEnableMutilpeSelected) mWvMChromeClient.setEnableMultipleSelected();
		//
		// disable crop...
		//
		if (isDisableCropImage)      mWvMChromeClient.setDisableCropImage();
		
		//
		// 啟動後開起 debug console.
		// 
		if(isEnableShowConsoleLog) mWvMChromeClient.setEnableShowConsoleLog();
		
		// The multiple-select, crop and console options were applied to the chrome client above,
		// before this callback is registered, using values from setters called before show().
		mWvMChromeClient.setOnCallBackReturnWvMChromeClient(new WvMChromeClient.CallBackReturnWvMChromeClient(){
			@Override
			public void openPopupWindow(WebView view) {
				Log.d(DEBUG_LOG , "[WvMOpenWindow][openPopupWindow]");
				// Any existing child is dismissed before the popup WebView supplied by the chrome
				// client is wrapped, keeping at most one child.
				if(mWvMOpenWindow != null) {
					mWvMOpenWindow.dismiss();
					mWvMOpenWindow = null;
				}
				//
				// 設定代理人...
				//
				String userAgent = view.getSettings().getUserAgentString();
				// Applies the same replace-or-append user-agent rule as onCreate, directly to the
				// popup's WebView.
				if(IS_CHANGE_USER_AGENT) {
					view.getSettings().setUserAgentString(strUserAgent);
				} else {
					view.getSettings().setUserAgentString(userAgent + " " + strUserAgent);
				}
				
				//
				// new Web Object
				//
				mWvMOpenWindow = new WvMOpenWindow(mContext , view);
				// However the child closes (its close button, back press or script close), this
				// window stops holding it, so later close and reload requests act on this window.
				mWvMOpenWindow.setOnCallBackReturnWvMOpenWindow(new WvMOpenWindow.CallBackReturnWvMOpenWindow() {
					@Override
					public void dismiss() {
						mWvMOpenWindow = null;
					}
				});
				//
				// 設定允許下載副檔名
				//
				mWvMOpenWindow.setAllowDownloadFileExt(useAllowDownloadFileExtList);
				// Mirrors the option copy in openDirectOpenWindow; only options set on this window
				// are applied to the popup window.
				if(isCustomTxtTitleLabel)            mWvMOpenWindow.setChangeTxtTitleLabel(menubarTxtTitleLabel);
				if(isCustomBtnCloseLabel)            mWvMOpenWindow.setChangeBtnCloseLabel(menubarBtnCloseLabel);
				if(isCustomTxtTitleLabelColor)       mWvMOpenWindow.setChangeTxtTitleLabelColor(menubarTxtTitleLabelColor);
				if(isCustomBtnCloseLabelColor)       mWvMOpenWindow.setChangeBtnCloseLabelColor(menubarBtnCloseLabelColor);
				if(isCustomBackgroundColor)          mWvMOpenWindow.setChangeMenuBarBackgroundColor(menubarBackgroundColor);
				if(isCustomBackgroundResource)       mWvMOpenWindow.setChangeMenuBarBackgroundResource(menuBarBackgroundResource);
				if(isCustomBackgroundHide)           mWvMOpenWindow.setDisableMenuBar();
				if(isEnableMutilpeSelected)          mWvMOpenWindow.setEnableMutilpeSelected();
				if(isDisableCropImage)               mWvMOpenWindow.setDisableCropImage();
				if(isEnableShowConsoleLog)           mWvMOpenWindow.setEnableShowConsoleLog();
				//
				// show dialog...
				//
				mWvMOpenWindow.show();
			}

			@Override
			public void closePopupWindow(WebView view) {
				Log.d(DEBUG_LOG , "[WvMOpenWindow][closePopupWindow]");
				// With a child open, the child is closed; otherwise this window closes, and when
				// it is itself a child its dismiss callback clears the parent's reference.
				if(mWvMOpenWindow != null) {
					Log.d(DEBUG_LOG , "[WvMOpenWindow][closePopupWindow] target. ");
					mWvMOpenWindow.dismiss();
					mWvMOpenWindow = null;
				} else {
					Log.d(DEBUG_LOG , "[WvMOpenWindow][closePopupWindow] self. ");
					WvMOpenWindow.this.dismiss();
				}
			}
			@Override
			public void startLoading() {
			}
			@Override
			public void stopLoading() {
			}
			@Override
			public boolean onCreateWindowOverride(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				// Returns false for every create-window request.
				return false;
			}
		});
		
		//
		// config webview
		//
		xmlLyMenuBar       = (RelativeLayout)findViewById(R.id.xml_webbrowser_dialog_bar);
		// The caller's WebView is attached here, so it must not already have a parent view, or
		// addView throws IllegalStateException.
		xmlFvWebBrowserContainer = (FrameLayout)findViewById(R.id.xml_webbrowser_container);
		xmlFvWebBrowserContainer.addView(targetWebView);	
		//
		//  set label title
		//
		xmlTxtDialogLabel  = (TextView)findViewById(R.id.xml_webbrowser_dialog_label);
		
		//
		// set refresh button
		//
		Button xmlBtnDialogRefresh = (Button)findViewById(R.id.xml_webbrowser_dialog_btn_refresh);
		xmlBtnDialogRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this window's WebView reloads, even when a child window is open.
				targetWebView.reload();
			}
		});
		
		//
		// set close button
		//
		xmlBtnDialogClose  = (Button)findViewById(R.id.xml_webbrowser_dialog_btn_close);
		xmlBtnDialogClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In script-close mode the dialog is not dismissed here; only the injected
				// self.close() runs, and the window closes if that close comes back through
				// closePopupWindow.
				if(isTargetJavascriptOpenWindow) {
					closeStep();
				} else {
					dismiss();
				}
			}
		});
		
		//
		//  更換背景色
		//
		if (isCustomBackgroundColor) {
			// Color is applied before the resource, so when both are set the background resource
			// replaces the color.
			xmlLyMenuBar.setBackgroundColor(menubarBackgroundColor);
		}
		//
		//  更換背景圖片
		//
		if (isCustomBackgroundResource) {
			xmlLyMenuBar.setBackgroundResource(menuBarBackgroundResource);
		}
		//
		//  原件樣式是否隱藏
		//
		if (isCustomBackgroundHide) {
			// Hiding the bar leaves the WebView container as the only visible content.
			xmlLyMenuBar.setVisibility(View.GONE);
		}
		//
		//  設定標題label
		//
		if (isCustomTxtTitleLabel) {
			xmlTxtDialogLabel.setText(menubarTxtTitleLabel);
		}
		//
		//  設定標題label 色碼.
		//
		if (isCustomTxtTitleLabelColor) {
			xmlTxtDialogLabel.setTextColor(menubarTxtTitleLabelColor);
		}
		//
		//  設定關閉按鈕Label
		//
		if (isCustomBtnCloseLabel) {
			xmlBtnDialogClose.setText(menubarBtnCloseLabel);
		}
		//
		//  設定關閉按鈕Label 色碼
		//
		if (isCustomBtnCloseLabelColor) {
			xmlBtnDialogClose.setTextColor(menubarBtnCloseLabelColor);
		}
	}
	
	/**
	 * 更換 Menu Bar 背景色碼
	 * @param menubarBackgroundColor 色碼
	 * @return 
	 */
	public WvMOpenWindow setChangeMenuBarBackgroundColor(int menubarBackgroundColor){
		Log.d(DEBUG_LOG , "setChangeMenuBarBackgroundColor");
		// Each setter stores the value and raises its flag; onCreate reads them once, so a call
		// after show() has no effect on the shown bar, though it still reaches later child
		// windows.
		this.menubarBackgroundColor = menubarBackgroundColor;
		this.isCustomBackgroundColor = true;
		return this;
	}
	
	/**
	 * 更換 Menu Bar 背景圖片
	 * @param menuBarBackgroundResource 資源路徑 EX: R.drawable.testing
	 * @return
	 */
	public WvMOpenWindow setChangeMenuBarBackgroundResource(int menuBarBackgroundResource){
		Log.d(DEBUG_LOG , "setChangeMenuBarBackgroundResource");
		this.menuBarBackgroundResource = menuBarBackgroundResource;
		this.isCustomBackgroundResource = true;
		return this;
	}
	
	/**
	 * 設定隱藏 menu bar, 顯示為 GONE
	 * @return
	 */
	public WvMOpenWindow setDisableMenuBar(){
		Log.d(DEBUG_LOG , "setDisableMenuBar");
		this.isCustomBackgroundHide = true;
		return this;
	}
	
	/**
	 * 更換按鈕文字
	 * @param menubarBtnCloseLabel
	 * @return
	 */
	public WvMOpenWindow setChangeBtnCloseLabel(String menubarBtnCloseLabel){
		Log.d(DEBUG_LOG , "setChangeBtnCloseLabel");
		this.menubarBtnCloseLabel = menubarBtnCloseLabel;
		this.isCustomBtnCloseLabel = true;
		return this;
	}
	
	/**
	 * 更換按鈕文字顏色
	 * @param menubarBtnCloseLabelColor
	 * @return
	 */
	public WvMOpenWindow setChangeBtnCloseLabelColor(int menubarBtnCloseLabelColor){
		Log.d(DEBUG_LOG , "setChangeBtnCloseLabelColor");
		this.menubarBtnCloseLabelColor = menubarBtnCloseLabelColor;
		this.isCustomBtnCloseLabelColor = true;
		return this;
	}
	
	/**
	 * 更換標題文字屬性 Label
	 * @param menubarTxtTitleLabel
	 * @return
	 */
	public WvMOpenWindow setChangeTxtTitleLabel(String menubarTxtTitleLabel){
		Log.d(DEBUG_LOG , "setChangeTxtTitleLabel");
		this.menubarTxtTitleLabel = menubarTxtTitleLabel;
		this.isCustomTxtTitleLabel = true;
		return this;
	}
	
	/**
	 * 更換標題文字顏色
	 * @param menubarTxtTitleLabelColor
	 * @return
	 */
	public WvMOpenWindow setChangeTxtTitleLabelColor(int menubarTxtTitleLabelColor){
		Log.d(DEBUG_LOG , "setChangeTxtTitleLabelColor");
		this.menubarTxtTitleLabelColor = menubarTxtTitleLabelColor;
		this.isCustomTxtTitleLabelColor = true;
		return this;
	}
	
	/**
	 * @category 是否開啟 debug console text
	 * @return
	 */
	public WvMOpenWindow setEnableShowConsoleLog() {
		Log.d(DEBUG_LOG , "setEnableShowConsoleLog");
		this.isEnableShowConsoleLog = true;
		return this;
	}
	
	/**
	 * @category 控制停用裁剪動作
	 * @return
	 */
	public WvMOpenWindow setDisableCropImage() {
		Log.d(DEBUG_LOG , "setDisableCropImage");
		this.isDisableCropImage = true;
		return this;
	}
	
	/**
	 * @category 設定允許單次多選
	 * @return
	 */
	public WvMOpenWindow setEnableMutilpeSelected() {
		Log.d(DEBUG_LOG , "setEnableMutilpeSelected");
		this.isEnableMutilpeSelected = true;
		return this;
	}
	
	/**
	 * @category 設定下載 ext 清單副檔名
	 * @param ext 副檔名為陣列, 注意不加.
	 * 	EX: setAllowDownloadFileExt("mp3" , "avi")
	 * @return
	 */
	public WvMOpenWindow setAllowDownloadFileExt(String... ext) {
		// The array is stored as passed; calling with no arguments stores an empty array, while
		// never calling leaves null, and either is handed to WvMClient in onCreate.
		useAllowDownloadFileExtList = ext;
		return this;
	}
	
	public WvMOpenWindow setEnableTargetJavascriptOpenWindow() {
		// True is also the field's default, so this only matters after
		// setDisableTargetJavascriptOpenWindow.
		this.isTargetJavascriptOpenWindow = true;
		return this;
	}
	
	public WvMOpenWindow setDisableTargetJavascriptOpenWindow() {
		this.isTargetJavascriptOpenWindow = false;
		return this;
	}
	
	/**
	 * 設定 WebKit 代理人
	 * @param useragent
	 * @return
	 */
	public WvMOpenWindow setWvMAddUserAgent(String useragent) {
		// Sets only the text; if setWvMChangeUserAgent was called earlier the flag stays true and
		// this text replaces the agent instead of being appended.
		this.strUserAgent = useragent;
		return this;
	}
	
	/**
	 * 置換 WebKit 代理人
	 * @param useragent
	 * @return
	 */
	public WvMOpenWindow setWvMChangeUserAgent(String useragent) {
		// Once set the flag never goes back to false, so later setWvMAddUserAgent calls also
		// replace the agent.
		this.IS_CHANGE_USER_AGENT = true;
		this.strUserAgent = useragent;
		return this;
	}

	/**
	 * @category load url from internal webview
	 * @param url
	 */
	public void loadUrl(String url) {
		// Works before show() because the WebView comes from the constructor; a child window's URL
		// is loaded through this method.
		this.targetWebView.loadUrl(url);
	}
	
	/**
	 * @category update webview
	 */
	public void reload() {
		this.targetWebView.reload();
	}
	
	@Override
	public void show() {
		super.show();
		Log.d(DEBUG_LOG , "[WvMOpenWindow][show]");
	}
	
	@Override
	public void dismiss() {
		// The dialog closes first and then the callback runs; with no callback set the call
		// throws, the exception is caught and only logged.
		super.dismiss();
		
		Log.d(DEBUG_LOG , "[WvMOpenWindow][dismiss]");
		
		try {
			mCallBackReturnWvMOpenWindow.dismiss();
		} catch(Exception ex) {
			Log.d(DEBUG_LOG , "[WvMOpenWindow][dismiss] error null WvMOpenWindow");
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(DEBUG_LOG , "WvMOpenWindow.onActivityResult ... ");
		// The chrome client only exists after onCreate, so a result delivered before the dialog is
		// shown is dropped.
		if(this.mWvMChromeClient != null) {
			this.mWvMChromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.d(DEBUG_LOG , "[WvMOpenWindow][onBackPressed]");
		// Back press follows the same rule as the close button: script close by default, direct
		// dismiss otherwise.
		if(isTargetJavascriptOpenWindow) {
			closeStep();
		} else {
			dismiss();
		}
	}
	
    /**
     * @category 呼叫 JavaScript self.close() 關閉視窗
     */
    private void closeStep() {
    	Log.d(DEBUG_LOG , "[WvMOpenWindow][closeStep]");
    	// Runs the page's self.close() in this WebView instead of dismissing the dialog directly.
    	targetWebView.loadUrl("javascript:self.close();");
    }
}
