// Stand-in for Play Games' achievements client: the game server, kept in memory, records each
// player's unlocked achievements and incremented steps (and logs them); its screen is an intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    private static final String TAG = "AchievementsClient";
    private static final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> steps = new ConcurrentHashMap<>();
    private final Player player;

    AchievementsClient(Player player) {
        this.player = player;
    }

    public void unlock(String id) {
        unlocked.add(player.getPlayerId() + "/" + id);
        Log.i(TAG, "unlock " + id + " for " + player.getPlayerId());
    }

    public void increment(String id, int numSteps) {
        // No cap: steps keep summing and never unlock, where Play Games unlocks at the
        // achievement's total.
        int total = steps.merge(player.getPlayerId() + "/" + id, numSteps, Integer::sum);
        Log.i(TAG, "increment " + id + " by " + numSteps + " for " + player.getPlayerId() + ": " + total);
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"), null);
    }
}
