/*
 * Static helpers behind the app's options menu: onOptionsItemSelected logs an analytics event for
 * the chosen item and then starts a purchase, opens another app or its store page, rates this app,
 * emails support, shows the referral dialog or opens a website. The referral path asks
 * FreeProManager for an activation count. That call answers through a callback, and the result is
 * posted back to the calling thread before showDialog runs. showDialog may unlock pro by setting
 * MainActivity.IS_PRO_VERSION and saving it through PreferenceHelper. Both referral dialogs send
 * their positive button to openShareChooser, which shares a text holding the user's code from
 * FreeProManager.getCode.
 */
package com.belvolio.kingofmath;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;

import com.belvolio.lib.promo.Promotional;

import java.util.List;

public class MenuHandler {
    /**
     * Activation count at which showDialog unlocks pro: 4 activations leave it locked, while 5 or
     * more unlock it.
     */
    private static final int REQUIRED_RECOMMENDS = 5;

    /**
     * Private so the class is used only through its static methods.
     */
    private MenuHandler() {
    }

    /**
     * The share listener is attached to the button after show(), not through the builder. This
     * replaces the dialog's own click handling, so tapping share opens the chooser and leaves the
     * dialog open. The "Ok" button, with a null listener, just dismisses it.
     */
    public static void showFreeProOpportunityDialog(final Context c) {
        Spanned message = Html.fromHtml(c.getResources().getString(R.string.dialog_free_pro_opportunity_message));
        new AlertDialog.Builder(c)
                .setTitle(R.string.dialog_free_pro_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_free_pro_share, null)
                .setNegativeButton("Ok", null)
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openShareChooser(c);
                    }
                });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the UI thread.
     */
    public static void showGetFreeProDialog(final Context c) {
        // the callback may arrive on another thread, so the dialog is posted back here
        final Handler handler = new Handler();

        FreeProManager.getNumActivations(c, new FreeProManager.NumActivationsCallback() {
            @Override
            public void numActivations(int numActivations) {
                // Copied into a final local so the anonymous Runnable can capture it.
                final int numActivationsFinal = numActivations;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(c, numActivationsFinal);
                    }
                });
            }
        });
    }

    /**
     * The format string takes the code first and the count second. If the count reaches
     * REQUIRED_RECOMMENDS, pro is set in memory and saved. Whenever pro is on, for example from a
     * purchase with 0 activations, the success text replaces the progress text. With 3 activations
     * the user sees the progress message with 3, and with 5 the success message.
     */
    private static void showDialog(final Context c, int numActivations) {
        String message = c.getResources().getString(R.string.dialog_free_pro_message);
        Spanned styledMessage = Html.fromHtml(String.format(message, FreeProManager.getCode(c), numActivations));

        if (numActivations >= REQUIRED_RECOMMENDS) {
            MainActivity.IS_PRO_VERSION = true;
            PreferenceHelper.setProVersion(c);
        }

        if (MainActivity.IS_PRO_VERSION) {
            styledMessage = Html.fromHtml(c.getResources().getString(R.string.dialog_free_pro_message_success));
        }

        final AlertDialog dialog = new AlertDialog.Builder(c, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.dialog_free_pro_title)
                .setMessage(styledMessage)
                .setPositiveButton(R.string.dialog_free_pro_share, null)
                .setNegativeButton(R.string.dialog_free_pro_share_no, null)
                .show();
        // getButton is only usable after show(). Setting the listener here keeps the dialog open
        // after share is tapped.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareChooser(c);
            }
        });
        // Styling also has to follow show() because the button views don't exist before it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.getpremium_cta);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Builds an ACTION_SEND text intent from the formatted share string and the share_subject
     * resource. It is wrapped in a chooser so the user picks the target app.
     */
    private static void openShareChooser(Context c) {
        String shareTextRaw = c.getResources().getString(R.string.dialog_free_pro_share_text);
        String shareText = String.format(shareTextRaw, FreeProManager.getCode(c));
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("text/plain");
        in.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        in.putExtra(android.content.Intent.EXTRA_SUBJECT, c.getResources().getString(R.string.share_subject));
        in.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        c.startActivity(Intent.createChooser(in, "Refer via"));
    }

    /**
     * Each case logs its analytics event first and then acts, and unknown ids do nothing. The
     * method returns false in every case. Only the more-apps case catches
     * ActivityNotFoundException, which covers both its tracking call and the store launch.
     */
    public static boolean onOptionsItemSelected(Context c, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_donate:
                AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.BUY_PRO);
                MainActivity.inAppPurchasePro();
                break;
            case R.id.action_mathtricks:
                AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.MATH_TRICKS);
                openMathTricks(c);
                break;
            case R.id.action_rate_app:
                AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.RATE);
                Promotional.openThisAppInStore(c);
                break;
            case R.id.action_support:
                AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.EMAIL_SUPPORT);
                sendEmailToSupport(c);
                break;
            case R.id.action_free_pro:
                AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.REFER_A_FRIEND);
                showGetFreeProDialog(c);
                break;
            case R.id.action_website:
                AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.WEBSITE);
                Promotional.openWebsite(c, "http://www.numbergame.example");
                break;
            case R.id.action_more_cool_apps:
                try {
                    AnalyticsApplication.trackEventMenuItemClicked(c, AnalyticsApplication.AnalyticsMenuItem.MORE_COOL_APPS);
                    Promotional.openCompanyAppListInMarket(c);
                } catch (ActivityNotFoundException e) {
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static void openMathTricks(final Context c) {
        String packageName = "com.belvolio.mathtricks";

        PackageManager manager = c.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);

        try {
            if (intent == null) {
                // not installed: open its store page instead
                Intent intentMarket = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                c.startActivity(intentMarket);
            } else {
                c.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void openKingOfMathWebsite(Context c) {
        Promotional.openWebsite(c, "http://www.devstudio.example/numbergame/");
    }

    /**
     * ACTION_SENDTO with a mailto URI matches only mail handlers, so queryIntentActivities checks
     * that one exists before it is started directly.
     */
    public static void sendEmailToSupport(Context c) {
        Intent sendTo = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:support@numbergame.example" +
                "?subject=" + Uri.encode("") +
                "&body=" + Uri.encode("");
        Uri uri = Uri.parse(uriText);

        sendTo.setData(uri);
        List<ResolveInfo> resolveInfos = c.getPackageManager().queryIntentActivities(sendTo, 0);
        if (!resolveInfos.isEmpty()) {
            c.startActivity(sendTo);
        } else {
            // The fallback is an ACTION_SEND with type message/rfc822 and the address in
            // EXTRA_EMAIL, shown through a chooser. The subject and body are empty, as in the
            // mailto URI.
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("message/rfc822");
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@numbergame.example"});
            send.putExtra(Intent.EXTRA_SUBJECT, "");
            send.putExtra(Intent.EXTRA_TEXT, "");

            c.startActivity(Intent.createChooser(send, c.getString(R.string.share_sendby)));
        }
    }
}
