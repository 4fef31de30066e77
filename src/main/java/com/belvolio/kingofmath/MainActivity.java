/*
 * Runs the app's home screen. On creation it sends a first-time user to a setup activity, or shows
 * a hint overlay after an update, then binds the in-app billing service and schedules a reminder
 * alarm. The static flags IS_PRO_VERSION and IS_PREMIUM_VERSION are seeded from PreferenceHelper
 * and set again after a successful purchase. They decide which icon shows, whether ads and upsell
 * dialogs appear, and which product the large icon sells. While
 * mIsSuccessfullyReturnedFromFirstStart is true, the random dialogs stay hidden and the next touch
 * is consumed to dismiss the overlay. Purchases need both the bound service and the static
 * activity reference, and their results return in onActivityResult.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belvolio.lib.promo.Promotional;

import engrave.helper.LifeCycle;

import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code for FirstStartActivity; onActivityResult switches on it alongside the two
     * billing codes, so all three values must stay distinct.
     */
    private final static int ACTIVITY_REQUEST_CODE_FIRST_START = 0;
    private static final int BILLING_REQUEST_CODE_PRO = 1001;
    private static final int BILLING_REQUEST_CODE_PREMIUM = 1002;
    /**
     * onCreate only ORs the stored preference into this, and purchases set it to true, so within
     * this class it can become true but is never cleared.
     */
    public static boolean IS_PRO_VERSION = true;
    /**
     * Reloaded from preferences on every checkPremium call and set to true after a premium
     * purchase.
     */
    public static boolean IS_PREMIUM_VERSION = false;


    /**
     * Static so the static inAppPurchase can reach it. It is assigned when the bind connects and
     * cleared on disconnect, so a purchase started before the connection arrives does nothing.
     */
    private static IInAppBillingService BILLING_SERVICE;
    /**
     * Activity used by static purchase code to start the buy flow. onResume reassigns it, and
     * onDestroy clears it only if it still points at this instance, so a newer instance keeps its
     * reference when an older one is destroyed.
     */
    private static Activity MAIN_ACTIVITY;

    private ServiceConnection mServiceConn;
    /**
     * True while the first-start hint overlay is up, whether after returning from
     * FirstStartActivity or after an update. It suppresses the random dialogs, fades out the play
     * button in onStart, and is cleared by the next touch in dispatchTouchEvent.
     */
    private boolean mIsSuccessfullyReturnedFromFirstStart = false;

    private TextView mPlay;
    private TextView mMotivation;
    /**
     * When true, onCreate skips initialising the ad SDK.
     */
    public static final boolean CREATE_RANDOM_TEST_DATA = false;

    /**
     * setFont applies whatever this holds at call time; nothing in this class assigns it.
     */
    public static Typeface TYPEFACE;
    /**
     * App-indexing client, connected in onStart and disconnected in onStop around the matching
     * view action.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView, because the inflated layout contains a Facebook
        // LikeView.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Set early so the static billing code has an activity to launch from.
        MAIN_ACTIVITY = this;

        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        setContentView(R.layout.activity_main);
        mPlay = (TextView) findViewById(R.id.main_button_play);
        mMotivation = (TextView) findViewById(R.id.main_motivation);
        // Pro status must be known before the ad check below and before checkPremium picks an
        // icon.
        IS_PRO_VERSION = IS_PRO_VERSION || PreferenceHelper.isProVersion(MainActivity.this);

        // After an update this calls viewInfo, which sets the overlay flag and so blocks the start
        // interstitial below.
        checkFirstStart();

        if (!IS_PRO_VERSION && !LifeCycle.isFirstStart(this)) {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.activity_main_root);

            // Non-pro returning users get a start interstitial with 20% probability, skipped while
            // the update overlay is showing.
            if (Math.random() < 0.20 && !mIsSuccessfullyReturnedFromFirstStart) {
                AdvertisingHelper.showInterstitial(this, AdvertisingHelper.InterstitialType.Start);
            }
        }

        // Binding is asynchronous; BILLING_SERVICE stays null until onServiceConnected runs.
        setupInAppBilling();
        setupFBLikeButton();
        checkPremium();
        if (!CREATE_RANDOM_TEST_DATA) {
            AdvertisingHelper.initOgury(this);
        }

        // Only launches carrying the from_notification extra set to true are tracked as reminder
        // opens.
        if (this.getIntent() != null && this.getIntent().getBooleanExtra("from_notification", false)) {
            AnalyticsApplication.trackEventOpenedReminder(this);
        }

        // remind the user in one to four days
        setupReminder(1000L * 60 * 60 * 24 * (new Random().nextInt(4) + 1));

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Schedules one wake-up broadcast at now plus millis. onCreate passes one to four days; for
     * example, nextInt(4) returning 2 gives 3 * 86,400,000 = 259,200,000 ms. The PendingIntent is
     * built from the same intent and request code 0 each time, so AlarmManager replaces the
     * earlier alarm instead of adding one, and every launch pushes the reminder back.
     */
    private void setupReminder(long millis) {
        Intent intent = new Intent(this, ReminderService.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millis, pendingIntent);
    }

    /**
     * Runs on every resume and shows the rating dialog with a 3% chance, never while the
     * first-start overlay is active. The positive button opens this app's store listing.
     */
    private void setupDialogRateUs() {
        // only a small percentage should see that
        if (mIsSuccessfullyReturnedFromFirstStart || Math.random() >= 0.03) {
            return;
        }

        // show() returns the dialog, so the positive button can be fetched and restyled once it
        // exists.
        Button b = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.dialog_rateus_title))
                .setMessage(getString(R.string.dialog_rateus_message))

                // Positive Button
                .setPositiveButton(getString(R.string.dialog_rateus_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Promotional.openThisAppInStore(MainActivity.this);
                    }
                })

                // Negative Button
                .setNegativeButton(getString(R.string.dialog_rateus_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // do nothing
                    }
                })

                // Set Dialog Icon
                .setIcon(R.drawable.ic_favorite_black_48dp)

                // Show Alert Dialog
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE);

        if (b != null) {
            b.setBackgroundResource(R.drawable.getpremium_cta);
            b.setTextColor(Color.BLACK);
        }
    }

    /**
     * Uses the same 3% gate as the rating dialog but draws its own random number, so both dialogs
     * can appear on one resume. Both buttons only close the dialog; the actual like happens in the
     * embedded LikeView.
     */
    private void setupDialogLikeUsOnFB() {
        // only a small percentage should see that
        if (mIsSuccessfullyReturnedFromFirstStart || Math.random() >= 0.03) {
            return;
        }

        AlertDialog.Builder dialogB = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_like_us_fb, null);
        dialogB.setView(dialogView);
        AlertDialog dialog = dialogB.setTitle(getString(R.string.dialog_fb_title))
                .setMessage(getString(R.string.dialog_fb_message))

                        // Positive Button
                .setPositiveButton(getString(R.string.dialog_fb_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                        // Negative Button
                .setNegativeButton(getString(R.string.dialog_fb_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })

                        // Set Dialog Icon
                .setIcon(R.drawable.ic_favorite_black_48dp)

                        // Show Alert Dialog
                .show();

        // The LikeView belongs to the inflated dialog layout, so it is looked up through the shown
        // dialog rather than the activity.
        LikeView likeView = (LikeView) dialog.findViewById(R.id.like_view);
        likeView.setObjectIdAndType(
                "https://www.facebook.com/ExampleGamePage",
                LikeView.ObjectType.PAGE);


        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (b != null) {
            b.setBackgroundResource(R.drawable.getpremium_cta);
            b.setTextColor(Color.BLACK);
        }
    }

    /**
     * Points the LikeView in the activity layout at the same page as the dialog's LikeView.
     */
    private void setupFBLikeButton() {
        LikeView likeView = (LikeView) MainActivity.this.findViewById(R.id.like_view);
        likeView.setObjectIdAndType(
                "https://www.facebook.com/ExampleGamePage",
                LikeView.ObjectType.PAGE);
    }

    /**
     * Refreshes premium status and picks the large icon: premium takes precedence over pro, and
     * with neither the layout's default icon stays. onCreate and onStart both call this, so on
     * launch the delayed upsell check below can be scheduled twice.
     */
    private void checkPremium() {
        IS_PREMIUM_VERSION = PreferenceHelper.isPremiumVersion(MainActivity.this);
        if (IS_PREMIUM_VERSION) {
            setMainIconPremium();
        } else if (IS_PRO_VERSION) {
            setMainIconPro();

        }

        if (!mIsSuccessfullyReturnedFromFirstStart) {
            // From the third recorded start on, a check runs 10 seconds later. It rereads the
            // flags at that time, so a purchase or a newly shown overlay cancels it, and only then
            // does it offer premium to pro users with a 5% chance.
            if (PreferenceHelper.getNumberOfStarts(this) >= 3) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (IS_PRO_VERSION && !IS_PREMIUM_VERSION && !mIsSuccessfullyReturnedFromFirstStart) {
                            if (Math.random() < 0.05) {
                                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.dialog_get_premium_title)
                                        .setIcon(R.drawable.icon_special_king)
                                        .setMessage(R.string.dialog_get_premium_message)
                                        .setPositiveButton(R.string.dialog_get_premium_yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                inAppPurchasePremium();
                                            }
                                        })
                                        .setCancelable(true)
                                        .show();
                            }
                        }
                    }
                }, 10 * 1000);
            }
        }
    }

    private void setMainIconPremium() {
        ImageView icon = (ImageView) findViewById(R.id.main_icon_large);
        icon.setImageResource(R.drawable.icon_special_king);
    }

    private void setMainIconPro() {
        ImageView icon = (ImageView) findViewById(R.id.main_icon_large);
        icon.setImageResource(R.drawable.icon_special_pro);
    }

    /**
     * Click handler from the layout; it always starts the pro purchase without looking at the
     * current flags.
     */
    public void onClickMotivation(View v) {
        MainActivity.inAppPurchasePro();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the static reference whenever this instance returns to the foreground.
        MAIN_ACTIVITY = this;

        OnlineAccountManager.update(this);

        AnalyticsApplication.trackScreen(this, "Main");

        setupDialogRateUs();
        setupDialogLikeUsOnFB();

        // The play label is the localized word plus one random entry from the array. nextInt
        // throws if the array is empty, so both arrays need at least one entry.
        String[] entries = this.getResources().getStringArray(R.array.play_button_unicode);
        int idx = new Random().nextInt(entries.length);
        String entry = entries[idx];
        mPlay.setText(this.getString(R.string.main_play) + " " + entry);

        entries = this.getResources().getStringArray(R.array.motivation);
        idx = new Random().nextInt(entries.length);
        entry = entries[idx];
        mMotivation.setText(entry);

        // Ads are requested only for users without pro.
        if (!IS_PRO_VERSION) {
            AdvertisingHelper.requestOguryAd();
        }
    }

    /**
     * Shows a cancelable spinner while the top users are fetched, then builds the leaderboard
     * dialog on the UI thread. With a null list, only the spinner is dismissed and nothing else
     * appears.
     */
    public void onClickLeaderboard(View v) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.dialog_leaderboard_title), "", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        // Created on the UI thread, so the callback can post the dialog work back to it whatever
        // thread it runs on.
        final Handler h = new Handler();
        OnlineAccountManager.getTop10(this, new OnlineAccountManager.OnlineAccountCallback() {
            @Override
            public void run(final List<OnlineAccountManager.User> topUsers) {
                progressDialog.dismiss();
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (topUsers != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.dialog_leaderboard_title))
                                    .setMessage(getString(R.string.dialog_leaderboard_message))
                                    .setCancelable(true)
                                            // Set Dialog Icon
                                    .setIcon(R.drawable.ic_favorite_black_48dp);

                            ViewGroup input =  (ViewGroup) getLayoutInflater().inflate(R.layout.leaderboard, null);
                            ListView listview = (ListView) input.findViewById(R.id.listview);

                            builder.setView(input);

                            builder.show();

                            // The adapter is set after show(); the ListView reference stays valid
                            // because it was taken from the inflated view before it was handed to
                            // the builder.
                            listview.setAdapter(new LeaderboardAdapter(MainActivity.this, topUsers));
                        }
                    }
                });
            }
        });
    }

    /**
     * The connection callbacks publish or clear the static BILLING_SERVICE, and that field is the
     * only sign that purchases can start.
     */
    private void setupInAppBilling() {

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                BILLING_SERVICE = null;

            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                BILLING_SERVICE = IInAppBillingService.Stub.asInterface(service);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // From Android 5.0, service intents must be explicit; setting the package meets that rule
        // and restricts the bind to the store app.
        serviceIntent.setPackage("com.android.vending");
        startService(serviceIntent);
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);


    }

    /**
     * Requests a buy intent for the product id from billing API version 3. A RESPONSE_CODE of 0
     * means OK, and 0 is also the default when the key is missing. On OK it starts the intent for
     * result, tagged with requestCode so onActivityResult knows which product was bought. Without
     * a connected service nothing happens and the user gets no feedback. A null MAIN_ACTIVITY or a
     * missing BUY_INTENT ends in the caught NullPointerException.
     */
    private static void inAppPurchase(String product, int requestCode) {
        try {
            if (BILLING_SERVICE != null) {

                Bundle buyIntentBundle = BILLING_SERVICE.getBuyIntent(3, MAIN_ACTIVITY.getPackageName(),
                        product, "inapp", "nope");
                int responseCode = buyIntentBundle.getInt("RESPONSE_CODE", 0);

                if (responseCode == 0) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    MAIN_ACTIVITY.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            requestCode, new Intent(), 0, 0, 0);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // do nothing
        }
    }

    private void inAppPurchasePremium() {
        inAppPurchase("premium", BILLING_REQUEST_CODE_PREMIUM);
    }

    /**
     * Package-visible and static so other classes can start the pro purchase without an instance.
     */
    static void inAppPurchasePro() {
        inAppPurchase("pro", BILLING_REQUEST_CODE_PRO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MAIN_ACTIVITY == this) {
            MAIN_ACTIVITY = null;
        }

        // Unbinds only while the service is connected; unbinding a connection that is not
        // registered throws IllegalArgumentException, which is caught here.
        try {
            if (BILLING_SERVICE != null) {
                unbindService(mServiceConn);
            }
        } catch (IllegalArgumentException e) {
            // just a safety exception
        }
    }

    /**
     * On first install, launches FirstStartActivity, whose result returns under
     * ACTIVITY_REQUEST_CODE_FIRST_START, and prepares the free-pro code. On the first start after
     * an update, it adds missing score tables, shows the hint overlay, acknowledges the update so
     * this runs once, and sets up the online account. Otherwise it does nothing.
     */
    private void checkFirstStart() {
        if (LifeCycle.isFirstStart(this)) {
            Intent in = new Intent(this, FirstStartActivity.class);
            startActivityForResult(in, ACTIVITY_REQUEST_CODE_FIRST_START);

            FreeProManager.initCode(this);
        } else if (LifeCycle.isFirstStartAfterUpdate(this)) {
            ScoreAndStarHelper.addMissingEmptyTables(this);
            viewInfo();

            LifeCycle.acknowledgeFirstStartAfterUpdate(this);

            OnlineAccountManager.setupOnlineAccount(this);
        }


    }

    /**
     * Setting the flag here makes the next touch dismiss the overlay and keeps the random dialogs
     * away until then.
     */
    private void viewInfo() {
        viewFirstStartHelp();
        mIsSuccessfullyReturnedFromFirstStart = true;
        TextView help = (TextView) findViewById(R.id.main_hint_first_start);
        help.setText(R.string.main_hint_first_start);
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
        // A zero-length fade with fillAfter snaps the play button to visible or hidden at once.
        // When it is visible, the pulse animation then replaces the fade.
        if (!mIsSuccessfullyReturnedFromFirstStart) {
            Animation showAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            showAnim.setDuration(0);
            showAnim.setFillAfter(true);
            findViewById(R.id.main_button_play).startAnimation(showAnim);
            findViewById(R.id.main_button_play).startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
        } else {
            Animation hideAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            hideAnim.setDuration(0);
            hideAnim.setFillAfter(true);
            findViewById(R.id.main_button_play).startAnimation(hideAnim);
        }
        setSummary();

        checkSuggestShareDialog();
        checkPremium();
        if (!IS_PRO_VERSION) {
            int numStarts = PreferenceHelper.getNumberOfStarts(this);
            // Non-pro users see the free-pro offer when numStarts + 8 is a multiple of 20, at
            // counts 12, 32, 52 and so on (12 + 8 = 20). The count is read before the increment
            // below.
            if ((numStarts + 8) % 20 == 0) {

                MenuHandler.showFreeProOpportunityDialog(this);
            }
        }
        // Runs on every onStart, so each return to the foreground counts as a start, not only cold
        // launches.
        PreferenceHelper.increaseNumberOfStarts(this);

        // onStop builds an identical action, so end() closes the same view that start() opened
        // here.
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.belvolio.kingofmath.pro/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.belvolio.kingofmath.pro/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    private void checkSuggestShareDialog() {
        // The share suggestion needs the first value from getScoreAndStarsOfGame above 1,000,000
        // and more than 10 starts. The preference is set to false before the dialog shows, so it
        // appears at most once, even if the user leaves without answering.
        if (ScoreAndStarHelper.getScoreAndStarsOfGame(this)[0] > 1000000 && PreferenceHelper.getNumberOfStarts(this) > 10) {

            // getPreferences uses a preferences file private to this activity.
            SharedPreferences pref = this.getPreferences(Context.MODE_PRIVATE);
            if (pref.getBoolean("DIALOG_SUGGEST_SHARE", true)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("DIALOG_SUGGEST_SHARE", false);
                editor.commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(R.string.main_dialog_suggest_share_title);
                builder.setMessage(R.string.main_dialog_suggest_share_message);
                builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ShareHelper.shareTotal(MainActivity.this);
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so only the two buttons close it.
                builder.setCancelable(false);

                Button b = builder.show().getButton(AlertDialog.BUTTON_POSITIVE);
                if (b != null) {
                    b.setBackgroundResource(R.drawable.getpremium_cta);
                    b.setTextColor(Color.BLACK);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BILLING_REQUEST_CODE_PRO:
                if (resultCode == RESULT_OK) {

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_purchased_pro_title)
                            .setMessage(R.string.dialog_purchased_pro_message)
                            .show();
                    AnalyticsApplication.trackEventBoughtPro(this);

                    // Stored as well as set in memory, so the next onCreate restores pro from
                    // preferences.
                    IS_PRO_VERSION = true;
                    PreferenceHelper.setProVersion(this);
                    setMainIconPro();
                }
                break;
            case BILLING_REQUEST_CODE_PREMIUM:
                if (resultCode == RESULT_OK) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_purchased_premium_title)
                            .setMessage(R.string.dialog_purchased_premium_message)
                            .show();
                    AnalyticsApplication.trackEventBoughtPremium(this);

                    // Premium includes pro, so both flags and both stored values are set.
                    IS_PRO_VERSION = true;
                    IS_PREMIUM_VERSION = true;
                    PreferenceHelper.setProVersion(this);
                    PreferenceHelper.setPremiumVersion(this);
                    setMainIconPremium();
                }
                break;
            case ACTIVITY_REQUEST_CODE_FIRST_START:
                // Any result other than RESULT_OK, such as backing out of setup, finishes this
                // activity below.
                if (resultCode == RESULT_OK) {
                    mIsSuccessfullyReturnedFromFirstStart = true;

                    OnlineAccountManager.setupOnlineAccount(this);

                    // Pro users still get the flag set but no overlay; for others the overlay
                    // shows and the free-pro offer follows 20 seconds later.
                    if (!IS_PRO_VERSION) {
                        viewFirstStartHelp();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MenuHandler.showFreeProOpportunityDialog(MainActivity.this);
                            }
                        }, 20 * 1000);
                    }

                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Hides the main controls, including the leaderboard, and reveals the first-start hint.
     */
    private void viewFirstStartHelp() {
        View play = this.findViewById(R.id.main_button_play);
        View summary = this.findViewById(R.id.main_summary_box);
        View userName = this.findViewById(R.id.main_summary_username);
        View help = this.findViewById(R.id.main_hint_first_start);
        View leaderboard = this.findViewById(R.id.button_leaderboard);
        View motivation = this.findViewById(R.id.main_motivation);

        play.setVisibility(View.INVISIBLE);
        summary.setVisibility(View.INVISIBLE);
        userName.setVisibility(View.INVISIBLE);
        leaderboard.setVisibility(View.INVISIBLE);
        motivation.setVisibility(View.INVISIBLE);
        help.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses the overlay with animations. The hint shrinks; after that shrink's duration, the
     * summary box and username zoom in while play and motivation fade in over 1000 ms. fillAfter
     * keeps each animation's end state on screen.
     */
    private void hideFirstStartHelp() {
        View play = findViewById(R.id.main_button_play);
        View summary = findViewById(R.id.main_summary_box);
        View userName = findViewById(R.id.main_summary_username);
        View help = findViewById(R.id.main_hint_first_start);
        View motivation = findViewById(R.id.main_motivation);

        Animation outZoom = AnimationUtils.loadAnimation(this, R.anim.minimize);
        outZoom.setFillAfter(true);
        Animation inZoom = AnimationUtils.loadAnimation(this, R.anim.maximize);
        inZoom.setFillAfter(true);
        inZoom.setStartOffset(outZoom.getDuration());

        Animation inFade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        inFade.setFillAfter(true);
        inFade.setDuration(1000);
        inFade.setStartOffset(outZoom.getDuration());

        help.startAnimation(outZoom);
        play.startAnimation(inFade);
        summary.startAnimation(inZoom);
        userName.startAnimation(inZoom);
        motivation.startAnimation(inFade);

    }

    /**
     * While the overlay flag is set, the first touch anywhere is swallowed. It clears the flag,
     * animates the overlay away and restarts the play pulse after 1 second; later touches are
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        if (mIsSuccessfullyReturnedFromFirstStart) {
            mIsSuccessfullyReturnedFromFirstStart = false;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    findViewById(R.id.main_button_play).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.pulse));
                }
            }, 1000);

            hideFirstStartHelp();

            handled = true;
        } else {
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

    /**
     * Fills the summary box. When the first value from getScoreAndStarsOfGame is 0, the share and
     * leaderboard buttons are hidden.
     */
    private void setSummary() {
        TextView userName = (TextView) findViewById(R.id.main_summary_username);
        TextView level = (TextView) findViewById(R.id.main_summary_level);
        TextView score = (TextView) findViewById(R.id.main_summary_score);
        TextView stars = (TextView) findViewById(R.id.main_summary_stars);


        userName.setText(ScoreAndStarHelper.getUsername(this));

        ScoreAndStarHelper.setSummaryBoxValues(this, level, score, stars);

        if (ScoreAndStarHelper.getScoreAndStarsOfGame(this)[0] == 0) {
            findViewById(R.id.main_summary_score_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.button_leaderboard).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.main_summary_score_share).setVisibility(View.VISIBLE);
            findViewById(R.id.button_leaderboard).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Captures the whole window through the drawing cache, which is enabled only for the capture
     * and turned off again afterwards.
     */
    private Bitmap getScreenShot() {
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Shares a screenshot through Facebook's share dialog. Success is tracked once the dialog is
     * shown, not when a post is made, and any exception is tracked as a failure.
     */
    private void shareFacebook() {
        try {
            Bitmap image = getScreenShot();
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            ShareDialog shareDialog = new ShareDialog(this);

            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            AnalyticsApplication.trackEventFacebookShareSuccess(this);
        } catch (Exception e) {
            AnalyticsApplication.trackEventFacebookShareFailure(this);

        }


    }

    /**
     * Only records analytics; the like itself is handled by the LikeView.
     */
    public void onClickLike(View v) {
        AnalyticsApplication.trackEventFacebookLike(this);
    }

    /**
     * Shared click handler from the layout, dispatched by view id; other ids do nothing. The large
     * icon sells pro to free users and premium to everyone with pro, including users who already
     * have premium.
     */
    public void onButtonClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.main_icon_large:
                if (!IS_PRO_VERSION) {
                    AnalyticsApplication.trackEventMainIconClickedToBuyPro(this);
                    MainActivity.inAppPurchasePro();
                } else {
                    AnalyticsApplication.trackEventMainIconClickedToBuyPremium(this);
                    inAppPurchasePremium();
                }
                break;
            case R.id.main_summary_score_share:
                shareFacebook();
                break;
            case R.id.main_button_play:
                AnalyticsApplication.trackEventButtonClickPlay(this);
                Intent in = new Intent(this, CategoryActivity.class);
                startActivity(in);
                break;
        }

    }

    /**
     * Applies TYPEFACE to every TextView under the content view, recursing through nested groups,
     * so it must run after setContentView.
     */
    public static void setFont(Activity act) {
        ViewGroup layoutRoot = (ViewGroup) act.findViewById(android.R.id.content);
        setFontOnViewGroup(layoutRoot);
    }

    private static void setFontOnViewGroup(ViewGroup group) {
        Typeface font = TYPEFACE;
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            // Buttons extend TextView and are covered by this branch; a TextView is never searched
            // for children.
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof ViewGroup)
                setFontOnViewGroup((ViewGroup) v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions are handled entirely by MenuHandler, which also decides the return value.
        return MenuHandler.onOptionsItemSelected(this, item);
    }

}
