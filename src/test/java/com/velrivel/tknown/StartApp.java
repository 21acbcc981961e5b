package com.velrivel.tknown;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): a seller opens a store with goods and a promotion on the replacement
 * server, the host creates TYApplication, runs the InitAppServices it starts (with a gps fix), launches
 * the launcher NavigationAc against the server and prints what the screen shows.
 */
public class StartApp extends AppHost {
    @Test
    public void start() throws Exception {
        HomeJobsTest.openStore(this, 12);
        locate();
        Activity home = launch(NavigationAc.class, null);
        long end = System.currentTimeMillis() + 3000;
        HomeJobsTest.settle(home, "the home screen", () -> System.currentTimeMillis() > end);
        System.out.println("---- " + home.getClass().getSimpleName() + " (server " + System.getProperty("server.url") + ") ----");
        System.out.println(texts(home));
    }
}
