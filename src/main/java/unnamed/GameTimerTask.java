/*
 * Timer task whose each run advances the owning canvas through updateGameState.
 */
package unnamed;

import java.util.TimerTask;

public final class GameTimerTask extends TimerTask {
	public GameCanvas owner;
	
	public GameTimerTask(GameCanvas owner){
		this.owner = owner;
	}
	
	public final void run() {
		owner.updateGameState();
	}

}
