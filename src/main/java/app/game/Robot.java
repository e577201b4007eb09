/*
 * Holds a digging robot's cell position, motion flags, energy, upgrades and bag, plus fixed offset
 * tables. draw reads the current frame sequence at animFrame and uses that value to pick both a
 * spriteRects row and an image. It places the image from tileX and tileY in 20-pixel cells plus a
 * motion offset. The constructor sets neither images nor a sequence, so setFrameImages and one of
 * resetMove, startDigging or setFrameSequence must run before draw. resetMove starts a fresh run;
 * resetAll also clears upgrades, score and bag.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Robot {
    public Robot() {
        bagCapacity = 10;
        // Eight slots, matching the loop bound in resetAll.
        bagItems = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        carriedCount = 0;
        toolCount = 0;
        maxEnergy = 100;
        lastAnim = -1;
        // 24 rows; draw reads only columns 2 and 3, subtracting them from the cell's pixel x and
        // y.
        spriteRects = (new int[][] {
                {
                    0, 0, 5, 5
                }, {
                    21, 0, 5, 6
                }, {
                    42, 0, 5, 5
                }, {
                    63, 0, 1, 4
                }, {
                    80, 0, 5, 6
                }, {
                    0, 21, 0, 6
                }, {
                    21, 22, 0, 5
                }, {
                    42, 21, 0, 5
                }, {
                    63, 29, 7, 5
                }, {
                    86, 22, 2, -5
                }, {
                    86, 33, 5, 5
                }, {
                    0, 43, 0, 5
                }, {
                    22, 43, 6, 5
                }, {
                    44, 42, 1, 7
                }, {
                    0, 66, 5, 7
                }, {
                    23, 67, 1, 4
                }, {
                    39, 67, 1, 4
                }, {
                    63, 55, 6, 8
                }, {
                    85, 56, 0, 6
                }, {
                    0, 89, 2, 0
                }, {
                    19, 92, 1, -5
                }, {
                    43, 92, 9, -5
                }, {
                    67, 82, 8, 7
                }, {
                    89, 78, 1, 11
                }
            });
        pickOffsetX = new int[] {
            2, 1, 2, 0
        };
        pickOffsetY = new int[] {
            2, 12, 16, 16
        };
        digOffsetY = new int[] {
            2, 18, 18, 20
        };
        stepOffsetX = new int[] {
            7, 5, 7, 6
        };
        stepOffsetY = new int[] {
            7, 11, 15, 15
        };
        jumpOffsetY = new int[] {
            7, 22, 22, 21
        };
        hitBoxW = new int[] {
            4, 8, 3, 3
        };
        hitBoxH = new int[] {
            13, 10, 17, 23
        };
        hitBoxX = new int[] {
            4, 19, 9, 9
        };
        // Frame sequences need four entries, since advanceFrame keeps animFrame in 0 to 3; each
        // value must index both spriteRects and frameImages.
        idleFrames = new int[] {
            14, 14, 14, 14
        };
        walkFrames = new int[] {
            13, 4, 13, 4
        };
        level = 1;
    }

    public final void resetMove() {
        walkSpeed = 3;
        tileX = 4;
        tileY = 7;
        flagFalling = false;
        flagDigging = false;
        moveState = 0;
        flagDead = false;
        flagMining = false;
        flagPaused = false;
        stepTimer = 0;
        motionX = 0;
        speedScale = 1;
        energy = maxEnergy;
        // hitBoxW serves as the starting frame sequence here, so draw cycles spriteRects rows 4,
        // 8, 3, 3.
        setFrameSequence(hitBoxW);
    }

    public final void addEnergy(int i) {
        energy += i;
        // Capped at maxEnergy: with energy 95 of 100, addEnergy(20) leaves 100.
        if (energy > maxEnergy) {
            energy = maxEnergy;
        }
    }

    public final void resetAll() {
        resetMove();
        maxEnergy = 100;
        level = 1;
        toolCount = 0;
        bagCapacity = 10;
        score = 0;
        depth = 0;
        distance = 0;
        carriedCount = 0;
        for (int i = 0; i < 8; i++) {
            bagItems[i] = 0;
        }
    }

    public final void advanceFrame() {
        animFrame++;
        // Masking with 3 wraps 3 back to 0, so animFrame cycles 0, 1, 2, 3.
        animFrame &= 3;
    }

    public final void draw(Graphics g) {
        int i = frameSeq[animFrame];
        // With tileX 4, a row whose column 2 is 5, and stepTimer 0: 4 * 20 - 5 + 0 + 10 = 85; each
        // stepTimer unit adds 5 pixels in motionX's direction.
        int x = tileX * 20 - spriteRects[i][2] + motionX * stepTimer * 5 + 10;
        // With tileY 7, a row offset of 6 and moveState 0: (7 - 8) * 20 - 6 + 0 + 4 = -22; tileY 8
        // is the first row whose cell starts at y 0.
        int y = (tileY - 8) * 20 - spriteRects[i][3] + moveState * speedScale * 5 + 4;
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the image's top-left corner.
        g.drawImage(frameImages[i], x, y, 20);
    }

    public final void startDigging() {
        // moveState 3 with speedScale 1 adds 15 pixels to draw's y, and motionX -1 shifts x left 5
        // pixels per stepTimer unit.
        moveState = 3;
        speedScale = 1;
        motionX = -1;
        flagMining = true;
        setFrameSequence(idleFrames);
    }

    public final void consumeEnergy(int i) {
        energy -= i;
        // Floors at 0, so a cost larger than the remaining energy leaves exactly 0.
        if (energy < 0) {
            energy = 0;
        }
    }

    public final void setFrameImages(Image[] img) {
        frameImages = img;
    }

    public final void setFrameSequence(int[] seq) {
        frameSeq = seq;
        animFrame = 0;
    }

    int tileX;
    int tileY;                      
    int moveState;                  
    int speedScale;                 
    int stepTimer;                  
    int motionX;                    
    int animFrame;                  
    int pendingAction;              
    int lastAnim;                   
    int keyHeld;                    
    int speedPixels;                
    int speedHysteresisCounter;     
    int walkSpeed;                  
    boolean flagFalling;            
    boolean flagBlocked;            
    boolean flagDigging;            
    boolean flagMining;             
    boolean flagPaused;             
    boolean flagWon;                
    boolean flagDead;               

    int score;               
    int maxEnergy;           
    int energy;              
    int toolCount;           
    int level;               
    int carriedCount;        
    int bagCapacity;         

    int[] bagItems;          
    int distance;
    int depth;
    final int[] pickOffsetX;
    final int[] pickOffsetY;
    final int[] digOffsetY;
    final int[] stepOffsetX;
    final int[] stepOffsetY;
    final int[] jumpOffsetY;
    final int[] hitBoxW;
    final int[] hitBoxH;
    final int[] hitBoxX;
    int[][] spriteRects;
    int[] frameSeq;
    final int idleFrames[];
    final int walkFrames[];
    Image frameImages[];
}
