package com.meldenex.social.stub.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meldenex.social.Peer;
import com.meldenex.social.Screens;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;

import app.config.AppConfig;

/** Users with a finished profile, made in the stand-in server's store, and the app logged in as one. */
final class TestUsers {
    private TestUsers() {
    }

    static Store.User add(Store st, String mobile, String nickname, int gender, String... interests) {
        Store.User u = new Store.User(st.nextUserId++, mobile);
        u.nickname = nickname;
        u.gender = gender;
        u.dateOfBirth = 788918400000L;
        u.interests.addAll(List.of(interests));
        u.token = st.newToken();
        st.users.put(u.id, u);
        st.userByMobile.put(mobile, u.id);
        st.userByToken.put(u.token, u.id);
        return u;
    }

    /** Gives the user an avatar (raw and styled), as the avatar flow leaves it. */
    static void avatar(Store st, Store.User u) {
        u.rawAvatar = st.albumData(st.keepSolidPng("raw_" + u.id + ".png", 0x3366CC, 200, 200));
        u.animeAvatar = st.albumData(st.keepSolidPng("anime_" + u.id + ".png", 0x3344AA, 200, 200));
    }

    /**
     * Logs out, cancels the app's calls still waiting or running, and stops the server: a login or
     * call left behind would reach the next test's server with this test's token, and its refusal
     * logs that test out.
     */
    static void stop(StandInServer server) throws Exception {
        CurrentUser.logout();
        Screens.quiet();
        server.stop();
    }

    /**
     * The first view of the id that isn't hidden, wherever the screen has scrolled it (a screen may
     * hold the id in several of its fragments).
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        ArrayDeque<View> views = new ArrayDeque<>(List.of(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v.getId() == id && v.isShown()) {
                return (T) v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /** Lets the main thread run for that long, frames included (a pager lays its pages out in a frame). */
    static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs the app in as that user, as logIn(server, user) does. */
    static void logIn(StandInServer server, Peer p) {
        logIn(server, server.store.user(p.id));
    }

    /** Another user, logged in over the server's API, who saved that profile. */
    static Peer peer(StandInServer server, String mobile, String profile) throws Exception {
        Peer p = Peer.logIn(server, mobile);
        p.post("/api/user/profileSave", profile);
        p.imProfile();
        return p;
    }

    /**
     * Stores the login the server answers this user with, as the app keeps it after logging in, and
     * then points the app at the server: in the other order a request could reach the server with an
     * earlier test's token, and its refusal logs the app out. The app's loaders forget a load an
     * earlier test left running (its call is cancelled, and a cancelled call answers nobody).
     */
    static void logIn(StandInServer server, Store.User u) {
        ProfileLoadHelper.getInstance().resetState();
        ConfigsLoadHelper.getInstance().resetState();
        ProfileLoadHelper.getInstance().setData(null);
        Screens.logIn(Accounts.userInfo(server.store, u, true).toString());
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
    }
}
