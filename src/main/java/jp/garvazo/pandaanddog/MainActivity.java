/*
 * Bridges a Cocos2d-x game's native code and Android services. Public static methods, called from
 * the native side, forward requests to singleton managers for ads, analytics, sign-in, Firestore,
 * billing and local notifications. The callback-interface methods hand results back through the
 * static native methods declared here. onCreate must run first on the task-root instance, because
 * it stores that instance in myActivity and passes the activity to every manager. The share
 * helpers copy an image into the app cache and offer it through a FileProvider chooser.
 */
package jp.garvazo.pandaanddog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.gblossom.pandatoinu.wonderfullife.R;
import jp.garvazo.pandaanddog.ads.AdManager;
import jp.garvazo.pandaanddog.ads.OverlayListener;
import jp.garvazo.pandaanddog.ads.InterstitialListener;
import jp.garvazo.pandaanddog.ads.RewardListener;
import jp.garvazo.pandaanddog.analyze.AnalyticsManager;
import jp.garvazo.pandaanddog.auth.AuthCallback;
import jp.garvazo.pandaanddog.auth.AuthManager;
import jp.garvazo.pandaanddog.billing.BillingCallback;
import jp.garvazo.pandaanddog.billing.BillingManager;
import jp.garvazo.pandaanddog.database.FirestoreCallback;
import jp.garvazo.pandaanddog.database.FirestoreManager;
import jp.garvazo.pandaanddog.push_notification.LocalNotificationScheduler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity
        implements UserTokenCallback, RewardListener, InterstitialListener, AuthCallback, BillingCallback, FirestoreCallback {

    /**
     * Only the task-root instance sets this, in onCreate. The share, review, link and mail helpers
     * dereference it, so calling one of them earlier throws NullPointerException.
     */
    private static MainActivity myActivity;

    /**
     * These are implemented in the game's native library. The Java callbacks below call them to
     * pass ad, sign-in, Firestore and billing events back into the game.
     */
    public static native void readyAdScreen();

    public static native void closeAdScreen();

    public static native void rewardedVideo();

    public static native void readyVideo();

    public static native void startedVideo();

    public static native void closedVideo();

    public static native void noLoadVideo();

    public static native void readyInterstitial();

    public static native void startedInterstitial();

    public static native void closeInterstitial();

    public static native void finishAuthInit(String uid, boolean success);

    public static native void firestoreUseMedal(int number);

    public static native void firestoreGet(int requestId, String json);

    public static native void billingDetails(String json);

    public static native void billingBoughtItem(String productId);

    public static native void billingBoughtCancel();

    public static native void billingErrorNetWork();

    public static native void billingError();

    public static native void billingFinishCheck(boolean success);

    /**
     * Each billing callback passes its event straight to the matching native method and adds
     * nothing.
     */
    @Override
    public void cancelBilling() {
        billingBoughtCancel();
    }

    @Override
    public void boughtItem(String productId) {
        billingBoughtItem(productId);
    }

    @Override
    public void errorNetworkBilling() {
        billingErrorNetWork();
    }

    @Override
    public void errorBilling() {
        billingError();
    }

    @Override
    public void detailsBilling(String json) {
        billingDetails(json);
    }

    @Override
    public void finishCheck(boolean success) {
        billingFinishCheck(success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // タスクのルートでない場合は初期化しない
        if (!this.isTaskRoot()) {
            return;
        }

        // スリープにしないフラグ
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myActivity = this;

        // 広告SDKの初期化
        AdManager.getInstance().init(this, this, this);

        AnalyticsManager.getInstance().initialize(this);
        // The activity is also passed as the AuthCallback, whose onFinishAuthInit relays the
        // sign-in outcome to native finishAuthInit.
        AuthManager.getInstance().initialize(this, this);
        FirestoreManager.getInstance().initialize(this);
        BillingManager.getInstance().initialize(this, this, this);
        LocalNotificationScheduler.getInstance().initialize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rewarded ad after the base class has torn down. Together with
        // resumeRewarded and pauseRewarded, this makes the rewarded ad follow the activity
        // lifecycle.
        AdManager.getInstance().destroyRewarded();
    }

    @Override
    public void onInterstitialReady() {
        readyInterstitial();
    }

    @Override
    public void onInterstitialStarted() {
        startedInterstitial();
    }

    @Override
    public void onInterstitialClosed() {
        closeInterstitial();
    }

    @Override
    public void onRewarded() {
        // 報酬を獲得したときに実行したいことをネイティブ側に記載し実行
        MainActivity.rewardedVideo();
    }

    @Override
    public void onReady() {
        // 広告が読み込めたら実行したいことをネイティブ側に記載し実行
        MainActivity.readyVideo();
    }

    @Override
    public void onStarted() {
        // 広告を見たときに実行したいことをネイティブ側に記載し実行
        MainActivity.startedVideo();
    }

    @Override
    public void onClosed() {
        // 広告を閉じたときに実行したいことをネイティブ側に記載し実行
        MainActivity.closedVideo();
    }

    @Override
    public void onNoLoad() {
        // 広告が読み込めなかったときに実行したいことをネイティブ側に記載し実行
        MainActivity.noLoadVideo();
    }

    @Override
    public void onFinishAuthInit(String uid, boolean success) {
        MainActivity.finishAuthInit(uid, success);
    }

    @Override
    public void getUserToken(AuthInitListener listener) {
        AuthManager.getInstance().fetchUserToken(listener);
    }

    @Override
    public void onFirestoreUseMedal(int count) {
        MainActivity.firestoreUseMedal(count);
    }

    @Override
    public void onFirestoreGet(int requestId, String json) {
        // requestId goes back unchanged with the JSON, which lets native code pair this reply with
        // the id it sent through getFirestoreData or getFirestoreDocData.
        MainActivity.firestoreGet(requestId, json);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdManager.getInstance().resumeRewarded();
    }

    @Override
    protected void onPause() {
        super.onPause();

        AdManager.getInstance().pauseRewarded();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    public static void review() {
        // Builds a market URI from the package_name string resource. Unlike launchMailer, no
        // resolveActivity check is made here, so startActivity throws ActivityNotFoundException
        // when no app handles market links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myActivity.getString(R.string.package_name)));
        myActivity.startActivity(intent);
    }

    public static void shareApp() {
        final String subject = "パンダと犬のワンダフルライフ";
        // The plain-text body names the game and embeds the Android and iOS store URLs from string
        // resources.
        final String text = "『パンダと犬のワンダフルライフ』好評配信中！.[Android: " + myActivity.getString(R.string.store_url_android) + " ][iOS: " + myActivity.getString(R.string.store_url_ios) + " ]";
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(myActivity);
        builder.setChooserTitle("シェアするアプリを選択");
        builder.setSubject(subject);
        builder.setType("text/plain");
        builder.setText(text);
        builder.startChooser();
    }

    /**
     * Copies the bundled asset share_<stage>.png into cache/images/image.png and shares it as
     * image/png. For stage 3 the asset read is image/share/share_3.png. Every share overwrites
     * that same cache file.
     */
    public static void shareImage(final int stage) {
        File imagePath = new File(myActivity.getBaseContext().getCacheDir(), "images");
        // The mkdirs result is not checked; it is false when the folder already exists. A real
        // failure surfaces as an IOException when the output stream opens.
        imagePath.mkdirs();
        File file = new File(imagePath, "image.png");

        InputStream in = null;
        FileOutputStream out = null;
        try {
            String path = "image/share/share_" + String.valueOf(stage) + ".png";
            in = myActivity.getResources().getAssets().open(path);
            out = new FileOutputStream(file.getAbsolutePath());

            byte[] buff = new byte[1024];
            int read = 0;

            // Copies in blocks of up to 1024 bytes. read returns -1 at end of stream, which ends
            // the loop.
            while ((read = in.read(buff, 0, buff.length)) > 0) {
                out.write(buff, 0, read);
            }

            // The authority must match a FileProvider in the manifest whose paths cover
            // cache/images, or getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(myActivity.getBaseContext(), "jp.garvazo.pandaanddog.fileprovider", file);

            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(myActivity);
            builder.setChooserTitle("シェアするアプリを選択");
            final String subject = "パンダと犬のワンダフルライフ";
            builder.setSubject(subject);
            builder.setType("image/png");
            builder.setStream(contentUri);
            final String text = "『パンダと犬のワンダフルライフ』" + " [Android: " + myActivity.getString(R.string.store_url_android) + " ][iOS: " + myActivity.getString(R.string.store_url_ios) + " ]";
            builder.setText(text);
            builder.startChooser();
        } catch (IOException e) {
            // If the asset is missing or a write fails, the error is logged to Crashlytics and no
            // chooser is shown.
            Crashlytics.logException(e);
        } finally {
            // Both streams are closed here whether or not the copy succeeded; the chooser was
            // already started after the last write.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Works like shareImage but copies from a filesystem path the caller gives. The subject
     * parameter becomes the start of the share text, while the share subject is always the fixed
     * game title.
     */
    public static void shareScreenShot(String path, String subject) {
        File imagePath = new File(myActivity.getBaseContext().getCacheDir(), "images");
        imagePath.mkdirs();
        File file = new File(imagePath, "image.png");

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(file.getAbsolutePath());

            byte[] buff = new byte[1024];
            int read = 0;

            while ((read = in.read(buff, 0, buff.length)) > 0) {
                out.write(buff, 0, read);
            }

            Uri contentUri = FileProvider.getUriForFile(myActivity.getBaseContext(), "jp.garvazo.pandaanddog.fileprovider", file);

            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(myActivity);
            builder.setChooserTitle("シェアするアプリを選択");
            final String title = "パンダと犬のワンダフルライフ";
            builder.setSubject(title);
            builder.setType("image/png");
            builder.setStream(contentUri);
            final String text = subject + " [Android: " + myActivity.getString(R.string.store_url_android) + " ][iOS: " + myActivity.getString(R.string.store_url_ios) + " ]";
            builder.setText(text);
            builder.startChooser();
        } catch (FileNotFoundException e) {
            // FileNotFoundException covers a missing source path or an output file that cannot be
            // created. Both handlers log to Crashlytics and skip sharing.
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }
    }

    public static void initAdScreen(int stageNumber) {
        // The anonymous listener relays the overlay's loaded and closed events for this stage to
        // native readyAdScreen and closeAdScreen.
        AdManager.getInstance().showOverlay(stageNumber, new OverlayListener() {
            @Override
            public void onLoaded() {
                // 広告が読み込めたら実行したいことをネイティブ側に記載し実行
                MainActivity.readyAdScreen();
            }

            @Override
            public void onClosed() {
                // 広告を閉じたときに実行したいことをネイティブ側に記載し実行
                MainActivity.closeAdScreen();
            }
        });
    }

    public static boolean showAdRewardedVideo() {
        return AdManager.getInstance().showRewarded();
    }

    public static boolean showAdInterstitial() {
        return AdManager.getInstance().showInterstitial();
    }

    public static void showAdScreen() {
        AdManager.getInstance().showPopup();
    }

    public static void openLink(String url) {
        // Any URI string is opened in a viewer the system picks. As in review, there is no
        // resolveActivity check before startActivity.
        Uri uri = Uri.parse(url);

        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        myActivity.startActivity(i);
    }

    public static void analyzeEvent(String event, String paramJsonText) {
        AnalyticsManager.getInstance().logEventWithParams(event, paramJsonText);
    }

    public static void analyzeUserProperty(String name, String value) {
        AnalyticsManager.getInstance().setUserProperty(name, value);
    }

    public static void initAuth() {
        AuthManager.getInstance().checkAuthState();
    }

    public static void useMedal(int count, int waveNum) {
        // Reads the current user id at call time and sends it to FirestoreManager with the medal
        // count and wave number.
        String uid = AuthManager.getInstance().getCurrentUserId();
        FirestoreManager.getInstance().useMedal(count, uid, waveNum);
    }

    public static void getFirestoreData(int requestId, String path, String citeria) {
        // requestId travels with the query so that the later onFirestoreGet reply can carry it
        // back; citeria is passed through untouched.
        FirestoreManager.getInstance().queryCollection(requestId, path, citeria);
    }

    public static void getFirestoreDocData(int requestId, String path, String documentId) {
        FirestoreManager.getInstance().getDocument(requestId, path, documentId);
    }

    public static void inquire() {
        // The mail subject is the inquire_subject resource, a slash and the current user id. The
        // body holds app version, OS, OS release, model, brand, carrier and language lines between
        // the start and end text resources, each line ended by the system line separator.
        String sep = System.getProperty("line.separator");
        String to = myActivity.getString(R.string.inquire_mail_address);
        String title = myActivity.getString(R.string.inquire_subject) + "/" + AuthManager.getInstance().getCurrentUserId();
        String mailText = myActivity.getString(R.string.inquire_content_start) + sep;

        String appVersion = "AppVersion : 1.0.5";
        mailText += appVersion + sep;

        String androidText = "OS : " + "Android";
        mailText += androidText + sep;

        String versionText = "SystemVersion : " + Build.VERSION.RELEASE;
        mailText += versionText + sep;

        String deviceText = "Model : " + Build.MODEL;
        mailText += deviceText + sep;

        String manufacturerText = "Platform : " + Build.BRAND;
        mailText += manufacturerText + sep;

        TelephonyManager mTelephonyManager = (TelephonyManager) myActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // When the telephony service is unavailable, the result is null and the CarrierName line
        // is left out.
        if (mTelephonyManager != null) {
            // getSimOperator gives the SIM's mobile country and network code digits. Three codes
            // are replaced by carrier names, and any other value is written as is.
            String networkOperator = mTelephonyManager.getSimOperator();

            if (networkOperator.equals("44010")) {
                networkOperator = "ドコモ";
                mailText += "CarrierName : " + networkOperator + sep;
            } else if (networkOperator.equals("44020")) {
                networkOperator = "ソフトバンク";
                mailText += "CarrierName : " + networkOperator + sep;
            } else if (networkOperator.equals("44050")) {
                networkOperator = "au";
                mailText += "CarrierName : " + networkOperator + sep;
            } else {
                mailText += "CarrierName : " + networkOperator + sep;
            }
        }

        Locale locale = Locale.getDefault();
        if (locale != null) {
            mailText += "Launguage : " + locale.getLanguage() + sep;
        }

        String footerText = myActivity.getString(R.string.inquire_content_end);
        mailText += footerText;

        myActivity.launchMailer(to, title, mailText);
    }

    private void launchMailer(final String to, final String title, final String body) {
        // ACTION_SENDTO with a mailto URI matches only mail apps. The resolveActivity check means
        // nothing opens when no mail app is installed, instead of an exception being thrown.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (intent.resolveActivity(myActivity.getPackageManager()) != null) {
            myActivity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public static void getPurchaseDetails(String key) {
        // BillingManager got this activity as its BillingCallback in onCreate, and detailsBilling
        // relays details JSON to native code.
        BillingManager.getInstance().querySkuDetails(key);
    }

    public static void purchase(String productId) {
        BillingManager.getInstance().launchPurchaseFlow(productId);
    }

    public static void purchaseRetry() {
        BillingManager.getInstance().relaunchPurchase();
    }

    public static void checkPurchaseItems() {
        BillingManager.getInstance().checkPurchases();
    }

    public static void pushLocalNotifiction(int type, int delay, String text) {
        // The same type value is the only argument to removeLocalNotification, so it is what a
        // later cancel uses.
        LocalNotificationScheduler.getInstance().scheduleNotification(type, delay, text);
    }

    public static void removeLocalNotification(int type) {
        LocalNotificationScheduler.getInstance().cancelNotification(type);
    }
}
