/*
 * Keeps app-wide state in static fields, so every class that uses them shares the same instances
 * for the life of the process. All the lists start empty except shareTargets.
 */
package com.zalvetro.ambedkarphotoframes;

import java.util.ArrayList;
import java.util.Arrays;

public class AppData {

    public static ArrayList<AppEntry> freeApps = new ArrayList<>();
    public static ArrayList<AppEntry> topApps = new ArrayList<>();
    public static ArrayList<String> installedPackages = new ArrayList<>();

    public static ArrayList<AppEntry> uninstalledTopApps = new ArrayList<>();
    public static ArrayList<AppEntry> uninstalledFreeApps = new ArrayList<>();
    public static ArrayList<AppEntry> favoriteItems = new ArrayList<>();


    public static Integer[] lockableFrames = {8, 9, 10, 11, 12};

    public static String[] lockKeys = {"one","two","three","four","five"};

    /**
     * Starts empty; the frame adapters index it by item position and show the lock overlay where
     * the entry is true.
     */
    public static  ArrayList<Boolean> lockStates = new ArrayList<>();

    public static ArrayList<String> shareTargets = new ArrayList<>(Arrays.asList("GMAIL","PINTEREST","INSTAGRAM","LINKEDIN","SHAREIT","SKYPE","HIKE","TWITTER","WHATSAPP","FACEBOOK","MORE"));

    public static int frameIndex=0;



}
