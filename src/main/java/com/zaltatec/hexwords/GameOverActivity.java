/*
 * Shows the end-of-level summary built from the extras that start it: the level name, a rating
 * image from found versus maximum, and two sorted lists (found words and valid words that were
 * missed) switched by two buttons. Definitions load on a background thread and are published to
 * the volatile field. addDefinitions then runs on the UI thread and appends each word's definition
 * to the list entries in place. Loaded definitions are handed across a configuration change
 * through onRetainNonConfigurationInstance, so a recreated activity does not load them again.
 */
package com.zaltatec.hexwords;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatec.hexwords.letters.DictionaryDefinitions;

import java.util.ArrayList;
import java.util.Collections;

public class GameOverActivity extends Activity {
	
	public static final String EXTRA_SCORE = "com.zaltatec.hexwords.SCORE";
	public static final String EXTRA_MAX_SCORE = "com.zaltatec.hexwords.MAX_SCORE";
	public static final String EXTRA_LEVEL_NAME = "com.zaltatec.hexwords.LEVEL_NAME";
	public static final String EXTRA_FOUND = "com.zaltatec.hexwords.FOUND";
	public static final String EXTRA_MAX_FOUND = "com.zaltatec.hexwords.MAX_FOUND";
	public static final String EXTRA_FOUND_WORDS = "com.zaltatec.hexwords.FOUND_WORDS";
	public static final String EXTRA_VALID_WORDS = "com.zaltatec.hexwords.VALID_WORDS";
	public static final String EXTRA_LEVEL_DEFINITIONS_RES_ID = "com.zaltatec.hexwords.LEVEL_DEFINITIONS_RES_ID";
	
	private static final String LOG_TAG = GameOverActivity.class.getSimpleName();
	
	private ArrayList<String> foundWords;
	private ArrayList<String> notFoundWords;
	private ListView foundListView;
	private ListView notFoundListView;
	private Button foundButton;
	private String foundLabel;
	private Button notFoundButton;
	private String notFoundLabel;
	
	private volatile DictionaryDefinitions definitions;
	private Thread definitionsThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_over);
		
		Intent intent = getIntent();
		String levelName = intent.getStringExtra(EXTRA_LEVEL_NAME);
		int found = intent.getIntExtra(EXTRA_FOUND, 0);
		int maxFound = intent.getIntExtra(EXTRA_MAX_FOUND, 0);
		// A new list is made so that sorting and the later in-place edits by addDefinitions do not
		// touch the list held in the intent.
		foundWords = new ArrayList<String>(intent.getStringArrayListExtra(EXTRA_FOUND_WORDS));
		Collections.sort(foundWords);
		ArrayList<String> validWords = intent.getStringArrayListExtra(EXTRA_VALID_WORDS);
		
		// Find the words that were missed
		notFoundWords = new ArrayList<String>();
		// Keeps each valid word that is absent from the found list. This must run before
		// addDefinitions, because afterwards the found entries carry definitions and no longer
		// equal the bare words. Duplicates in the valid list stay duplicated.
		for (int i = 0; i < validWords.size(); i++) {
			String word = validWords.get(i);
			if (!foundWords.contains(word)) {
				notFoundWords.add(word);
			}
		}
		Collections.sort(notFoundWords);
		
		TextView gameOverText = (TextView) findViewById(R.id.game_over_text);
		gameOverText.setText(levelName);
		
		int rating = SelectLevelActivity.getRating(found, maxFound);
		ImageView ratingView = (ImageView) findViewById(R.id.rating_view);
		ratingView.setImageResource(SelectLevelActivity.getRatingResId(rating));
		
		foundListView = (ListView) findViewById(R.id.found_list_view);
		foundListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, foundWords));
		
		notFoundListView = (ListView) findViewById(R.id.not_found_list_view);
		notFoundListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notFoundWords));
		
		// The found label uses the count passed in, while the missing label counts the list built
		// above.
		foundLabel = "Found " + found;
		foundButton = (Button) findViewById(R.id.found_button);
		notFoundLabel ="Missing " + notFoundWords.size();
		notFoundButton = (Button) findViewById(R.id.not_found_button);
		
		foundButton.setText(foundLabel);
		notFoundButton.setText(notFoundLabel);
		
		// Opens on the found list unless nothing was found; for example, found 0 shows the missing
		// list instead.
		if (found != 0) {
			foundClicked(null);
		} else {
			notFoundClicked(null);
		}
		
		// Holds the previous instance's definitions only if they had finished loading before the
		// configuration change; otherwise this is null and a new load starts.
		definitions = (DictionaryDefinitions)getLastNonConfigurationInstance();
		if (definitions == null) {
			int definitionsResId = getIntent().getIntExtra(
					EXTRA_LEVEL_DEFINITIONS_RES_ID, R.raw.all_definitions);
			definitionsThread = new Thread(new DefinitionLoader(definitionsResId));
			definitionsThread.start();
		} else {
			addDefinitions();
		}
	}
	
	public void foundClicked(View v) {
		foundListView.setVisibility(View.VISIBLE);
		notFoundListView.setVisibility(View.GONE);
		// Multiplying by opaque white leaves a background unchanged, so only the selected button
		// is tinted.
		foundButton.getBackground().setColorFilter(0xFF74C2E1, PorterDuff.Mode.MULTIPLY);
		notFoundButton.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
	}
	
	public void notFoundClicked(View v) {
		foundListView.setVisibility(View.GONE);
		notFoundListView.setVisibility(View.VISIBLE);
		foundButton.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
		notFoundButton.getBackground().setColorFilter(0xFF74C2E1, PorterDuff.Mode.MULTIPLY);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return definitions;
	}
	
	private class DefinitionLoader implements Runnable {
		
		private int definitionsResId;
		
		public DefinitionLoader(int definitionsResId) {
			this.definitionsResId = definitionsResId;
		}
		
		@Override
		public void run() {
			// Published only once loaded, so a configuration change never retains a half-loaded set.
			DictionaryDefinitions loaded = new DictionaryDefinitions(getResources(), definitionsResId);
			loaded.load();
			definitions = loaded;
			// List entries and adapters are changed only on the UI thread, so the update is posted
			// there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDefinitions();
				}
			});
		}
	}
	
	/**
	 * Rewrites each entry in place as the word, a space and its definition; for example, HEX with
	 * definition x becomes "HEX x", and a word without a definition stays as it is. The adapters
	 * wrap these same lists, so notifying them redraws the rows. It is reached once per instance,
	 * either from the loader or from retained definitions.
	 */
	private void addDefinitions() {
		// Add the definitions
		for (int i = 0; i < foundWords.size(); i++) {
			String word = foundWords.get(i);
			String definition = definitions.get(word);
			foundWords.set(i, word + (definition == null ? "" : " " + definition));
		}
		for (int i = 0; i < notFoundWords.size(); i++) {
			String word = notFoundWords.get(i);
			String definition = definitions.get(word);
			notFoundWords.set(i, word + (definition == null ? "" : " " + definition));
		}
		ArrayAdapter<String> foundAdapter = (ArrayAdapter<String>) foundListView.getAdapter();
		foundAdapter.notifyDataSetChanged();
		ArrayAdapter<String> notFoundAdapter = (ArrayAdapter<String>) notFoundListView.getAdapter();
		notFoundAdapter.notifyDataSetChanged();
	}
}
