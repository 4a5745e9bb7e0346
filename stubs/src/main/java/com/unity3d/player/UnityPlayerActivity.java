package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's game activity, where the engine would draw the game: a plain
 * Activity.
 */
public class UnityPlayerActivity extends Activity {
}
