// Stand-in for Play Games' players client: the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(player, null);
    }
}
