/*
 * Moves a point one step per call: posX changes by a counter that rises by one each step, and posY
 * by the product of the two velocities.
 */
package app.game;

public final class Tween {
    
    public Tween(int startX, int startY, int phase) {
        originX = startX;
        posY = startY;
        posX = phase;
        opacity = -1;
    }

    public final void step() {
        posX += opacity;
        posY += velocityX * velocityY;
        opacity++;
    }

    public final void setVelocity(int vx, int vy) {
        velocityX = vx;
        velocityY = vy;
        opacity = -7;
    }

    int originX;
    int posX;
    int posY;
    int opacity;
    int velocityX;
    int velocityY;
}
