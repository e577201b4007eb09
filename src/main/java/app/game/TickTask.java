/*
 * Each timer run calls the canvas's updateGameState, so the schedule sets the game's update rate.
 */
package app.game;

import java.util.TimerTask;

import unnamed.GameCanvas;

public final class TickTask extends TimerTask {

    GameCanvas game;
    
    public TickTask(GameCanvas g) {
        game = g;
    }

    public final void run() {
        game.updateGameState();
    }
}
