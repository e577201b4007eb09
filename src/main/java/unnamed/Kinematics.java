package unnamed;

public final class Kinematics {
	public int speed;
	
	public int originX;
	
	public int posX;
	
	public int posY;
	
	public int scaleX;
	
	public int scaleY;
	
	public Kinematics(int originX, int posY, int posX) {
		this.originX = originX;
		this.posY = posY;
		this.posX = posX;
	}

	public final void setScale(int x, int y) {
		this.scaleX = x;
		this.scaleY = y;
		this.speed = -7;
	}

	/**
	 * After setScale, posX moves by -7, -6, ... per call, moving zero on the eighth.
	 */
	public final void advance() {
		this.posX += this.speed;
		this.posY += this.scaleX * this.scaleY;
		this.speed ++;
	}

}
