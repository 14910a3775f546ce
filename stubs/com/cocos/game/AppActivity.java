package com.cocos.game;

import android.app.Activity;

/**
 * Stand-in for the game engine's own activity, which is not part of this project: it only lets
 * PrivacyActivity start a declared AppActivity.
 */
public class AppActivity extends Activity {
}
