// Stand-in for Play Games' leaderboards client over a game server kept in memory: each
// leaderboard keeps every player's best submitted score; loads rank them (highest first, equal
// scores share a rank). There is one board per id: time span and collection are not told apart.
// The leaderboards screen is an intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    /** Leaderboard id to player id to that player's best score. */
    private static final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();
    private final Player player;

    LeaderboardsClient(Player player) {
        this.player = player;
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (boards) {
            Map<String, LeaderboardScore> board = boards.computeIfAbsent(leaderboardId, k -> new HashMap<>());
            LeaderboardScore best = board.get(player.getPlayerId());
            // Higher always counts as better here; Play Games keeps the lowest score on
            // leaderboards sorted smaller-is-better.
            if (best == null || score > best.getRawScore()) {
                board.put(player.getPlayerId(), new LeaderboardScore(player, score, 0));
            }
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"), null);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(
            String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        // maxResults is not checked here; Play Games allows only 1 to 25.
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        return scores(ranked.subList(0, Math.min(maxResults, ranked.size())));
    }

    /** The page of maxResults around the player, or the top page when the player has no score. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(
            String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int at = indexOfPlayer(ranked);
        int from = Math.max(0, Math.min(at - maxResults / 2, ranked.size() - maxResults));
        return scores(ranked.subList(from, Math.min(ranked.size(), from + maxResults)));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int timeSpan, int collection) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int at = indexOfPlayer(ranked);
        return new Task<>(new AnnotatedData<>(at < 0 ? null : ranked.get(at)), null);
    }

    private List<LeaderboardScore> ranked(String leaderboardId) {
        List<LeaderboardScore> all;
        synchronized (boards) {
            all = new ArrayList<>(boards.getOrDefault(leaderboardId, new HashMap<>()).values());
        }
        all.sort(Comparator.comparingLong(LeaderboardScore::getRawScore).reversed());
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            LeaderboardScore s = all.get(i);
            long rank = i > 0 && all.get(i - 1).getRawScore() == s.getRawScore()
                    ? ranked.get(i - 1).getRank() : i + 1;
            ranked.add(new LeaderboardScore(s.getScoreHolder(), s.getRawScore(), rank));
        }
        return ranked;
    }

    private int indexOfPlayer(List<LeaderboardScore> ranked) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getScoreHolder().getPlayerId().equals(player.getPlayerId())) {
                return i;
            }
        }
        return -1;
    }

    private static Task<AnnotatedData<LeaderboardScores>> scores(List<LeaderboardScore> page) {
        return new Task<>(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(page))), null);
    }

    /** A loaded page of scores; release frees its buffer. */
    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }
}
