/*
 * Produces a stable per-install alias in place of an e-mail: getEmail returns generateFakeAlias,
 * which puts the bracketed username in front of a random token kept in private preferences.
 */
package com.belvolio.kingofmath;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

public class UserEmailFetcher {


    static String getEmail(Context context) {
        return generateFakeAlias(context);
    }

    private static Account getAccount(AccountManager accountManager) {
        return null;
    }

    public static String generateFakeAlias(Context ctx) {
        String username = ScoreAndStarHelper.getUsername(ctx);
        SharedPreferences pref = ctx.getSharedPreferences("yay", Context.MODE_PRIVATE);
        String fAlias = pref.getString("fake_alias", null);
        if (fAlias == null) {
            final SharedPreferences.Editor editor = pref.edit();
            SecureRandom random = new SecureRandom();
            // 130 random bits written in base 32 give at most 26 digits; the token is saved once
            // and reused on every later call.
            fAlias = new BigInteger(130, random).toString(32);
            editor.putString("fake_alias", fAlias).apply();
        }
        return "[" + username + "]" + fAlias;
    }
}
