package unnamed;

public final class Particle {
	public int speedY;
	
	public int frame;
	
	public int y;
	
	public int x;
	
	public int speedX;
	
	public int directionX;
	
	public Particle(int frame, int x, int y) {
		this.frame = frame;
		this.x = x;
		this.y = y;
	}

	public final void setVelocity(int speedX, int directionX) {
		this.speedX = speedX;
		this.directionX = directionX;
		this.speedY = -7;
	}

	/**
	 * After setVelocity, y moves by -7, -6, ... per call, moving zero on the eighth.
	 */
	public final void update() {
		this.y += this.speedY;
		this.x += this.speedX * this.directionX;
		this.speedY ++;
	}

}
