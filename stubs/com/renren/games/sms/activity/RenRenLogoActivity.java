// Stand-in for the Renren SMS SDK's logo screen: it leads straight on to the game
// activity named by the g_class_name string, passing the game's result back to the launcher.
package com.renren.games.sms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RenRenLogoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent game = new Intent();
		game.setClassName(this, getString(getResources().getIdentifier("g_class_name", "string", getPackageName())));
		game.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(game);
		finish();
	}
}
