/*
 * Sends the player's email, username, score and stars to a server and reads a leaderboard, each
 * request on a new background thread. setupOnlineAccount and update read their values on the
 * caller's thread. Each then requests a URL with encoded email and name, repeating while
 * getSiteSource returns null, until an exception ends the loop. update is throttled through the
 * static mLastUpdate, which also tells older update threads to stop. getTop10 parses the response
 * into User objects and hands the list to a callback.
 */
package com.belvolio.kingofmath;

import android.content.Context;
import android.net.Uri;

import engrave.helper.Download;

import java.util.ArrayList;
import java.util.List;

public class OnlineAccountManager {
    /**
     * Time in milliseconds of the last accepted update. It is 0 until the first one, so the first
     * call always passes the throttle.
     */
    private static long mLastUpdate = 0;

    public static void setupOnlineAccount(Context c) {
        final String email = UserEmailFetcher.getEmail(c);
        final String name = ScoreAndStarHelper.getUsername(c);
        int[] ss = ScoreAndStarHelper.getScoreAndStarsOfGame(c);
        final int score = ss[0];
        final int stars = ss[1];

        // do this in a thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                // retry until the server answers, stop on any error
                while (content == null) {
                    try {
                        content = Download.getSiteSource(String.format("https://www.devstudio.example/numbergame/accounts/create-account.php?email=%s&name=%s&score=%s&stars=%s", Uri.encode(email), Uri.encode(name), score, stars));
                        // Every attempt is followed by a 5-second pause. Any exception from the
                        // download or the sleep ends the loop.
                        Thread.sleep(1000 * 5);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
    }

    public static void update(Context c) {
        // Calls within 10 seconds of the last accepted one are dropped. If a call at 0 ms is
        // accepted, a call at 4000 ms is ignored and one at 12000 ms is accepted. The later call
        // changes mLastUpdate, so the first thread's started value no longer matches and that
        // thread stops before its next attempt.
        if ((System.currentTimeMillis() - mLastUpdate) < 1000 * 10) {
            return;
        }
        mLastUpdate = System.currentTimeMillis();
        final long started = mLastUpdate;

        final String email = UserEmailFetcher.getEmail(c);
        final String name = ScoreAndStarHelper.getUsername(c);
        int[] ss = ScoreAndStarHelper.getScoreAndStarsOfGame(c);
        final int score = ss[0];
        final int stars = ss[1];

        // do this in a thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                // retry until the server answers or a newer update takes over, stop on any error
                while (content == null && started == mLastUpdate) {
                    try {
                        content = Download.getSiteSource(String.format("https://www.devstudio.example/numbergame/accounts/update-account2.php?email=%s&name=%s&score=%s&stars=%s", Uri.encode(email), Uri.encode(name), score, stars));
                        Thread.sleep(1000 * 10);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
    }

    public static void getTop10(Context c, OnlineAccountCallback callback) {
        final OnlineAccountCallback callbackFinal = callback;

        // do this in a thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 500 is only the starting capacity, and the list grows beyond it.
                List<User> top = new ArrayList<User>(500);

                String URL = "http://www.devstudio.example/numbergame/accounts/top-10.php";
                String content = Download.getSiteSource(URL);
                if (content == null) {
                    // The callback runs on this background thread and gets null when there is no
                    // response. Callers must switch threads themselves before touching views.
                    callbackFinal.run(null);
                    return;
                }
                // one "name:score" entry per line; the name may hold colons itself
                String[] users = content.split("\r?\n");

                for (String u : users) {
                    // With lastIndexOf, "a:b:42" gives name "a:b" and score 42. Lines without a
                    // colon, such as empty ones, are skipped.
                    int colon = u.lastIndexOf(':');
                    if (colon >= 0) {
                        String name = u.substring(0, colon);
                        int score = Integer.parseInt(u.substring(colon + 1));
                        top.add(new User(name, score));
                    }
                }
                callbackFinal.run(top);
            }
        }).start();
    }

    /**
     * Receives the parsed list, or null when the download returned nothing.
     */
    public abstract static class OnlineAccountCallback {
        public abstract void run(List<User> top10);
    }

    public static class User {
        public String name;
        public int score;

        public User(String n, int s) {
            name = n;
            score = s;
        }

        @Override
        public String toString() {
            // Produces the same "name:score" form that getTop10 parses.
            return name + ":" + score;
        }
    }
}
