/*
 * Builds a random level for HexWordsActivity. Each size button picks a pattern file, a display
 * name and a time in seconds. One blank-line-separated pattern from that file is chosen uniformly,
 * and its letter placeholders are filled with random letters. Only the generated level text is put
 * on the intent, with no dictionary or definitions resource ids.
 */
package com.zaltatec.hexwords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SelectRandomActivity extends Activity {

	private static final String LOG_TAG = SelectRandomActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_random);
	}
	
	public void smallClicked(View view) {
		startGameWithRandomLevelFromPattern(R.raw.patterns_small, "Random Small", 60);
	}
	
	public void mediumClicked(View view) {
		startGameWithRandomLevelFromPattern(R.raw.patterns_medium, "Random Medium", 90);
	}
	
	public void largeClicked(View view) {
		startGameWithRandomLevelFromPattern(R.raw.patterns_large, "Random Large", 120);
	}
	
	private void startGameWithRandomLevelFromPattern(int patternResId, String name, int timeSecs) {
		List<String> patterns = getPatterns(patternResId);
		
		// Math.random() is below 1, so the floored index runs from 0 to size - 1; the pattern file
		// must yield at least one pattern or get throws IndexOutOfBoundsException.
		int i = (int) (Math.random() * patterns.size());
		String pattern = patterns.get(i);
		String level = generateLevel(pattern, name, timeSecs);
		
		Intent intent = new Intent(this, HexWordsActivity.class);
		intent.putExtra(HexWordsActivity.EXTRA_LEVEL_DATA, level);
		startActivity(intent);
	}
	
	private List<String> getPatterns(int patternResId) {
		List<String> patterns = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(patternResId)));
			String currentPiece = "";
			String line;
			// Splits the file into blocks as SelectLevelActivity does: non-blank lines accumulate
			// with newlines, and a blank line closes a non-empty block.
			while((line = reader.readLine()) != null){
				if (line.trim().length() != 0) {
					currentPiece += line + "\n";
				}
				else {
					if (currentPiece.length() != 0) {
						patterns.add(currentPiece);
						currentPiece = "";
					}
				}
			}
			reader.close();
			Log.i(LOG_TAG, "Read patterns file and found " + patterns.size() + " patterns.");
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error while loading pattern.", e);
		}
		return patterns;
	}
	
	private String generateLevel(String pattern, String name, int timeSecs) {
		String[] patternLines = pattern.split("\n");
		// The pattern's first line is kept and extended with the name and time, e.g. a first line
		// x,y becomes x,y,Random Small,60.
		String level = patternLines[0] + "," + name + "," + timeSecs + "\n";
		for (int i = 1; i < patternLines.length; i++) {
			String line = patternLines[i];
			for (int j = 0; j < line.length(); j++) {
				char c = line.charAt(j);
				// In the remaining lines, C becomes a random consonant, V a random vowel and X a
				// letter weighted by letterFrequencies; every other character is copied unchanged.
				if (c == 'C') {
					c = getRandomConsonant();
				}
				else if (c == 'V') {
					c = getRandomVowel();
				}
				else if (c == 'X') {
					c = getRandomLetter();
				}
				level += c;
			}
			level += "\n";
		}
		return level;
	}
	
	private static final String consonants = "BCDFGHJKLMNPQRSTVWXYZ";
	
	private char getRandomConsonant() {
		// Each of the 21 consonants is equally likely, with Y counted as a consonant.
		int i = (int) (Math.random() * consonants.length());
		return consonants.charAt(i);
	}
	
	private static final String vowels = "AEIOU";
	
	private char getRandomVowel() {
		int i = (int) (Math.random() * vowels.length());
		return vowels.charAt(i);
	}
	
	// cumulative letter frequencies for A to Z
	private static final double[] letterFrequencies = new double[] {
		0.077018139, 0.098834139, 0.134035283, 0.175013201, 0.291385016,
		0.306358461, 0.340605794, 0.364452444, 0.445195974, 0.447545942, 0.46080944, 0.512615183, 0.540372456,
		0.602693617, 0.663313124, 0.692285469, 0.694180649, 0.76411156, 0.863540103, 0.922343223, 0.95725684,
		0.966774212, 0.977991855, 0.981096578, 0.995569619, 1.0,
	};
	
	/**
	 * Returns the first letter whose cumulative bound is at least r, so each letter's chance is
	 * the gap from the previous entry: r = 0.08 passes A's 0.077 and stops at B's 0.0988, giving
	 * B.
	 */
	private char getRandomLetter() {
		double r = Math.random();
		for (int i = 0; i < letterFrequencies.length; i++) {
			if (r <= letterFrequencies[i]) {
				return (char) ('A' + i);
			}
		}
		return 'Z';
	}
}
