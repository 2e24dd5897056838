package com.altavo.utils.Library.WVM;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web view module. */
@RunWith(RobolectricTestRunner.class)
public class WvMTest {

    /**
     * Fully set up with setup(), so dialogs, permission requests and activities started for a
     * result can be read from its shadow.
     */
    private Activity activity;
    /**
     * The callback log filled by recorder; tests assert on both its contents and its order.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Source URIs handed to the crop screen, collected by chooseAndCrop for later checks.
     */
    private final List<Uri> sources = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only links containing "own" are claimed (true). Every other link returns false, and the
     * client then loads it in the view itself.
     */
    private WvMWebView.CallBackReturnWvM recorder() {
        return new WvMWebView.CallBackReturnWvM() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url, Uri catchUrl) { calls.add("link " + url); return url.contains("own"); }
            @Override public void onPageFinished() { calls.add("finished"); }
            @Override public void startLoading() { calls.add("start"); }
            @Override public void stopLoading() { calls.add("stop"); }
            @Override public void closeBrowser() { calls.add("closeBrowser"); }
            @Override public void openFileUpload(WvMClient.UploadType type, String returnUrl, String returnData) { calls.add("upload " + type + " " + returnUrl + " " + returnData); }
            @Override public void pageErrorConnectFail() { calls.add("error"); }
            @Override public boolean onCreateWindowOverride(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) { return false; }
            @Override public void onCloseWindow() { calls.add("closeWindow"); }
        };
    }

    private WvMWebView page() {
        WvMWebView page = new WvMWebView(activity);
        page.setOnCallBackReturnWvM(recorder());
        return page;
    }

    @Test
    public void getAndPostLoadsCarryParametersHeadersAndUserAgent() throws Exception {
        // The third value holds a space, an ampersand and non-ASCII text, so the query encoding
        // can be checked.
        WvMWebView page = page().setWvMAddParameter(new String[]{"mid", "bid", "q"}, new String[]{"a1", "0002", "세종 복지&1"})
                .setWvMAddHeader(new String[]{"X-App"}, new String[]{"sjwelfare"}).setWvMAddUserAgent("sjwelfare android");
        page.loadUrlWvM("http://portal.example/board.es");
        ShadowWebView shadow = shadowOf(page);
        // Parameters are appended after "?&" in the given order. The space becomes %20 rather than
        // "+", and the "&" inside the value becomes %26, so it cannot split the pair.
        assertEquals("http://portal.example/board.es?&mid=a1&bid=0002&q=%EC%84%B8%EC%A2%85%20%EB%B3%B5%EC%A7%80%261", shadow.getLastLoadedUrl());
        assertEquals("sjwelfare", shadow.getLastAdditionalHttpHeaders().get("X-App"));
        // The extra agent is appended after a space to the existing string, not substituted for
        // it.
        assertTrue(page.getSettings().getUserAgentString().endsWith(" sjwelfare android"));

        // The POST load returns at once; the page shows when the portal has answered.
        page.setWvMProtocol(WvMWebView.WebViewUtils_protocol.POST).loadUrlWvM("http://portal.example/board.es");
        assertNull(shadow.getLastLoadDataWithBaseURL());
        // waitFor polls until the portal's reply has been put into the view through
        // loadDataWithBaseURL.
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        // The server receives the same parameters as decoded form fields sent with POST.
        assertEquals("a1", lastRequest("/board.es").params.get("mid"));
        assertEquals("세종 복지&1", lastRequest("/board.es").params.get("q"));
        assertEquals("POST", lastRequest("/board.es").method);
        // The loaded data must contain the requested address, which ties it to this request's
        // reply.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("portal.example/board.es"));
    }

    @Test
    public void clientTurnsAppCallLinksIntoCallbacks() {
        WvMWebView page = page();
        // The client is taken from the shadow so the tests can call it the way WebView would.
        WvMClient client = (WvMClient) shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "wvm://closeBrowser");
        // The type, the percent-encoded returnUrl and returnData travel as query parameters; the
        // callback receives the decoded URL.
        client.shouldOverrideUrlLoading(page, "wvm://fileUpload?type=IMAGE&returnUrl=http%3A%2F%2Fportal.example%2Fup.es&returnData=7");
        // closeWindowReturnUrl adds nothing to the log; instead the page loads the decoded URL, as
        // checked below.
        client.shouldOverrideUrlLoading(page, "wvm://closeWindowReturnUrl?url=http%3A%2F%2Fportal.example%2Fback.es");
        client.onPageFinished(page, "http://portal.example/");
        client.onReceivedError(page, -2, "host lookup", "http://portal.example/");
        // The log holds exactly these four entries in order; the closeWindowReturnUrl link
        // contributed none.
        assertEquals(List.of("closeBrowser", "upload IMAGE http://portal.example/up.es 7", "finished", "error"), calls);
        assertEquals("http://portal.example/back.es", shadowOf(page).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page, "wvm://reload");
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // openWindow shows a WvMOpenWindow dialog for the decoded URL.
        client.shouldOverrideUrlLoading(page, "wvm://openWindow?url=http%3A%2F%2Fportal.example%2Fpopup.es");
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof WvMOpenWindow && window.isShowing());
        // closeWindow dismisses that window and also reports onCloseWindow to the callback.
        client.shouldOverrideUrlLoading(page, "wvm://closeWindow");
        assertFalse(window.isShowing());
        assertTrue(calls.contains("closeWindow"));
    }

    @Test
    public void aChildWindowThatClosedItselfLeavesTheParentInCharge() {
        // The parent window wraps a fresh WvMWebView; its page is the first child of the container
        // layout.
        WvMOpenWindow parent = new WvMOpenWindow(activity, new WvMWebView(activity));
        parent.show();
        WebView parentPage = (WebView) ((FrameLayout) parent.findViewById(R.id.xml_webbrowser_container)).getChildAt(0);
        WvMClient client = (WvMClient) shadowOf(parentPage).getWebViewClient();
        client.shouldOverrideUrlLoading(parentPage, "wvm://openWindow?url=http%3A%2F%2Fportal.example%2Fpopup.es");
        Dialog child = ShadowDialog.getLatestDialog();
        assertNotSame(parent, child);
        WebView childPage = (WebView) ((FrameLayout) child.findViewById(R.id.xml_webbrowser_container)).getChildAt(0);
        // The child closes itself through its chrome client, the route a script's window close
        // takes.
        shadowOf(childPage).getWebChromeClient().onCloseWindow(childPage);
        assertFalse(child.isShowing());
        // With the child already gone, closeWindow from the parent page must close the parent
        // itself.
        client.shouldOverrideUrlLoading(parentPage, "wvm://closeWindow");
        assertFalse(parent.isShowing());
    }

    @Test
    public void otherLinksGoToTheCallbackThenLoadInPlace() {
        WvMWebView page = page().setWvMAddHeader(new String[]{"X-App"}, new String[]{"sjwelfare"});
        WvMClient client = (WvMClient) shadowOf(page).getWebViewClient();
        // A claimed link returns true and is not loaded.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://portal.example/own.es"));
        assertNull(shadowOf(page).getLastLoadedUrl());
        // An unclaimed link is still reported to the callback and is then loaded in the same view.
        client.shouldOverrideUrlLoading(page, "http://portal.example/next.es");
        assertEquals("http://portal.example/next.es", shadowOf(page).getLastLoadedUrl());
        assertEquals(List.of("link http://portal.example/own.es", "link http://portal.example/next.es"), calls);
    }

    @Test
    public void allowedFileTypesDownloadAndOthersDoNot() throws Exception {
        // Only pdf and hwp links are downloaded.
        WvMWebView page = page().setWvMAllowDownloadFileExt("pdf", "hwp");
        WvMClient client = (WvMClient) shadowOf(page).getWebViewClient();
        // The upper-case .PDF still matches, so extension matching ignores case. The file keeps
        // its name under download in the app's files folder.
        client.shouldOverrideUrlLoading(page, "http://portal.example/files/guide.PDF");
        File saved = new File(activity.getFilesDir(), "download/guide.PDF");
        // The download runs in the background, so the test polls until the file exists.
        waitFor(saved::exists);
        // A download produces no callback at all.
        assertTrue(calls.isEmpty());
        // A jpg is not in the list, so it takes the normal link path.
        client.shouldOverrideUrlLoading(page, "http://portal.example/files/photo.jpg");
        assertEquals(List.of("link http://portal.example/files/photo.jpg"), calls);
    }

    @Test
    public void loadingDialogShowsWhileAPageLoadsAndPassesTouchesOn() {
        WvMWebView page = page();
        WvMChromeClient chrome = (WvMChromeClient) shadowOf(page).getWebChromeClient();
        // Progress below 100 shows a ProgressBarDialog and reports startLoading.
        chrome.onProgressChanged(page, 10);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressBarDialog && loading.isShowing());
        // Further progress below 100 adds no second start to the log.
        chrome.onProgressChanged(page, 50);
        // A touch on the dialog adds nothing to the callback log.
        loading.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Reaching 100 hides the dialog and reports stopLoading.
        chrome.onProgressChanged(page, 100);
        assertFalse(loading.isShowing());
        assertEquals(List.of("start", "stop"), calls);
    }

    @Test
    public void openWindowShowsItsMenuBarAndClosesWithIt() {
        WvMWebView popup = new WvMWebView(activity);
        // A one-element array so the lambda can record the dismissal.
        final boolean[] dismissed = {false};
        WvMOpenWindow window = new WvMOpenWindow(activity, popup).setOnCallBackReturnWvMOpenWindow(() -> dismissed[0] = true)
                .setChangeTxtTitleLabel("새 창").setChangeBtnCloseLabel("닫기");
        window.show();
        assertEquals("새 창", ((TextView) window.findViewById(R.id.xml_webbrowser_dialog_label)).getText().toString());
        Button close = window.findViewById(R.id.xml_webbrowser_dialog_btn_close);
        assertEquals("닫기", close.getText().toString());
        // The close button does not dismiss the window; it loads a script asking the page to close
        // itself.
        close.performClick();
        assertEquals("javascript:self.close();", shadowOf(popup).getLastLoadedUrl());
        // Dismissal follows only when the chrome client receives onCloseWindow, which also fires
        // the window callback.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertFalse(window.isShowing());
        assertTrue(dismissed[0]);
    }

    @Test
    public void javascriptAlertAndConfirmAnswerThePage() {
        WvMWebView page = page();
        WvMChromeClient chrome = (WvMChromeClient) shadowOf(page).getWebChromeClient();
        final List<String> answers = new ArrayList<>();
        // Records whether each JsResult ended in confirm or cancel.
        android.webkit.JsResult.ResultReceiver receiver = result -> answers.add(result.getResult() ? "confirm" : "cancel");
        chrome.onJsAlert(page, "http://portal.example/", "저장되었습니다.", new android.webkit.JsResult(receiver));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("저장되었습니다.", shadowOf(alert).getMessage().toString());
        // The positive button confirms the alert; idle runs the posted main-looper work before the
        // check.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("confirm"), answers);
        android.webkit.JsResult confirm = new android.webkit.JsResult(receiver);
        chrome.onJsConfirm(page, "http://portal.example/", "삭제할까요?", confirm);
        // The negative button on a confirm cancels it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void geolocationIsAllowedOnceThePermissionIsGranted() {
        WvMWebView page = page();
        WvMChromeClient chrome = (WvMChromeClient) shadowOf(page).getWebChromeClient();
        final List<String> answers = new ArrayList<>();
        // The page's geolocation answer is held back until the runtime permission result arrives.
        chrome.onGeolocationPermissionsShowPrompt("http://portal.example", (origin, allow, retain) -> answers.add(origin + " " + allow));
        assertTrue(answers.isEmpty());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The request code and permissions the activity was asked for are fed back with both
        // results granted (0).
        page.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        // Only after the grant is the origin answered with allow set to true.
        assertEquals(List.of("http://portal.example true"), answers);
    }

    /** What the page asks for with its file input, e.g. "image/*". */
    private static WebChromeClient.FileChooserParams fileInput(final String acceptType) {
        // A single accept type with capture off; createIntent returns null because the module
        // builds its own intents.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{acceptType}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /** The user picks a menu entry; the started screen answers; the crop screen answers with its file. */
    private Uri[] chooseAndCrop(WvMWebView page, int menuEntry, Intent pickedData) {
        WvMChromeClient chrome = (WvMChromeClient) shadowOf(page).getWebChromeClient();
        final List<Uri[]> chosen = new ArrayList<>();
        chrome.onShowFileChooser(page, chosen::add, fileInput("image/*"));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu has two entries: index 0 is used as camera and index 1 as gallery in the tests
        // below.
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(menuEntry);
        // The picker's request code is routed back through the page's onActivityResult, as an
        // activity would forward it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        page.onActivityResult(picker.requestCode, Activity.RESULT_OK, pickedData);

        // A successful pick starts the crop screen instead of answering the page.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.ACTION_CROP, crop.intent.getAction());
        sources.add((Uri) crop.intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        Uri cropped = Uri.parse("file:///data/cropped.jpg");
        // Only the crop result answers the page's file callback, exactly once, with the cropped
        // URI.
        page.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, cropped));
        assertEquals(1, chosen.size());
        assertEquals(cropped, chosen.get(0)[0]);
        return chosen.get(0);
    }

    @Test
    public void galleryImageIsCroppedThenHandedToThePage() {
        chooseAndCrop(page(), 1, new Intent().setData(Uri.parse("content://media/external/images/7")));
        // The gallery URI reaches the crop screen unchanged.
        assertEquals(Uri.parse("content://media/external/images/7"), sources.get(0));
    }

    @Test
    public void afterADirectWindowClosedTheMainPageGetsItsUpload() {
        WvMWebView page = page();
        WvMClient client = (WvMClient) shadowOf(page).getWebViewClient();
        // A window is opened and closed first; chooseAndCrop then asserts that the main page still
        // receives its single answer.
        client.shouldOverrideUrlLoading(page, "wvm://openWindow?url=http%3A%2F%2Fportal.example%2Fpopup.es");
        client.shouldOverrideUrlLoading(page, "wvm://closeWindow");
        chooseAndCrop(page, 1, new Intent().setData(Uri.parse("content://media/external/images/8")));
    }

    /** A camera app for the action, and the public Pictures folder in external storage as on a device. */
    private void installCamera(String action) {
        // A resolvable activity for the action, so the camera intent can start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        // External storage is pointed at the parent of the public Pictures folder, so the camera's
        // output file is created there.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProviderAndTheCrop() {
        installCamera(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera returns no data; the source must be the file prepared before the camera
        // started.
        chooseAndCrop(page(), 0, null);
        assertTrue(sources.get(0).toString().startsWith("file:/") && sources.get(0).toString().endsWith(".jpg"));
    }

    @Test
    public void cameraVideoComesBackAsAVideoFile() {
        installCamera(MediaStore.ACTION_VIDEO_CAPTURE);
        WvMWebView page = page();
        final List<Uri[]> chosen = new ArrayList<>();
        ((WvMChromeClient) shadowOf(page).getWebChromeClient()).onShowFileChooser(page, chosen::add, fileInput("video/*"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The video path answers the page straight after the camera result, with no crop step,
        // even with null data.
        page.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The answer is the prepared video file, ending in .mp4.
        assertTrue(chosen.get(0)[0].toString().endsWith(".mp4"));
    }

    @Test
    public void cameraEntryWithoutACameraAppAnswersThePageWithNothing() {
        // With checkActivities on, starting an activity that nothing resolves fails, as on a
        // device without a camera app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WvMWebView page = page();
        final List<Uri[]> chosen = new ArrayList<>();
        ((WvMChromeClient) shadowOf(page).getWebChromeClient()).onShowFileChooser(page, chosen::add, fileInput("image/*"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The page is still answered exactly once, with null.
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }
}
