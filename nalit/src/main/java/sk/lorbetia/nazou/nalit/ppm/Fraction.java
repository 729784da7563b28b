package sk.lorbetia.nazou.nalit.ppm;

/**
 * Represents a numerical fraction. Supports only integer numbers in fraction
 * and positive numbers.
 */
public class Fraction{
    /**
     * Never reduced or normalized, so 2/6 and 1/3 stay distinct values.
     */
    int up;
    int down;
    
    public Fraction(){
        up = 0;
        down = 1;
    }
    
    /**
     * Constructor
     * @param up numerator
     * @param down denominator
     */
    public Fraction(int up, int down){
        this.up=up;
        this.down = down;
    }
    
    int upValue(){
        return up;
    }
    
    int downValue(){
        return down;
    }
    
    void addUp(int in){
        up = up+in;
    }
    
    void addDown(int in){
        down = down+in;
    }
    
    /**
     * Division is done in double, so a zero denominator gives Infinity or NaN instead of throwing.
     */
    double doubleValue(){
    	return (double) up/down;
    }
}
