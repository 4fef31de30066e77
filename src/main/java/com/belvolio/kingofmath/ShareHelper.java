/*
 * Shares the player's total score through an Android send chooser, attaching a PNG copy of the app
 * icon kept at the external storage root. shareTotal formats the score into a message and hands it
 * to share, which adds the subject, asks getImageUri for the icon and opens the chooser.
 * getImageUri writes the icon only when the file is missing, so copyIconToSdCardAsync can create
 * it ahead of time on a background thread and later shares find it ready.
 */
package com.belvolio.kingofmath;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;

public class ShareHelper {

    private static void share(Context context, String message) {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_SEND);
        in.setType("text/plain");
        in.putExtra(Intent.EXTRA_TEXT, message);
        in.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));

        in.setType("image/png");
        // Runs on the calling thread and may decode and write the icon here if no earlier call
        // created it; a null result leaves the stream extra off and the text share still goes out.
        final Uri imageUri = getImageUri(context);
        if (imageUri != null) {
            in.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        context.startActivity(Intent.createChooser(in, context.getString(R.string.share_sendby)));
    }

    public static void copyIconToSdCardAsync(final Context context) {
        final Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // Called only for its side effect of creating the icon file; the returned Uri is
                // discarded.
                getImageUri(context);
            }
        });
        t.start();
    }

    /**
     * The icon is written to the external storage root only once and then reused. It falls back to
     * the launcher icon and returns null when both decodes fail. A failed write is logged, its file
     * removed, and null returned.
     */
    private static Uri getImageUri(Context context) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        FileOutputStream outStream = null;
        File file = new File(extStorageDirectory, "King of Math.png");
        // An existing file of this name is reused as is, whatever its content.
        if (!file.exists()) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_large);
            if (bm == null) bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            if (bm == null) return null;
            try {
                outStream = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    outStream.close();
                } catch (IOException closing) {
                    // the write has failed already
                }
                file.delete();
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    public static void shareTotal(Context context) {
        final String message = generateTotalMessage(context);
        share(context, message);
    }

    private static String generateTotalMessage(Context context) {
        final int[] scoreAndStars = ScoreAndStarHelper.getScoreAndStarsOfGame(context);
        // Element 0 of the returned array is used as the score and grouped by the default locale,
        // e.g. 12345 becomes "12,345" in an English locale.
        String score = NumberFormat.getIntegerInstance().format(scoreAndStars[0]);
        return String.format(context.getString(R.string.share_total_message), score);
    }
}
