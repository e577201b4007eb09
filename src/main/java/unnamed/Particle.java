package unnamed;

public final class Particle {
	public int speed;
	
	public int frame;
	
	public int y;
	
	public int x;
	
	public int scaleX;
	
	public int scaleY;
	
	public Particle(int frame, int x, int y) {
		this.frame = frame;
		this.x = x;
		this.y = y;
	}

	public final void setVelocity(int x, int y) {
		this.scaleX = x;
		this.scaleY = y;
		this.speed = -7;
	}

	/**
	 * After setVelocity, y moves by -7, -6, ... per call, moving zero on the eighth.
	 */
	public final void update() {
		this.y += this.speed;
		this.x += this.scaleX * this.scaleY;
		this.speed ++;
	}

}
