/*
 * Offers the two game modes: puzzleClicked opens the level list backed by the puzzles_all
 * resource, and randomClicked opens the random-game screen.
 */
package com.zaltatec.hexwords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SelectGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_game);
    }
    
    public void puzzleClicked(View v) {
    	Intent intent = new Intent(this, SelectLevelActivity.class);
    	// The level list reads this raw resource id from the extra.
    	intent.putExtra(SelectLevelActivity.EXTRA_LEVELS_RESOURCE_ID, R.raw.puzzles_all);
    	startActivity(intent);
    }
    
    public void randomClicked(View v) {
    	Intent intent = new Intent(this, SelectRandomActivity.class);
    	startActivity(intent);
    }

}
