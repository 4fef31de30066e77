/*
 * Sends Google Analytics hits through one lazily created, process-wide tracker. Every helper ends
 * up in getTracker, which builds the tracker from the analytics XML configuration on first use and
 * turns on advertising id collection; later calls reuse that same tracker. Most helpers only fix a
 * category, action and label triple and pass it to trackEvent, which builds and sends one event
 * hit. trackEvaluation sends two event hits per result, and trackScreen sets the screen name on
 * the shared tracker before it sends a screen view.
 */
package com.belvolio.kingofmath;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The Google Analytics tracker singleton and helper methods to send events and screen name.
 */
public class AnalyticsApplication extends Application {
    /**
     * Shared by every caller in the process and null until the first getTracker call.
     */
    private static Tracker mTracker;

    // create tracker singleton and enable advertising collection
    synchronized public static Tracker getTracker(Context ctx) {
        // The method is synchronized on the class, so two threads racing on first use cannot each
        // create a tracker; the context passed in only matters on this first call.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(ctx).newTracker(R.xml.analytics);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    // helper method to send a general event
    public static void trackEvent(Context ctx, String categoryId, String actionId, String labelId) {
        getTracker(ctx).send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel(labelId)
                .build());
    }

    // possible menu items the user could click
    public enum AnalyticsMenuItem {
        RATE,
        BUY_PRO,
        MATH_TRICKS,
        EMAIL_SUPPORT,
        WEBSITE,
        MORE_COOL_APPS,
        REFER_A_FRIEND
    }

    public static void trackEventMenuItemClicked(Context ctx, AnalyticsMenuItem ami) {
        // Appending an empty string turns the enum into its constant name, so BUY_PRO is sent as
        // the label "BUY_PRO".
        trackEvent(ctx, "ui_action", "menu_item_clicked", ami + "");
    }

    public static void trackEventFacebookShareSuccess(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "facebook_share_success");
    }

    public static void trackEventFacebookShareFailure(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "facebook_share_fail");
    }

    public static void trackEventFacebookLike(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "facebook_like");
    }

    public static void trackEventButtonClickPlay(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "play");
    }

    public static void trackEventButtonClickNextChapter(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "next_chapter");
    }

    public static void trackEventMainIconClickedToBuyPro(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "mainicon_buy_pro");
    }

    public static void trackEventMainIconClickedToBuyPremium(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "mainicon_buy_premium");
    }

    public static void trackEventLockedCategoryClicked(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "locked_category");
    }

    public static void trackEventLockedChapterClicked(Context ctx) {
        trackEvent(ctx, "ui_action", "button_press", "locked_chapter");
    }

    public static void trackEventUnlockedCategory(Context ctx, String catName) {
        // The category name is prefixed, so a catName of "Addition" gives the label
        // "category_Addition".
        trackEvent(ctx, "unlocked", "natural", "category_" + catName);
    }

    public static void trackEventBoughtPro(Context ctx) {
        trackEvent(ctx, "unlocked", "bought", "pro");
    }

    public static void trackEventBoughtPremium(Context ctx) {
        trackEvent(ctx, "unlocked", "bought", "premium");
    }

    public static void trackEventQuizStarted(Context ctx, String catName, int chapNumber) {
        // Category and chapter go into action and label, so catName "Fractions" with chapNumber 3
        // gives action "category_Fractions" and label "chapter_3".
        trackEvent(ctx, "playing", "category_" + catName, "chapter_" + chapNumber);
    }

    public static void trackEvaluationFailed3WrongAnswers(Context ctx) {
        trackEvent(ctx, "evaluation", "failed", "3_wrong_answers");
    }

    public static void trackEvaluationFailedTimeIsUp(Context ctx) {
        trackEvent(ctx, "evaluation", "failed", "time_is_up");
    }

    public static void trackEvaluationSuccessPerfect(Context ctx) {
        trackEvent(ctx, "evaluation", "success", "perfect");
    }

    public static void trackEvaluationSuccessGreat(Context ctx) {
        trackEvent(ctx, "evaluation", "success", "great");
    }

    public static void trackEvaluationSuccessGood(Context ctx) {
        trackEvent(ctx, "evaluation", "success", "good");
    }

    /**
     * Sends two separate hits with the same category and action, one labelled with the score and
     * one with the stars; for catName "Powers", chapter 2, 8 successes and 3 stars the labels are
     * "score_8" and "stars_3".
     */
    public static void trackEvaluation(Context ctx, String catName, int chapNumber, int numSuccess, int numStars) {

        // evaluation result
        getTracker(ctx).send(new HitBuilders.EventBuilder()
                .setCategory("evaluation_detail_" + catName)
                .setAction("chapter_" + chapNumber)
                .setLabel("score_" + numSuccess)
                .build());

        // stars received
        getTracker(ctx).send(new HitBuilders.EventBuilder()
                .setCategory("evaluation_detail_" + catName)
                .setAction("chapter_" + chapNumber)
                .setLabel("stars_" + numStars)
                .build());
    }

    public static void trackEventSentReminder(Context ctx) {
        trackEvent(ctx, "misc", "notification", "reminder_notification_sent");
    }

    public static void trackEventOpenedReminder(Context ctx) {
        trackEvent(ctx, "misc", "notification", "reminder_notification_opened");
    }

    public static void trackScreen(Context ctx, String name) {
        // The name is set on the tracker before the screen view is built, because the builder
        // carries no screen name of its own and the hit takes it from the tracker.
        getTracker(ctx).setScreenName(name);
        getTracker(ctx).send(new HitBuilders.ScreenViewBuilder().build());
    }
}
