/*
 * Loads a raw text resource of levels named by the launching intent, splits it into
 * blank-line-separated blocks and shows one numbered button per block in a grid, with a rating
 * image under each button. The adapter rates each level by comparing its stored high score from
 * the default shared preferences with the maximum score on the level's first line. Levels unlock
 * in order: buttons past the first level rated 0 stay disabled. Tapping a button starts
 * HexWordsActivity with the level text and that level's dictionary and definitions resource ids,
 * and onResume recomputes the unlocks so new scores show on return.
 */
package com.zaltatec.hexwords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SelectLevelActivity extends Activity {
	
	/**
	 * Intent extra key carrying the raw resource id of the levels file; onCreate reads it with a
	 * default of 0 when absent.
	 */
	public static final String EXTRA_LEVELS_RESOURCE_ID = "com.zaltatec.hexwords.LEVELS_RESOURCE_ID";
	
	private static final String LOG_TAG = SelectLevelActivity.class.getSimpleName();
	
	LevelGridAdapter adapter; // this is needed to refresh the grid when SelectLevelActivity regains focus
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_level);
		
		Intent intent = getIntent();
		int levelsResourceId = intent.getIntExtra(EXTRA_LEVELS_RESOURCE_ID, 0);
		
		List<String> levels = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(levelsResourceId)));
			String currentPiece = "";
			String line;
			// Non-blank lines are appended, each with its newline, to the current block; a blank
			// line closes a non-empty block and adds it to levels, while extra blank lines add
			// nothing. Each stored block's first line is what getMaxScorePossible parses.
			while((line = reader.readLine()) != null){
				if (line.trim().length() != 0) {
					currentPiece += line + "\n";
				}
				else {
					if (currentPiece.length() != 0) {
						levels.add(currentPiece);
						currentPiece = "";
					}
				}
			}
			reader.close();
			Log.i(LOG_TAG, "Read levels file and found " + levels.size() + " levels.");
		} catch (IOException e) {
			// After a read error the list keeps the blocks completed before it, and the grid is
			// still built from them.
			Log.e(LOG_TAG, "Error while loading level.", e);
		}
		
		GridView levelsGridView = (GridView) findViewById(R.id.levels_grid_view);
		
		adapter = new LevelGridAdapter(this, levels);
		levelsGridView.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// refresh grid to get any new scores
		if (adapter != null) {
			// Scores may have changed while a game was in front, so the unlock limit is recomputed
			// before the grid is redrawn.
			adapter.updateHighestPosition();
			adapter.notifyDataSetChanged();
		}
	}
	
	private static final int[] dictionaryResIds = new int[] {
		R.raw.puzzles_1_words_dawgcache,
		R.raw.puzzles_2_words_dawgcache,
		R.raw.puzzles_3_words_dawgcache,
		R.raw.puzzles_4_words_dawgcache,
		R.raw.puzzles_5_words_dawgcache,
		R.raw.puzzles_6_words_dawgcache,
		R.raw.puzzles_7_words_dawgcache,
		R.raw.puzzles_8_words_dawgcache,
		R.raw.puzzles_9_words_dawgcache,
		R.raw.puzzles_10_words_dawgcache,
		R.raw.puzzles_11_words_dawgcache,
		R.raw.puzzles_12_words_dawgcache,
		R.raw.puzzles_13_words_dawgcache,
		R.raw.puzzles_14_words_dawgcache,
		R.raw.puzzles_15_words_dawgcache,
		R.raw.puzzles_16_words_dawgcache,
		R.raw.puzzles_17_words_dawgcache,
		R.raw.puzzles_18_words_dawgcache,
		R.raw.puzzles_19_words_dawgcache,
		R.raw.puzzles_20_words_dawgcache,
		R.raw.puzzles_21_words_dawgcache,
		R.raw.puzzles_22_words_dawgcache,
		R.raw.puzzles_23_words_dawgcache,
		R.raw.puzzles_24_words_dawgcache,
	};
	
	/**
	 * Maps a zero-based level index to its word-list resource: index 0 gives puzzles_1, index 23
	 * gives puzzles_24, and any index outside 0..23, such as 24, falls back to
	 * all_words_dawgcache.
	 */
	private int getDictionaryForLevel(int levelIndex) {
		int dictionaryIndex = levelIndex + 1;
		if (1 <= dictionaryIndex && dictionaryIndex <= dictionaryResIds.length) {
			return dictionaryResIds[dictionaryIndex - 1];
		}
		else {
			return R.raw.all_words_dawgcache;
		}
	}
	
	private static final int[] definitionsResIds = new int[] {
		R.raw.puzzles_1_definitions,
		R.raw.puzzles_2_definitions,
		R.raw.puzzles_3_definitions,
		R.raw.puzzles_4_definitions,
		R.raw.puzzles_5_definitions,
		R.raw.puzzles_6_definitions,
		R.raw.puzzles_7_definitions,
		R.raw.puzzles_8_definitions,
		R.raw.puzzles_9_definitions,
		R.raw.puzzles_10_definitions,
		R.raw.puzzles_11_definitions,
		R.raw.puzzles_12_definitions,
		R.raw.puzzles_13_definitions,
		R.raw.puzzles_14_definitions,
		R.raw.puzzles_15_definitions,
		R.raw.puzzles_16_definitions,
		R.raw.puzzles_17_definitions,
		R.raw.puzzles_18_definitions,
		R.raw.puzzles_19_definitions,
		R.raw.puzzles_20_definitions,
		R.raw.puzzles_21_definitions,
		R.raw.puzzles_22_definitions,
		R.raw.puzzles_23_definitions,
		R.raw.puzzles_24_definitions,
	};
	
	/**
	 * Same mapping as getDictionaryForLevel but over definitionsResIds, falling back to
	 * all_definitions outside index 0..23.
	 */
	private int getDefinitionsForLevel(int levelIndex) {
		int definitionsIndex = levelIndex + 1;
		if (1 <= definitionsIndex && definitionsIndex <= definitionsResIds.length) {
			return definitionsResIds[definitionsIndex - 1];
		}
		else {
			return R.raw.all_definitions;
		}
	}
	
	/**
	 * Supplies one button-plus-image cell per level; getItem returns null and getItemId 0, so
	 * cells take everything from levels and preferences by position.
	 */
	private class LevelGridAdapter extends BaseAdapter {
		private Context context;
		private List<String> levels;
		private SharedPreferences preferences;
		/**
		 * Number of leading levels, counted from the first, whose rating is above zero; buttons at
		 * positions up to and including this value are enabled.
		 */
		private int highestPosition;
	    
	    public LevelGridAdapter(Context context, List<String> levels) {
	        super();
	        this.context = context;
	        this.levels = levels;
	        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	        updateHighestPosition();
	    }
	    
	    /**
	     * Walks the levels in order and stops at the first with rating 0, so a passed level after
	     * an unpassed one does not count. Example: levels 1 and 2 rated 2 and 1 and level 3 rated
	     * 0 give 2, enabling positions 0 to 2. Scores are read under PUZZLE_<n>_HIGH_SCORE with n
	     * = position + 1, defaulting to 0.
	     */
	    public void updateHighestPosition() {
	    	highestPosition = 0;
	    	for (int position = 0; position < levels.size(); position++) {
	    		int score = preferences.getInt("PUZZLE_" + Integer.toString(position + 1) + "_HIGH_SCORE", 0);
	    		int maxScore = getMaxScorePossible(position);
	    		int rating = getRating(score, maxScore);
	    		if (rating > 0) {
	    			// passed level, update highestPosition
	    			highestPosition = position + 1;
	    		}
	    		else {
	    			break;
	    		}
	    	}
	    }
	    
	    /**
	     * Takes the text after the last comma on the level's first line as the maximum score, e.g.
	     * a first line x,y,150 yields 150; a line without a comma is parsed whole, and non-numeric
	     * text makes parseInt throw NumberFormatException.
	     */
	    private int getMaxScorePossible(int position) {
			String level = levels.get(position);
			String metadata = level.substring(0, level.indexOf("\n"));
			String value = metadata.substring(metadata.lastIndexOf(",") + 1);
			return Integer.parseInt(value);
		}
	    
	    @Override
	    public int getCount() {
	        return levels.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return null;
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        String levelNumberStr = (position + 1) + "";
	        
	        // A non-null convertView is a cell built here earlier, possibly for another position,
	        // so only the text, enabled state and image are reset below.
	        LinearLayout levelGridView = (LinearLayout) convertView;
	        if (levelGridView == null) {
	            levelGridView = new LinearLayout(context);
	            levelGridView.setGravity(Gravity.CENTER);
	            levelGridView.setOrientation(LinearLayout.VERTICAL);
	            
	            final Button levelButton = new Button(context);
	            levelButton.setId(0);
	            levelButton.setTextSize(24);
	            // The listener is attached once when a cell is created, but the cell may be reused
	            // for other positions, so the level is recovered from the button's current text
	            // instead of being captured here.
	            levelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// note: the button text must be the level position + 1
						String levelNumberStr = ((Button) view).getText() + "";
						int levelPosition = Integer.parseInt(levelNumberStr) - 1;
						
						Intent intent = new Intent(context, HexWordsActivity.class);
						String level = levels.get(levelPosition);
						intent.putExtra(HexWordsActivity.EXTRA_LEVEL_DATA, level);
						intent.putExtra(HexWordsActivity.EXTRA_LEVEL_DICTIONARY_RES_ID, getDictionaryForLevel(levelPosition));
						intent.putExtra(HexWordsActivity.EXTRA_LEVEL_DEFINITIONS_RES_ID, getDefinitionsForLevel(levelPosition));
						startActivity(intent);
					}
				});
	            levelGridView.addView(levelButton);
	            
	            ImageView imageView = new ImageView(context);
	            imageView.setId(1);
	            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
	            levelGridView.addView(imageView);
	        }
	        
	        int score = preferences.getInt("PUZZLE_" + levelNumberStr + "_HIGH_SCORE", 0);
	        int maxScore = getMaxScorePossible(position);
	        int rating = getRating(score, maxScore);
	        
	        // Ids 0 and 1 are set when the cell is built so the button and image can be found
	        // again in recycled cells.
	        Button levelButton = (Button) levelGridView.findViewById(0);
	        levelButton.setText(levelNumberStr);
	        // A level is playable when it is at most one past the run of passed levels, e.g.
	        // highestPosition 0 enables only the first button.
	        if (position <= highestPosition) {
	        	levelButton.setEnabled(true);
	        }
	        else {
	        	levelButton.setEnabled(false);
	        }
	        
	        ImageView imageView = (ImageView) levelGridView.findViewById(1);
	        imageView.setImageResource(getRatingResId(rating));
	        
	        return levelGridView;
	    }
	}
	
	/**
	 * Buckets the score into quarters of maxScore with integer division: 30 of 100 gives 120 / 100
	 * = 1, 24 of 100 gives 0, and 100 of 100 gives 4. A maxScore of 0 returns 0 instead of
	 * dividing by zero.
	 */
	public static int getRating(int score, int maxScore) {
		if (maxScore == 0) {
			return 0;
		}
		return score * 4 / maxScore;
	}
	
	public static int getRatingResId(int rating) {
		// Ratings 1 to 4 select rating_b1 to rating_b4; 0 and any other value select rating_b0.
		return rating == 1 ? R.drawable.rating_b1:
			   rating == 2 ? R.drawable.rating_b2:
				   rating == 3 ? R.drawable.rating_b3:
					   rating == 4 ? R.drawable.rating_b4:
						   R.drawable.rating_b0;
	}
}
