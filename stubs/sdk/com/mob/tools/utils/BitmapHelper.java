package com.mob.tools.utils;

/**
 * Stand-in for MobTools' BitmapHelper, which the app uses only as a type.
 */
public class BitmapHelper {
}
