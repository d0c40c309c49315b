package com.zaltatec.hexwords;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatec.hexwords.game.GameThread;
import com.zaltatec.hexwords.game.HexGrid;
import com.zaltatec.hexwords.letters.DawgDictionary;
import com.zaltatec.hexwords.sound.SoundManager;
import com.zaltatec.hexwords.view.GameView;

/**
 * Hosts the game view. The game thread starts on each resume and is stopped on pause. Dictionary
 * loading starts on resume and goes on in the background through a pause.
 */
public class HexWordsActivity extends Activity {

	public static final String EXTRA_LEVEL_DATA = "com.zaltatec.hexwords.LEVEL_DATA";
	public static final String EXTRA_LEVEL_DICTIONARY_RES_ID = "com.zaltatec.hexwords.LEVEL_DICTIONARY_RES_ID";
	public static final String EXTRA_LEVEL_DEFINITIONS_RES_ID = "com.zaltatec.hexwords.LEVEL_DEFINITIONS_RES_ID";
	
	private static final String LOG_TAG = HexWordsActivity.class.getSimpleName();

	private static final int[] SOUND_RESOURCE_IDS = {
		R.raw.sound_2
	};

	private HexGrid hexGrid;
	private GameView gameView;
	private GameThread gameThread;
	private DawgDictionary dictionary;
	private Thread dictionaryThread;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Create the dictionary; its contents are loaded in the background on resume
		int dictionaryResId = getIntent().getIntExtra(
				EXTRA_LEVEL_DICTIONARY_RES_ID, R.raw.all_words_dawgcache);
		dictionary = new DawgDictionary(getResources(), dictionaryResId);
		SoundManager soundManager = new SoundManager(this, SOUND_RESOURCE_IDS);
		// Load the level data
		String levelData = getIntent().getStringExtra(EXTRA_LEVEL_DATA);
		hexGrid = new HexGrid(levelData, dictionary, soundManager);
		gameView = new GameView(this);
		gameView.setHexGrid(hexGrid);
		setContentView(gameView);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new thread is made on every resume because a finished Thread cannot be restarted.
		gameThread = new GameThread(hexGrid, gameView.getHolder(), this, getResources());
		gameThread.start();
		// A load that an earlier resume started is still running; a second one would race it.
		if (dictionaryThread != null && dictionaryThread.isAlive()) {
			return;
		}
        dictionaryThread = new Thread(new Runnable() {
        	@Override
        	public void run() {
            	// Skipped when an earlier resume already loaded the dictionary.
            	if (!hexGrid.isDictionaryLoaded())
            		hexGrid.loadDictionary();
        	}
        });
        dictionaryThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (gameThread != null) {
			// Clear the running flag, then wait, so the thread stops drawing before the surface
			// goes away.
			gameThread.setRunning(false);
			try {
				gameThread.join();
				gameThread = null;
			} catch (InterruptedException e) {
			}
		}
		// A load still in progress is left to finish, so pausing never waits for it.
		if (dictionaryThread != null && !dictionaryThread.isAlive()) {
			try {
				dictionaryThread.join();
				dictionaryThread = null;
			} catch (InterruptedException e) {
			}
		}
	}
	/**
	 * Stops the game thread, stores a new high score
	 * and launches the game over activity
	 */
	public void notifyGameOver() {
		if (gameThread != null) {
			gameThread.setRunning(false);
			try {
				gameThread.join();
				gameThread = null;
			} catch (InterruptedException e) {}
		}
		// The key uses the level name without its first 7 characters. A shorter name throws. Only
		// a higher found count replaces the stored value.
		String key = "PUZZLE_" + hexGrid.getLevelName().substring(7) + "_HIGH_SCORE";
		int prevHighScore = preferences.getInt(key, 0);
		if (hexGrid.getNumFound() > prevHighScore) {
			preferences.edit().putInt(key, hexGrid.getNumFound()).commit();
		}
		Intent intent = new Intent(this, GameOverActivity.class);
		intent.putExtra(GameOverActivity.EXTRA_LEVEL_NAME, hexGrid.getLevelName());
		intent.putExtra(GameOverActivity.EXTRA_FOUND, hexGrid.getNumFound());
		intent.putExtra(GameOverActivity.EXTRA_MAX_FOUND, hexGrid.getNumTotal());
		intent.putStringArrayListExtra(GameOverActivity.EXTRA_FOUND_WORDS, hexGrid.getFoundWords());
		intent.putStringArrayListExtra(GameOverActivity.EXTRA_VALID_WORDS, hexGrid.getValidWords());
		// Forwards this level's definitions resource, defaulting to the full set, to the results
		// screen.
		intent.putExtra(GameOverActivity.EXTRA_LEVEL_DEFINITIONS_RES_ID,
				getIntent().getIntExtra(EXTRA_LEVEL_DEFINITIONS_RES_ID, R.raw.all_definitions));
		startActivity(intent);
		// Finishing means Back does not return to the ended game.
		finish();
	}

}
