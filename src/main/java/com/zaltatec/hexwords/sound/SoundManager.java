/*
 * Preloads every given sound resource into one SoundPool at construction and keeps the pool's id
 * for each resource id, so play needs only the resource id and is skipped while muted.
 */
package com.zaltatec.hexwords.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

  private SoundPool soundPool;
  private Map<Integer, Integer> soundIds;
  private boolean isMuted;

  public SoundManager(Context context, int[] resourceIds) {
    // One stream per resource, so every sound can play at once.
    soundPool = new SoundPool(resourceIds.length, AudioManager.STREAM_MUSIC, 0);
    // Pre-load all sounds
    soundIds = new HashMap<Integer, Integer>();
    for (int resourceId : resourceIds) {
      int soundId = soundPool.load(context, resourceId, 1);
      soundIds.put(resourceId, soundId);
    }
    isMuted = false;
  }

  public void play(int soundResourceId) {
    if (!isMuted()) {
      // Resource ids not passed to the constructor are silently ignored.
      Integer soundId = soundIds.get(soundResourceId);
      if (soundId != null) {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
      }
    }
  }

  public void setMuted(boolean mute) {
    isMuted = mute;
  }

  public boolean isMuted() {
    return isMuted;
  }
}
