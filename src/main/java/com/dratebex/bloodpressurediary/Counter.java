/*
 * Holds mutable static flags and counters shared by all activities, plus the preferences file name
 * and its keys.
 */
package com.dratebex.bloodpressurediary;

/**
 * Class for maintaining User Decision Counters and Flags
 */
public class Counter {
    /**
     * Set on back press and read and cleared by the resuming activity to choose the slide
     * direction.
     */
    public static boolean goBack=false;
    public static boolean fromFrame=false;
    public static int counter=0;
    public static int weightUnits=0;
    public static int heightUnits=0;
    public static boolean adNotAgain=false;

    /**
     * AGE, HEIGHT and WEIGHT store picker indexes, while the *REAL keys store actual values and
     * the *UNIT keys store unit choices.
     */
    public static final String PREF_INPUTS="INPUTS";
    public static final String AGE="AGE";
    public static final String AGEREAL="AGEREAL";
    public static final String HEIGHT="HEIGHT";
    public static final String HEIGHTREAL="HEIGHTREAL";
    public static final String HEIGHTUNIT="HEIGHTUNIT";
    public static final String WEIGHT="WEIGHT";
    public static final String WEIGHTREAL="WEIGHTREAL";
    public static final String WEIGHTUNIT="WEIGHTUNIT";
}
