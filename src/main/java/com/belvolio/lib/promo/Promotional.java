package com.belvolio.lib.promo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * This class is a collection of static methods to promote your
 * company and/or your app.
 *
 */
public class Promotional {

    private Promotional() {
        // this is an utility class and cannot be instantiated.
    }

    /**
     * Opens the home page of the app's company.
     */
    public static void openCompanyWebsite(Context context) {
        openWebsite(context, "http://www.publisher.example");
    }

    /**
     * Opens the given website in (a) some browser.
     *
     * @param website url
     */
    public static void openWebsite(Context context, String website) {
        // FLAG_ACTIVITY_NEW_TASK allows starting this from a non-Activity context. With no
        // browser, ActivityNotFoundException propagates.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens a list of all applications of the app's company in the market.
     */
    public static void openCompanyAppListInMarket(Context c) {
        // There is no NEW_TASK flag and no catch here. It needs an Activity context and an app
        // that handles market: URIs.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://search?q=pub:Example+Publisher"));
        c.startActivity(i);
    }

    /**
     * Opens the store entry of this app (for reviews and rating).
     */
    public static void openThisAppInStore(Context c) {
        openAppInStore(c, c.getPackageName());
    }

    /**
     * Opens the store entry of an app.
     *
     * @param packageName the package name of the app
     */
    public static void openAppInStore(Context c, String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + packageName));
        // A device without a store app silently does nothing.
        try {
            c.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no store app available
        }
    }

    /**
     * message is a string resource id. Each of the three buttons starts an external activity from
     * the given context.
     */
    public static void showAboutDialog(final Context context, int message) {
        new AlertDialog.Builder(context)
                .setPositiveButton(R.string.dialog_about_openWebsite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Promotional.openCompanyWebsite(context);
                    }
                })
                .setNegativeButton(R.string.dialog_about_moreApps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Promotional.openCompanyAppListInMarket(context);
                    }
                })
                .setNeutralButton(R.string.dialog_about_rateAndComment, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the same URI as openThisAppInStore, but an
                        // ActivityNotFoundException is not caught here.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                })
                .setTitle(R.string.dialog_about_title)
                .setMessage(message)
                .show();
    }

    /**
     * Opens an e-mail app (e.g. gmail) to send an e-mail with empty subject and body
     */
    public static void sendEmailToSupport(Context c) {
        // Empty strings still produce "?subject=&body=" in the mailto URI.
        sendEmailToSupport(c, "", "");
    }

    /**
     * Opens an e-mail app (e.g. gmail) to send an e-mail with the specified subject and body
     *
     * @param subject of mail
     * @param message to send
     */
    public static void sendEmailToSupport(Context c, String subject, String message) {
        Intent sendTo = new Intent(Intent.ACTION_SENDTO);
        // Uri.encode percent-encodes subject and body, so an "&" or "?" in the text cannot split
        // the query.
        String uriText = "mailto:support@publisher.example" +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(message);
        Uri uri = Uri.parse(uriText);

        sendTo.setData(uri);

        // ACTION_SENDTO is used only if some activity resolves the mailto URI. Otherwise it falls
        // back to ACTION_SEND with message/rfc822 through a chooser. EXTRA_EMAIL needs a String[].
        List<ResolveInfo> resolveInfos = c.getPackageManager().queryIntentActivities(sendTo, 0);
        if (!resolveInfos.isEmpty()) {
            c.startActivity(sendTo);
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("message/rfc822");
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@publisher.example"});
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
            send.putExtra(Intent.EXTRA_TEXT, message);
            c.startActivity(Intent.createChooser(send, c.getString(R.string.share_sendby)));
        }
    }

}
